// Stand-in for the 2D engine's text label (no registry serves the engine): keeps its string and
// colour; nothing is drawn.
package org.cocos2d.nodes;

import org.cocos2d.types.ccColor3B;

public class CCLabel extends CCNode {
	private String string;
	private ccColor3B color;

	public static CCLabel makeLabel(String string, String fontName, float fontSize) {
		// Zero-sized, unlike the engine's text-sized label.
		CCLabel label = new CCLabel();
		label.setAnchorPoint(0.5f, 0.5f);
		label.string = string;
		return label;
	}

	public void setString(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}
}
