/*
 * Runs a cocos2d game inside a fullscreen Android activity, with a banner ad laid over the GL
 * surface. The first onStart attaches the director to the surface and fills the Global scale
 * factors. It then preloads the effects, creates the music and horn players, and runs a LogoLayer
 * scene. That layer grows a loading bar and then switches to MainMenu, starting the menu music.
 * Focus changes pause and resume whichever long sound is playing, and onDestroy releases players,
 * effects, textures and actions and ends the director.
 */
package org.brirolio.casltesaga;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;

public class CrushTheCastle extends Activity {

	/**
	 * Created in onCreate and handed to the director in onStart, which renders every scene into
	 * it.
	 */
	private CCGLSurfaceView mGLSurfaceView;
	/**
	 * Static so any layer can reach it; each full build in onStart replaces both controllers.
	 */
	public static PlistController plistController;
	public static StatsController statsController;
	
	public static float camera_width = 0;
	public static float camera_height = 0;
	public static float scaled_width = 0;
	public static float scaled_height = 0;
	/**
	 * Shared players: loadSounds creates the menu music and horn players, while sd_sound_ambience
	 * is only paused, resumed and released in this class.
	 */
	public static MediaPlayer sd_music_mainMenu = null;
	public static MediaPlayer sd_sound_ambience = null;
	public static MediaPlayer sd_winhorn = null;
	public static MediaPlayer sd_endhorn = null;
	
	// 0: nothing paused, 1: main menu music paused, 2: ambience paused
	private static int activityStatus = 0;
	
	private AdView adView;
	
	/* Your ad unit id. Replace with your actual ad unit id. */
	  String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	  
	private InterstitialAd interstitialAd;
	private static final String LOG_TAG = "Interstitial";
	
	static {
		// Runs once, when the class is first initialized and before any instance exists; if the
		// library cannot be found, the class fails to load.
		System.loadLibrary("gdx");
	}

	/**
	 * Assigned only after the banner setup succeeds, so an exception in that block leaves it
	 * unset.
	 */
	private static CrushTheCastle _appActiviy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
		// Create GLSurfaceView
		mGLSurfaceView = new CCGLSurfaceView(this);
		// attach the OpenGL view to a window
		
		setContentView(mGLSurfaceView);
		// Any failure while building the banner is logged and swallowed, leaving the game running
		// without the ad.
		try{

		    // get the ads resources

		    final LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);  

		    // get the ad ready
		    DisplayMetrics dm = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    int width = dm.widthPixels;
		    // Stretches the banner layout to the full pixel width of the display.
		    adParams.width = width;

		    // Create the adView
		    adView = new AdView(this);
		    adView.setAdSize(AdSize.BANNER);
		    adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

		    // add the ad to the manager
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);

		    // addContentView stacks the banner on top of the GL surface instead of replacing it,
		    // which setContentView would do.
		    this.addContentView(adView, adParams);
		    
		    CrushTheCastle._appActiviy = this;
		    
		} catch (Exception e) {
		    Log.d("", "error: " + e);
		}
	}
	
	/**
	 * Builds a fresh interstitial on each call and shows it from the listener once loading
	 * finishes.
	 */
	public void interstitialads(){
		// Create the interstitial.
	    interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(MY_AD_UNIT_ID);

	    // Create ad listener.
	    interstitialAd.setAdListener(new AdListener() {

	      /** Called when an ad is loaded. */
	      @Override
	      public void onAdLoaded() {
	        Log.d(LOG_TAG, "onAdLoaded");
	        // Show the interstitial as soon as it is loaded.
	        interstitialAd.show();
	      }

	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	        Log.d(LOG_TAG, "onAdFailedToLoad");
	      }
	    });

	    // Create ad request.
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)       // Emulator
	        .addTestDevice("")
	        .build();

	    // Begin loading your interstitial.
	    interstitialAd.loadAd(adRequest);

	    // Interstitial ads must be explicitly requested. Check to see if your
	    // interstitial ad is loaded and ready to be displayed.
	    if (interstitialAd.isLoaded()) {
	      // Loading is asynchronous, so right after loadAd this branch usually finds nothing ready
	      // and the listener does the showing.
	      interstitialAd.show();
	    } else {
	      Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
	    }
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Coming back to a stopped activity keeps the game that is running; only a first start
		// (or one after onDestroy ended the director) builds it.
		if (CCDirector.sharedDirector().getRunningScene() != null)
			return;

		// Attached before the sound loading below, which obtains its context through the
		// director's activity.
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);

		// Must run before LogoLayer is built, because that layer sizes and places its sprites from
		// the Global values.
		getScaledCoordinate();
		preloadSoundEffect();
        loadSounds();
        
         //initialPlist
        
        plistController = new PlistController();
        statsController = new StatsController();
		CCScene pScene = CCScene.node();
		pScene.addChild(new LogoLayer(), -1);
		CCDirector.sharedDirector().runWithScene(pScene);
	}

	/**
	 * Preloads each short effect so that later playEffect calls with the same resource ids do not
	 * load it on the spot.
	 */
	private void preloadSoundEffect() {
		SoundEngine.sharedEngine().preloadEffect(
	            CCDirector.sharedDirector().getActivity().getApplicationContext(),
	            R.raw.pageturn);
		SoundEngine.sharedEngine().preloadEffect(
	            CCDirector.sharedDirector().getActivity().getApplicationContext(),
	            R.raw.battlehorn);
		SoundEngine.sharedEngine().preloadEffect(
	            CCDirector.sharedDirector().getActivity().getApplicationContext(),
	            R.raw.char_deathmale1);
		SoundEngine.sharedEngine().preloadEffect(
	            CCDirector.sharedDirector().getActivity().getApplicationContext(),
	            R.raw.char_deathfemale3);
		SoundEngine.sharedEngine().preloadEffect(
	            CCDirector.sharedDirector().getActivity().getApplicationContext(),
	            R.raw.trebuchet_armstart);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		 
		if (hasFocus) {
			// Resumes only the player that was paused when focus was lost, as recorded in
			// activityStatus, then clears the record.
			if ((sd_music_mainMenu != null) && (activityStatus == 1))
				sd_music_mainMenu.start();
			else if ((sd_sound_ambience != null) && (activityStatus == 2))
				sd_sound_ambience.start();
			activityStatus = 0;
		} else {
			// Menu music is checked first, so if both were playing only the menu music would be
			// paused and recorded.
			if ((sd_music_mainMenu != null) && sd_music_mainMenu.isPlaying()){
				sd_music_mainMenu.pause();
				activityStatus = 1;
			} else if ((sd_sound_ambience != null) && sd_sound_ambience.isPlaying()){
				sd_sound_ambience.pause();
				activityStatus = 2;
			}
		    
		}
		 
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the director's scheduling and drawing while the activity is paused; onResume
		// restarts it.
		CCDirector.sharedDirector().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Players are released before the director ends, and ending it leaves no running scene, so
		// the next onStart builds everything again.
		this.releaseSounds();
		SoundEngine.sharedEngine().realesAllEffects();
    	CCTextureCache.sharedTextureCache().removeAllTextures();
    	CCActionManager.sharedManager().removeAllActions();
    	CCDirector.sharedDirector().end();
	}

	private void getScaledCoordinate() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Global.camera_width = dm.widthPixels;
		Global.camera_height = dm.heightPixels;
		// Scale factors relative to a 480x320 layout: a 1920x1080 display gives 1920/480 = 4.0 and
		// 1080/320 = 3.375.
		Global.scaled_width = Global.camera_width / 480f;
		Global.scaled_height = Global.camera_height / 320f;
	}
	
	
	/*
	 * Load the main menu music and the horn sounds
	 */
	void loadSounds(){
		
		// Players are created only when null, so existing ones are reused; releaseSounds nulls
		// them so a later start recreates them.
		if (sd_music_mainMenu == null){
			sd_music_mainMenu = MediaPlayer.create(
		            CCDirector.sharedDirector().getActivity().getApplicationContext(),
		            R.raw.music_mainmenu);

			sd_music_mainMenu.setVolume(1.0f, 1.0f);
		}

		if (sd_winhorn == null){
			sd_winhorn = MediaPlayer.create(
		            CCDirector.sharedDirector().getActivity().getApplicationContext(),
		            R.raw.winhorn);
			sd_winhorn.setVolume(1.0f, 1.0f);
		}
		if (sd_endhorn == null){
			sd_endhorn = MediaPlayer.create(
		            CCDirector.sharedDirector().getActivity().getApplicationContext(),
		            R.raw.endhorn);
			sd_endhorn.setVolume(1.0f, 1.0f);
		}
		// A fresh set of players starts with nothing recorded as paused.
		activityStatus = 0;
	}
	
	/**
	 * Each player is stopped, released and nulled, so loadSounds will create new ones and the
	 * focus logic skips the null ones.
	 */
	void releaseSounds(){
		if (sd_music_mainMenu != null) {
			sd_music_mainMenu.stop();
			sd_music_mainMenu.release();
			sd_music_mainMenu = null;
		}
		
		if (sd_sound_ambience != null) {
			sd_sound_ambience.stop();
			sd_sound_ambience.release();
			sd_sound_ambience = null;
		}
		
		if (sd_winhorn != null) {
			sd_winhorn.stop();
			sd_winhorn.release();
			sd_winhorn = null;
		}
		
		if (sd_endhorn != null) {
			sd_endhorn.stop();
			sd_endhorn.release();
			sd_endhorn = null;
		}
	}

	/**
	 * Splash scene that shows a loading bar, fills it step by step, then moves to the main menu.
	 */
	public static class LogoLayer extends CCLayer {

		public LogoLayer() {
			CCSprite background = CCSprite.sprite("Default.png");
			background.setScaleX(Global.scaled_width);
			background.setScaleY(Global.scaled_height);
			background.setPosition(Global.camera_width / 2,
					Global.camera_height / 2);
			addChild(background, -1);
			
			preloaderBar = CCSprite.sprite("loading_barSegment.png");
			preloaderBar.setScaleX(Global.scaled_width);
			preloaderBar.setScaleY(Global.scaled_height);
			// With the anchor at the bottom left, raising scaleX makes the bar grow to the right
			// from a fixed left edge.
			preloaderBar.setAnchorPoint(0, 0);
			preloaderBar.setPosition(113 *  Global.scaled_width, 73.5f * Global.scaled_height);
			addChild(preloaderBar, 0);
			
			CCSprite preloaderFrame = CCSprite.sprite("loading_frame.png");
			preloaderFrame.setScaleX(Global.scaled_width);
			preloaderFrame.setScaleY(Global.scaled_height);
			preloaderFrame.setPosition(Global.camera_width / 2,
					80 * Global.scaled_height);
			addChild(preloaderFrame, 1);
			
			// Calls doStep every 0.1 seconds until doStep unschedules itself.
			schedule("doStep", 0.1f);
		}

		@Override
		public void onExit() {
			// Clears the splash sprites with cleanup as the scene leaves.
			removeAllChildren(true);
			super.onExit();
		}
		CCSprite preloaderBar;
		/**
		 * Each tick widens the bar by one scaled unit until it nears 19.54 units. With
		 * scaled_width 1, the bar starts at 1 and reaches 19 after 18 ticks; on the 19th tick 19 +
		 * 1 > 19.54 holds, so the bar is clamped and the scene switches, after about 1.9 seconds.
		 */
		public void doStep(float dt){
			if (preloaderBar.getScaleX() + 1.0 > Global.scaled_width * 19.54f){
				preloaderBar.setScaleX(Global.scaled_width * 19.54f);
				CCScene pScene = CCScene.node();
				pScene.addChild(new MainMenu(), -1);
				// Unscheduled before the scene switch so no further step runs on this layer.
				unschedule("doStep");
				// Relies on loadSounds having created the menu player in onStart before this layer
				// was shown.
				CrushTheCastle.sd_music_mainMenu.setLooping(true);
				CrushTheCastle.sd_music_mainMenu.start();
				
				CCDirector.sharedDirector().replaceScene(pScene);
			} else{
				preloaderBar.setScaleX(preloaderBar.getScaleX() + Global.scaled_width);
			}
			
		}
	}
}
