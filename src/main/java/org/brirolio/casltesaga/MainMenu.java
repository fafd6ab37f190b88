package org.brirolio.casltesaga;

import android.app.Activity;
import android.content.SharedPreferences;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;

public class MainMenu extends CCLayer
{
	/**
	 * The three main buttons, Back and the credits sprite are kept as fields because onCredit and
	 * onBack change their visibility after loadMenuButtons has returned.
	 */
	CCMenuItemImage newButton;
	CCMenuItemImage continueButton;
	CCMenuItemImage creditsButton;
	CCMenuItemImage backButton;
	CCSprite credit;

	@Override
	public void onExit()
	{
		// Children are removed with cleanup before the base class runs its own exit handling, so
		// the buttons, any open popup and the sprites are detached when the scene is replaced.
		removeAllChildren(true);
		super.onExit();
	}
	//构造函数.
	public MainMenu()
	{
		// Both shared singletons are emptied before any sprite is created, so every texture below
		// is loaded anew and actions left from an earlier scene are dropped.
		CCTextureCache.sharedTextureCache().removeAllTextures();
		CCActionManager.sharedManager().removeAllActions();

		//开启触摸.
		setIsTouchEnabled(true);
		//背景图片.
		CCSprite background = CCSprite.sprite("mainMenu_bg.jpg");
		//缩放背景图.
		background.setScaleX(Global.scaled_width);
		background.setScaleY(Global.scaled_height);
		//设置位置.
		background.setPosition(
				Global.camera_width / 2,
				Global.camera_height / 2);
		//添加背景精灵到画面上.
		addChild(background, -1);
		
		//载入版权标示.
		CCSprite copyright = CCSprite.sprite("MainMenuCopyright.png");
		copyright.setScaleX(Global.scaled_width);
		copyright.setScaleY(Global.scaled_height);
		// The position is given in a reference layout and multiplied by the scale factors; with
		// both factors at 1.5 it lands at (462, 45).
		copyright.setPosition(308 * Global.scaled_width, 30 * Global.scaled_height);
		addChild(copyright, 0);

		//载入按钮.
		loadMenuButtons();
	}
	//载入菜单按钮.
	void loadMenuButtons()
	{
		// Rows run downward from 190 scaled units, 42 apart: with scaled_height 1, New sits at y
		// 190, Continue at 148 and Credits at 106. Button scale follows the height factor only, so
		// buttons keep their aspect ratio.
		float topButtonPosY = 190 * Global.scaled_height;
        float buttonSpacing = 42 * Global.scaled_height;
        float buttonScale = 0.8f * Global.scaled_height;

        newButton = CCMenuItemImage.item("button_new_normal.png", "button_new_down.png", this, "onNew");
        newButton.setScale(buttonScale);
        newButton.setPosition(Global.camera_width / 2, topButtonPosY);
        topButtonPosY -= buttonSpacing;

        // The third image is the one shown while the item is disabled, the state chosen just below
        // when no saved game exists.
        continueButton = CCMenuItemImage.item("button_continue_normal.png", "button_continue_down.png", "button_continue_disable.png", this, "onContinue");
        continueButton.setScale(buttonScale);
        continueButton.setPosition(Global.camera_width / 2, topButtonPosY);
        //如果保存的stats_placard存在.设置continuebutton可用.
        SharedPreferences p = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("stats_placard", Activity.MODE_WORLD_READABLE);
        // getSharedPreferences returns an existing or newly created file rather than null, and
        // StatsController has already written the areas to it, so the button asks for a saved game.
        if(hasSavedGame(p))
        	continueButton.setIsEnabled(true);
        else
        	continueButton.setIsEnabled(false);
        	 
        // The row steps down even when Continue is disabled, so Credits keeps its place.
        topButtonPosY -= buttonSpacing;
        //creditbutton的相关操作.
        creditsButton = CCMenuItemImage.item("button_credits_normal.png", "button_credits_down.png", this,"onCredit");
        creditsButton.setScale(buttonScale);
        creditsButton.setPosition(Global.camera_width / 2, topButtonPosY);
        backButton = CCMenuItemImage.item("button_regionBack.png", "button_regionBack_down.png", this, "onBack");
        backButton.setScaleX(Global.scaled_width);
        backButton.setScaleY(Global.scaled_height);
        backButton.setPosition(41 * Global.scaled_width, 21 * Global.scaled_height);
        backButton.setVisible(false);

        CCMenu menu = CCMenu.menu(newButton, continueButton, backButton, creditsButton);
        menu.setPosition(0, 0);
        addChild(menu, 1);

        // Added hidden at the default z of 0, beneath the menu; only onCredit and onBack change
        // its visibility.
        credit = CCSprite.sprite("credits.png");
        credit.setScaleX(Global.scaled_width);
        credit.setScaleY(Global.scaled_height);
        credit.setPosition(Global.camera_width / 2, 125 * Global.scaled_height);
        addChild(credit);
        credit.setVisible(false);
	}
	/**
	 * A saved game holds a medal entry for at least one level: New game writes one for every
	 * level, and each finished level writes its own.
	 */
	boolean hasSavedGame(SharedPreferences p)
	{
		// Only key names are checked: any stored key starting with medalInfo_, whatever its value,
		// counts as a saved game, and an empty preferences file gives false.
		for (String key : p.getAll().keySet())
			if (key.startsWith("medalInfo_"))
				return true;
		return false;
	}
	//new按钮的处理.
	public void onNew()
	{
		//查询保存中有没有stats_placard.如果有弹出提示框.
		SharedPreferences p = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("stats_placard", Activity.MODE_WORLD_READABLE);
   	 	// With no saved game there is nothing to overwrite, so New goes straight to GoForth.
   	 	// Otherwise the player must confirm with Yes before stats are reset.
   	 	if (!hasSavedGame(p)) 
   	 	{
			//播放音效.
			SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(),R.raw.pageturn);
			//新场景.
			CCScene scene = CCScene.node();
			scene.addChild(new GoForth(),-1);
			//场景替换.
			CCDirector.sharedDirector().replaceScene(scene);
		}
		else 
		{
			//弹出提示框.
			CCSprite identifyPanel = CCSprite.sprite("popup_bg.png");
			identifyPanel.setScaleX(Global.scaled_width);
			identifyPanel.setScaleY(Global.scaled_height);
			identifyPanel.setPosition(Global.camera_width/2, Global.camera_height/2);
			// The tag given here is the one selMainMenuNo uses to find and remove this panel; z 1
			// puts it at the menu's level.
			addChild(identifyPanel, 1, Global.Tag_MAIN_MENU_PANEL);
			//提示文字.
			CCSprite textSprite = CCSprite.sprite("MessageConfirmNewGame.png");
			// Text and buttons are children of the panel, so these offsets are in panel units from
			// its lower-left corner: the message sits 15 above center, Yes and No 55 left and
			// right of center and 37 below it.
			textSprite.setPosition(identifyPanel.getContentSize().width/2,identifyPanel.getContentSize().height/2+15);
			identifyPanel.addChild(textSprite);
			//Yes
			CCMenuItemSprite btnYes = Global.button1FromNormalImageName("textYes_up.png", "textYes_down.png", "textYes_up.png", this, "selMainMenuYes");
			btnYes.setPosition(identifyPanel.getContentSize().width/2 - 55, identifyPanel.getContentSize().height/2-37);
			//No
			CCMenuItemSprite btnNo = Global.button1FromNormalImageName("textNo_up.png", "textNo_down.png", "textNo_up.png", this, "selMainMenuNo");
			btnNo.setPosition(identifyPanel.getContentSize().width/2 + 55, identifyPanel.getContentSize().height/2-37);
			//Menu
			CCMenu menu = CCMenu.menu(btnYes, btnNo);
			menu.setPosition(0, 0);
			identifyPanel.addChild(menu);
		}
	}
	//Continue按钮的处理.
	public void onContinue()
	{
		//播放声音.
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(),R.raw.pageturn);
		//新场景.
		CCScene scene = CCScene.node();
		scene.addChild(new Continent(),-1);
		//场景替换.
		CCDirector.sharedDirector().replaceScene(scene);
	}
	//credit按钮的处理.
	public void onCredit()
	{
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);
		// Swaps the three main buttons for the credits image and Back; onBack reverses exactly
		// these five flags.
		newButton.setVisible(false);
		continueButton.setVisible(false);
		creditsButton.setVisible(false);
		backButton.setVisible(true);
		credit.setVisible(true);
	}
	//Back按钮的处理.
	public void onBack()
	{
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);
		// Only visibility is restored; the enabled state Continue got in loadMenuButtons is left
		// as it was.
		newButton.setVisible(true);
		continueButton.setVisible(true);
		creditsButton.setVisible(true);
		backButton.setVisible(false);
		credit.setVisible(false);
	}
	//弹出提示框new game点击yes之后消除数据进入第一个页面.
	public void selMainMenuYes()
	{
		//重置所有区域和关卡的统计数据,只有第一个区域可见.
		int areaAllCount = CrushTheCastle.plistController.numberOfAreas();
		for(int i = 0;i < areaAllCount;i++)
		{
			PlistController.AreaInfo areaInfo = CrushTheCastle.plistController.areaInfoAtIndex(i);
			String displayAreaName = areaInfo.m_displayName;
			// Area 0 is the only one passed true for visibility, and every area's crushed count is
			// set to 0.
			if(i == 0)
				CrushTheCastle.statsController.fixStatWithAreaVisible(true, displayAreaName);
			else
				CrushTheCastle.statsController.fixStatWithAreaVisible(false, displayAreaName);
			
			CrushTheCastle.statsController.fixStatWithAreaCrushedCount(0, displayAreaName);
			
			int levelAllCount = areaInfo.levels.size();
			for(int levelNum = 0;levelNum < levelAllCount;levelNum++)
			{
				// Indexes follow plist order, e.g. area 1, level 2 gives medalInfo_1_2, a key
				// carrying the prefix hasSavedGame looks for.
				String medalInfoStringPerLevel = String.format("medalInfo_%d_%d",i,levelNum);
				CrushTheCastle.statsController.initStatWithLevelMedalInfo(0, medalInfoStringPerLevel);
			}
		}
		
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(),R.raw.pageturn);
		CCScene scene = CCScene.node();
		scene.addChild(new GoForth(),-1);
		CCDirector.sharedDirector().replaceScene(scene);
	}
	//弹出框new game里点击No之后啥都不干只是消除弹出框.
	public void selMainMenuNo()
	{
		//查找dialog.
		CCSprite popup = (CCSprite) getChildByTag(Global.Tag_MAIN_MENU_PANEL);
		//从父节点移除.
		popup.removeFromParentAndCleanup(true);
	}
}
