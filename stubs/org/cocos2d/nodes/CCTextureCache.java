// Stand-in for the 2D engine's texture cache (no registry serves the engine): reads each asset
// image's real size once; a missing or unreadable image throws.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static final CCTextureCache shared = new CCTextureCache();
	private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return shared;
	}

	public CCTexture2D addImage(String name) {
		CCTexture2D texture = textures.get(name);
		if (texture == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the bounds are decoded, not the pixels that the engine loads into a GL texture.
			options.inJustDecodeBounds = true;
			try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(name)) {
				BitmapFactory.decodeStream(in, null, options);
			} catch (IOException e) {
				throw new IllegalStateException("missing image asset " + name, e);
			}
			if (options.outWidth <= 0 || options.outHeight <= 0)
				throw new IllegalStateException("unreadable image asset " + name);
			texture = new CCTexture2D(options.outWidth, options.outHeight);
			textures.put(name, texture);
		}
		return texture;
	}

	public void removeAllTextures() {
		textures.clear();
	}
}
