// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: the calls the game
// makes, drawn with MIDP 2.0's Graphics.drawRegion and the Sprite transforms.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics
{
	public static final int FLIP_HORIZONTAL = 0x2000;

	private final Graphics g;

	DirectGraphics(Graphics g)
	{
		this.g = g;
	}

	// anchor 0 means TOP|LEFT; manipulation is 0, FLIP_HORIZONTAL, or a counter-clockwise
	// rotation of 90 or 180 degrees (Sprite's rotations turn clockwise).
	public void drawImage(Image image, int x, int y, int anchor, int manipulation)
	{
		int transform = Sprite.TRANS_NONE;
		if(manipulation == FLIP_HORIZONTAL) transform = Sprite.TRANS_MIRROR;
		if(manipulation == 90) transform = Sprite.TRANS_ROT270;
		if(manipulation == 180) transform = Sprite.TRANS_ROT180;
		if(anchor == 0) anchor = Graphics.TOP | Graphics.LEFT;
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}
}
