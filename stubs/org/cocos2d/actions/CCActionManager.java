// Stand-in for the 2D engine's action manager (no registry serves the engine): steps the actions of
// running nodes each frame.
package org.cocos2d.actions;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCActionManager {
	private static final CCActionManager shared = new CCActionManager();
	private final ArrayList<CCAction> actions = new ArrayList<CCAction>();

	public static CCActionManager sharedManager() {
		return shared;
	}

	public void addAction(CCAction action, CCNode target) {
		action.start(target);
		actions.add(action);
	}

	public void removeAllActions() {
		actions.clear();
	}

	public void removeAllActions(CCNode target) {
		actions.removeIf(a -> a.getTarget() == target);
	}

	public void update(float dt) {
		for (CCAction action : new ArrayList<CCAction>(actions)) {
			if (!actions.contains(action) || !action.getTarget().isRunning())
				continue;
			action.step(dt);
			if (action.isDone())
				actions.remove(action);
		}
	}
}
