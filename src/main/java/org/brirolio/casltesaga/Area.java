/*
 * Builds the area map screen: a background picked by the area number stored in the shared plist
 * controller, a back button, and one castle button for each level of that area, each marked with a
 * medal sprite worked out from that level's recorded shot count. Tapping a castle writes its level
 * index into plistController.levelNum and opens an info panel, added to this layer with tag 1.
 * While the panel exists, more castle taps are ignored. The panel's close button removes it, and
 * its attack button replaces the scene with a level layer. The back button replaces the scene with
 * the region screen. Level choice is passed only through that shared controller field, so levelNum
 * must be set before showCastleInfo or selAttack run.
 */
package org.brirolio.casltesaga;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.ccColor3B;

public class Area extends CCLayer {

	/**
	 * Removes every child with cleanup before the base exit. This frees the map, the menus and any
	 * info panel that is still open when the scene is replaced.
	 */
	@Override
	public void onExit()
	{
		removeAllChildren(true);
		super.onExit();
	}
	
	public Area()
	{
		// Empties the whole texture cache and stops all running actions before this screen loads
		// its images, so nothing from the previous screen stays cached or keeps animating.
		CCTextureCache.sharedTextureCache().removeAllTextures();
		CCActionManager.sharedManager().removeAllActions();
		// The area index is read from shared state, so it must already be set before this layer is
		// constructed.
		int areaNumber = CrushTheCastle.plistController.areaNum;
		PlistController.AreaInfo areaInfo = CrushTheCastle.plistController.areaInfoAtIndex(areaNumber);
		// AreaMap
		String areaBackName = areaInfo.m_areaMapTextureName; 
		CCSprite background = CCSprite.sprite(areaBackName);
		// Scales separately on each axis and centres on the camera, so the map fills the screen
		// whatever its aspect ratio.
		background.setScaleX(Global.scaled_width);
		background.setScaleY(Global.scaled_height);
		background.setPosition(Global.camera_width/2, Global.camera_height/2);
		addChild(background);
		
		// Common Back item
		CCMenuItemImage backBtn = CCMenuItemImage.item("button_regionBack.png", "button_regionBack_down.png", this, "onBack");
		backBtn.setScaleX(Global.scaled_width);
		backBtn.setScaleY(Global.scaled_height);
		// Position 41,21 is in design units scaled to the screen. With scaled_width 2 and
		// scaled_height 1.5 the button sits at 82,31.5, near the lower-left corner.
		backBtn.setPosition(41*Global.scaled_width, 21*Global.scaled_height);
		CCMenu menu = CCMenu.menu(backBtn);
		// The menu is placed at the origin so each item's own position is measured in this layer's
		// coordinates.
		menu.setPosition(0, 0);
		addChild(menu);
		
		// levelInfo
		initlevelItems();
	}
	
	/**
	 * Builds one castle button per level, at indexes 0 to 14, one switch case each. The buttons
	 * are then gathered into a single menu, so the area is expected to have between 1 and 15
	 * levels.
	 */
	private void initlevelItems()
	{
		int areaNumber = CrushTheCastle.plistController.areaNum;
		PlistController.AreaInfo areaInfo = CrushTheCastle.plistController.areaInfoAtIndex(areaNumber);
		int levelAllCount = areaInfo.levels.size();
		
		// Holds the button built in the current iteration, so the shared positioning and medal
		// code after the switch applies to it.
		CCMenuItemImage cMenuItem = null;
		// The buttons are kept in separate variables because CCMenu.menu takes them as separate
		// arguments once the loop ends.
		CCMenuItemImage item1 = null;
		CCMenuItemImage item2 = null;
		CCMenuItemImage item3 = null;
		CCMenuItemImage item4 = null;
		CCMenuItemImage item5 = null;
		CCMenuItemImage item6 = null;
		CCMenuItemImage item7 = null;
		CCMenuItemImage item8 = null;
		CCMenuItemImage item9 = null;
		CCMenuItemImage item10 = null;
		CCMenuItemImage item11 = null;
		CCMenuItemImage item12 = null;
		CCMenuItemImage item13 = null;
		CCMenuItemImage item14 = null;
		CCMenuItemImage item15 = null;
		
		for (int i=0; i<levelAllCount; ++i) {
			
			// Overwrites the shared level index on every pass. After construction it holds the
			// last level's index, levelAllCount - 1, until a castle is tapped.
			CrushTheCastle.plistController.levelNum = i;
			PlistController.LevelInfo levelInfo = areaInfo.levels.get(i);
			// The player's recorded shot count for level i. Zero picks the intact castle image and
			// no medal; any other value picks the crushed image.
			int medalInfo = CrushTheCastle.statsController.medalInfoPerLevel(i);
			// castle
			String castleName = null;
			if (medalInfo == 0) {
				castleName = "campaignMap_castle.png";
			} else {
				castleName = "campaignMap_castleCrushed.png";
			}
			// Each case binds the selector name selLevelN, where N is i + 1. The selector is
			// looked up by name on this layer, so a method with exactly that name must exist.
			switch (i) {
				case 0:
					item1 = CCMenuItemImage.item(castleName, castleName, this, "selLevel1");
					item1.setScaleX(Global.scaled_width);
					item1.setScaleY(Global.scaled_height);
					cMenuItem = item1;
					break;
		        case 1:
		        	item2 = CCMenuItemImage.item(castleName, castleName, this, "selLevel2");
		        	item2.setScaleX(Global.scaled_width);
		        	item2.setScaleY(Global.scaled_height);
		        	cMenuItem = item2;
		            break;
		        case 2:
		        	item3 = CCMenuItemImage.item(castleName, castleName, this, "selLevel3");
		        	item3.setScaleX(Global.scaled_width);
		        	item3.setScaleY(Global.scaled_height);
		        	cMenuItem = item3;
		            break;
		        case 3:
		        	item4 = CCMenuItemImage.item(castleName, castleName, this, "selLevel4");
		        	item4.setScaleX(Global.scaled_width);
		        	item4.setScaleY(Global.scaled_height);
		        	cMenuItem = item4;
		            break;
		        case 4:
		        	item5 = CCMenuItemImage.item(castleName, castleName, this, "selLevel5");
		        	item5.setScaleX(Global.scaled_width);
		        	item5.setScaleY(Global.scaled_height);
		        	cMenuItem = item5;
		            break;
		        case 5:
		        	item6 = CCMenuItemImage.item(castleName, castleName, this, "selLevel6");
		        	item6.setScaleX(Global.scaled_width);
		        	item6.setScaleY(Global.scaled_height);
		        	cMenuItem = item6;
		            break;
		        case 6:
		        	item7 = CCMenuItemImage.item(castleName, castleName, this, "selLevel7");
		        	item7.setScaleX(Global.scaled_width);
		        	item7.setScaleY(Global.scaled_height);
		        	cMenuItem = item7;
		            break;
		        case 7:
		        	item8 = CCMenuItemImage.item(castleName, castleName, this, "selLevel8");
		        	item8.setScaleX(Global.scaled_width);
		        	item8.setScaleY(Global.scaled_height);
		        	cMenuItem = item8;
		            break;
		        case 8:
		        	item9 = CCMenuItemImage.item(castleName, castleName, this, "selLevel9");
		        	item9.setScaleX(Global.scaled_width);
		        	item9.setScaleY(Global.scaled_height);
		        	cMenuItem = item9;
		            break;
		        case 9:
		        	item10 = CCMenuItemImage.item(castleName, castleName, this, "selLevel10");
		        	item10.setScaleX(Global.scaled_width);
		        	item10.setScaleY(Global.scaled_height);
		        	cMenuItem = item10;
		            break;
		        case 10:
		        	item11 = CCMenuItemImage.item(castleName, castleName, this, "selLevel11");
		        	item11.setScaleX(Global.scaled_width);
		        	item11.setScaleY(Global.scaled_height);
		        	cMenuItem = item11;
		            break;
		        case 11:
		        	item12 = CCMenuItemImage.item(castleName, castleName, this, "selLevel12");
		        	item12.setScaleX(Global.scaled_width);
		        	item12.setScaleY(Global.scaled_height);
		        	cMenuItem = item12;
		            break;
		        case 12:
		        	item13 = CCMenuItemImage.item(castleName, castleName, this, "selLevel13");
		        	item13.setScaleX(Global.scaled_width);
		        	item13.setScaleY(Global.scaled_height);
		        	cMenuItem = item13;
		            break;
		        case 13:
		        	item14 = CCMenuItemImage.item(castleName, castleName, this, "selLevel14");
		        	item14.setScaleX(Global.scaled_width);
		        	item14.setScaleY(Global.scaled_height);
		        	cMenuItem = item14;
		            break;
		        case 14:
		        	item15 = CCMenuItemImage.item(castleName, castleName, this, "selLevel15");
		        	item15.setScaleX(Global.scaled_width);
		        	item15.setScaleY(Global.scaled_height);
		        	cMenuItem = item15;
		            break;
			}			
			// The castle's map location is an offset from the screen centre, and y is subtracted
			// so larger values move it down. At scale 1 on a 480x320 camera, location 100,50 gives
			// 340,110.
			cMenuItem.setPosition(Global.camera_width/2 + levelInfo.m_castleLocationOnAreaMap.x*Global.scaled_width, 
					Global.camera_height/2 - levelInfo.m_castleLocationOnAreaMap.y*Global.scaled_height);
			CCSprite medal = null;
			if (medalInfo == 0) {
				medal = null;
			} else if(medalInfo <= CrushTheCastle.plistController.goldMaxCount()) {
				medal = CCSprite.sprite("interface_medalGold.png");
			} else if(medalInfo <= CrushTheCastle.plistController.silverMaxCount()) {
				medal = CCSprite.sprite("interface_medalSilver.png");
			} else if(medalInfo <= CrushTheCastle.plistController.bronzeMaxCount()) {
				medal = CCSprite.sprite("interface_medalBronze.png");
			} else {
				medal = null;
			}
			
			if (medal != null) {
				// Offsets are in the button's own content units from its centre, right 13 and up
				// 8. As a child, the medal also takes on the button's scale.
				medal.setPosition(cMenuItem.getContentSize().width/2 + 13, cMenuItem.getContentSize().height/2 + 8);
				cMenuItem.addChild(medal);
			}
		}
		
		CCMenu menu = null;
		// The menu is built from exactly levelAllCount buttons, which are the ones the loop
		// created.
		switch (levelAllCount) {
			case 1:
				menu = CCMenu.menu(item1);
				break;
	        case 2:
	        	menu = CCMenu.menu(item1, item2);
	            break;
	        case 3:
	        	menu = CCMenu.menu(item1, item2, item3);
	            break;
	        case 4:
	        	menu = CCMenu.menu(item1, item2, item3, item4);
	            break;
	        case 5:
	        	menu = CCMenu.menu(item1, item2, item3, item4, item5);
	            break;
	        case 6:
	        	menu = CCMenu.menu(item1, item2, item3, item4, item5, item6);	        	
	            break;
	        case 7:
	        	menu = CCMenu.menu(item1, item2, item3, item4, item5, item6, item7);	        	
	            break;
	        case 8:
	        	menu = CCMenu.menu(item1, item2, item3, item4, item5, item6, item7, item8);
	            break;
	        case 9:
	        	menu = CCMenu.menu(item1, item2, item3, item4, item5, item6, item7, item8, item9);
	            break;
	        case 10:
	        	menu = CCMenu.menu(item1, item2, item3, item4, item5, item6, item7, item8, item9, item10);
	            break;
	        case 11:
	        	menu = CCMenu.menu(item1, item2, item3, item4, item5, item6, item7, item8, item9, item10, item11);
	            break;
	        case 12:
	        	menu = CCMenu.menu(item1, item2, item3, item4, item5, item6, item7, item8, item9, item10,	item11, item12);
	            break;
	        case 13:
	        	menu = CCMenu.menu(item1, item2, item3, item4, item5, item6, item7, item8, item9, item10,	item11, item12, item13);
	            break;
	        case 14:
	        	menu = CCMenu.menu(item1, item2, item3, item4, item5, item6, item7, item8, item9, item10,	item11, item12, item13, item14);
	            break;
	        case 15:
	        	menu = CCMenu.menu(item1, item2, item3, item4, item5, item6, item7, item8, item9, item10,	item11, item12, item13, item14, item15);
	            break;
		}
		
		menu.setPosition(0, 0);
		addChild(menu);
	}
	
	/**
	 * Plays the page-turn effect, then replaces the whole scene with a new Region layer.
	 */
	public void onBack()
	{
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);
		CCScene scene = CCScene.node();
		Region region = new Region();
		scene.addChild(region, -1);
		CCDirector.sharedDirector().replaceScene(scene);
	}
	
	/**
	 * Builds the info panel for the level in plistController.levelNum. The name and the three
	 * medal thresholds come from controller calls with no argument. The player's shot count is
	 * fetched by passing levelNum explicitly.
	 */
	void showCastleInfo()
	{
		CCSprite infoPanel = CCSprite.sprite("campaignMap_infoPanel.png");
		infoPanel.setScaleX(Global.scaled_width);
		infoPanel.setScaleY(Global.scaled_height);
		infoPanel.setPosition(Global.camera_width/2, Global.camera_height/2);
		
		CCLabel label = CCLabel.makeLabel(CrushTheCastle.plistController.castleName(), "Arial", 17.0f);
		label.setColor(ccColor3B.ccBLACK);
		label.setAnchorPoint(0.0f, 1.0f);
		// Every label is anchored at its top-left and placed relative to the panel's centre, in
		// the panel's unscaled content units.
		label.setPosition(infoPanel.getContentSize().width/2 - 128, infoPanel.getContentSize().height/2 + 68);
		infoPanel.addChild(label);
		
		int shotsCount = CrushTheCastle.plistController.goldMaxCount();
		label = CCLabel.makeLabel(String.format("%d", shotsCount), "Arial", 15.0f);
		label.setColor(ccColor3B.ccBLACK);
		label.setAnchorPoint(0.0f, 1.0f);
		label.setPosition(infoPanel.getContentSize().width/2 - 95, infoPanel.getContentSize().height/2 + 15);
		infoPanel.addChild(label);
		
		shotsCount = CrushTheCastle.plistController.silverMaxCount();
		label = CCLabel.makeLabel(String.format("%d", shotsCount), "Arial", 15.0f);
		label.setColor(ccColor3B.ccBLACK);
		label.setAnchorPoint(0.0f, 1.0f);
		label.setPosition(infoPanel.getContentSize().width/2 - 47, infoPanel.getContentSize().height/2 + 15);
		infoPanel.addChild(label);
		
		shotsCount = CrushTheCastle.plistController.bronzeMaxCount();
		label = CCLabel.makeLabel(String.format("%d", shotsCount), "Arial", 15.0f);
		label.setColor(ccColor3B.ccBLACK);
		label.setAnchorPoint(0.0f, 1.0f);
		label.setPosition(infoPanel.getContentSize().width/2 + 3, infoPanel.getContentSize().height/2 + 15);
		infoPanel.addChild(label);
		
		// shotsCount is reused here for the player's own count. A level not yet played shows "0
		// shots".
		shotsCount = CrushTheCastle.statsController.medalInfoPerLevel(CrushTheCastle.plistController.levelNum);
		label = CCLabel.makeLabel(String.format("%d shots",shotsCount), "Arial", 12.0f);
		label.setColor(ccColor3B.ccBLACK);
		label.setAnchorPoint(0.5f, 1.0f);
		label.setPosition(infoPanel.getContentSize().width/2 + 62, infoPanel.getContentSize().height/2 -15);
		infoPanel.addChild(label);
		
		// A medal is shown only for a played level, using the same threshold order as on the map.
		if (shotsCount != 0)
		{
			CCSprite medal = null;
			if(shotsCount <= CrushTheCastle.plistController.goldMaxCount()) {
				medal = CCSprite.sprite("medalGold_large.png");
			} else if(shotsCount <= CrushTheCastle.plistController.silverMaxCount()) {
				medal = CCSprite.sprite("medalSilver_large.png");
			} else if(shotsCount <= CrushTheCastle.plistController.bronzeMaxCount()) {
				medal = CCSprite.sprite("medalBronze_large.png");
			} else {
				medal = null;
			}
			
			if (medal != null) {
				medal.setPosition(infoPanel.getContentSize().width/2 + 68, infoPanel.getContentSize().height/2 + 28);
				infoPanel.addChild(medal);
			}
		}
		
		CCMenuItemSprite close = Global.button1FromNormalImageName("textClose_up.png", "textClose_down.png", "textClose_up.png", this, "selClose");
		close.setPosition(infoPanel.getContentSize().width/2 - 62, infoPanel.getContentSize().height/2 - 55);
		// The attack button uses its pressed image for all three states, so it looks the same
		// whether pressed or not.
		CCMenuItemSprite attack = Global.button2FromNormalImageName("text_attack_down.png", "text_attack_down.png", "text_attack_down.png", this, "selAttack");		
		attack.setPosition(infoPanel.getContentSize().width/2 + 62, infoPanel.getContentSize().height/2 - 55);
		
		CCMenu menu = CCMenu.menu(close, attack);
		menu.setPosition(0, 0);
		infoPanel.addChild(menu);
		// Added at z 1, above the map, with tag 1. selClose and the selLevel guards find the panel
		// through this tag, so no other child of this layer should use tag 1.
		this.addChild(infoPanel, 1, 1);
	}
	
	/**
	 * Only reachable through the panel's close button, so the tagged panel exists when this runs.
	 * Removing it lets castle taps work again.
	 */
	public void selClose()
	{
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);
		CCSprite infoPanel = (CCSprite)this.getChildByTag(1);		
		infoPanel.removeFromParentAndCleanup(true);
	}
	
	/**
	 * The new level layer starts from the shared state, so the level index set by the selLevel
	 * handler is the one that gets played.
	 */
	public void selAttack()
	{
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);
		CCScene scene = CCScene.node();
		LevelLayer levelLayer = new LevelLayer();
		scene.addChild(levelLayer, -1);
		CCDirector.sharedDirector().replaceScene(scene);
	}
	
	// levels
	public void selLevel1()
	{
		// Ignores taps while an info panel is open, so only one panel can exist. Each selLevelN
		// handler does the same with levelNum N - 1.
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 0;
			showCastleInfo();
		}
	}
	
	public void selLevel2()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 1;
			showCastleInfo();
		}
	}
	
	public void selLevel3()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 2;
			showCastleInfo();
		}
	}
	
	public void selLevel4()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 3;
			showCastleInfo();
		}
	}
	
	public void selLevel5()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 4;
			showCastleInfo();
		}
	}
	
	public void selLevel6()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 5;
			showCastleInfo();
		}
	}
	
	public void selLevel7()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 6;
			showCastleInfo();
		}
	}
	
	public void selLevel8()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 7;
			showCastleInfo();
		}
	}
	
	public void selLevel9()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 8;
			showCastleInfo();
		}
	}
	
	public void selLevel10()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 9;
			showCastleInfo();
		}
	}
	
	public void selLevel11()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 10;
			showCastleInfo();
		}
	}
	
	public void selLevel12()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 11;
			showCastleInfo();
		}
	}
	
	public void selLevel13()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 12;
			showCastleInfo();
		}
	}
	
	public void selLevel14()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 13;
			showCastleInfo();
		}
	}
	
	public void selLevel15()
	{
		if (this.getChildByTag(1)==null)
		{
			CrushTheCastle.plistController.levelNum = 14;
			showCastleInfo();
		}
	}
}
