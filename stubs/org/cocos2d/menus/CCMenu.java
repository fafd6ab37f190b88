// Stand-in for the 2D engine's menu (no registry serves the engine): holds menu items and finds the
// one under a touch.
package org.cocos2d.menus;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMenu extends CCLayer {

	public static CCMenu menu(CCMenuItem... items) {
		// Left at origin; the engine centres a new menu on screen.
		CCMenu menu = new CCMenu();
		for (CCMenuItem item : items)
			menu.addChild(item);
		return menu;
	}

	/** The topmost shown, enabled menu item under p (in the scene's space), or null. */
	public static CCMenuItem itemAt(CCNode scene, CGPoint p) {
		return itemAt(scene, p, null);
	}

	private static CCMenuItem itemAt(CCNode node, CGPoint p, CCMenuItem found) {
		if (!node.getVisible())
			return found;
		for (CCNode child : node.getChildren()) {
			CGPoint q = child.convertFromParent(p);
			if (node instanceof CCMenu && child instanceof CCMenuItem && child.getVisible()
					&& ((CCMenuItem) child).isEnabled()
					&& q.x >= 0 && q.y >= 0 && q.x < child.getContentSize().width && q.y < child.getContentSize().height)
				found = (CCMenuItem) child;
			found = itemAt(child, q, found);
		}
		return found;
	}
}
