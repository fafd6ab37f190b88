/*
 * Holds shared static state for every layer. This includes the screen size in pixels and scale
 * factors against a 480x320 layout, which CrushTheCastle.getScaledCoordinate writes and layers
 * such as LogoLayer and GoForth read. It also holds integer node tags and two factories for
 * three-state sprite menu buttons.
 */
package org.brirolio.casltesaga;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class Global {

	public static float scaled_width = 0;
	public static float scaled_height = 0;
	/**
	 * Stored as int, so layers that center with camera_width / 2 use integer division: a
	 * 1081-pixel width gives 540.
	 */
	public static int camera_width = 0;
	
	public static int camera_height = 0;


	/**
	 * Tag values run from 0 to 13 and are all distinct, so a lookup by tag finds one kind of node;
	 * a new tag needs an unused number.
	 */
	public static int Tag_MOVING_OBJECT_BACK1 = 0;
	public static int Tag_MOVING_OBJECT_BACK2 = 1;
	public static int Tag_MOVING_OBJECT_BACK3 = 2;
	public static int Tag_MOVING_OBJECT_BACK4 = 3;
	public static int Tag_MOVING_OBJECT_TREBUCHET_BACK = 4;
	
	public static int Tag_MOVING_OBJECT_TREBUCHET_FORE = 5;
	public static int Tag_MOVING_OBJECT_TREBUCHET_ARM = 6;
	public static int Tag_MOVING_OBJECT_TREBUCHET_BALAST = 7;
	
	public static int Tag_UNMOVING_OBJECT_HUD = 8;
	public static int Tag_UNMOVING_OBJECT_RIGHT_PANEL = 9;
	public static int Tag_MAIN_MENU_PANEL = 10;
	public static int Tag_END_PANEL = 11;
	public static int Tag_SEL_AMMO = 12;
	public static int Tag_SELECTED_STONE = 13;
	
	/**
	 * Builds normal, pressed and disabled states, each a shared background with the matching label
	 * image centered on it by half the background size. A 200x60 background, for example, puts the
	 * label at (100, 30). The labels are children, so they draw and move with their backgrounds.
	 * The selector names the target's method to call when the item is tapped.
	 */
	public static CCMenuItemSprite button1FromNormalImageName(String norImageName, String selImageName, String dibImageName, CCNode target, String selector){
		
		CCSprite spritePlayNormal = CCSprite.sprite("btn_normal.png");
		CCSprite spriteTexNormal = CCSprite.sprite(norImageName);
		spriteTexNormal.setPosition(spritePlayNormal.getContentSize().width / 2, spritePlayNormal.getContentSize().height / 2);
		spritePlayNormal.addChild(spriteTexNormal);
		CCSprite spritePlayPressed = CCSprite.sprite("btn_down.png");
		CCSprite spriteTexPresses = CCSprite.sprite(selImageName);
		spriteTexPresses.setPosition(spritePlayPressed.getContentSize().width / 2, spritePlayPressed.getContentSize().height / 2);
		spritePlayPressed.addChild(spriteTexPresses);
		CCSprite spritePlayDisabled = CCSprite.sprite("btn_disabled.png");
		CCSprite spriteTexDisabled = CCSprite.sprite(dibImageName);
		spriteTexDisabled.setPosition(spritePlayDisabled.getContentSize().width / 2, spritePlayDisabled.getContentSize().height / 2);
		spritePlayDisabled.addChild(spriteTexDisabled);
		
		CCMenuItemSprite itemSprite = CCMenuItemSprite.item(spritePlayNormal, spritePlayPressed, spritePlayDisabled, target, selector);
        // A centered anchor makes a later setPosition place the middle of the button.
        itemSprite.setAnchorPoint(0.5f, 0.5f);
        
		return itemSprite;
	
	}
	
	/**
	 * Same construction as button1FromNormalImageName, but with the btn_test background images.
	 */
	public static CCMenuItemSprite button2FromNormalImageName(String norImageName, String selImageName, String dibImageName, CCNode target, String selector){
		
		CCSprite spritePlayNormal = CCSprite.sprite("btn_test_up.png");
		CCSprite spriteTexNormal = CCSprite.sprite(norImageName);
		spriteTexNormal.setPosition(spritePlayNormal.getContentSize().width / 2, spritePlayNormal.getContentSize().height / 2);
		spritePlayNormal.addChild(spriteTexNormal);
		CCSprite spritePlayPressed = CCSprite.sprite("btn_test_down.png");
		CCSprite spriteTexPresses = CCSprite.sprite(selImageName);
		spriteTexPresses.setPosition(spritePlayPressed.getContentSize().width / 2, spritePlayPressed.getContentSize().height / 2);
		spritePlayPressed.addChild(spriteTexPresses);
		CCSprite spritePlayDisabled = CCSprite.sprite("btn_test_disabled.png");
		CCSprite spriteTexDisabled = CCSprite.sprite(dibImageName);
		spriteTexDisabled.setPosition(spritePlayDisabled.getContentSize().width / 2, spritePlayDisabled.getContentSize().height / 2);
		spritePlayDisabled.addChild(spriteTexDisabled);
		
		CCMenuItemSprite itemSprite = CCMenuItemSprite.item(spritePlayNormal, spritePlayPressed, spritePlayDisabled, target, selector);
        itemSprite.setAnchorPoint(0.5f, 0.5f);
        
		return itemSprite;
	
	}
	
}
