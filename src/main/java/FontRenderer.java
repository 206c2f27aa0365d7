import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FontRenderer
{
	protected Command command;
	static Image[] glyphs = new Image[17];
	Image image, fontImage;
	protected int lineY = 220, lineHeight = 10;
	Image scrollBuffer = DirectUtils.createImage(66, 10, 0);
	byte[] scrollData = new byte[10];
	DirectGraphics bufferGraphics = DirectUtils.getDirectGraphics(scrollBuffer.getGraphics());

	public FontRenderer()
	{
		// Create all glyphs:
		try
      	{  
         	fontImage = Image.createImage(	"/font.png"); 
       	}
      	catch (IOException ioe)
      	{
      	}   

      	// Only slots 0-11 are filled; getGlyph returns null for indexes 12-16.
      	for (int i=0; i<12; i++)
			glyphs[i] = createGlyph(fontImage, i*10);
	}

	public Image getGlyph(int i)
	{
		return glyphs[i];
	}

	// Cuts a 10x11 glyph out of the font strip at the given horizontal offset
	Image createGlyph(Image fontStrip, int offset)
	{
		Image image = DirectUtils.createImage(10, 11, 0xffffff);
		
		DirectGraphics glyphGraphics = DirectUtils.getDirectGraphics(image.getGraphics());

		// Shifting the strip left by offset puts the glyph at x=0: for i=3, columns 30-39 land in
		// the 10-wide image.
		glyphGraphics.drawImage(fontStrip, 0 - offset, 0, Graphics.TOP | Graphics.LEFT, 0);
		return image;
	}


}
