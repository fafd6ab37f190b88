// Stand-in for the 2D engine's sprite (no registry serves the engine): a node sized by its image,
// placed by its centre unless its anchor is changed; nothing is drawn.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSprite extends CCNode {
	private CCTexture2D texture;

	public CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	public static CCSprite sprite(String name) {
		CCSprite sprite = new CCSprite();
		sprite.setTexture(CCTextureCache.sharedTextureCache().addImage(name));
		return sprite;
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public void setTexture(CCTexture2D texture) {
		this.texture = texture;
		CGSize size = texture.getContentSize();
		setContentSize(size.width, size.height);
	}

	public void setTextureRect(CGRect rect) {
		setContentSize(rect.size.width, rect.size.height);
	}
}
