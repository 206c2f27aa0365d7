// Stand-in for the Nokia UI API's Sound, which no registry serves. The phone's tone player is a
// device: this one decodes nothing and makes no sound, so it is always stopped.
package com.nokia.mid.sound;

public class Sound
{
	public static final int SOUND_STOPPED = 3;
	public static final int FORMAT_TONE = 1;

	public Sound(byte[] data, int type) {}

	public void init(byte[] data, int type) {}

	public void setGain(int gain) {}

	public int getState()
	{
		return SOUND_STOPPED;
	}

	public void play(int loop) {}
}
