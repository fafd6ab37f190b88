// Stand-in for the 2D engine's call action (no registry serves the engine): calls the receiver's
// public no-argument method by name.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCCallFunc extends CCAction {
	private final Object receiver;
	private final String selector;

	private CCCallFunc(Object receiver, String selector) {
		super(0);
		this.receiver = receiver;
		this.selector = selector;
	}

	public static CCCallFunc action(Object receiver, String selector) {
		return new CCCallFunc(receiver, selector);
	}

	@Override
	public void update(float t) {
		try {
			CCNode.invoke(receiver, receiver.getClass().getMethod(selector));
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(receiver.getClass().getName() + " has no public " + selector + "()", e);
		}
	}
}
