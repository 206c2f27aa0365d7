/*
 * Runs a small phone game on a full-screen canvas. A background thread in run loads one image per
 * tick, then, while the screen string reads "Playing", advances walking, jumps, throws, the
 * passing sled and the countdown, and calls repaint. paint draws whichever screen that string
 * names, with help and pause overlays on top. keyPressed and keyReleased change the screen, the
 * monkey's action, and the held and paused flags that the loop reads. screen and action are
 * compared with == against string literals, so they must only ever be assigned literals. The
 * constructor must run initLayout before resetGame and start the thread last.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MonkeyGameCanvas extends FullCanvas implements CommandListener, Runnable {

	final int cellSize = 40;

	/**
	 * Indexed by sprite number, the value found in stateFrames. paint subtracts it from monkeyY,
	 * so taller sprites are lifted; sprite 10, for example, is drawn 30 pixels higher.
	 */
	int[] frameYOffsets = {0,0,2,0,0,0,0,0,0,0,30,30,30,30,30,24,24,10,30,24,30,30,30,30,30};
	/**
	 * Indexed by animSet; run wraps animFrame back to 0 when it reaches this length.
	 */
	int[] frameLengths = {30,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2};
	/**
	 * Indexed by animFrame and passed as the DirectGraphics manipulation when a thrown sprite is
	 * drawn, so the sprite turns as animFrame advances. 0, 90 and 180 match the library's rotation
	 * constants.
	 */
	int[] frameRotations ={0,0,0,0,0,0,90,90,90,90,90,90,90,180,180,180,180,180};
	/**
	 * Row 0 picks the flyingImages index for the thrown sprite by animFrame. Row 1 picks the
	 * sledImages index by escapeTimer once the sled has been hit.
	 */
	int[][] animationFrames = { {0,0,0,1,1,1,0,0,0,1,1,1,1,0,0,1,1,1,0,0,0,1,1,1}, 
    {3,3,3,4,4,4,5,5,5,4,4,5,5,4,4,5,5
    ,4,4,5,5,4,4,5,5,4,4,5,5,4,4,5,5,4,4,5,5,4,4,5,5
    ,4,4,5,5,4,4,5,5,4,4,5,5,4,4,5,5},{0,0,0}};

	/**
	 * Per-tick rise subtracted from monkeyY while jumping from the roof onto chimney 2; positive
	 * entries lift, negative ones drop. The first eight entries add up to 65 pixels of lift.
	 */
	int [] jumpUpSpeeds = {15,13,11,10,8,5,3,0,-3,-5,-7,-9,-11,-13,-14,-15
	,-16,-17,-18};
	/**
	 * Per-tick rise used while jumping from chimney 2 back down to the roof, indexed by
	 * jumpDownIndex.
	 */
	int [] jumpDownSpeeds = {8,6,4,2,-2,-5,-7,-9,-10,-12,-14
	,-16,-17,-18,-2,-22,-24,-26,-28};
	/**
	 * Per-tick rise used while hopping sideways between chimneys, indexed by jumpBetweenIndex.
	 */
	int [] jumpBetweenSpeeds = {11,9,7,5,3
	,2,-2,-4,-6,-8,-10,-12,-13,-14,
	-15,-16,-17,-18};
	/**
	 * Per-tick rise of a thrown or bouncing sprite, indexed by throwTicks in flight and by
	 * fallingTicks after a bounce.
	 */
	int [] throwArc = {0,6,5,4,3,2,1,-1,-2,-3,-4,-5,-6,-7,-8,-8,-8,-8,
	-8,-8,-8,-8,-8,-8,8};
	/**
	 * Vertical bob of the sled, added to swingBase. It is indexed by (swingX+sledWidth)/2+3, so it
	 * follows the sled's horizontal position, one entry per two pixels of travel.
	 */
	int [] bounceHeights = { 6,5,5,6,5,6,7,8,9,8,7,6,5,4,3,2,1
	,2,3,4,5,6,7,8,9,8,7,6,5,5,6,5,6,7,8,9,8,7,6
	,5,4,3,2,1,2,3,4,5,6,7,8,9,8,7,6,5,5,6,5,6,7
	,8,9,8,7,6,5,4,3,2,1,2,3,4,5,6,7,8,9,8,7,6,5
	,4,3,4,3,2,3,4,5,6,7,8,7,6,7,6,5,6,5,4,3,2,1
	,2,3,4,5,6,7,8,9,8,7,8,7,6,5,4,3,4,5,6,5,4,3
	,2,1,2,3,4,5,6,7,8,9,8,7,6,7,8,7,6,5,4,3,2,1};

	/**
	 * Indexed by frameState: the number of ticks a state lasts before run calls
	 * setAction(frameState). frameIndex never reaches this value, so each stateFrames row needs at
	 * least this many entries.
	 */
	int [] frameDelays = { 6,8,4,8,4,4,6,8,8,3,4,4,4,4,4,4,4,2,2,2,2,2,2,2,2,2,2,2,2,2};

	/**
	 * For each frameState, the monkeyImages index to show at each frameIndex. Row 6 is the throw
	 * wind-up, and setAction(9) overwrites its last three entries after every throw.
	 */
	int [][] stateFrames = { {4,4,4,5,5,5},{6,6,7,7,8,8,7,7},
	{9,9,9,9},{10,10,11,11,12,12,11,11},{13,13,14,14},{11,11,12,12}, {15,15,15,16,16,16},{0,0,0,0,0,0,0,0,0,0,
	0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
	0,0,0,0,0,0},{2,2,3,3,2,2,3,3,2,2,3,3},{17,17,17},{0,0,0},{0,0,0} };

	private Sound pickupSound; 
	private Sound scoreSound; 


	protected int lastKeyCode,startX;


	/**
	 * Tone-format data handed to pickupSound, which plays when the monkey lifts a Santa.
	 */
	private static final byte pickupTune[] = {
		2,74,58,-128,64,0,-13,72,34,-61,76,53,2,-84,34,-64,0,
	};

	/**
	 * Tone-format data handed to scoreSound, which plays on scoring, on bounces and when the sled
	 * is hit.
	 */
	private static final byte scoreTune[] = { 
		2,74,58,105,-116,-23,113,-103,-67,-55,-43,-75,-71,-68,4,0,16,-39,101,19,-126,76,64,-116,9,-60,0,
	};

	/**
	 * Filled once with random x positions in the constructor. paint reads 33 consecutive entries
	 * from starScroll, which stops at 96, so the highest index read is 128.
	 */
	byte[] starXs = new byte[144];

	protected Command startCommand;
	protected SantaStuffinMonkey midlet;
	protected boolean            quitRequested;
	/**
	 * Milliseconds slept per loop: 250 during early loading, 75 from loadStep 30, and idleDelay
	 * from loadStep 50 onward.
	 */
	protected int                frameDelay = 250;
	String errorMessage = "no error", licenceHolder, versionText;
	HighScoreStore       highScores = new HighScoreStore();
	/**
	 * Layout values set in initLayout. Most are pixel positions and sizes on a 128 by 128 screen.
	 */
	int                  idleDelay, screenWidth, screenHeight,roofY
	,groundY,chimneyWidth,cageX,cageY,monkeyHeight,landingMargin,visibleLines,wrapWidth
	,catchHeight,fallLimit,catchWidth,sledWidth,menuSpacing,menuX,menuY
	,chimneyStep,monkeyXOffset,starScroll;
	int[] chimneyX = new int[3], highlightRows = new int[5];
	protected String[] helpLines = new String[60];
	protected int lineCount, scrollTop;
	Image[] flyingImages = new Image[6],monkeyImages = new Image[20];
	int    highScore;
	protected int    menuSelection;
	protected boolean    aboutFlag;
	protected int    shotCharge;
	protected int    releasedKey;
	protected boolean leftHeld, rightHeld, paused, soundOn = true;
	boolean blinkOn, flashOn, facingLeft, helpOpen = false;
	protected int spawnTimer, frameState,frameIndex,monkeyX,monkeyY,timeLeft,score, swingX, swingY
	,swingDir,swingBase,jumpDownIndex,jumpUpIndex,jumpBetweenIndex,powerLevel,targetChimney
	,currentChimney,jumpTargetChimney,throwTicks,thrownX,thrownY,fallingTicks,escapeTimer,animSet
	,animFrame, frameCounter, randomValue,spareInt,gameOverTimer;
	/**
	 * Number of stuffed Santas in each chimney. A landing in an empty chimney sets it to 3, and
	 * each stamp lowers it by one. Sprites and the monkey stand chimneyStep pixels higher per
	 * count.
	 */
	protected int[] chimneyStuffed= new int[] {0,0,0};
	protected int throwPoseCycle = 0,pulseFrame = 0;
	String action;
	protected boolean swinging,santaCaught;
	Random random = new Random();
	protected Thread gameThread;

	/**
	 * Name of the current screen. Code tests it with ==, which only matches interned literals, so
	 * any new value must be written as a literal.
	 */
	protected String screen = "logo";
	/**
	 * Advanced by one per tick until 52. Each value loads at most a few images, spreading loading
	 * across ticks.
	 */
	protected int loadStep = 0;

	protected Image spareImage9,menuTextImage,soundOnImage
	,soundOffImage,spareImage7,spareImage8,monkeyHeadImage,santaHeadImage,santaChimneyImage1
	,santaChimneyImage2,cageImage1,cageImage2,roofImage
	,chimneyImage,splashImage,backgroundImage,logoImage,spareImage1,escapeImage,spareImage2
	,spareImage3,spareImage4,spareImage5,spareImage6,timeUpImage;

	protected Image[] sledImages = new Image[7];

	protected Image spareImage10;


	public void commandAction(Command c, Displayable d) { }

	public void run() {

		// Runs until sleep is interrupted or quitRequested is seen at the end of a pass.
		for(;;) {
			frameCounter++;
			// blinkOn flips every unpaused tick, and flashOn flips on ticks where blinkOn ends
			// false, so flashOn runs at half the rate. pulseFrame cycles 0 to 3 on blinkOn ticks
			// and drives the walking sprite in help.
			if(!paused)  blinkOn = !blinkOn;
			if(!blinkOn) flashOn = !flashOn;
			if(blinkOn){
				pulseFrame++;
				if(pulseFrame>3){pulseFrame = 0;}
			}


			if(loadStep == 2) {
			}

			// Each step loads one image, then runs System.gc to free memory before the next. A
			// failed load stores the exception text in errorMessage and leaves that image null.
			if(loadStep == 3) {
				try {
					sledImages[3] = Image.createImage("/climbin3.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 4) {
				try {
					sledImages[4] = Image.createImage("/climbin4.png");
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 5) {
				try {
					sledImages[5] = Image.createImage("/climbin5.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 6) {
				try {
					chimneyImage = Image.createImage("/chimney.png");
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 7) {
				try {
					roofImage = Image.createImage("/roof.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 8) {
				try {
					flyingImages[0] = Image.createImage("/santaflying1.png");
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 9) {
				try {
					flyingImages[1] = Image.createImage("/santaflying2.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 10) {
			}

			if(loadStep == 11) {
			}

			if(loadStep == 12) {
				try {
					santaChimneyImage2 = Image.createImage("/santachimney2.png");
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 13) {
				try {
					sledImages[0] = Image.createImage("/sled1.png");
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 13) {
				try {
					santaHeadImage = Image.createImage("/santahead.png");
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 14) {
				try {
					sledImages[1] = Image.createImage("/sled2.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 15) {
				try {
					monkeyHeadImage = Image.createImage("/monkey-head.png");
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 17) {
				try {
					cageImage1 = Image.createImage("/santacage1.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 18) {
				try {
					cageImage2 = Image.createImage("/santacage2.png");
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 17) {
				try {
					santaChimneyImage1 = Image.createImage("/santachimney1.png");
					System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 20) {
				try {
					menuTextImage = Image.createImage("/menutext.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 21) {
				try {
					soundOnImage = Image.createImage("/on.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 22) {
				try {
					soundOffImage = Image.createImage("/off.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}

			}

			if(loadStep == 28) {
				try {
					escapeImage = Image.createImage("/escape.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}

			}

			if(loadStep == 29) {
				try {
					monkeyImages[0] = Image.createImage("/jump-inflight.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 30) {
				try {
					monkeyImages[1] = Image.createImage("/about-to-jump.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 31) {
				try {
					monkeyImages[2] = Image.createImage("/jumpfront-1.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 32) {
				try {
					monkeyImages[3] = Image.createImage("/jumpfront-2.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 33) {
				try {
					monkeyImages[4] = Image.createImage("/stance1.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 34) {
				try {
					monkeyImages[5] = Image.createImage("/stance2.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 35) {
				try {
					monkeyImages[6] = Image.createImage("/side-walk1.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 36) {
				try {
					monkeyImages[7] = Image.createImage("/side-walk2.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 37) {
				try {
					monkeyImages[8] = Image.createImage("/side-walk3.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 38) {
				try {
					monkeyImages[9] = Image.createImage("/pickupsanta1.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 39) {
				try {
					monkeyImages[10] = Image.createImage("/walk-withsanta1.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}

			}

			if(loadStep == 40) {
				try {
					monkeyImages[11] = Image.createImage("/walk-withsanta2.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}

			}

			if(loadStep == 41) {
				try {
					monkeyImages[12] = Image.createImage("/walk-withsanta3.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}

			if(loadStep == 42) {
				try {
					monkeyImages[13] = Image.createImage("/walk-withsanta1.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}
			
			if(loadStep == 43) {
				try {
					monkeyImages[14] = Image.createImage("/walk-withsanta1.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}
			}


			if(loadStep == 44) {
				try {
					monkeyImages[15] = Image.createImage("/throw1.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}

			}

			if(loadStep == 45) {
				try {
					monkeyImages[16] = Image.createImage("/throw2.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}

			}

			if(loadStep == 46) {
				try {
					monkeyImages[17] = Image.createImage("/throw3.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}

			}

			if(loadStep == 47) {
				try {
					monkeyImages[18] = Image.createImage("/throwalt.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}

			}

			if(loadStep == 48) {
				try {
					monkeyImages[19] = Image.createImage("/throwalt2.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}

			}

			if(loadStep == 49) {
				try {
					timeUpImage = Image.createImage("/timeup.png"); System.gc();
				} catch(IOException e) {
					errorMessage = e.toString();
				}

			}


			// The increment happens after the loads, so each step's load runs on the tick when
			// loadStep holds that value. The cap stops loadStep at 52, so every step fires once.
			if(loadStep < 52)loadStep++;
			// Reached on the same tick that roof.png was loaded: the splash image is loaded and
			// shown, and paint draws a progress bar over it while loadStep is below 20.
			if(loadStep == 8)
			{try {splashImage = Image.createImage("/splash.png");} catch(Exception ex) {} screen = "splash";}

			if(loadStep == 30) { 

				frameDelay = 75;

			}

			// Fires once, because loadStep passes 50 on the next tick. Play then runs at idleDelay
			// and the menu appears.
			if(loadStep == 50) 
			{ 

				frameDelay=idleDelay;
				screen = "menu";

			}

			// The game-over screen lasts 50 ticks, then saves the high score and returns to the menu.
			if(screen ==  "game over"){gameOverTimer++;if(gameOverTimer>50){gameOverTimer = 0;
			// The stored high score is replaced only when this game's score beats it.
			highScore = highScores.loadScore(); if(score>highScore)highScore = score; highScores.saveScore(highScore); screen = "menu";}}

			// An interrupt while sleeping ends the loop and the thread with it.
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
				break;
			}

			// A tick holds the canvas's lock, so paint never sees it half done, such as frameIndex
			// one past the end of its state's frames.
			if(screen == "Playing" && paused == false) synchronized(this)
			{

				// starScroll wraps at 96. Moving it each tick shifts the window of starXs that
				// paint draws, so the stars appear to move.
				starScroll++; if(starScroll>96){starScroll=0;}
				// Walking is limited to cageX-landingMargin (82) on the right and to the right
				// edge of chimney 2 (72) on the left. paint flips the sprite while facingLeft is true.
				if(action == "on roof" && rightHeld && monkeyX < cageX - landingMargin){

					facingLeft = false;
					monkeyX = monkeyX + 2; frameState = 1;
				}

				if(action == "on roof" && leftHeld && monkeyX > chimneyX[2] + chimneyWidth ){

					facingLeft = true;
					monkeyX = monkeyX - 2; frameState = 1;
				}

				if(action == "on roof" && !rightHeld && !leftHeld  ){

					frameState = 0;
				}

				// Carrying halves the walking speed to 1 pixel per tick, within the same limits as
				// walking empty-handed. State 3 is the carrying walk and state 4 the carrying
				// stand.
				if(action == "holding" && rightHeld && monkeyX < cageX - landingMargin){

					facingLeft = false;
					monkeyX++; frameState = 3;
				}

				if(action == "holding" && leftHeld && monkeyX > chimneyX[2] + chimneyWidth ){

					facingLeft = true;
					monkeyX--; frameState = 3;
				}

				if(action == "holding" && !rightHeld && !leftHeld  ){

					frameState = 4;
				}

				// Touching x 82 with nothing in flight starts the pickup. frameState 2 lasts
				// frameDelays[2] = 4 ticks, then run calls setAction(2) and the monkey is holding.
				// The "on roof" test stops this firing again.
				if(monkeyX >= cageX - landingMargin && throwTicks == 0 && action == "on roof")
				{
					setAction(24);
				}

				// When frameIndex reaches its state's delay it wraps, and setAction(frameState)
				// applies that state's end step. Only states 2, 6, 8 and 9 have one in setAction,
				// so the other states simply loop.
				frameIndex++;
				if(frameIndex >= frameDelays[frameState]) { frameIndex = 0;
				setAction(frameState);}

				// The index guard is needed because the jump starts at y 85, already below the
				// landing line of 55. With an empty chimney the monkey climbs to 20 by the eighth
				// tick and lands at 55 on the thirteenth. After the third tick it drifts left 4
				// pixels a tick until it reaches chimneyX[2]+monkeyXOffset.
				if(action == "jump up")
				{


					monkeyY = monkeyY - jumpUpSpeeds[jumpUpIndex];
					jumpUpIndex++;
					if(jumpUpIndex>3 && monkeyX>chimneyX[2] + monkeyXOffset){monkeyX = monkeyX- 4;} 
					if(jumpUpIndex>8 && monkeyY>=roofY-monkeyHeight-chimneyStuffed[2]*7)
					{monkeyY = roofY-monkeyHeight-(chimneyStuffed[2]*7);setAction(40);} 

				}

				// Jumps from chimney 2 back onto the roof, moving right 3 pixels a tick until back
				// at startX. Starting from 55 the monkey rises to 35, then reaches 94 on the
				// eleventh tick, is clamped to 85 and set "on roof".
				if(action == "jump down")
				{
					monkeyY = monkeyY - jumpDownSpeeds[jumpDownIndex];
					jumpDownIndex++;

					if(monkeyX<startX) monkeyX = monkeyX+ 3; 
					if(monkeyY  >= groundY-monkeyHeight ) {monkeyY =  groundY-monkeyHeight;setAction(41);} 

				}


				// Chimneys are 24 pixels apart, so eight moves of 3 pixels place the monkey
				// exactly on the target. From 55 over an empty chimney it rises to 18 and lands on
				// the twelfth tick; the index guard keeps that starting height from counting as a
				// landing.
				if(action == "jump between")
				{ 
					monkeyY = monkeyY - jumpBetweenSpeeds[jumpBetweenIndex];
					jumpBetweenIndex++;

					if(monkeyX>chimneyX[jumpTargetChimney] + monkeyXOffset ) {monkeyX = monkeyX-3;}
					if(monkeyX<chimneyX[jumpTargetChimney] + monkeyXOffset ) {monkeyX = monkeyX+3;}
					if(jumpBetweenIndex>5 && monkeyY  >=         roofY-monkeyHeight-chimneyStuffed[jumpTargetChimney]*chimneyStep  )    
					{monkeyY = roofY-monkeyHeight-chimneyStuffed[jumpTargetChimney]*chimneyStep ; setAction(40);  } 


				}

				// Re-derived every tick, so stamping and new arrivals in the current chimney keep
				// the monkey standing on top of the pile.
				if(action == "on chimney"){monkeyY = roofY -monkeyHeight - chimneyStuffed[currentChimney]*chimneyStep;}

				// Charges one level a tick while FIRE is held, capped at 29. keyReleased turns the
				// level into a target chimney.
				if(action == "powerBar" ){ powerLevel ++; if(powerLevel > 29) powerLevel = 29;}

				animFrame++;
				if(animFrame >= frameLengths[animSet]) animFrame = 0;

				// Flight starts at throwTicks 1 from setAction(6). Horizontally the sprite creeps
				// right 2 pixels while left of the target; after tick 4, while right of it, it
				// closes a ninth of the gap plus 3. For example, at x 78 aimed at chimney 0 (x 1)
				// it moves to 67.
				if(throwTicks > 0)
				{
					thrownY = thrownY - throwArc[throwTicks];
					throwTicks++; 
					if(throwTicks>35) throwTicks = 0; 
					if(thrownX<chimneyX[targetChimney] + monkeyXOffset ) thrownX = thrownX + 2;
					if(    throwTicks > 4  && thrownX>chimneyX[targetChimney] + monkeyXOffset ){ thrownX = thrownX - ((thrownX-(chimneyX[targetChimney] + monkeyXOffset) )/9) - 3;  }  
					// An empty target takes the throw once it drops to roofY-catchHeight (55)
					// after tick 7. Resetting throwTicks to 0 here keeps the next test from also
					// treating this throw as a bounce off the new pile.
					if(chimneyStuffed[targetChimney] == 0 && thrownY  >= roofY-catchHeight      && throwTicks >7)    
					{throwTicks = 0; chimneyStuffed[targetChimney] = 3 ;} 

					// A filled target's landing line is raised 7 pixels per count. Hitting it
					// starts the bounce: fallingTicks becomes nonzero and the sprite leaves via
					// the block below.
					if(chimneyStuffed[targetChimney] > 0 && thrownY  >=         roofY-catchHeight-chimneyStuffed[targetChimney]*chimneyStep  && throwTicks >7)    
					{throwTicks = 0; if(soundOn && scoreSound.getState() == Sound.SOUND_STOPPED) scoreSound.play(1); fallingTicks ++;animFrame =5;} 

				}

				// A bounced sprite slides left 5 pixels per tick along throwArc, and stops once it
				// is more than fallLimit pixels off the left edge.
				if(fallingTicks > 0)
				{
					thrownY = thrownY - throwArc[fallingTicks];
					thrownX = thrownX - 5;
					fallingTicks++; 
					if(thrownX <  0-fallLimit) fallingTicks = 0;
					 
				}

				// nextInt()/30000000 lies between -71 and 71, and about 4 percent of draws give an
				// absolute value below 3. An idle sky therefore gets a sled roughly once every 24
				// ticks.
				randomValue = Math.abs(random.nextInt()/30000000);
				if(!swinging && randomValue<3){

					swinging = true;
					randomValue = Math.abs(random.nextInt()/30000000);

					// About a fifth of sleds enter from the left at x -60 and move right; the rest
					// enter at the right edge. swingBase ranges from 15 to 29; a draw of 10, for
					// example, gives 17.
					if(randomValue < 14) {

						swingX = 0 - sledWidth; swingBase = 15 + randomValue/5; swingDir = 1;
					}
					else
					{swingX = screenWidth;  swingBase = 15+ randomValue/5; swingDir = -1;}

				}

				if(santaCaught == true)
				{ 
					// escapeTimer only advances on ticks where flashOn is true and is capped at 30,
					// because it indexes animationFrames[1]. The sled holds still until it passes
					// 20, and the game ends once the sled leaves the screen.
					if(escapeTimer<30 && flashOn == true){escapeTimer++;}
					if(swingX<  0 - sledWidth || swingX>screenWidth ){screen="game over";}
				}

				// A hit sled holds still until escapeTimer passes 20, then leaves. Sleds that are
				// not hit stop swinging once fully off the far edge.
				if(swinging == true)

				{
					if(santaCaught == false || escapeTimer >20) {swingX = swingX + swingDir*2;}
					swingY = swingBase + bounceHeights[(swingX+sledWidth)/2 + 3 ]; 
					if(swingDir == 1 && swingX > screenWidth) swinging = false; 
					if(swingDir == -1 && swingX + sledWidth < 0) swinging = false; 

					// The hit box is placed on the sled's leading half, using fallLimit/2 (10),
					// catchHeight/2 (15) and catchWidth/2 (12). A sled moving right at x 20, for
					// example, catches a sprite with x from 10 to 50 and y from swingY-15 to
					// swingY+12. escapeTimer starts at 5 as an offset into animationFrames[1].
					if(throwTicks > 0 || fallingTicks > 0)
					{
						if(   swingDir == 1 && thrownX >= swingX - fallLimit/2 && thrownX <= swingX + sledWidth /2
							&& thrownY >= swingY - catchHeight/2 && thrownY <= swingY + catchWidth /2 && thrownX < (screenWidth-sledWidth ) ) 
						{
							throwTicks = 0; fallingTicks = 0; santaCaught = true; escapeTimer = 5; flashOn = false;if(soundOn && scoreSound.getState() == Sound.SOUND_STOPPED) scoreSound.play(3);}
						if(   swingDir == -1 && thrownX >= swingX - fallLimit/2 + sledWidth/2 && thrownX <= swingX + sledWidth
							&& thrownY >= swingY - catchHeight/2 && thrownY <= swingY + catchWidth /2 && thrownX > 3) 
						{
							throwTicks = 0; fallingTicks = 0; santaCaught = true; escapeTimer = 5; flashOn = false;if(soundOn && scoreSound.getState() == Sound.SOUND_STOPPED) scoreSound.play(1);}
					}
				} 

				// timeLeft counts down once per played tick. Scoring stops below 0, paint shows
				// the time-up image from 0, and the game ends 50 ticks later.
				timeLeft = timeLeft - 1;
				if(timeLeft < -50) screen = "game over"; 
			} 

			

			// Drops images the current screen no longer draws so they can be collected. The
			// background is reloaded from /bg1.png whenever a game starts.
			if(screen == "splash") {logoImage = null;} 
			if(screen == "menu") {splashImage = null;}
			if(screen == "game over") {backgroundImage = null;}

			repaint(); System.gc();
			// Is it time to leave?
			if (quitRequested) {
				// The game thread asks the midlet to quit only after the current frame has been
				// repainted.
				midlet.quit(false);
				break;
			}
		}
	}//end main loop


	/**
	 * Applies the end of a state or a landing for the codes 2, 24, 40, 41, 6, 9, 8 and 54. Any
	 * other code does nothing, which is why run can pass every frameState here.
	 */
	void setAction(int newAction)
	{
		// The pickup is complete and the monkey now carries a Santa. The pickup sound plays only
		// if it is not already playing.
		if(newAction == 2)
		{
			action = "holding";
			frameState = 3; //carrying Santa
			frameIndex = 0;
			monkeyX = monkeyX-2;
			if(soundOn && pickupSound.getState() == Sound.SOUND_STOPPED) pickupSound.play(1);	
		}

		if(newAction == 24 ) {action = "picking up";
		frameState = 2; 
		frameIndex = 0;}

		// Landing from a jump onto a chimney. The jump target becomes the current chimney, and the
		// jump indexes are reset so the next jump starts at the top of its speed table.
		if(newAction == 40 )
		{
			action = "on chimney";
			frameState = 0;
			frameIndex = 0;  jumpUpIndex = 0;
			currentChimney = jumpTargetChimney; 
			jumpBetweenIndex = 0;
		}

		if(newAction == 41 )
		{
			action = "on roof";
			frameState = 0;
			frameIndex = 0;
		}

		// The end of the throw wind-up (state 6) launches the Santa from the monkey's hand, 2
		// pixels left and 33 up. frameState 9 then plays the follow-through, and action stays
		// "powerBar" until it ends.
		if(newAction == 6 )
		{
			animSet = 0; animFrame = 0; 
			thrownX = monkeyX - 2;
			thrownY = monkeyY - 33;
			throwTicks = 1;
			frameState = 9;
			frameIndex = 0;
		}

		// The follow-through is over and the monkey is back on the roof empty-handed.
		// throwPoseCycle wraps through 0, 1 and 2.
		if(newAction == 9 )
		{
			frameState = 0;
			frameIndex = 0;
			action = "on roof";
			throwPoseCycle++; if(throwPoseCycle>2){throwPoseCycle = 0;}

			// Each throw changes the later frames of state 6 in turn, to 18, 16 and 19.
			// throwPoseCycle is not reset with the game.
			if(throwPoseCycle == 0){stateFrames[6][3] = 18;
			stateFrames[6][4] = 18;
			stateFrames[6][5] = 18;}
			if(throwPoseCycle == 1){stateFrames[6][3] = 16;
			stateFrames[6][4] = 16;
			stateFrames[6][5] = 16;}
			if(throwPoseCycle == 2){stateFrames[6][3] = 19;
			stateFrames[6][4] = 19;
			stateFrames[6][5] = 19;}
		}

		// One stamp pushes the pile down by one and lowers the monkey by chimneyStep. A chimney
		// holding 3 needs three stamps, and only the stamp that empties it scores, provided time
		// has not run out.
		if(newAction == 8 )
		{
			action = "on chimney";
			frameState = 0;
			frameIndex = 0;
			if( chimneyStuffed[currentChimney] > 0) { chimneyStuffed[currentChimney]--; monkeyY = monkeyY+chimneyStep;}
			if(chimneyStuffed[currentChimney]== 0 && timeLeft >= 0) {score = score+1; if(soundOn && scoreSound.getState() == Sound.SOUND_STOPPED) scoreSound.play(1);}
		}

		if(newAction == 54 )
		{
			action = "on chimney";
			frameState = 0;
			jumpUpIndex = 0;
			currentChimney = jumpTargetChimney;
		}
	}

	/**
	 * Synchronized with the tick in run, so a frame is drawn from a finished update. Screens are
	 * tested in turn, and help and pause are drawn last so they cover whatever was drawn before.
	 */
	public synchronized void paint(Graphics g) {
		
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		int i=0;
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

		if(screen == "logo") {
			g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		if(screen == "splash") { 

			g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.setColor(255,0,255);

			// Early in loading, a white screen with a bar (loadStep-4)*5 pixels wide covers the
			// splash. At step 8 the bar is 20 pixels wide; at step 19 it is 75, just inside the
			// 77-pixel frame.
			if(loadStep < 20)
			{
				g.setColor(255,255,255);g.fillRect(0,0,screenWidth,screenHeight+3);

				g.setColor(0,0,0);
				
                                 
				g.drawString("SantaStuffinMonkey", 15,25, Graphics.TOP | Graphics.LEFT);        
                        g.drawString("loading graphics" , 21,40, Graphics.TOP | Graphics.LEFT);

				g.setColor(0,127,127); g.fillRect(22,60,77,10);

				g.setColor(255,0,0); g.fillRect(23,61,(loadStep-4)*5,8);
			}
		}

		if(screen == "menu") { 
		    g.setColor(255,255,255);	g.setColor(0,0,200); g.fillRect(0,0,178,208);



			g.drawImage(menuTextImage, menuX+18,menuY, Graphics.TOP | Graphics.LEFT);
			// The sound icon sits on menu row 1, the row whose selection toggles sound.
			if(soundOn) g.drawImage(soundOnImage, menuX+75,menuY+(menuSpacing*1), Graphics.TOP | Graphics.LEFT);
			else g.drawImage(soundOffImage, menuX+75,menuY+(menuSpacing*1), Graphics.TOP | Graphics.LEFT);

			// The head marks the selected row, menuSpacing pixels per row; selection 2, for
			// example, is drawn at y 32.
			g.drawImage(monkeyHeadImage, menuX,menuY+(menuSpacing*menuSelection), Graphics.TOP | Graphics.LEFT);

			//select button
			g.setColor(255,255,255); g.fillRect(7,screenHeight-15,35,14);
			g.setColor(0,0,255); g.drawRect(7,screenHeight-15,35,14);
			g.setColor(255,127,127); g.drawString("select",9,screenHeight-13, Graphics.TOP | Graphics.LEFT);
		}

		// Order matters here. Stuffed Santas come before the chimneys so a chimney covers the
		// lower part of its pile, and the monkey and the HUD are drawn last so they stay on top.
		if(screen == "Playing") {

			g.drawImage(backgroundImage, 0,0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(roofImage, 0,groundY-7, Graphics.TOP | Graphics.LEFT);
			g.setColor(235,235,235);

			// Thirty-three stars climb up from the ground line, 3 pixels apart, using the window
			// of starXs that starScroll selects.
			for(i=0;i<33;i++){ g.fillRect(starXs[starScroll+i],groundY - i*3,1,1);}

			for(i=0;i<3;i++)
			{

				if(chimneyStuffed[i] > 0)
				{

					// A pile is drawn chimneyStep pixels higher per stuffed count, alternating
					// between two images with flashOn.
					if(flashOn == true) g.drawImage(santaChimneyImage1, chimneyX[i] + monkeyXOffset,
					roofY-(chimneyStuffed[i]*chimneyStep), Graphics.TOP | Graphics.LEFT);
					if(flashOn == false)g.drawImage(santaChimneyImage2,
					chimneyX[i] + monkeyXOffset,roofY-(chimneyStuffed[i]*chimneyStep), Graphics.TOP | Graphics.LEFT);
				}
			}

			if(swinging == true && santaCaught == false)
			{
				if(swingDir == -1 && blinkOn == true) dg.drawImage(sledImages[0],swingX,swingY,0,0);
				if(swingDir == -1 && blinkOn == false) dg.drawImage(sledImages[1],swingX,swingY,0,0);
				// Sled images face left as stored and are flipped while the sled moves right.
				// blinkOn alternates the two frames.
				if(swingDir == 1 && blinkOn == true) dg.drawImage(sledImages[0],swingX,swingY,0,DirectGraphics.FLIP_HORIZONTAL);
				if(swingDir == 1 && blinkOn == false) dg.drawImage(sledImages[1],swingX,swingY,0,DirectGraphics.FLIP_HORIZONTAL);
			}

			if(santaCaught == true)
			{
				// After a hit, escapeTimer (5 to 30) picks the sled frame from animationFrames[1].
				if(swingDir == -1){dg.drawImage(sledImages[animationFrames[1][escapeTimer]],swingX,swingY,0,0);}
				if(swingDir == 1){dg.drawImage(sledImages[animationFrames[1][escapeTimer]],swingX,swingY,0,DirectGraphics.FLIP_HORIZONTAL);}
			}

			if(throwTicks > 0) 
			{
			// A flying Santa turns with frameRotations[animFrame]; a bouncing one at 853 is drawn
			// unrotated.
			dg.drawImage(flyingImages[animationFrames[animSet][animFrame]],thrownX,thrownY,0, frameRotations[animFrame]);
			}
			
			if(fallingTicks > 0) 
			{
			dg.drawImage(flyingImages[animationFrames[animSet][animFrame]],thrownX,thrownY,0, 0);
			}
			
			// The cage is hidden while the monkey carries or charges a throw, and while a throw is
			// in flight. On flashOn ticks a second image is laid over it.
			if(throwTicks == 0 && action != "holding" && action != "powerBar")
			{
			dg.drawImage(cageImage1,cageX,cageY,0,0);
			if(flashOn == true) dg.drawImage(cageImage2,cageX,cageY, 0,0);}


			g.drawImage(chimneyImage, chimneyX[0], roofY, Graphics.TOP | Graphics.LEFT); 
			g.drawImage(chimneyImage, chimneyX[1], roofY, Graphics.TOP | Graphics.LEFT); 
			g.drawImage(chimneyImage, chimneyX[2], roofY, Graphics.TOP | Graphics.LEFT); 

			// The sprite comes from stateFrames[frameState][frameIndex], is lifted by that
			// sprite's frameYOffsets entry, and is mirrored while facingLeft.
			if(facingLeft == false)dg.drawImage(monkeyImages[stateFrames[frameState][frameIndex]],monkeyX,
			monkeyY-frameYOffsets[stateFrames[frameState][frameIndex]],0,0);
			if(facingLeft == true)dg.drawImage(monkeyImages[stateFrames[frameState][frameIndex]],
			monkeyX,monkeyY-frameYOffsets[stateFrames[frameState][frameIndex]],0,DirectGraphics.FLIP_HORIZONTAL);
			
			
			if(action.equals ("powerBar"))
			{
				g.setColor(0,0,255); g.fillRect(20,groundY+2,96,10);
				g.setColor(255,0,0);
				// One 1-pixel column per power unit times three, each 2 shades less red. At the
				// cap of 29 this gives 87 columns, from x 25 to 111, inside the 96-pixel box.
				for(i=0;i<powerLevel*3;i++)
				{
					g.setColor(255-(i*2),0, 0); g.fillRect(25+i,groundY+4,1,6);
				}

			}

			if(santaCaught == true && escapeTimer < 12) {  
				g.drawImage(escapeImage, 10,40, Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(255,255,255);


                        
			g.drawImage(santaHeadImage, 6,5,Graphics.TOP | Graphics.LEFT);
			
			g.drawString(" "+score, 22,4, Graphics.TOP | Graphics.LEFT);

			if(timeLeft > 0){
				String strTimer = "";

			    // The HUD reads 600 ticks as a minute and 10 ticks as a second. For example, 1800
			    // shows 3:00 and 1799 shows 2:59, since (1799-1200)/10 is 59.
			    strTimer += (timeLeft/600) + ":";

			    i = 0;
			    if(timeLeft >= 1200 && timeLeft < 1800) 
			    { i = (timeLeft - 1200) / 10; }
			    if(timeLeft >= 600 && timeLeft < 1200) 
			    { i = (timeLeft - 600) / 10; } 
			    if(timeLeft >= 0 && timeLeft < 600) 
			    { i = (timeLeft) / 10; }
			    if (i < 10) { 
			      strTimer += "0";
			    }
			    
			    strTimer += i;
			    g.drawString("Time" + strTimer, screenWidth -60,4,
			    		Graphics.TOP | Graphics.LEFT);
			}



			if(timeLeft<= 0 ) {  
				g.setColor(255,255,255);           
				g.drawImage(timeUpImage, 33,30, Graphics.TOP | Graphics.LEFT);
			}
		}

		if(screen == "game over") { 
			g.setColor(0,0,200); g.fillRect(0,0,178,208);
			g.setColor(255,255,255);        
			g.drawString("Game Over",40,20, Graphics.TOP | Graphics.LEFT);
			g.drawString("Santas Stuffed: " + score,12,45, Graphics.TOP | Graphics.LEFT);
		}

		if(screen == "high score") { 
			g.setColor(0,0,200); g.fillRect(0,0,178,208);
			g.setColor(255,255,255); 
			//back button
			g.fillRect(7,screenHeight-15,31,14);
			g.setColor(0,0,255); g.drawRect(7,screenHeight-15,31,14);
			g.setColor(255,127,127); g.drawString("back",9,screenHeight-13, Graphics.TOP | Graphics.LEFT);

			g.setColor(255,255,255);        
			g.drawString("High Score",40,20, Graphics.TOP | Graphics.LEFT);
			g.drawString("Santas Stuffed: " +highScore,18,45, Graphics.TOP | Graphics.LEFT);
		}


		if(screen == "about") { 
			g.setColor(0,0,200); g.fillRect(0,0,178,208);
			g.setColor(255,255,255); 
			g.fillRect(7,screenHeight-15,31,14);
			g.setColor(0,0,255); g.drawRect(7,screenHeight-15,31,14);
			g.setColor(255,127,127); g.drawString("back",9,screenHeight-13, Graphics.TOP | Graphics.LEFT);
			g.setColor(255,255,255);        
			g.drawString("Santa Stuffin' Monkey",menuX,menuY, Graphics.TOP | Graphics.LEFT);
			g.drawString("v" +versionText+" copyright ",menuX,menuY+15, Graphics.TOP | Graphics.LEFT);
			g.drawString("Sample Studio 2003",menuX,menuY+30, Graphics.TOP | Graphics.LEFT);
			g.drawString("all rights reserved",menuX,menuY+45, Graphics.TOP | Graphics.LEFT);
			// licenceHolder is null when the midlet gave none, or when loading the logo failed
			// before it was read in the constructor.
			if(licenceHolder == null) {
				g.drawString("For non-commercial",menuX,menuY+60, Graphics.TOP | Graphics.LEFT);
				g.drawString("use only",menuX,menuY+75, Graphics.TOP | Graphics.LEFT);
				g.drawString("info@studio.example",menuX,menuY+90, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString("Distributed under",menuX,menuY+60, Graphics.TOP | Graphics.LEFT);
				g.drawString("licence by",menuX,menuY+75, Graphics.TOP | Graphics.LEFT);
				g.drawString(licenceHolder,menuX,menuY+90, Graphics.TOP | Graphics.LEFT);
				g.drawString("info@studio.example",menuX,menuY+105, Graphics.TOP | Graphics.LEFT);
			}
		}


		if(helpOpen == true) { 
			g.setColor(0,0,200); g.fillRect(0,0,178,208);
			g.setColor(255,255,255); 
			//back button
			g.fillRect(7,screenHeight-15,31,14);
			g.setColor(0,0,255); g.drawRect(7,screenHeight-15,31,14);
			g.setColor(255,127,127); g.drawString("back",9,screenHeight-13, Graphics.TOP | Graphics.LEFT);

			g.setColor(255,255,255);        
			// Shows visibleLines lines starting at scrollTop. Lines whose absolute index matches a
			// highlightRows entry get a sprite beside them; the walking one steps through images
			// 6, 7, 8, 7 with pulseFrame.
			for(i=0;i<visibleLines;i++)  
			{
				g.drawString(helpLines[i+scrollTop],17,14+(i*14), Graphics.TOP | Graphics.LEFT);
				
				if(i+scrollTop == highlightRows[0] && pulseFrame == 0)          
				g.drawImage(monkeyImages[6],screenWidth/2-10,14+(i*14), Graphics.TOP | Graphics.LEFT);
				if(i+scrollTop == highlightRows[0] && pulseFrame == 1)          
				g.drawImage(monkeyImages[7],screenWidth/2-10,14+(i*14), Graphics.TOP | Graphics.LEFT);
				if(i+scrollTop == highlightRows[0] && pulseFrame == 2)          
				g.drawImage(monkeyImages[8],screenWidth/2-10,14+(i*14), Graphics.TOP | Graphics.LEFT);
				if(i+scrollTop == highlightRows[0] && pulseFrame == 3)          
				g.drawImage(monkeyImages[7],screenWidth/2-10,14+(i*14), Graphics.TOP | Graphics.LEFT);
				
				if(i+scrollTop == highlightRows[1])          
				g.drawImage(monkeyImages[10],screenWidth/2-10,14+(i*14), Graphics.TOP | Graphics.LEFT);
				if(flashOn && i+scrollTop == highlightRows[2])          
				g.drawImage(monkeyImages[2],screenWidth/2-10,14+(i*14), Graphics.TOP | Graphics.LEFT);
				if(flashOn == false && i+scrollTop == highlightRows[2])          
				g.drawImage(monkeyImages[3],screenWidth/2-10,14+(i*14), Graphics.TOP | Graphics.LEFT);
				if(flashOn && i+scrollTop == highlightRows[3])          
				g.drawImage(sledImages[4],screenWidth/2-19,14+(i*14), Graphics.TOP | Graphics.LEFT);
				if(flashOn == false && i+scrollTop == highlightRows[3])          
				g.drawImage(sledImages[5],screenWidth/2-19,14+(i*14), Graphics.TOP | Graphics.LEFT);


			}
		}

		if(paused == true) { 
			g.setColor(255,255,255); 
			//quit option
			g.fillRect(7,screenHeight-15,28,14); 
			g.setColor(0,0,255); g.drawRect(7,screenHeight-15,28,14);
			g.setColor(255,127,127); g.drawString("quit",9,screenHeight-13, Graphics.TOP | Graphics.LEFT);

			g.setColor(255,255,255);  
			//resume button
			g.fillRect(screenWidth-45,screenHeight-15,41,14);
			g.setColor(0,0,255); 
			g.drawRect(screenWidth-45,screenHeight-15,41,14);
			g.setColor(255,127,127); 
			g.drawString("resume",screenWidth-43,screenHeight-13, 
			Graphics.TOP | Graphics.LEFT);

			g.setColor(255,255,255);  
			//paused
			g.fillRect(screenWidth/2-20,screenHeight/2,39,14);
			g.setColor(0,0,255); 
			g.drawRect(screenWidth/2-20,screenHeight/2,39,14);
			g.setColor(255,127,127); 
			g.drawString("paused",screenWidth/2-18,screenHeight/2+2, 
			Graphics.TOP | Graphics.LEFT);
		}

		


		g.setColor(255,255,0);              
	}

	/**
	 * Handles keys for each screen in turn. After a press is used, keyCode and gameAction are
	 * zeroed so a later block in the same call cannot act on it again, for example after the
	 * screen or action has just changed.
	 */
	protected void keyPressed(int keyCode) {
		lastKeyCode = keyCode;
		int     gameAction = getGameAction(keyCode);

		//handle pause button
		if(paused == true && keyCode == -6){
			keyCode = 0; gameAction = 0;
			paused = false;
			screen = "menu";
			highScore = highScores.loadScore();
			if(score>highScore)highScore = score;
			highScores.saveScore(highScore);
			backgroundImage = null; }

		// Once the sled has been hit, play keys are ignored until the game ends.
		if(screen == "Playing" && !santaCaught)
		{
			// These flags stay set until keyReleased clears them, and run moves the monkey every
			// tick while they are set.
			if(keyCode == -3 || keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM4) leftHeld = true;
			if(keyCode == -4 || keyCode == Canvas.KEY_NUM3 || keyCode == Canvas.KEY_NUM6) rightHeld = true;
			// Key -7 or -6 pauses the game. The key is zeroed so the resume test just below does
			// not undo the pause in the same call; a later -7 resumes.
			if(paused == false && keyCode == -7    || 
			(keyCode == -6 && screen == "Playing" ))   
			{keyCode = 0; gameAction = 0; paused = true;}
			if(paused == true && keyCode == -7){keyCode = 0; gameAction = 0; paused = false;}

			// Jumping up from the roof is allowed only after the first two ticks of a game, and
			// only while standing or facing left. It always targets chimney 2.
			if(this.action == "on roof" && gameAction == Canvas.UP  && frameCounter>2
			&& (frameState == 0 || facingLeft == true)) 
			{  

				gameAction = 0; keyCode = 0; 

				this.action = "jump up";

				jumpUpIndex = 0;

				frameState = 7;
				frameIndex = 0;
				facingLeft = true;
				jumpTargetChimney = 2;

			}

			// Left moves one chimney lower and right one chimney higher. Right on chimney 2 falls
			// through to 1098 and jumps down to the roof. The action change and the zeroed keys
			// keep two of these from firing on one press.
			if(this.action == "on chimney" && (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM1) && currentChimney > 0){ gameAction = 0; keyCode = 0;

			this.action = "jump between";
			frameState = 7;
			frameIndex = 0;
			facingLeft = true;
			jumpBetweenIndex = 0;
			jumpTargetChimney = currentChimney-1;
			}

			if(this.action == "on chimney" && (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM3) && currentChimney <2){gameAction = 0; keyCode = 0;

			this.action = "jump between";
			frameState = 7;
			frameIndex = 0;
			facingLeft = false;
			jumpBetweenIndex = 0;
			jumpTargetChimney = currentChimney+1;
			}

			if(this.action == "on chimney" && (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM3) && currentChimney ==2)
			{gameAction = 0; keyCode = 0;

			this.action = "jump down";
			frameState = 7;
			frameIndex = 0;
			facingLeft = false;
			jumpDownIndex = 0;

			}

			// Stamping needs a filled chimney. State 8 lasts 8 ticks, then setAction(8) pushes the
			// pile down.
			if(this.action == "on chimney" && gameAction == Canvas.FIRE && chimneyStuffed[currentChimney] > 0){  gameAction = 0; keyCode = 0;

			this.action = "stamping";
			frameState = 8;
			frameIndex = 0;

			}

			// Charging starts only while carrying and facing the chimneys. The throw itself
			// happens when FIRE is released, in keyReleased.
			if(this.action == "holding" && gameAction == Canvas.FIRE && facingLeft){  gameAction = 0; keyCode = 0;
			frameState = 5;
			frameIndex = 0;
			powerLevel = 0;
			this.action = "powerBar";
			}

		}
		///////////////////////////end if playing

		if(screen == "menu" && helpOpen == false)// handle top menu
		{
			// Six menu rows, 0 to 5: start, sound, high score, about, help and quit.
			if(menuSelection > 0 && gameAction == Canvas.UP) { menuSelection--; }
			if(menuSelection < 5 && gameAction == Canvas.DOWN) { menuSelection++; }
			// Starting a game reloads the background that game over and quitting dropped, and
			// resets all game state before the loop sees "Playing".
			if(menuSelection == 0            &&    
			(keyCode == -6 || gameAction == Canvas.FIRE)) 
			{  keyCode = 0; gameAction = 0; 

		    try {backgroundImage = Image.createImage("/bg1.png");} catch(Exception ex) {}

			
			resetGame();
			screen = "Playing";
			} 

			if(menuSelection == 1      &&      
			(keyCode == -6 || gameAction == Canvas.FIRE)) 
			{  keyCode = 0; gameAction = 0; 
			if(soundOn) soundOn = false; 
			else soundOn = true;
			} 

			if(menuSelection == 2     &&    
			(keyCode == -6 || gameAction == Canvas.FIRE))	{
				// The current score is merged into the stored high score before that screen shows
				// it.
				highScore = highScores.loadScore();
                gameAction = 0; keyCode = 0;if(score>highScore)highScore = score;

              
                highScores.saveScore(highScore);
                    
				 screen = "high score"; 
			}

			if(menuSelection == 3       &&    
			(keyCode == -6 || gameAction == Canvas.FIRE)) 
			{gameAction = 0; keyCode = 0; screen = "about";}

			// The help text is rebuilt each time help opens. helpOpen is set with the key zeroed,
			// so the help block below ignores this same press.
			if(menuSelection == 4      &&     
			(keyCode == -6 || gameAction == Canvas.FIRE)) 
			{
				buildHelpText();
				scrollTop = 0;

				keyCode = 0; gameAction = 0; helpOpen = true;
			}

			if( menuSelection == 5 && 
			(keyCode == -6 || gameAction == Canvas.FIRE)) 
			{
				// run sees the flag after its next repaint and asks the midlet to quit.
				quitRequested = true;
			}
		}

		if(screen == "high score")
		{
			if(keyCode == -6){keyCode = 0; gameAction = 0; screen = "menu";}             

		}

		if(screen == "about")
		{
			if(keyCode == -6){keyCode = 0; gameAction = 0; screen = "menu";}             
			if(gameAction == Canvas.UP  ||  gameAction == Canvas.DOWN) {aboutFlag = !aboutFlag;}
		}


		if(helpOpen == true) 
		{
			if(keyCode == -6)             
			{  keyCode = 0; gameAction = 0; helpOpen = false; lineCount = 0;
			// Closing help clears the first 40 lines; buildHelpText refills all 60 before help is
			// shown again.
			int i = 0;for(i=0;i<40;i++){helpLines[i] = null;}} 
			if(gameAction == Canvas.UP && scrollTop>0 )             
			{  keyCode = 0; gameAction = 0; scrollTop--;
			} 
			// Scrolling stops at lineCount-visibleLines, so paint only reads lines that
			// buildHelpText produced.
			if(gameAction == Canvas.DOWN && scrollTop<lineCount-visibleLines)             
			{  keyCode = 0; gameAction = 0; scrollTop++;
			} 
		}
	}

	/**
	 * Clears the held flags that keyPressed set. Releasing FIRE while charging fixes the target
	 * and starts the wind-up, state 6.
	 */
	protected void keyReleased(int keyCode) 
	{
		releasedKey = keyCode;
		int     gameAction = getGameAction(keyCode);
		if(screen == "Playing")
		{
			if(releasedKey == -3 || releasedKey == Canvas.KEY_NUM1 || releasedKey == Canvas.KEY_NUM4) leftHeld = false;
			if(releasedKey == -4 || releasedKey == Canvas.KEY_NUM3 || releasedKey == Canvas.KEY_NUM6) rightHeld = false;
		}

		if(this.action == "powerBar" && gameAction == Canvas.FIRE) {shotCharge = 0 ;
		frameState = 6;
		frameIndex = 0; 
		// Power 0 to 9 aims at chimney 2, 10 to 19 at chimney 1, and 20 to 29 at chimney 0. For
		// example, a level of 14 gives 2 - 1 = chimney 1.
		this.targetChimney = 2 - powerLevel/10; 
		}

	}

	/**
	 * Needs initLayout's values. The monkey starts just right of chimney 2 at x 73, standing on
	 * the roof at y 85. 1800 ticks show as 3:00 on the HUD.
	 */
	protected void resetGame() {
		spawnTimer       = 0;
		frameState       = 0;
		frameIndex       = 0;
		monkeyX          = chimneyX[2] + chimneyWidth+1;
		startX			 = monkeyX;
		monkeyY          = groundY-monkeyHeight;
		timeLeft            = 1800;
		score            = 0;
		swingX = 0-sledWidth; swingY = 10; swingDir = 1; swinging = false;
		leftHeld = false; rightHeld = false;
		jumpDownIndex = 0; jumpUpIndex = 0; jumpBetweenIndex = 0;
		powerLevel = 2; targetChimney = 0;
		facingLeft = true;
		action = "on roof";
		currentChimney = 2; 
		jumpTargetChimney = 2; 
		throwTicks = 0; thrownX = 0; thrownY = 0;
		fallingTicks = 0; santaCaught = false; escapeTimer = 0;
		chimneyStuffed[0] = 0; chimneyStuffed[1] = 0; chimneyStuffed[2] = 0;
		frameCounter = 0; animSet = 0; animFrame = 0;
	}

	/**
	 * Word-wraps the help text into helpLines, at most wrapWidth characters per line. A '%' forces
	 * an early break followed by a blank line. Any '%' left inside a line is turned into a space
	 * at the end.
	 */
	protected void buildHelpText() {

		String helpText = "The objective is to stuff as many Santas into the chimneys as you can in three minutes. To move the monkey left use the 1 and 4 keys.  To move the monkey to the right use the 3 and 6 keys. % % % % To pick up a Santa from the cage simply walk the monkey to the far right and touch the cage, he will automatically pick up a Santa. % % % % % % In order to throw the Santa hold down the 5 key to adjust the power and release in order to make the shot. Also use the 5 key to jump. % % % % Avoid hitting the sleigh, as Santa will escape! % % % %  Good Luck!";

		int         cut, recentCut;
		int index=0;
		
		// Pre-filling with a space keeps paint and the final replace loop from meeting a null
		// line.
		for(int c=0;c<60;c++){ helpLines[c] = " ";}

		lineCount = 0;

		// Padding lets the final words pass the loop test index < length - wrapWidth and be
		// emitted.
		helpText = helpText + "                  ";

		while (index < helpText.length()-wrapWidth) 
		{           

			cut = index+wrapWidth;
			recentCut = 0;
			boolean newLine = false;

			// a '%' marks a forced line break
			for (int i = index+wrapWidth; i > index; i--)
			{                 
				if (helpText.substring(i).startsWith("%"))   
				{newLine = true; recentCut = i-1; }
			}

			if(newLine == false) {	

				// Breaks at the last space within wrapWidth. For example, the first line cuts at
				// position 19, giving "The objective is to", and index jumps to 20, dropping the
				// space.
				for (int i = index+wrapWidth; i > index; i--)
				{                 
					recentCut = i;
					if (helpText.substring(i).startsWith(" "))   
					{break;}
				}
			}
				if(recentCut>index) cut = recentCut;
				else cut = index+1;

				helpLines[lineCount++] = helpText.substring(index, cut);     
				index = cut+1; 
				if(newLine == true){ helpLines[lineCount++] = " "; index += 2;}

				// Stops at the array's 60 lines however much text is left.
				if(lineCount  >= 60) break;
		} 

		for(int c=0;c<60;c++){ helpLines[c] = helpLines[c].replace('%', ' ');}
		
	} 

	/**
	 * Fixed values for a 128 by 128 screen. They give a chimney-top landing line of 85-30 = 55, a
	 * standing height on the roof of 85, and walking limits of 72 and 82. The highlightRows values
	 * pick the help lines that get sprites.
	 */
	void initLayout()
	{
		idleDelay = 40;
		screenWidth = 128;
		screenHeight = 128;
		roofY = 85;
		groundY = 115;
		chimneyX[0] = 0; chimneyX[1] = 24; chimneyX[2] = 48;
		chimneyWidth = 24;
		cageX = 103; cageY = 107;
		monkeyHeight = 30;
		landingMargin = 21;
		catchHeight = 30;
		fallLimit = 21;
		catchWidth = 25;
		sledWidth = 60;
		menuSpacing = 15;
		wrapWidth = 20;
		visibleLines = 7;
		chimneyStep = 7;
		menuX = 1; menuY = 2;
		highlightRows[0] = 10;
		highlightRows[1] = 21;
		highlightRows[2] = 33;
		highlightRows[3] = 39;
		monkeyXOffset = 1;
	}

	/**
	 * The licence and version are read inside the logo's try block, so a failed logo load leaves
	 * both null. Both sounds play at full gain.
	 */
	public MonkeyGameCanvas(SantaStuffinMonkey midlet) {
		this.midlet = midlet;

		//load logo 
		try {
			logoImage = Image.createImage("/logo.png");
			licenceHolder = midlet.licenseeName;
			versionText = midlet.appVersion;
		} catch(IOException e) {
			errorMessage = e.toString();
		}

		//init sounds
		pickupSound = new Sound(pickupTune, Sound.FORMAT_TONE);
        pickupSound.init(pickupTune, Sound.FORMAT_TONE);
        pickupSound.setGain(255);
        scoreSound = new Sound(scoreTune, Sound.FORMAT_TONE);
        scoreSound.init(scoreTune, Sound.FORMAT_TONE);
        scoreSound.setGain(255);

		int i;    
		// Fills every star position once; the same positions are reused for every game.
		for(i=0;i<starXs.length;i++)
		{
			randomValue = Math.abs(random.nextInt()/5000000);
			starXs[i] = (byte)randomValue;
		}

		// initLayout has to run before resetGame, which reads chimneyX, chimneyWidth, groundY,
		// monkeyHeight and sledWidth.
		initLayout();

		startCommand = new Command("Start", Command.SCREEN, 1);

		resetGame();

		// Starting the thread last means the first tick already finds the layout and game state
		// set up.
		gameThread = new Thread(this);
		gameThread.start();

	}

}
