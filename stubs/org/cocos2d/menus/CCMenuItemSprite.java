// Stand-in for the 2D engine's sprite menu item (no registry serves the engine): sized by its normal
// image; no image is drawn, so the pressed and disabled ones are not kept.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemSprite extends CCMenuItem {
	private final CCNode normalImage;

	protected CCMenuItemSprite(CCNode normal, Object target, String selector) {
		super(target, selector);
		normalImage = normal;
		setContentSize(normal.getContentSize().width, normal.getContentSize().height);
	}

	public CCNode getNormalImage() {
		return normalImage;
	}

	public static CCMenuItemSprite item(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector) {
		return new CCMenuItemSprite(normal, target, selector);
	}
}
