/*
 * Boots a second game from a descriptor that names a licensee, checks that the about screen
 * credits it, and then quits. The two tests share the MIDlet and canvas that start stores in
 * static fields, and the name order (aboutNamesTheLicensee before quitEndsTheMidletOnce) keeps the
 * MIDlet running until the about test is done.
 */
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * A second start, from a descriptor that names a licensee. Quit runs last, as it ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LicensedGameTest
{
	static SantaStuffinMonkey midlet;
	static MonkeyGameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception
	{
		// The MIDlet is kept so the quit test can check that the bridge no longer reports it.
		midlet = Emulator.start("src/test/resources/licensed.jad");
		canvas = midlet.canvas;
		Emulator.await("the menu", () -> canvas.screen == "menu");
	}

	@Test
	public void aboutNamesTheLicensee() throws Exception
	{
		// Item 3 is about. -6 is the code GameTest names SOFT_LEFT.
		canvas.menuSelection = 3;
		Emulator.press(-6);
		Emulator.await("about", () -> canvas.screen == "about");
		List<String> text = Emulator.drawnText(canvas);
		assertTrue(text.contains("licence by"));
		assertTrue(text.contains("Test Licensee"));
		// With a licensee named, the non-commercial line is gone.
		assertFalse(text.contains("For non-commercial"));
		Emulator.press(-6);
		Emulator.await("the menu", () -> canvas.screen == "menu");
	}

	@Test
	public void quitEndsTheMidletOnce() throws Exception
	{
		// Item 5 is quit, opened with -5, which GameTest names FIRE.
		canvas.menuSelection = 5;
		Emulator.press(-5);
		// The game thread ending shows the quit reached the game loop.
		Emulator.await("the game thread to end", () -> !canvas.gameThread.isAlive());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
