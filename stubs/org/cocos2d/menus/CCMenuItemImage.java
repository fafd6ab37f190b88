// Stand-in for the 2D engine's image menu item (no registry serves the engine): every image named is
// loaded, so a missing one fails as it would in the engine.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCMenuItemSprite {

	private CCMenuItemImage(String normal, String selected, String disabled, Object target, String selector) {
		super(CCSprite.sprite(normal), target, selector);
		CCSprite.sprite(selected);
		if (disabled != null)
			CCSprite.sprite(disabled);
	}

	public static CCMenuItemImage item(String normal, String selected) {
		return new CCMenuItemImage(normal, selected, null, null, null);
	}

	public static CCMenuItemImage item(String normal, String selected, Object target, String selector) {
		return new CCMenuItemImage(normal, selected, null, target, selector);
	}

	public static CCMenuItemImage item(String normal, String selected, String disabled, Object target, String selector) {
		return new CCMenuItemImage(normal, selected, disabled, target, selector);
	}
}
