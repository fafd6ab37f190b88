// Stand-in for the 2D engine's scene-graph node (no registry serves the engine). It keeps the tree,
// placement, schedules and actions that the game uses; nothing is drawn.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {

	private static class Timer {
		CCNode target;
		String selector;
		Method method;
		float interval, elapsed;
	}

	private static final ArrayList<Timer> timers = new ArrayList<Timer>();

	private final ArrayList<CCNode> children = new ArrayList<CCNode>();
	private CCNode parent;
	private int zOrder;
	private int tag = -1;
	private final CGPoint position = CGPoint.make(0, 0);
	private final CGPoint anchorPoint = CGPoint.make(0, 0);
	private final CGSize contentSize = CGSize.make(0, 0);
	private float scaleX = 1, scaleY = 1, rotation;
	private boolean visible = true, running;

	public void addChild(CCNode child) {
		addChild(child, child.zOrder, child.tag);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag);
	}

	/** Children stay ordered by z; among equal z the later one is on top. */
	public void addChild(CCNode child, int z, int tag) {
		child.zOrder = z;
		child.tag = tag;
		child.parent = this;
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z)
			i--;
		children.add(i, child);
		if (running)
			child.onEnter();
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || !children.remove(child))
			return;
		if (child.running)
			child.onExit();
		if (cleanup)
			child.cleanup();
		child.parent = null;
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode child : new ArrayList<CCNode>(children))
			removeChild(child, cleanup);
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent != null)
			parent.removeChild(this, cleanup);
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode child : children)
			if (child.tag == tag)
				return child;
		return null;
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getParent() {
		return parent;
	}

	public void setPosition(float x, float y) {
		position.x = x;
		position.y = y;
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public CGPoint getPosition() {
		return CGPoint.make(position.x, position.y);
	}

	public void setScale(float s) {
		scaleX = s;
		scaleY = s;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint.x = x;
		anchorPoint.y = y;
	}

	public CGPoint getAnchorPoint() {
		return CGPoint.make(anchorPoint.x, anchorPoint.y);
	}

	public CGSize getContentSize() {
		return contentSize;
	}

	public void setContentSize(float width, float height) {
		contentSize.width = width;
		contentSize.height = height;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public boolean isRunning() {
		return running;
	}

	/** Takes a point in the parent's space into this node's space (position, scale, anchor). */
	public CGPoint convertFromParent(CGPoint p) {
		// Rotation is left out, unlike the engine's node transform, which turns the point by the
		// node's rotation too.
		return CGPoint.make((p.x - position.x) / scaleX + anchorPoint.x * contentSize.width,
				(p.y - position.y) / scaleY + anchorPoint.y * contentSize.height);
	}

	public void onEnter() {
		running = true;
		for (CCNode child : new ArrayList<CCNode>(children))
			child.onEnter();
	}

	public void onExit() {
		running = false;
		for (CCNode child : new ArrayList<CCNode>(children))
			child.onExit();
	}

	/** Stops this node's and its children's actions and schedules. */
	public void cleanup() {
		unscheduleAllSelectors();
		CCActionManager.sharedManager().removeAllActions(this);
		for (CCNode child : children)
			child.cleanup();
	}

	public void runAction(CCAction action) {
		// No paused flag is passed, unlike the engine, which adds the action paused while the node
		// is not running.
		CCActionManager.sharedManager().addAction(action, this);
	}

	public void schedule(String selector) {
		schedule(selector, 0);
	}

	/** Calls the public method selector(float elapsed) every interval seconds (0: every frame) while running. */
	public void schedule(String selector, float interval) {
		for (Timer t : timers)
			if (t.target == this && t.selector.equals(selector)) {
				t.interval = interval;
				return;
			}
		Timer t = new Timer();
		t.target = this;
		t.selector = selector;
		t.interval = interval;
		try {
			t.method = getClass().getMethod(selector, float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(getClass().getName() + " has no public " + selector + "(float)", e);
		}
		timers.add(t);
	}

	public void unschedule(String selector) {
		for (Timer t : new ArrayList<Timer>(timers))
			if (t.target == this && t.selector.equals(selector))
				timers.remove(t);
	}

	public void unscheduleAllSelectors() {
		for (Timer t : new ArrayList<Timer>(timers))
			if (t.target == this)
				timers.remove(t);
	}

	/** Advances every running node's schedules by dt seconds; the director calls it each frame. */
	static void tickTimers(float dt) {
		for (Timer t : new ArrayList<Timer>(timers)) {
			if (!timers.contains(t) || !t.target.running)
				continue;
			t.elapsed += dt;
			if (t.elapsed >= t.interval) {
				float elapsed = t.elapsed;
				t.elapsed = 0;
				invoke(t.target, t.method, elapsed);
			}
		}
	}

	/** Calls a callback and lets what it throws surface as it is. */
	public static void invoke(Object target, Method method, Object... args) {
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
