// Stand-in for the 2D engine's toggle menu item (no registry serves the engine): takes the size and
// anchor of its selected item and moves to the next item before calling its selector.
package org.cocos2d.menus;

import org.cocos2d.types.CGPoint;

public class CCMenuItemToggle extends CCMenuItem {
	private final CCMenuItem[] items;
	private int selectedIndex = -1;

	private CCMenuItemToggle(Object target, String selector, CCMenuItem[] items) {
		super(target, selector);
		this.items = items;
		setSelectedIndex(0);
	}

	public static CCMenuItemToggle item(Object target, String selector, CCMenuItem... items) {
		return new CCMenuItemToggle(target, selector, items);
	}

	public int selectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		CCMenuItem item = items[index];
		CGPoint anchor = item.getAnchorPoint();
		setAnchorPoint(anchor.x, anchor.y);
		setContentSize(item.getContentSize().width, item.getContentSize().height);
	}

	@Override
	public void activate() {
		if (isEnabled())
			setSelectedIndex((selectedIndex + 1) % items.length);
		super.activate();
	}
}
