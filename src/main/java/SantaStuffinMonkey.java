/*
 * Entry point that builds the game canvas as the MIDlet is constructed, shows it on start and, on
 * quit, drops the canvas before telling the platform the MIDlet is destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SantaStuffinMonkey extends MIDlet 
{ 
	/**
	 * getAppProperty returns null if the attribute is not defined.
	 */
	public String licenseeName = this.getAppProperty("Atatio-Licencee-Name");
	public String appVersion = this.getAppProperty("MIDlet-Version");

	MonkeyGameCanvas canvas = new MonkeyGameCanvas(this);

	public void startApp() 
	{  
		//set current display 
		Display.getDisplay(this).setCurrent(canvas);
	} 

	public void pauseApp() {} 

	public void destroyApp(boolean unconditional) {} 

	// MIDlet quit function
	public void quit(boolean unconditional) 
	{
		canvas = null;
		destroyApp(unconditional);
		notifyDestroyed();
	}
}
