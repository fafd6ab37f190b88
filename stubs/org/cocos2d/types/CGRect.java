// Stand-in for the 2D engine's rectangle type (no registry serves the engine); only what the game calls.
package org.cocos2d.types;

public class CGRect {
	public CGSize size = CGSize.make(0, 0);

	public static CGRect zero() {
		return new CGRect();
	}
}
