// Stand-in for the 2D engine's texture (no registry serves the engine): only the image's size, no GL.
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

public class CCTexture2D {
	private final CGSize size;

	public CCTexture2D(float width, float height) {
		size = CGSize.make(width, height);
	}

	public CGSize getContentSize() {
		return CGSize.make(size.width, size.height);
	}
}
