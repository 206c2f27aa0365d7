/*
 * Plays the game inside one emulator session that the whole class shares. start boots it once, and
 * backToMenu puts the shared canvas back on the menu before each test, so tests can run in any
 * order. Some tests drive the game with keys and then await a field change from the game thread.
 * Others set canvas fields directly, or call its methods on the test thread while the game is
 * paused or away from play. Screens and actions are checked with == against literals, so a match
 * means the game set that same literal.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The game, played in MicroEmulator as a user plays it: keys go through the emulator's
 * display and the tests wait for the game thread to answer.
 */
public class GameTest
{
	/**
	 * Key codes as the emulator's display passes them to the canvas. press, hold and release
	 * forward them unchanged.
	 */
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static MonkeyGameCanvas canvas;
	/**
	 * Each screen that start saw, in order, for startShowsLogoThenLoadingThenMenu.
	 */
	static List<String> screens = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception
	{
		canvas = Emulator.start("src/main/jad/SantaStuffinMonkey.jad").canvas;
		Emulator.await("the menu", () -> {
			// Each poll also samples the screen and appends it only when it differs from the last
			// one recorded, so a screen that lasts over many polls appears once.
			if (screens.isEmpty() || screens.get(screens.size() - 1) != canvas.screen) screens.add(canvas.screen);
			return canvas.screen == "menu";
		});
		// No sleigh comes by unless a test sends one.
		canvas.random = new Random() {
			public int nextInt() { return Integer.MAX_VALUE; }
		};
	}

	@Before
	public void backToMenu()
	{
		// Unpausing comes first, so the game thread resumes whatever the previous test left
		// behind.
		canvas.paused = false;
		canvas.helpOpen = false;
		canvas.screen = "menu";
	}

	/**
	 * Item numbers as these tests use them: 0 new game, 1 sound, 2 high score, 3 about, 4 help.
	 * SOFT_LEFT opens the item under the cursor.
	 */
	static void select(int item) throws Exception
	{
		canvas.menuSelection = item;
		Emulator.press(SOFT_LEFT);
	}

	static void newGame() throws Exception
	{
		select(0);
		// Waits until more than two frames of play have run, not just until the screen changes, so
		// the game state has moved past its first frames.
		Emulator.await("a game", () -> canvas.screen == "Playing" && canvas.frameCounter > 2);
	}

	static void pickUp() throws Exception
	{
		// RIGHT is held, not pressed, because walking to the cage takes frames, and the key is
		// released only once a Santa is held.
		Emulator.hold(RIGHT);
		Emulator.await("a Santa picked up", () -> canvas.action == "holding");
		Emulator.release(RIGHT);
	}

	static void throwWithLowPower() throws Exception
	{
		// The throw goes left, so the turn has to register before FIRE.
		Emulator.hold(LEFT);
		Emulator.await("facing left", () -> canvas.facingLeft);
		Emulator.release(LEFT);
		// FIRE is released at once, which keeps the power level low.
		// powerLevelPicksTheTargetChimney shows that power 0 to 9 targets chimney 2, where these
		// throws land.
		Emulator.hold(FIRE);
		Emulator.release(FIRE);
		Emulator.await("a Santa in flight", () -> canvas.throwTicks > 0);
	}

	static void climbChimney2() throws Exception
	{
		// A single UP from the roof puts the monkey on chimney 2, which the await confirms.
		Emulator.press(UP);
		Emulator.await("on chimney 2", () -> canvas.action == "on chimney" && canvas.currentChimney == 2);
	}

	@Test
	public void startShowsLogoThenLoadingThenMenu()
	{
		// Filled by start's wait: the logo, then the splash, then the menu, each recorded once.
		assertEquals(Arrays.asList("logo", "splash", "menu"), screens);
		assertEquals("no error", canvas.errorMessage);
	}

	@Test
	public void menuCursorMovesAndOpensItems() throws Exception
	{
		// From 0, three DOWN presses reach 3, which is about. Later, UP from 3 gives 2, and FIRE
		// opens high score just as SOFT_LEFT would.
		canvas.menuSelection = 0;
		Emulator.press(DOWN);
		Emulator.press(DOWN);
		Emulator.press(DOWN);
		Emulator.await("the cursor on about", () -> canvas.menuSelection == 3);
		Emulator.press(SOFT_LEFT);
		Emulator.await("about", () -> canvas.screen == "about");
		Emulator.press(SOFT_LEFT);
		Emulator.await("the menu", () -> canvas.screen == "menu");
		Emulator.press(UP);
		Emulator.press(FIRE);
		Emulator.await("high score", () -> canvas.screen == "high score");
	}

	@Test
	public void walkingToTheCagePicksUpASanta() throws Exception
	{
		newGame();
		assertEquals("on roof", canvas.action);
		pickUp();
	}

	@Test
	public void throwFillsAnEmptyChimneyAndBouncesOffAStuffedOne() throws Exception
	{
		newGame();
		pickUp();
		throwWithLowPower();
		// The first low throw fills chimney 2 to 3.
		Emulator.await("chimney 2 stuffed", () -> canvas.chimneyStuffed[2] == 3);
		pickUp();
		throwWithLowPower();
		// The second throw at the same chimney sets fallingTicks instead, and the count stays at
		// 3.
		Emulator.await("a bounce", () -> canvas.fallingTicks > 0);
		assertEquals(3, canvas.chimneyStuffed[2]);
	}

	@Test
	public void climbJumpsBetweenChimneysAndDownToTheRoof() throws Exception
	{
		newGame();
		climbChimney2();
		Emulator.press(LEFT);
		Emulator.await("on chimney 1", () -> canvas.action == "on chimney" && canvas.currentChimney == 1);
		// The raw key code 51 moves from chimney 1 back to chimney 2.
		Emulator.press(51);
		Emulator.await("on chimney 2", () -> canvas.action == "on chimney" && canvas.currentChimney == 2);
		Emulator.press(RIGHT);
		Emulator.await("on the roof", () -> canvas.action == "on roof");
		// RIGHT from chimney 2 drops the monkey onto the roof, where its top sits one monkey
		// height above groundY.
		assertEquals(canvas.groundY - canvas.monkeyHeight, canvas.monkeyY);
	}

	@Test
	public void threeStampsEmptyAChimneyAndScore() throws Exception
	{
		newGame();
		// Preset to 3, so three stamps take the stack down to 3, 2, 1, 0.
		canvas.chimneyStuffed[2] = 3;
		climbChimney2();
		for (int left = 2; left >= 0; left--) {
			final int stack = left;
			Emulator.press(FIRE);
			// The next FIRE is sent only after action returns to "on chimney", so no press lands
			// while a stamp is still running.
			Emulator.await("a stamp", () -> canvas.chimneyStuffed[2] == stack && canvas.action == "on chimney");
		}
		Emulator.await("the score", () -> canvas.score == 1);
	}

	@Test
	public void aSantaThatHitsASleighEscapesAndEndsTheGame() throws Exception
	{
		newGame();
		pickUp();
		throwWithLowPower();
		// Paused while the sleigh is placed, so the game thread reads all of its fields together.
		// The sleigh starts 40 left of and 5 above the flying Santa, moving left.
		canvas.paused = true;
		canvas.swingDir = -1;
		canvas.swingX = canvas.thrownX - 40;
		canvas.swingBase = canvas.thrownY - 5;
		canvas.swinging = true;
		canvas.paused = false;
		Emulator.await("the Santa caught", () -> canvas.santaCaught);
		Emulator.await("game over", () -> canvas.screen == "game over");
		// After the catch, the sleigh keeps moving left until it is more than its own width past
		// the left edge.
		assertTrue(canvas.swingX < -canvas.sledWidth);
	}

	@Test
	public void timeRunningOutEndsTheGameThenReturnsToTheMenuSavingTheHighScore() throws Exception
	{
		canvas.highScores.saveScore(0);
		newGame();
		canvas.score = 7;
		// Three ticks left ends the game almost at once.
		canvas.timeLeft = 3;
		Emulator.await("game over", () -> canvas.screen == "game over");
		// timeLeft keeps dropping on the game-over screen, down past -50 here, and the screen
		// later returns to the menu by itself.
		assertTrue(canvas.timeLeft < -50);
		assertTrue(Emulator.drawnText(canvas).containsAll(Arrays.asList("Game Over", "Santas Stuffed: 7")));
		Emulator.await("the menu", () -> canvas.screen == "menu");
		// The score of 7 beats the stored 0, so it is what gets saved.
		assertEquals(7, canvas.highScores.loadScore());
	}

	@Test
	public void pauseResumesAndQuitsToTheMenuSavingTheHighScore() throws Exception
	{
		canvas.highScores.saveScore(0);
		newGame();
		// SOFT_RIGHT toggles pause both ways. While paused, SOFT_LEFT quits to the menu, clears
		// paused and saves the score.
		Emulator.press(SOFT_RIGHT);
		Emulator.await("paused", () -> canvas.paused);
		Emulator.press(SOFT_RIGHT);
		Emulator.await("resumed", () -> !canvas.paused);
		Emulator.press(SOFT_RIGHT);
		Emulator.await("paused", () -> canvas.paused);
		canvas.score = 150;
		Emulator.press(SOFT_LEFT);
		Emulator.await("the menu", () -> canvas.screen == "menu");
		assertFalse(canvas.paused);
		assertEquals(150, canvas.highScores.loadScore());
	}

	@Test
	public void soundItemSwitchesSoundOffAndOn() throws Exception
	{
		canvas.soundOn = true;
		select(1);
		Emulator.await("sound off", () -> !canvas.soundOn);
		// The cursor is still on item 1, so FIRE toggles sound back on.
		Emulator.press(FIRE);
		Emulator.await("sound on", () -> canvas.soundOn);
	}

	@Test
	public void highScoreShowsTheBestOfStoredAndLastGame() throws Exception
	{
		// The stored 40 loses to the last game's 55, which is shown and saved. Then a stored 300
		// beats 55 and is what appears.
		canvas.highScores.saveScore(40);
		canvas.score = 55;
		select(2);
		Emulator.await("high score", () -> canvas.screen == "high score");
		assertTrue(Emulator.drawnText(canvas).contains("Santas Stuffed: 55"));
		assertEquals(55, canvas.highScores.loadScore());
		Emulator.press(SOFT_LEFT);
		Emulator.await("the menu", () -> canvas.screen == "menu");

		canvas.highScores.saveScore(300);
		select(2);
		Emulator.await("high score", () -> canvas.screen == "high score");
		assertTrue(Emulator.drawnText(canvas).contains("Santas Stuffed: 300"));
	}

	@Test
	public void aboutShowsVersionAndNonCommercialText() throws Exception
	{
		select(3);
		Emulator.await("about", () -> canvas.screen == "about");
		List<String> text = Emulator.drawnText(canvas);
		// The default descriptor names no licensee, so the about screen shows the non-commercial
		// text.
		assertTrue(text.contains("v1.0.0 copyright "));
		assertTrue(text.contains("For non-commercial"));
		Emulator.press(SOFT_LEFT);
		Emulator.await("the menu", () -> canvas.screen == "menu");
	}

	@Test
	public void helpShowsTheTextScrollsToItsLastLineAndCloses() throws Exception
	{
		select(4);
		Emulator.await("help", () -> canvas.helpOpen);
		assertTrue(Emulator.drawnText(canvas).contains("The objective is to"));
		// scrollTop can go no higher than lineCount minus visibleLines. The extra DOWN at the
		// bottom leaves it there, so a single UP afterwards gives last - 1.
		final int last = canvas.lineCount - canvas.visibleLines;
		for (int i = 0; i < last; i++) Emulator.press(DOWN);
		Emulator.await("the last line", () -> canvas.scrollTop == last);
		Emulator.press(DOWN);
		Emulator.press(UP);
		Emulator.await("one line up", () -> canvas.scrollTop == last - 1);
		Emulator.press(SOFT_LEFT);
		Emulator.await("help closed", () -> !canvas.helpOpen);
	}

	@Test
	public void glyphsAreCutFromTheFontStrip() throws Exception
	{
		Image strip = Image.createImage("/font.png");
		FontRenderer font = new FontRenderer();
		// The strip holds 10 by 11 cells side by side, so glyph i is the region starting at x = 10
		// * i. The first 12 glyphs are compared pixel by pixel.
		for (int i = 0; i < 12; i++) {
			int[] expected = new int[10 * 11], actual = new int[10 * 11];
			strip.getRGB(expected, 0, 10, 10 * i, 0, 10, 11);
			font.getGlyph(i).getRGB(actual, 0, 10, 0, 0, 10, 11);
			assertArrayEquals("glyph " + i, expected, actual);
		}
	}

	// The rules that play rests on.

	@Test
	public void highScoreKeepsTheWholeScore() throws Exception
	{
		HighScoreStore store = new HighScoreStore();
		store.saveScore(200);
		assertEquals(200, store.loadScore());
		// 70000 needs more than two bytes, and it still comes back whole.
		store.saveScore(70000);
		assertEquals(70000, store.loadScore());
		// Once the record store is deleted, loadScore gives 0.
		RecordStore.deleteRecordStore("scores");
		assertEquals(0, store.loadScore());
		// A new store seeds a one-byte record.
		assertEquals(0, new HighScoreStore().loadScore());
	}

	@Test
	public void helpTextWrapsAtSpacesAndBreaksAtMarkers()
	{
		canvas.buildHelpText();
		for (int i = 0; i < canvas.lineCount; i++) {
			assertTrue(canvas.helpLines[i], canvas.helpLines[i].length() <= canvas.wrapWidth);
			assertEquals(-1, canvas.helpLines[i].indexOf('%'));
		}
		assertEquals("stuff as many Santas", canvas.helpLines[1]);
		assertEquals("and 6 keys.", canvas.helpLines[9]);
		assertEquals(" ", canvas.helpLines[10]);
		assertEquals("   Good Luck!", canvas.helpLines[canvas.lineCount - 1].replaceAll(" +$", ""));
	}

	@Test
	public void timerShowsMinutesAndSeconds()
	{
		// Paused, so the game thread leaves timeLeft alone between the assignment and the paint.
		// The pairs fit ten ticks per second with the remainder dropped: for example, 1234 ticks
		// is 123 seconds, shown as 2:03.
		canvas.screen = "Playing";
		canvas.paused = true;
		int[] ticks = {1800, 1799, 1234, 605, 61};
		String[] shown = {"Time3:00", "Time2:59", "Time2:03", "Time1:00", "Time0:06"};
		for (int i = 0; i < ticks.length; i++) {
			canvas.timeLeft = ticks[i];
			assertTrue(shown[i], Emulator.drawnText(canvas).contains(shown[i]));
		}
	}

	@Test
	public void powerLevelPicksTheTargetChimney()
	{
		// The power levels come in bands of ten: 0 to 9 target chimney 2, 10 to 19 chimney 1, and
		// 20 to 29 chimney 0. The key is released directly on the test thread.
		int[][] powerToChimney = {{0, 2}, {9, 2}, {10, 1}, {19, 1}, {20, 0}, {29, 0}};
		for (int[] c : powerToChimney) {
			canvas.action = "powerBar";
			canvas.powerLevel = c[0];
			canvas.keyReleased(FIRE);
			assertEquals("power " + c[0], c[1], canvas.targetChimney);
		}
	}

	@Test
	public void stampingScoresOnlyWhileTimeIsLeft()
	{
		canvas.currentChimney = 2;
		canvas.score = 0;
		canvas.chimneyStuffed[2] = 1;
		// With one Santa in the stack and timeLeft at 0, setAction(8) scores. At -1 it still
		// empties the chimney, but the score stays at 1.
		canvas.timeLeft = 0;
		canvas.setAction(8);
		assertEquals(1, canvas.score);
		canvas.chimneyStuffed[2] = 1;
		canvas.timeLeft = -1;
		canvas.setAction(8);
		assertEquals(0, canvas.chimneyStuffed[2]);
		assertEquals(1, canvas.score);
	}
}
