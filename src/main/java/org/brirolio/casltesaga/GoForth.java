/*
 * Shows the intro screen before play. Its constructor empties the texture cache and all actions,
 * then lays out a background, a text image and two buttons scaled from the 480x320 layout. Back
 * returns to MainMenu, and go forth moves to Continent; both play the page-turn effect and replace
 * the running scene.
 */
package org.brirolio.casltesaga;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;

public class GoForth extends CCLayer {

	@Override
	public void onExit() {
		// Children are removed with cleanup as the layer leaves, so nothing it created keeps
		// running.
		removeAllChildren(true);
		super.onExit();
	}
	
	public GoForth() {
		// Drops every texture and action left over from the previous screen before this layer
		// loads its own images.
		CCTextureCache.sharedTextureCache().removeAllTextures();
		CCActionManager.sharedManager().removeAllActions();
		
		
		CCSprite background = CCSprite.sprite("introScreenBackground.jpg");
		background.setScaleX(Global.scaled_width);
		background.setScaleY(Global.scaled_height);
		background.setPosition(Global.camera_width / 2, Global.camera_height / 2);
		addChild(background);
		
		
		CCSprite textLabel = CCSprite.sprite("introScreen.png");
		textLabel.setScaleX(Global.scaled_width);
		textLabel.setScaleY(Global.scaled_height);
		// Layout points are multiplied by the scale factors: with 4.0 and 3.375, (139, 185)
		// becomes (556, 624.375).
		textLabel.setPosition(139 * Global.scaled_width, 185 * Global.scaled_height);
		addChild(textLabel);
		
		
		CCMenuItemImage button_regionBack = CCMenuItemImage.item("button_regionBack.png", "button_regionBack_down.png", this, "onBack");
		button_regionBack.setScaleX(Global.scaled_width);
		button_regionBack.setScaleY(Global.scaled_height);
		button_regionBack.setPosition(41 * Global.scaled_width, 21 * Global.scaled_height);
		
		CCMenuItemImage button_goForth = CCMenuItemImage.item("button_goForth.png", "button_goForth.png", this, "onGo");
		button_goForth.setScaleX(Global.scaled_width);
		button_goForth.setScaleY(Global.scaled_height);
		button_goForth.setPosition(354 * Global.scaled_width, 58 * Global.scaled_height);
		
		CCMenu menuButton = CCMenu.menu(button_regionBack, button_goForth);
		// With the menu at the origin, each item's position counts in layer coordinates.
		menuButton.setPosition(0, 0);
		addChild(menuButton);
		
		
	}

	public void onBack() {
		SoundEngine.sharedEngine().playEffect(
				CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);
		CCScene pScene = CCScene.node();
		pScene.addChild(new MainMenu(), -1);
		// The effect is started before the scene is replaced, so it keeps playing through the
		// transition.
		CCDirector.sharedDirector().replaceScene(pScene);
	}

	public void onGo() {
		SoundEngine.sharedEngine().playEffect(
				CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);
		CCScene pScene = CCScene.node();
		pScene.addChild(new Continent(), -1);
		CCDirector.sharedDirector().replaceScene(pScene);
	}
	
}
