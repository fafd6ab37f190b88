/*
 * Runs one level of a castle-siege game. It builds a Box2D world with a static ground, a trebuchet
 * (arm, ballast and rope) and the castle pieces from PlistController's level data. tick then steps
 * the physics each frame and copies every body's position and angle onto the cocos2d sprite held
 * in its user data. Touches drive a cycle kept in the joint fields: load a stone with
 * attachBullet, remove the arm weld so the arm swings, then cut the rope weld to launch. Hits
 * reported through MyContactListener swap enemy sprites for dead ones and shrink the static
 * enemies list; once it is empty, gameComplete asks the parent LevelLayer to show the end panel.
 */
package org.brirolio.casltesaga;

import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Iterator;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

public class GameLayer extends CCLayer {
	/**
	 * Bodies of living enemy characters. The field is static, so resetGame and onExit clear it
	 * explicitly. An empty list is the win condition in tick and also blocks touches.
	 */
	public static ArrayList<Body> enemies = new ArrayList<Body>();
	/**
	 * Launch count for the level: it is incremented when a touch cuts the rope and reset to 0 by
	 * resetGame.
	 */
	static int pushNumber = 0; 
	/**
	 * Ammo kind read by the switch in attachBullet; resetGame sets it back to the single small
	 * stone.
	 */
	static int curStoneType = PlistController.STONE_SMALL;
	
	Body groundBody;	
	CCSprite preloaderBar;	
	/**
	 * Density per object type, indexed like targetSpriteName (28 entries each); buildTarget
	 * divides it by scaled_height squared.
	 */
	final float[] targetDensity = new float[] {0.3f,0.3f,0.5f,0.5f,2.0f,2.0f,0.3f,0.3f,0.3f,0.5f,0.5f,0.5f,2.0f,2.0f,2.0f,1.0f,0.3f,0.5f,0.7f,0.7f,0.7f,0.7f,0.7f,0.7f,0.7f,0.7f,0.7f,0.7f};
	/**
	 * Background image per LevelInfo.m_backNum.
	 */
	String[] BACK_IMAGE_NAME = new String[] {"bgTile.jpg", "bgTile.jpg", "background_dawn.jpg", "background_dusk.jpg", "background_night.jpg", "background_forest.jpg", "bg_desert1.jpg", "bg_desert2.jpg", "bg_desertNight.jpg", "bg_island.jpg", "bg_snow1.jpg", "bg_jungle.jpg", "bg_snow2.jpg"};
	/**
	 * Sprite file per object type. Entries 18–22 hold living characters and entries 23–27 their
	 * dead images in the same order; tick relies on this by indexing type + 5.
	 */
	String[] targetSpriteName = new String[] {"wall_wood.png","wall_wood_short.png","wall_stone.png","wall_stone_short.png","wall_metal.jpg","wall_metal_short.jpg","floor_wood.jpg","floor_wood_short.png","ballast_wood.png",
							"floor_stone.png","floor_stone_short.png","ballast_stone.png","floor_metal.jpg","floor_metal_short.jpg","ballast_metal.png","towerTop.png","rampart_wood.png","rampart_stone.png","characters_king.png",
							"characters_knight.png","characters_soldier.png","characters_princess.png","characters_queen.png","character_kingDead.png","character_knightDead.png","character_soldierDead.png","character_princessDead.png",
							"character_queenDead.png"};	    
		
	/**
	 * Pixels per Box2D meter. Positions are divided by it on the way into the world and multiplied
	 * by it when sprites are synced.
	 */
	final int PTM_RATIO = 32;
	World world = null;
	
	/**
	 * Reassigned: it first holds the ground fixture, then the arm fixture once initTrebuchet runs.
	 */
	Fixture armFixture = null;
	Body armBody = null;
	Body landBody = null;
	
	/**
	 * Pivots the arm on the ground body; each attachBullet call recreates it.
	 */
	RevoluteJoint armJointWithBase = null;
	RevoluteJoint ropeJointWithStorn = null;
	RevoluteJoint armJointWithRope = null;
		
	/**
	 * Keeps the ballast hanging from the arm.
	 */
	DistanceJoint armJointWithBalast = null;
	
	/**
	 * The stone the camera follows in tick. For cluster ammo it is the middle stone that the other
	 * two are welded to.
	 */
	Body stone1 = null;
	Body stone2 = null;
	Body stone3 = null;
	Body armBalastBody = null;
	Body armBodyBase = null;
	
	Body rope = null;
	
	/**
	 * Locks the arm to the ground while loaded; the first touch after loading destroys it so the
	 * ballast can swing the arm.
	 */
	WeldJoint weldArmJoint = null;

	/**
	 * Welds stone1 to the rope. When it is null, tick treats the stone as released and
	 * ccTouchesBegan treats the next touch as a reload.
	 */
	WeldJoint bulletJoint1 = null;
	/**
	 * Welds stone2 to stone1 for cluster ammo; bulletJoint3 does the same for stone3. Both stay
	 * null for single stones.
	 */
	WeldJoint bulletJoint2 = null;
	WeldJoint bulletJoint3 = null;
	
	/**
	 * Bodies this layer creates and must destroy itself in resetGame and onExit.
	 */
	ArrayList<Body> bullets = new ArrayList<Body>();
	ArrayList<Body> targets = new ArrayList<Body>();
	MyContactListener contactListener;
	

	/**
	 * Layout origin, taken from the first level object in createTargets; it shifts where targets
	 * are placed and where the camera stops.
	 */
	float originX = 0;
	float originY = 0;

	/**
	 * Set when the last enemy dies, so the delayed gameComplete is queued only once.
	 */
	boolean isComplete = false;
		
	/**
	 * User data for enemy bodies: value is the object type plus 10 while the enemy lives and 0
	 * after tick swaps in the dead sprite. Non-enemy bodies carry their CCSprite directly.
	 */
	public static class BodyUserData {
		CCSprite sprite;
		int value;
	}
	
	/**
	 * Builds the world and scenery, creates the trebuchet bodies, then the level via resetGame.
	 * resetGame schedules tick, so the world and ground must already exist when it runs.
	 */
	public GameLayer(){
		super();
		
		setIsTouchEnabled(true);
						
		Vector2 gravity = new Vector2(0.0f, -10.0f);
		// Gravity is 10 m/s² downward; the second argument lets resting bodies sleep.
		world = new World(gravity, true);
		
		// Together with the bullet flag set on stones, continuous physics keeps the fast ammo from
		// passing through thin pieces.
		world.setContinuousPhysics(true);
					
		CrushTheCastle.sd_music_mainMenu.pause();
		
		PlistController.LevelInfo curLevelInfo = CrushTheCastle.plistController.levelInfo();		
		
		// Even background numbers get the night ambience loop and odd ones the day loop. Either
		// way the player is kept in a shared static field so onExit can stop and release it.
		if(curLevelInfo.m_backNum%2 == 0){
			CrushTheCastle.sd_sound_ambience = MediaPlayer.create(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.sound_ambience_night);
        	CrushTheCastle.sd_sound_ambience.setVolume(1.0f, 1.0f);
        	CrushTheCastle.sd_sound_ambience.setLooping(true);				
	        CrushTheCastle.sd_sound_ambience.start();	
		}else{
			CrushTheCastle.sd_sound_ambience = MediaPlayer.create(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.sound_ambience_day);
        	CrushTheCastle.sd_sound_ambience.setVolume(1.0f, 1.0f);
        	CrushTheCastle.sd_sound_ambience.setLooping(true);				
	        CrushTheCastle.sd_sound_ambience.start();	
		}
				
		// Four copies of one background are laid edge to edge, each offset by one scaled image
		// width, to cover the scrolling width; the height gets an extra 1.25 stretch.
		CCSprite back1 = CCSprite.sprite(BACK_IMAGE_NAME[curLevelInfo.m_backNum]);		
		back1.setScaleX(Global.scaled_width);
		back1.setScaleY(1.25f*Global.scaled_height);
		back1.setAnchorPoint(0.0f, 0.0f);
		back1.setPosition(0, 0);
        this.addChild(back1, -1, Global.Tag_MOVING_OBJECT_BACK1);
        CCSprite back2 = CCSprite.sprite(BACK_IMAGE_NAME[curLevelInfo.m_backNum]);		
		back2.setScaleX(Global.scaled_width);
		back2.setScaleY(1.25f*Global.scaled_height);
		back2.setAnchorPoint(0.0f, 0.0f);
		back2.setPosition(back2.getContentSize().width*Global.scaled_width, 0);
        this.addChild(back2, -1, Global.Tag_MOVING_OBJECT_BACK2);
        CCSprite back3 = CCSprite.sprite(BACK_IMAGE_NAME[curLevelInfo.m_backNum]);		
		back3.setScaleX(Global.scaled_width);
		back3.setScaleY(1.25f*Global.scaled_height);
		back3.setAnchorPoint(0.0f, 0.0f);
		back3.setPosition(back2.getContentSize().width*2.0f*Global.scaled_width, 0);
        this.addChild(back3, -1, Global.Tag_MOVING_OBJECT_BACK3);
        CCSprite back4 = CCSprite.sprite(BACK_IMAGE_NAME[curLevelInfo.m_backNum]);		
		back4.setScaleX(Global.scaled_width);
		back4.setScaleY(1.25f*Global.scaled_height);		
		back4.setAnchorPoint(0.0f, 0.0f);
		back4.setPosition(back3.getContentSize().width*3.0f*Global.scaled_width, 0);
        this.addChild(back4, -1, Global.Tag_MOVING_OBJECT_BACK4);
        //backs end  
                        
        CCSprite backTrebuchet = CCSprite.sprite("trebuchet_background.png");
        backTrebuchet.setScaleX(Global.scaled_width);
        backTrebuchet.setScaleY(Global.scaled_height);
        backTrebuchet.setAnchorPoint(0.0f, 0.0f);
        // Back and front trebuchet art share x = 512; z -1 and z 1 bracket the arm, ballast and
        // rope sprites, which sit at z 0.
        backTrebuchet.setPosition(512*Global.scaled_width, 0);
        this.addChild(backTrebuchet, -1, Global.Tag_MOVING_OBJECT_TREBUCHET_BACK);
        CCSprite foreTrebuchet = CCSprite.sprite("trebuchet_foreground.png");
        foreTrebuchet.setScaleX(Global.scaled_width);
        foreTrebuchet.setScaleY(Global.scaled_height);
        foreTrebuchet.setAnchorPoint(0.0f, 0.0f);
        foreTrebuchet.setPosition(512*Global.scaled_width, 0);
        this.addChild(foreTrebuchet, 1, Global.Tag_MOVING_OBJECT_TREBUCHET_FORE);
                
        BodyDef armBodyDef1 = new BodyDef();
    	armBodyDef1.type = BodyDef.BodyType.StaticBody;
    	armBodyDef1.linearDamping = 1.0f;
    	armBodyDef1.angularDamping = 1.0f;
    	// Static ground: half-extents of 1024 × 45 scaled pixels centred at (1024, 45), so it
    	// spans x 0–2048 and y 0–90. buildTarget bases its heights on 90 so pieces rest on top of
    	// it.
    	landBody = world.createBody(armBodyDef1);
    	    	
    	PolygonShape armBox1 = new PolygonShape();
		FixtureDef armBoxDef1 = new FixtureDef();
		armBoxDef1.shape = armBox1;
		// Density has no effect on a static body; the high friction keeps stones and pieces from
		// sliding along the ground.
		armBoxDef1.density = 1000.f;
		armBoxDef1.restitution = 0.01f;
		armBoxDef1.friction = 100.0f;
		
		armBox1.setAsBox(1024.0f*Global.scaled_width/PTM_RATIO, 45.0f*Global.scaled_height/PTM_RATIO);
		armFixture = landBody.createFixture(armBoxDef1);
		armBox1.dispose();
		
		landBody.setTransform(new Vector2(1024.0f*Global.scaled_width/PTM_RATIO, 45.0f*Global.scaled_height/PTM_RATIO), 0);
		
		// initTrebuchet only creates the arm and ballast bodies; attachBullet places and joins
		// them when a shot is loaded.
		initTrebuchet();
				
		this.resetGame();
		
		// Installed after resetGame has built the targets; ccTouchesBegan creates a listener again
		// if this field is ever null.
		contactListener = new MyContactListener();
        world.setContactListener(contactListener);        
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.battlehorn);		        
	}
	
	/**
	 * Tears down in order: stop tick so it no longer steps the world, release the ambience player,
	 * destroy joints before the bodies they join, destroy bullets and targets, remove sprites,
	 * then dispose the world.
	 */
	@Override
	public void onExit() {
		unscheduleAllSelectors();		
		if(CrushTheCastle.sd_sound_ambience!=null) {
			CrushTheCastle.sd_sound_ambience.stop();
    		CrushTheCastle.sd_sound_ambience.release();
    		CrushTheCastle.sd_sound_ambience = null;
		}
		
		if(weldArmJoint != null) {
			world.destroyJoint(weldArmJoint);
			weldArmJoint = null;
		}
		
		if(bulletJoint1 != null) {
			world.destroyJoint(bulletJoint1);
			bulletJoint1 = null;
			
			// armJointWithRope exists exactly when bulletJoint1 does. attachBullet creates both,
			// and the release touch and resetGame destroy both together.
			world.destroyJoint(armJointWithRope);
			armJointWithRope = null;
		}
		
		if(bulletJoint2 != null) {
			world.destroyJoint(bulletJoint2);
			bulletJoint2 = null;
		}
		
		if(bulletJoint3 != null) {
			world.destroyJoint(bulletJoint3);
			bulletJoint3 = null;
		}														
		
		for (int i = 0; i < bullets.size(); i++){
			Body bui = bullets.get(i);			
			world.destroyBody(bui);			
		}        
        bullets.clear();
		
		for (int i = 0; i < targets.size(); i++){				
			Body body = targets.get(i);			
			world.destroyBody(body);
		}        
		targets.clear();
		enemies.clear();
		this.removeAllChildren(true);		      
		// Disposing the world frees the bodies and joints still in it (trebuchet, ground, rope).
		world.dispose();
		
		super.onExit();
	}
	
	/**
	 * Returns the level to its start: destroys any loaded or flying ammo and all targets, rebuilds
	 * the targets, moves the camera and schedules tick. The arm, ballast and ground survive, and
	 * the next touch reloads through attachBullet.
	 */
	public void resetGame(){
		pushNumber = 0;
		curStoneType = PlistController.STONE_SMALL;
		
		isComplete = false;
			
		if(weldArmJoint != null) {
			world.destroyJoint(weldArmJoint);
			weldArmJoint = null;
		}
		
		if(bulletJoint1 != null) {
			world.destroyJoint(bulletJoint1);
			bulletJoint1 = null;
			
			world.destroyJoint(armJointWithRope);
			armJointWithRope = null;
			
			// The rope lives only while bulletJoint1 does, so it and its sprite are removed in
			// this branch.
			CCNode ropeSprite = (CCNode)rope.getUserData();
			removeChild(ropeSprite, true);
			world.destroyBody(rope);
		}
		
		if(bulletJoint2 != null) {
			world.destroyJoint(bulletJoint2);
			bulletJoint2 = null;
		}
		
		if(bulletJoint3 != null) {
			world.destroyJoint(bulletJoint3);
			bulletJoint3 = null;
		}								
		
		for (int i = 0; i < bullets.size(); i++){
			Body bui = bullets.get(i);
			removeChild((CCNode)bui.getUserData(), true);			
			world.destroyBody(bui);			
		}
		bullets.clear();
		stone1 = null;
		
		for (int i = 0; i < targets.size(); i++){				
			Body body = targets.get(i);
			Object obj = body.getUserData();
			// Targets carry either a bare CCSprite (scenery) or BodyUserData (enemies, living or
			// dead), so both forms are unwrapped before the sprite is removed. The exact
			// class-name match means a CCSprite subclass would match neither branch.
			if (obj.getClass().getName().equals("org.cocos2d.nodes.CCSprite")){
				removeChild((CCNode)obj, true);				
			}else if (obj instanceof BodyUserData){
				removeChild(((BodyUserData)obj).sprite, true);
			}
			world.destroyBody(body);
		}
		targets.clear();
		enemies.clear();
		
		this.createTargets();
		
		// Places the camera from the layout origin; for example, originX 100 with scaled_width 1
		// gives x = −814.
		this.setPosition(-(714 + originX)*Global.scaled_width, 0);
		
		// tick is looked up by name, so renaming the method breaks scheduling.
		this.schedule("tick");
	}	
	
	/**
	 * Creates one body per level object, in data order. The first object fixes originX and originY
	 * before its own buildTarget call, and every placement is relative to them.
	 */
	private void createTargets(){
		PlistController.LevelInfo curLevelInfo = CrushTheCastle.plistController.levelInfo();
		int objectCount = curLevelInfo.m_levelData.size()	;
		for(int i = 0; i < objectCount; i++){
			PlistController.ObjectInfo objInfo = curLevelInfo.m_levelData.get(i);
			if(i==0){
				originX = objInfo.location.x;
				originY = objInfo.location.y;	
				
				CCSprite sprite = CCSprite.sprite(targetSpriteName[objInfo.type]);
				// With originY = first y + h/2, buildTarget puts the first object's centre at 90 +
				// h/4. That is half the height of its half-scale sprite, so its bottom rests on
				// the ground top at 90.
				float deltaHeight =  sprite.getContentSize().height/2;
				originY += deltaHeight;
			}
			buildTarget(objInfo);
		}
	}
			
	/**
	 * Creates the half-scale sprite and dynamic box for one level object. Enemies get BodyUserData
	 * and join enemies; other objects carry the sprite. Every body goes into targets.
	 */
	private void buildTarget(PlistController.ObjectInfo targetInfo){
		BodyUserData userData = new BodyUserData();		
		boolean isEnemy = isEnemy(targetInfo.type);
		
		CCSprite sprite = CCSprite.sprite(targetSpriteName[targetInfo.type]);
		sprite.setScaleX(0.5f*Global.scaled_width);
		sprite.setScaleY(0.5f*Global.scaled_height);		
		addChild(sprite, 1);		
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// Level offsets from the origin are halved to match the half-scale sprites, and y is
		// flipped. Example with scale 1, originX 100 and location.x 140: x = (768 + 100 + 20) / 32
		// = 27.75 m. An object 20 units below originY in the data sits at (90 + 10) / 32 ≈ 3.1 m.
		bodyDef.position.set(((768+originX + (targetInfo.location.x-originX)/2.0f)/PTM_RATIO)*Global.scaled_width,(90.0f + (originY-targetInfo.location.y)/2.0f)/PTM_RATIO*Global.scaled_height);
		bodyDef.angle = ccMacros.CC_DEGREES_TO_RADIANS(0);
        Body body = world.createBody(bodyDef);              
        userData.sprite = sprite;
        
        FixtureDef boxDef = new FixtureDef();
		PolygonShape box = new PolygonShape();			
		// Half-extents are a quarter of the texture size because the sprite is drawn at half
		// scale, so the box matches the drawn image.
		box.setAsBox((sprite.getContentSize().width/4.0f/PTM_RATIO)*Global.scaled_width, (sprite.getContentSize().height/4.0f/PTM_RATIO)*Global.scaled_height);
		boxDef.shape = box;
		// Area grows with scaled_width × scaled_height, so when both scales are equal this
		// division keeps each piece's mass independent of screen size.
		boxDef.density = targetDensity[targetInfo.type]/Global.scaled_height/Global.scaled_height;
		boxDef.restitution = 0.01f;
		boxDef.friction = 1.0f;	
				
		if(isEnemy){			
			// tick later recovers type + 5 from this value as the dead-sprite index and type from
			// value − 10 to choose the death sound.
			userData.value = targetInfo.type + 10;							
			body.setUserData(userData); 
			enemies.add(body);
		}else {			
			body.setUserData(sprite);
		}
		
        body.createFixture(boxDef);
        box.dispose();
        
        targets.add(body);
	}
	
	/**
	 * The five character types count as enemies; every other type is scenery.
	 */
	private boolean isEnemy(int type){
		switch(type){
			case PlistController.ObjectType_C_K:
			case PlistController.ObjectType_C_N:
			case PlistController.ObjectType_C_S:
			case PlistController.ObjectType_C_P:
			case PlistController.ObjectType_C_Q: return true;
			default: return false;
		}
	}
	
	/**
	 * Creates the ballast and arm bodies once per layer with no placement or joints; attachBullet
	 * positions and joins them for each shot.
	 */
	private void initTrebuchet(){
		CCSprite armBalast = CCSprite.sprite("trebuchet_balast.png");		
		armBalast.setScaleX(Global.scaled_width*0.5f);
		armBalast.setScaleY(Global.scaled_height*0.5f);
		addChild(armBalast, 0, Global.Tag_MOVING_OBJECT_TREBUCHET_BALAST);
														
		BodyDef armBalastBodyDef = new BodyDef();
		armBalastBodyDef.type = BodyDef.BodyType.DynamicBody;
		armBalastBodyDef.linearDamping = 1.0f;
		armBalastBodyDef.angularDamping = 1.0f;
		armBalastBody = world.createBody(armBalastBodyDef);
		armBalastBody.setUserData(armBalast);
		PolygonShape armBalastBox = new PolygonShape();
		FixtureDef armBalastBoxDef = new FixtureDef();
		armBalastBoxDef.shape = armBalastBox;
		// Ballast density is far above the arm's, so its weight swings the arm once the arm weld
		// is destroyed.
		armBalastBoxDef.density = 60.f/Global.scaled_height;
				
		armBalastBox.setAsBox(16.0f*Global.scaled_width/PTM_RATIO, 22.0f*Global.scaled_height/PTM_RATIO);				
		armBalastBody.createFixture(armBalastBoxDef);
		armBalastBox.dispose();
		
		CCSprite arm = CCSprite.sprite("trebuchet_arm.png");		
		arm.setScaleX(Global.scaled_width*0.4f);
		arm.setScaleY(Global.scaled_height*0.4f);
		addChild(arm, 0, Global.Tag_MOVING_OBJECT_TREBUCHET_ARM);
								
		BodyDef armBodyDef = new BodyDef();
		armBodyDef.type = BodyDef.BodyType.DynamicBody;
		armBodyDef.linearDamping = 1.0f;
		armBodyDef.angularDamping = 1.0f;
		armBody = world.createBody(armBodyDef);		
		armBody.setUserData(arm);
		
		PolygonShape armBox = new PolygonShape();
		FixtureDef armBoxDef = new FixtureDef();
		armBoxDef.shape = armBox;
		armBoxDef.density = 1.f/Global.scaled_height/Global.scaled_height;		
		armBox.setAsBox(70.0f*Global.scaled_width/PTM_RATIO, 3.0f*Global.scaled_height/PTM_RATIO);		
		armFixture = armBody.createFixture(armBoxDef);		
		armBox.dispose();
	}
	
	/**
	 * Loads a shot. It resets the arm to 45° on its pivot, rehangs the ballast, creates a new rope
	 * and stone bodies, and welds the arm to the ground so nothing moves until the next touch.
	 * Each stored joint is destroyed first if still present, so the fields never point at stale
	 * joints.
	 */
	private void attachBullet(){
		armBody.setTransform(new Vector2(617.0f*Global.scaled_width/PTM_RATIO, 140.0f*Global.scaled_height/PTM_RATIO), (float)Math.PI/4.0f);
		RevoluteJointDef armJointDef = new RevoluteJointDef();
		armJointDef.initialize(landBody, armBody, new Vector2(636.0f*Global.scaled_width/PTM_RATIO, 158.0f*Global.scaled_height/PTM_RATIO));
		if(armJointWithBase != null) {
			world.destroyJoint(armJointWithBase);
			armJointWithBase = null;
		}
		armJointWithBase = (RevoluteJoint)world.createJoint(armJointDef);
		
		armBalastBody.setTransform(new Vector2(654.0f*Global.scaled_width/PTM_RATIO, 168.0f*Global.scaled_height/PTM_RATIO), 0);
				
		DistanceJointDef armBalastJointDef = new DistanceJointDef();			
		// Both anchors are the same point, so the distance joint has zero length and pins the
		// ballast to that point on the arm.
		armBalastJointDef.initialize(armBody, armBalastBody, new Vector2(654.5f*Global.scaled_width/PTM_RATIO, 176.0f*Global.scaled_height/PTM_RATIO),new  Vector2(654.5f*Global.scaled_width/PTM_RATIO, 176.0f*Global.scaled_height/PTM_RATIO));
		if(armJointWithBalast != null) {
			world.destroyJoint(armJointWithBalast);
			armJointWithBalast = null;
		}
		armJointWithBalast = (DistanceJoint)world.createJoint(armBalastJointDef);		
				
		
		CCSprite ropeSprite = CCSprite.sprite("rope.png");
		ropeSprite.setScaleX(0.5f*Global.scaled_width);
		ropeSprite.setScaleY(0.5f*Global.scaled_height);
		addChild(ropeSprite, 0);
												
		BodyDef ropeDef = new BodyDef();
		ropeDef.type = BodyDef.BodyType.DynamicBody;
		ropeDef.linearDamping = 1.0f;
		ropeDef.angularDamping = 1.0f;
		rope = world.createBody(ropeDef);		
		rope.setUserData(ropeSprite);
		PolygonShape ropeBox = new PolygonShape();
		FixtureDef ropeBoxDef = new FixtureDef();
		ropeBoxDef.shape = ropeBox;
		ropeBoxDef.density = 0.3f/Global.scaled_height/Global.scaled_height;
				
		ropeBox.setAsBox(16.0f*Global.scaled_width/PTM_RATIO, 3.0f*Global.scaled_height/PTM_RATIO);				
		rope.createFixture(ropeBoxDef);
		ropeBox.dispose();
		// The rope box is 32 scaled pixels long and centred at x 591, so the revolute joint at 575
		// pins its left end to the arm.
		rope.setTransform(new Vector2(591.0f*Global.scaled_width/PTM_RATIO, 100.0f*Global.scaled_height/PTM_RATIO), 0);
				
		RevoluteJointDef armRopeJointDef = new RevoluteJointDef();
		armRopeJointDef.initialize(armBody, rope, new Vector2(575.0f*Global.scaled_width/PTM_RATIO, 100.0f*Global.scaled_height/PTM_RATIO));
		if(armJointWithRope != null) {
			world.destroyJoint(armJointWithRope);
			armJointWithRope = null;
		}
		armJointWithRope = (RevoluteJoint)world.createJoint(armRopeJointDef);
		
		WeldJointDef weldJointDef = new WeldJointDef();
		weldJointDef.initialize(landBody, armBody, new Vector2(570.0f*Global.scaled_width/PTM_RATIO, 90.0f*Global.scaled_height/PTM_RATIO));
		weldJointDef.collideConnected = false;
		if(weldArmJoint != null) {
			world.destroyJoint(weldArmJoint);
			weldArmJoint = null;
		}				
		weldArmJoint = (WeldJoint)world.createJoint(weldJointDef);
		
		CCSprite bulletSprite1 = null;
		CCSprite bulletSprite2 = null;
		CCSprite bulletSprite3 = null;
		
		
		//0. small single stone;  1. small three stones;  2. medium single rock;  3. medium three rocks;.4. large single rock;  5. large three rocks
		switch(curStoneType){
			case PlistController.STONE_SMALL: bulletSprite1 = CCSprite.sprite("ammo_rockSmall.png"); bulletSprite1.setScale(0.5f*Global.scaled_width); break;
			case PlistController.STONE_SMALL_CLUSTER: 			
					bulletSprite1 = CCSprite.sprite("ammo_rockSmall.png"); bulletSprite1.setScale(0.5f*Global.scaled_width);
					bulletSprite2 = CCSprite.sprite("ammo_rockSmall.png"); bulletSprite2.setScale(0.5f*Global.scaled_width);
					bulletSprite3 = CCSprite.sprite("ammo_rockSmall.png"); bulletSprite3.setScale(0.5f*Global.scaled_width);
					addChild(bulletSprite2, -1);
					addChild(bulletSprite3, -1);			
					break;
			case PlistController.STONE_MEDIUM: bulletSprite1 = CCSprite.sprite("ammo_rockMed.png"); bulletSprite1.setScale(0.5f*Global.scaled_width); break;
			case PlistController.STONE_MEDIUM_CLUSTER: 
					bulletSprite1 = CCSprite.sprite("ammo_rockMed.png"); bulletSprite1.setScale(0.5f*Global.scaled_width);
					bulletSprite2 = CCSprite.sprite("ammo_rockMed.png"); bulletSprite2.setScale(0.5f*Global.scaled_width);
					bulletSprite3 = CCSprite.sprite("ammo_rockMed.png"); bulletSprite3.setScale(0.5f*Global.scaled_width);
					addChild(bulletSprite2, -1);
					addChild(bulletSprite3, -1);
																
					break;
			case PlistController.STONE_LARGE: bulletSprite1 = CCSprite.sprite("ammo_rockLarge.png"); bulletSprite1.setScale(0.5f*Global.scaled_width); break;
			case PlistController.STONE_LARGE_CLUSTER: 
					bulletSprite1 = CCSprite.sprite("ammo_rockLarge.png"); bulletSprite1.setScale(0.5f*Global.scaled_width);
					bulletSprite2 = CCSprite.sprite("ammo_rockLarge.png"); bulletSprite2.setScale(0.5f*Global.scaled_width);
					bulletSprite3 = CCSprite.sprite("ammo_rockLarge.png"); bulletSprite3.setScale(0.5f*Global.scaled_width);
					addChild(bulletSprite2, -1);
					addChild(bulletSprite3, -1);
																
					break;
		}
		addChild(bulletSprite1, -1);
				
		BodyDef bulletBodyDef = new BodyDef();
		bulletBodyDef.type = BodyDef.BodyType.DynamicBody;
		// The bullet flag makes Box2D use continuous collision for the fast-moving stones.
		bulletBodyDef.bullet = true;
				
		CircleShape circle = new CircleShape();
		// A quarter of the texture width, matching the half-scale sprite.
		circle.setRadius((bulletSprite1.getContentSize().width/4.0f/PTM_RATIO)*Global.scaled_height);
		FixtureDef ballShapeDef = new FixtureDef();
		ballShapeDef.shape = circle;
		ballShapeDef.density = 5.f/Global.scaled_height/Global.scaled_height;
		ballShapeDef.restitution = 0.01f;
		ballShapeDef.friction = 50f;
		
		// Single-stone kinds create only stone1; the cluster kinds add stone2 and stone3 welded to
		// it.
		if((curStoneType == PlistController.STONE_SMALL) || (curStoneType == PlistController.STONE_MEDIUM) || (curStoneType == PlistController.STONE_LARGE)){
			stone1 = world.createBody(bulletBodyDef);
			stone1.setUserData(bulletSprite1);
			stone1.createFixture(ballShapeDef);		
			stone1.setTransform(new Vector2(609.0f*Global.scaled_width/PTM_RATIO, 100.0f*Global.scaled_height/PTM_RATIO), 0);
			stone1.setActive(true);
			bullets.add(stone1); 
		}else {
			stone1 = world.createBody(bulletBodyDef);
			stone1.setUserData(bulletSprite1);
			stone1.createFixture(ballShapeDef);		
			stone1.setTransform(new Vector2(609.0f*Global.scaled_width/PTM_RATIO, 100.0f*Global.scaled_height/PTM_RATIO), 0);
			stone1.setActive(true);
			
			
			stone2 = world.createBody(bulletBodyDef);
			stone2.setUserData(bulletSprite2);
			stone2.createFixture(ballShapeDef);		
			// The two extra stones sit 0.75 radius to the right, one above and one below stone1,
			// and are welded to it so all three travel as one until release.
			stone2.setTransform(new Vector2(609.0f*Global.scaled_width/PTM_RATIO + circle.getRadius()*0.75f, 100.0f*Global.scaled_height/PTM_RATIO + circle.getRadius()*0.75f), 0);
			stone2.setActive(true);
			
			stone3 = world.createBody(bulletBodyDef);
			stone3.setUserData(bulletSprite3);
			stone3.createFixture(ballShapeDef);		
			stone3.setTransform(new Vector2(609.0f*Global.scaled_width/PTM_RATIO + circle.getRadius()*0.75f, 100.0f*Global.scaled_height/PTM_RATIO - circle.getRadius()*0.75f), 0);
			stone3.setActive(true);
			
			bullets.add(stone1); 
			bullets.add(stone2); 
			bullets.add(stone3); 		
			
			WeldJointDef weldJointStonesDef = new WeldJointDef();
			weldJointStonesDef.initialize(stone2, stone1, new Vector2(609*Global.scaled_width/PTM_RATIO+circle.getRadius(), 100*Global.scaled_height/PTM_RATIO));
			weldJointStonesDef.collideConnected = false;
			if(bulletJoint2 != null) {
				world.destroyJoint(bulletJoint2);
				bulletJoint2 = null;
			}
			bulletJoint2 = (WeldJoint)world.createJoint(weldJointStonesDef);		
			
			// The same def is re-initialised for stone3; the second createJoint builds a separate
			// joint.
			weldJointStonesDef.initialize(stone3, stone1, new Vector2(609*Global.scaled_width/PTM_RATIO+circle.getRadius(), 100*Global.scaled_height/PTM_RATIO));
			weldJointStonesDef.collideConnected = false;
			if(bulletJoint3 != null) {
				world.destroyJoint(bulletJoint3);
				bulletJoint3 = null;
			}
			bulletJoint3 = (WeldJoint)world.createJoint(weldJointStonesDef);		
		}
				
		WeldJointDef weldJointBulletDef = new WeldJointDef();		
		// The stone hangs just past the rope's right end: the rope spans x 575–607 and the stone
		// centre is at 609.
		weldJointBulletDef.initialize(stone1, rope, new Vector2(609.0f*Global.scaled_width/PTM_RATIO, 100.0f*Global.scaled_height/PTM_RATIO));
		weldJointBulletDef.collideConnected = false;
		if(bulletJoint1 != null) {
			world.destroyJoint(bulletJoint1);
			bulletJoint1 = null;
		}
		bulletJoint1 = (WeldJoint)world.createJoint(weldJointBulletDef);				
		circle.dispose();
	}
	
	/**
	 * Called by name through CCCallFunc one second after the last enemy dies. It stops tick and
	 * hands off to the parent, which must be a LevelLayer.
	 */
	public void gameComplete(){
		unschedule("tick");
		
		LevelLayer parentLayer = (LevelLayer)getParent();
		parentLayer.showEndPanel();
	}
	
	/**
	 * Per-frame update: steps physics, syncs sprites, then either queues level completion or
	 * follows a launched stone and handles enemy hits.
	 */
	public void tick(float dt){
		int velocityIterations = 8;
		int positionIterations = 1;
		
		world.step(dt, velocityIterations, positionIterations);
				
		Array<Body> bodies = new Array<Body>();
		world.getBodies(bodies);
		for(Iterator<Body> arrayBody = bodies.iterator(); arrayBody.hasNext();){
    		Body b = arrayBody.next();
    		if(b.getUserData()!=null){
    			Object obj = b.getUserData();
				// Bare sprites match only by exact class name; enemy bodies are unwrapped through
				// BodyUserData.
				if (obj.getClass().getName().equals("org.cocos2d.nodes.CCSprite")){        				        				
					CCSprite myActor = (CCSprite)obj;
		    		myActor.setPosition(b.getPosition().x * PTM_RATIO, b.getPosition().y * PTM_RATIO);
		    		// Box2D angles run counter-clockwise and cocos2d rotations clockwise, hence
		    		// the sign flip.
		    		myActor.setRotation(-1*ccMacros.CC_RADIANS_TO_DEGREES(b.getAngle()));
        		}else if (obj instanceof BodyUserData){
        			CCSprite myActor = ((BodyUserData)obj).sprite;
        			myActor.setPosition(b.getPosition().x * PTM_RATIO, b.getPosition().y * PTM_RATIO);
		    		myActor.setRotation(-1*ccMacros.CC_RADIANS_TO_DEGREES(b.getAngle()));
        		}
    		}
    	}
		
		// Completion is queued once and delayed by one second; the action names gameComplete, so
		// that method must keep its name.
		if( !isComplete && enemies.size()==0){
			isComplete = true;
			
			this.runAction(CCSequence.actions(CCDelayTime.action(1.0f), CCCallFunc.action(this, "gameComplete")));
		}else {	
			// The camera only follows after release, and only once the stone passes half the
			// camera width.
			if(	stone1 != null && bulletJoint1 == null ){
				Vector2 position = stone1.getPosition();
			    CGPoint myPosition = this.getPosition();  
			    
				if(position.x > Global.camera_width/2.0f/PTM_RATIO ){					
					// The layer scrolls to keep the stone centred but stops at (668 + originX) ×
					// scaled_width. With originX 0 and scale 1 the most it scrolls is 668.
					myPosition.x = -Math.min((668+originX)*Global.scaled_width, position.x*PTM_RATIO-Global.camera_width/2.0f);					
					// Lowers the layer in proportion to the scroll past 450. At 450 it gives 0; at
					// 668, with originX 0 and scale 1, it gives −45 × 218 / 218 = −45.
					myPosition.y = -45.0f*((-myPosition.x - 450.0f*Global.scaled_width)/((218+originX)*Global.scaled_height));
					this.setPosition(myPosition);
				}			
			}
			
			if(contactListener != null){								
				for (Iterator<Body> iterator = contactListener.contacts.iterator(); iterator.hasNext();){
					Body body = iterator.next();
					
					// Every body in the listener's contacts is treated as an enemy, so its user
					// data is cast straight to BodyUserData.
					BodyUserData userData = (BodyUserData)body.getUserData();
					int enemyType = userData.value;
					
					removeChild(userData.sprite, true);									
					
					// Types up to ObjectType_C_S play the male death sound and the rest the female
					// one.
					if(enemyType-10 <= PlistController.ObjectType_C_S){
						SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.char_deathmale1);										
					}else {
						SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.char_deathfemale3);										
					}
					
					// Index type + 5 selects the dead image, for example 18 characters_king.png →
					// 23 character_kingDead.png.
					CCSprite sprite = CCSprite.sprite(targetSpriteName[enemyType-5]);					
					sprite.setScaleX(0.43478261f*Global.scaled_width);
					sprite.setScaleY(0.43478261f*Global.scaled_height);
					addChild(sprite, 1);
					userData.sprite = sprite;
					// Zero marks the enemy as dead; the body stays in the world and in targets, so
					// resetGame still removes it.
					userData.value = 0;
					body.setUserData(userData);
					
					// Shrinking enemies is what lets the completion check fire on a later tick.
					enemies.remove(body);
					
					LevelLayer parentLayer = (LevelLayer)getParent();
					parentLayer.updateLabels();						
				}
				
				// Cleared after each pass so every reported hit is handled only once.
				contactListener.contacts.clear();
			}
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if(contactListener == null){
	         contactListener = new MyContactListener();
	         world.setContactListener(contactListener);
	     }
        		
		// Touches are ignored for gameplay once every enemy is dead.
		if (enemies.size() == 0){
			return super.ccTouchesBegan(event);
		}
		
		// The arm weld exists only between loading and the next touch, so this touch lets the
		// ballast swing the arm.
		if(weldArmJoint != null ) {
			world.destroyJoint(weldArmJoint);
			weldArmJoint = null;
			SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.trebuchet_armstart);
		}else {			
			if(bulletJoint2 != null) {
				world.destroyJoint(bulletJoint2);
				bulletJoint2 = null;
			}
			
			if(bulletJoint3 != null) {
				world.destroyJoint(bulletJoint3);
				bulletJoint3 = null;
			}
			
			// The cluster welds go before the sling weld, so the stones fly apart once the rope is
			// cut; the rope body is destroyed with them, and the launch is counted.
			if(bulletJoint1 != null) {
				world.destroyJoint(bulletJoint1);
				bulletJoint1 = null;
				
				world.destroyJoint(armJointWithRope);
				armJointWithRope = null;
				
				CCNode ropeSprite = (CCNode)rope.getUserData();
				removeChild(ropeSprite, true);
				world.destroyBody(rope);
				
				pushNumber ++ ;				
				
				LevelLayer parentLayer = (LevelLayer)getParent();
				parentLayer.updateLabels();					
			}else {			
				attachBullet();
				
				// Pans to x = −450 × scaled_width over one second, the point where the y formula
				// in tick gives 0.
				CGPoint toPos = CGPoint.make(-450.0f*Global.scaled_width, 0); 			
				this.runAction(CCMoveTo.action(1.0f, toPos));											
			}
		}
		
		return super.ccTouchesBegan(event);
	}
}
