/*
 * Boots the game in MicroEmulator's headless runner, injects key events through the emulator's
 * display, and reads back what the canvas draws. Tests check the game by polling a condition with
 * await until the game thread reaches it, so every step waits on observed state rather than a
 * fixed delay. start has to run first, because hold and release reach the display through the
 * MIDlet that the bridge currently holds.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the MIDlet in MicroEmulator's Headless runner, sends it keys and reads what it draws.
 */
public class Emulator
{
	static SantaStuffinMonkey start(String jad) throws Exception
	{
		// The record store is kept in memory, and the app's classes come from the system class
		// loader, so the cast at the end sees the test's own SantaStuffinMonkey class.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
			"--propertiesjad", jad, "SantaStuffinMonkey"});
		await("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof SantaStuffinMonkey);
		return (SantaStuffinMonkey) MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Any exception that the condition throws goes straight to the caller.
	 */
	static void await(String what, Callable<Boolean> condition) throws Exception
	{
		// A 30-second limit: fail throws an AssertionError, which is the only way out of a
		// condition that never holds.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			// A 2 ms poll, so the game thread gets to run between checks.
			Thread.sleep(2);
		}
	}

	static void press(int keyCode)
	{
		hold(keyCode);
		release(keyCode);
	}

	static void hold(int keyCode)
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
	}

	static void release(int keyCode)
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
	}

	// The strings that one paint of the canvas draws.
	static List<String> drawnText(MonkeyGameCanvas canvas)
	{
		final List<String> text = new ArrayList<String>();
		// paint runs here on the test thread, not through the emulator. Every drawing call is a
		// no-op except drawString, which appends its string in the order drawn.
		canvas.paint(new Graphics() {
			public void setColor(int rgb) {}
			public void setFont(Font font) {}
			public void fillRect(int x, int y, int width, int height) {}
			public void drawRect(int x, int y, int width, int height) {}
			public void drawImage(Image image, int x, int y, int anchor) {}
			public void drawRegion(Image image, int xSrc, int ySrc, int width, int height, int transform,
				int x, int y, int anchor) {}
			public void drawString(String s, int x, int y, int anchor) { text.add(s); }
		});
		return text;
	}
}
