// Stand-in for the 2D engine's menu item (no registry serves the engine): placed by its centre, and
// when activated calls the target's public no-argument method named by the selector.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
	private Object target;
	private String selector;
	private boolean enabled = true;

	protected CCMenuItem(Object target, String selector) {
		this.target = target;
		this.selector = selector;
		setAnchorPoint(0.5f, 0.5f);
	}

	public void setIsEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void activate() {
		if (!enabled || target == null)
			return;
		try {
			invoke(target, target.getClass().getMethod(selector));
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(target.getClass().getName() + " has no public " + selector + "()", e);
		}
	}
}
