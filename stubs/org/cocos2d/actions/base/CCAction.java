// Stand-in for the 2D engine's action (no registry serves the engine): runs on a node over its
// duration; update(t) gets the share of the duration done, from 0 to 1.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected CCNode target;
	protected final float duration;
	private float elapsed;
	private boolean stepped;

	protected CCAction(float duration) {
		this.duration = duration;
	}

	public CCNode getTarget() {
		return target;
	}

	public void start(CCNode target) {
		this.target = target;
		elapsed = 0;
		stepped = false;
	}

	public void step(float dt) {
		elapsed += dt;
		stepped = true;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	public boolean isDone() {
		return stepped && elapsed >= duration;
	}

	public abstract void update(float t);
}
