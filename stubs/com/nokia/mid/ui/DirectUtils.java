// Stand-in for the Nokia UI API's DirectUtils, which no registry serves, built on MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils
{
	// A mutable image filled with the colour; MIDP's mutable images are opaque, so alpha is dropped.
	public static Image createImage(int width, int height, int argb)
	{
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(argb & 0xffffff);
		g.fillRect(0, 0, width, height);
		return image;
	}

	public static DirectGraphics getDirectGraphics(Graphics g)
	{
		return new DirectGraphics(g);
	}
}
