// Stand-in for the 2D engine's size type (no registry serves the engine); only what the game calls.
package org.cocos2d.types;

public class CGSize {
	public float width, height;

	public static CGSize make(float width, float height) {
		CGSize s = new CGSize();
		s.width = width;
		s.height = height;
		return s;
	}

	public void set(CGSize other) {
		width = other.width;
		height = other.height;
	}
}
