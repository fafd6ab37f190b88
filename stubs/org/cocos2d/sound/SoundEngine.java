// Stand-in for the 2D engine's sound engine (no registry serves the engine): hands sound effects on
// to Android's SoundPool.
package org.cocos2d.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundEngine {
	private static final SoundEngine shared = new SoundEngine();
	private final HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	private SoundPool soundPool;

	public static SoundEngine sharedEngine() {
		return shared;
	}

	public void preloadEffect(Context context, int resId) {
		if (soundPool == null)
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		if (!soundIds.containsKey(resId))
			soundIds.put(resId, soundPool.load(context, resId, 1));
	}

	public void playEffect(Context context, int resId) {
		preloadEffect(context, resId);
		soundPool.play(soundIds.get(resId), 1f, 1f, 0, 0, 1f);
	}

	public void realesAllEffects() {
		if (soundPool != null)
			soundPool.release();
		soundPool = null;
		soundIds.clear();
	}
}
