// Stand-in for the 2D engine's move-to action (no registry serves the engine).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCMoveBy {
	private final CGPoint to;

	private CCMoveTo(float duration, CGPoint to) {
		super(duration, null);
		this.to = to;
	}

	public static CCMoveTo action(float duration, CGPoint to) {
		return new CCMoveTo(duration, to);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		CGPoint from = target.getPosition();
		delta = CGPoint.make(to.x - from.x, to.y - from.y);
	}
}
