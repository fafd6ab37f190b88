/*
 * Builds the region-selection screen: a scaled background, a back button, and one tappable placard
 * per recognised area, each labelled with how many of that area's levels have a medal. Area names,
 * textures and positions come from the shared plistController, and the medal counts come from
 * statsController. statsController looks medals up by plistController.areaNum, so that field is
 * set to each area's index before counting. Tapping a placard stores a fixed area number in
 * areaNum and swaps in an Area layer. The back button swaps in a Continent layer instead, and both
 * play the page-turn sound first.
 */
package org.brirolio.casltesaga;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;

public class Region extends CCLayer {

	/**
	 * Area numbers that the sel methods write into plistController.areaNum; Betsonia has no
	 * placard or handler in this layer.
	 */
	final int BlackShores = 0;
	final int Umbria = 1;
	final int Wintervale = 2; 
	final int DanteFlats = 3;
	final int Betsonia = 4;    

	public Region() {
		
		// Drops cached textures and pending actions left by the previous screen before this screen
		// loads its own images.
		CCTextureCache.sharedTextureCache().removeAllTextures();
		CCActionManager.sharedManager().removeAllActions();
		
		CCSprite background = CCSprite.sprite("RegionScreen.jpg");
		background.setScaleX(Global.scaled_width);
		background.setScaleY(Global.scaled_height);
		background.setPosition(Global.camera_width/2, Global.camera_height/2);
		addChild(background);		
		
		CCMenuItemImage backButton = CCMenuItemImage.item("button_regionBack.png", "button_regionBack_down.png", this, "onBack");
		backButton.setScaleX(Global.scaled_width);
		backButton.setScaleY(Global.scaled_height);
		// The position is given in design units (41, 21) and scaled per axis, so the button keeps
		// its spot near the lower-left corner at any screen size.
		backButton.setPosition(41 * Global.scaled_width, 21 * Global.scaled_height);
		CCMenu menu = CCMenu.menu(backButton);
		// CCMenu centres itself by default, so it is moved to the origin to make each item's
		// position read as layer coordinates.
		menu.setPosition(0, 0);
		addChild(menu);
				
		initPlacardItems();
	}
			
	/**
	 * Removes children with cleanup before the base exit, so placards, labels and their actions
	 * are released when the scene is replaced.
	 */
	public void onExit() {
		removeAllChildren(true);
		super.onExit();
	}
	
	/**
	 * Walks every area known to plistController but builds a placard only for the four display
	 * names matched below; any other name is skipped. Each branch repeats the same steps with a
	 * different selector.
	 */
	private void initPlacardItems() {
		
		int placardAllCount = CrushTheCastle.plistController.numberOfAreas();  
		
		CCMenuItemImage placardBlackShores = null;
		CCMenuItemImage placardUmbria = null;
		CCMenuItemImage placardWintervale = null;
		CCMenuItemImage placardDanteFlats = null;
		
		for (int i = 0; i < placardAllCount; i++) {
			PlistController.AreaInfo areaInfo = CrushTheCastle.plistController.areaInfoAtIndex(i);					

			if (areaInfo.m_displayName.equals("Black Shores")) {
				// The same texture is passed for the normal and selected image, so the placard
				// shows no pressed state.
				placardBlackShores = CCMenuItemImage.item(areaInfo.m_placardTextureName, areaInfo.m_placardTextureName, this, "selBlackShore");	
				placardBlackShores.setScaleX(Global.scaled_width);
				placardBlackShores.setScaleY(Global.scaled_height);
								
				int crushedCustleCount = 0;
				int levelCount = areaInfo.levels.size();
				// medalInfoPerLevel builds its key from areaNum, so it must point at this area
				// before the loop. Once initPlacardItems finishes, areaNum holds the index of the
				// last matched area.
				CrushTheCastle.plistController.areaNum = i;
	
				for (int j = 0; j < levelCount; j++) {
					int medalInfo = CrushTheCastle.statsController.medalInfoPerLevel(j);
					// Any stored medal value above 0 counts as crushed. For example, values 0, 2
					// and 1 over three levels produce the label "2 of 3".
					if (medalInfo > 0) {
						crushedCustleCount++;
					}
				}
				
				CCLabel label = CCLabel.makeLabel(String.format("%d of %d", crushedCustleCount, levelCount), 
						"Arial", 10.0f);
				// The label is a child of the placard, so it is placed in the placard's own
				// unscaled content space, 4 units left of and 10 below its centre.
				label.setPosition(placardBlackShores.getContentSize().width/2 - 4, placardBlackShores.getContentSize().height/2 - 10);
				placardBlackShores.addChild(label);				
				// m_location is an offset from screen centre in design units, and y is subtracted,
				// so a positive y moves the placard down. For example, (100, 50) at scale 1 on a
				// 480x320 camera lands at (340, 110).
				placardBlackShores.setPosition(Global.camera_width/2 + areaInfo.m_location.x * Global.scaled_width, 
											   Global.camera_height/2 - areaInfo.m_location.y * Global.scaled_height);
			}
			else if (areaInfo.m_displayName.equals("Umbria")) {
				placardUmbria = CCMenuItemImage.item(areaInfo.m_placardTextureName, areaInfo.m_placardTextureName, this, "selUmbria");	
				placardUmbria.setScaleX(Global.scaled_width);
				placardUmbria.setScaleY(Global.scaled_height);
				
				int crushedCustleCount = 0;
				int levelCount = areaInfo.levels.size();
				CrushTheCastle.plistController.areaNum = i;
	
				for (int j = 0; j < levelCount; j++) {
					int medalInfo = CrushTheCastle.statsController.medalInfoPerLevel(j);
					if (medalInfo > 0) {
						crushedCustleCount++;
					}
				}
				
				CCLabel label = CCLabel.makeLabel(String.format("%d of %d", crushedCustleCount, levelCount), 
						"Arial", 10.0f);
				label.setPosition(placardUmbria.getContentSize().width/2 - 4, placardUmbria.getContentSize().height/2 - 10);
				placardUmbria.addChild(label);				
				
				placardUmbria.setPosition(Global.camera_width/2 + areaInfo.m_location.x * Global.scaled_width, 
					 Global.camera_height/2 - areaInfo.m_location.y * Global.scaled_height);
			}
			else if (areaInfo.m_displayName.equals("Wintervale")) {
				placardWintervale = CCMenuItemImage.item(areaInfo.m_placardTextureName, areaInfo.m_placardTextureName, this, "selWintervale");	
				placardWintervale.setScaleX(Global.scaled_width);
				placardWintervale.setScaleY(Global.scaled_height);	
				
				int crushedCustleCount = 0;
				int levelCount = areaInfo.levels.size();
				CrushTheCastle.plistController.areaNum = i;
	
				for (int j = 0; j < levelCount; j++) {
					int medalInfo = CrushTheCastle.statsController.medalInfoPerLevel(j);
					if (medalInfo > 0) {
						crushedCustleCount++;
					}
				}
				
				CCLabel label = CCLabel.makeLabel(String.format("%d of %d", crushedCustleCount, levelCount), 
						"Arial", 10.0f);
				label.setPosition(placardWintervale.getContentSize().width/2 - 4, placardWintervale.getContentSize().height/2 - 10);
				placardWintervale.addChild(label);							
				
				placardWintervale.setPosition(Global.camera_width/2 + areaInfo.m_location.x * Global.scaled_width,
						 Global.camera_height/2 - areaInfo.m_location.y * Global.scaled_height);
			}
			else if (areaInfo.m_displayName.equals("Dante Flats")) {
				placardDanteFlats = CCMenuItemImage.item(areaInfo.m_placardTextureName, areaInfo.m_placardTextureName, this, "selDanteFlats");	
				placardDanteFlats.setScaleX(Global.scaled_width);
				placardDanteFlats.setScaleY(Global.scaled_height);	
				
				int crushedCustleCount = 0;
				int levelCount = areaInfo.levels.size();
				CrushTheCastle.plistController.areaNum = i;
	
				for (int j = 0; j < levelCount; j++) {
					int medalInfo = CrushTheCastle.statsController.medalInfoPerLevel(j);
					if (medalInfo > 0) {
						crushedCustleCount++;
					}
				}
				
				CCLabel label = CCLabel.makeLabel(String.format("%d of %d", crushedCustleCount, levelCount), 
						"Arial", 10.0f);
				label.setPosition(placardDanteFlats.getContentSize().width/2 - 4, placardDanteFlats.getContentSize().height/2 - 10);
				placardDanteFlats.addChild(label);							
				
				placardDanteFlats.setPosition(Global.camera_width/2 + areaInfo.m_location.x * Global.scaled_width,
						 Global.camera_height/2 - areaInfo.m_location.y * Global.scaled_height);
			}
		}		
		
		// The Black Shores placard seeds the menu; each other placard is added only if its area
		// was found.
		CCMenu menu = CCMenu.menu(placardBlackShores);
		if (placardUmbria != null) menu.addChild(placardUmbria);
		if (placardWintervale != null) menu.addChild(placardWintervale);
		if (placardDanteFlats != null) menu.addChild(placardDanteFlats);
		
		menu.setPosition(0, 0);
		
		addChild(menu);		
	}
 
	/**
	 * Plays the page-turn sound, then replaces the whole scene with a new Continent layer at
	 * z-order -1.
	 */
	public void onBack(){
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);
		CCScene scene = CCScene.node();
		scene.addChild(new Continent(), -1);
		CCDirector.sharedDirector().replaceScene(scene);
	}
	
	/**
	 * Stores the fixed BlackShores number, not the loop index, as the area that the new Area layer
	 * will read.
	 */
	public void selBlackShore() {
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);

		CrushTheCastle.plistController.areaNum = BlackShores;
		
		CCScene scene = CCScene.node();
		scene.addChild(new Area(), -1);
		CCDirector.sharedDirector().replaceScene(scene);
	}

	/**
	 * Same flow as selBlackShore, storing the Umbria number.
	 */
	public void selUmbria() {
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);

		CrushTheCastle.plistController.areaNum = Umbria;
		
		CCScene scene = CCScene.node();
		scene.addChild(new Area(), -1);
		CCDirector.sharedDirector().replaceScene(scene);
	}	
	
	public void selWintervale() {
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);
		
		CrushTheCastle.plistController.areaNum = Wintervale;
		
		CCScene scene = CCScene.node();
		scene.addChild(new Area(), -1);
		CCDirector.sharedDirector().replaceScene(scene);
	}

	public void selDanteFlats() {
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);
		
		CrushTheCastle.plistController.areaNum = DanteFlats;
		
		CCScene scene = CCScene.node();
		scene.addChild(new Area(), -1);
		CCDirector.sharedDirector().replaceScene(scene);
	}
}
