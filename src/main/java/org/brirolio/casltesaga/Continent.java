/*
 * Shows a continent screen with a background, a name placard and a region placard, plus back and
 * attack buttons. Back replaces the scene with the main menu. Attack replaces it with a new Region
 * layer. Like the area screen, it empties the texture cache and the action manager when
 * constructed and removes its children with cleanup on exit.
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

public class Continent extends CCLayer {

	@Override
	public void onExit()
	{
		removeAllChildren(true);
		super.onExit();
	}
	
	public Continent()
	{
		// Clears cached textures and running actions from the previous screen before this screen's
		// images load.
		CCTextureCache.sharedTextureCache().removeAllTextures();
		CCActionManager.sharedManager().removeAllActions();
		CCSprite background = CCSprite.sprite("ContinentScreen.jpg");
		background.setScaleX(Global.scaled_width);
		background.setScaleY(Global.scaled_height);
		background.setPosition(Global.camera_width/2, Global.camera_height/2);
		addChild(background);
		
		CCSprite placardName = CCSprite.sprite("continentName_placardRegionA.png");
		placardName.setScaleX(Global.scaled_width);
		placardName.setScaleY(Global.scaled_height);
		// The name placard sits at y 256 in scaled design units, horizontally centred above the
		// region placard.
		placardName.setPosition(Global.camera_width/2, 256*Global.scaled_height);
		addChild(placardName);
		
		CCSprite placard = CCSprite.sprite("placardRegionA.jpg");
		placard.setScaleX(Global.scaled_width);
		placard.setScaleY(Global.scaled_height);
		placard.setPosition(Global.camera_width/2, Global.camera_height/2);
		addChild(placard);
		
		CCMenuItemImage backBtn = CCMenuItemImage.item("button_regionBack.png", "button_regionBack_down.png", this, "onBack");
		backBtn.setScaleX(Global.scaled_width);
		backBtn.setScaleY(Global.scaled_height);
		backBtn.setPosition(41*Global.scaled_width, 21*Global.scaled_height);
		
		CCMenuItemImage attackBtn = CCMenuItemImage.item("button_continet_attack_normal.png", "button_continet_attack_down.png", this, "onAttack");
		attackBtn.setScaleX(Global.scaled_width);
		attackBtn.setScaleY(Global.scaled_height);
		// Centred horizontally, 34 design units above the bottom.
		attackBtn.setPosition(Global.camera_width/2, 34*Global.scaled_height);
				
		// Both buttons share one menu at the origin, so their positions are in layer coordinates.
		CCMenu menu = CCMenu.menu(backBtn, attackBtn);
		menu.setPosition(0, 0);
		addChild(menu);
		
	}
	
	public void onBack()
	{
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);
		CCScene scene = CCScene.node();
		MainMenu mainMenu = new MainMenu();
		// The new layer is added at z -1, and replacing the scene lets this layer's onExit release
		// its children.
		scene.addChild(mainMenu, -1);
		CCDirector.sharedDirector().replaceScene(scene);
	}
	
	public void onAttack()
	{
		SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity().getApplicationContext(), R.raw.pageturn);
		CCScene scene = CCScene.node();
		Region regionA = new Region();
		scene.addChild(regionA, -1);
		CCDirector.sharedDirector().replaceScene(scene);
	}
	
}
