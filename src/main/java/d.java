import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/*
 * Handles music and sound effect playback. The class keeps its short name because
 * it loads its resources through Class.forName("d").
 */
final class d
{
	/**
	 * playMusic accepts only the tracks listed here.
	 */
	final static String[] midiPaths = { "/mid/football1.mid" }; // midis (music)
	final static String[] amrPaths = { "/mid/shoot-2.amr", "/mid/crowd.amr", "/mid/xu-2.amr" }; // amr wavs
	final static String[] mp3Paths = { "/mid/shoot1.mp3", "/mid/crowd.mp3", "/mid/boo.mp3" }; // mp3s

	/**
	 * Levels run 0 to 10 and map to VolumeControl levels by times ten. For example, level 6
	 * becomes 60.
	 */
	static int musicLevel = 6; // music level (0 - 10)
	static int soundLevel = 6; // sound effects level (0 - 10)

	private static int musicVolume = musicLevel * 10; // active music value
	private static int soundVolume = soundLevel * 10; // active sfx value

	static Player musicPlayer; // background audio for gameplay
	static Player[] soundPlayers = new Player[3]; // sfx effects

	private static int musicTrack = 0; // current music track
	private static int soundTrack = 0; // current mp3 track

	static VolumeControl volumeControl; // volume controller

	// *********************************************************************************************

	private static PlayerListener endListener = new PlayerListener() // music repeat-loop listener
	{
		@Override
		public final void playerUpdate(Player player, String event, Object eventData)
		{
			if (event == PlayerListener.END_OF_MEDIA) // end of player
			{
				try
				{
					player.start(); // music loop
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	};

	// *********************************************************************************************
/*
 * steps the music or sound level up or down by one, kept within 0 - 10
 */
	public final static void adjustVolume(boolean up, boolean music)
	{
		// Clamped at both ends. Pressing up at 10 leaves 10, and pressing down at 0 leaves 0.
		int level = 0;
        
		if (music) level = musicLevel; else level = soundLevel;        
		if (up)
        {
            if (++level > 10) level = 10;
        }
        else
         if (--level < 0) level = 0;
        
        
		if (music) setMusicVolume(level); else setSoundVolume(level);
	}

/*
 * sets the music volume level (0 - 10)
 */
	public final static void setMusicVolume(int level)
	{
		// No clamping here, so callers must pass 0 to 10. It applies to musicPlayer only when one
		// exists.
		musicVolume = (level * 10);
		musicLevel = level;
		applyMusicVolume(musicVolume);
	}

/*
 * sets the sound volume level (0 - 10)
 */
	public final static void setSoundVolume(int level)
	{
		soundVolume = (level * 10);
		soundLevel = level;
		applySoundVolume(soundVolume);
	}

/*
 * loads the music track index from file into player
 */
	public final static void loadMusic(int index)
	{
		InputStream is;

		// Any failure is only printed. musicPlayer keeps whatever was assigned before the step
		// that threw.
		try
		{
			is = Class.forName("d").getResourceAsStream(midiPaths[index]);
			musicPlayer = Manager.createPlayer(is, "audio/midi");
			// Realizing comes before getControl, which needs a realized player. Prefetching makes
			// the later start quick.
			musicPlayer.realize(); // prefetch our music
			musicPlayer.prefetch();
			musicPlayer.addPlayerListener(endListener); // add player listener
			// This applies the level through applyMusicVolume. The next two lines set the same
			// level again on the same player.
			setMusicVolume(musicLevel); // set volume to current level
			VolumeControl control = (VolumeControl) musicPlayer.getControl("VolumeControl");
			control.setLevel(musicVolume);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

/*
 * Loads a sound effect into its player and applies the current sound volume.
 */
	public final static void loadSound(int index)
	{
		InputStream is;

		// This reapplies the level to effect players that are already loaded. The new player below
		// gets soundVolume directly.
		setSoundVolume(soundLevel);

		try
		{
			is = Class.forName("d").getResourceAsStream(mp3Paths[index]);
			soundPlayers[index] = Manager.createPlayer(is, "audio/mp3");
			soundPlayers[index].realize(); // prefetch our sound
			soundPlayers[index].prefetch();
			VolumeControl control = (VolumeControl) soundPlayers[index].getControl("VolumeControl");
			control.setLevel(soundVolume);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    public final static void playMusic(int track)
    {
        if (track >= midiPaths.length) return;
        if (track < 0) return;
        try
		{
			// The same track with a live player resumes. Any other track closes the old player
			// before loading, so one music player is held at a time.
			if (musicTrack == track && musicPlayer != null) // this track already loaded
			{
				if (musicPlayer.getState() == Player.STARTED) return; // player is already running
				else musicPlayer.start();
			}
			else
			{
				if (musicPlayer != null) // player active running
				{
					musicPlayer.stop(); // stop any running players
					musicPlayer.close();
				}

				loadMusic(track); // load requested music
				if (musicPlayer != null)
				musicPlayer.start(); // start/play the selected music track
				musicTrack = track; // select our track
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		musicTrack = track; // select our track
    }
    
/*
 * plays the specified sound effect at the current sound level
 */
	public final static void playSound(int index)
	{
		if (index > 3) return;
		if (index < 0) return;

		try
		{
			// This only starts players that loadSound created earlier. It never creates one, and
			// an empty slot does nothing.
			if (soundTrack == index && soundPlayers[index] != null) // this track already loaded
			{
				if (soundPlayers[index].getState() == Player.STARTED) // this player is already running
				{
					return;
				}
				else
				{
					soundPlayers[index].start();
				}
			}
			else
			{
				if (soundPlayers[index] != null) // start the loaded player
				{
					soundPlayers[index].start();
				}

				// stopSound stops only the player at soundTrack.
				soundTrack = index;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final static void playBeep()
	{
		try
		{
            // The arguments are note 76 for 50 ms at the sfx volume (0 to 100). It is skipped
            // entirely when muted.
            if (soundVolume > 0)
			Manager.playTone(76, 50, soundVolume);
		}
		catch (MediaException ex)
		{
			ex.printStackTrace();
		}
	}

	public final static void stopMusic()
	{
		// Stopping a closed player throws, so return early. Stop keeps the player so playMusic can
		// resume it.
		if (musicPlayer != null && musicPlayer.getState() == Player.CLOSED) return;

		try
		{
			if (musicPlayer != null) musicPlayer.stop();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final static void stopSound()
	{
		if (soundPlayers[soundTrack] != null && soundPlayers[soundTrack].getState() == Player.CLOSED) return;

		try
		{
			if (soundPlayers[soundTrack] != null) soundPlayers[soundTrack].stop();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private final static void applyMusicVolume(int volume)
	{
		try
		{
			if (musicPlayer != null)
			{
				// The shared volumeControl field ends up holding the control of whichever player
				// was adjusted last.
				volumeControl = (VolumeControl) musicPlayer.getControl("VolumeControl");
				volumeControl.setLevel(volume);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private final static void applySoundVolume(int volume)
	{
		try
		{
			// Empty slots are skipped. A failure stops the loop for the remaining players.
			for (short i = 0; i < soundPlayers.length; i++)
				if (soundPlayers[i] != null)
				{
					volumeControl = (VolumeControl) soundPlayers[i].getControl("VolumeControl");
					volumeControl.setLevel(volume);
				}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

/*
 * stops and releases all midi and MP3 players
 */
	public final static void releaseAll()
	{
		try
		{
			if (musicPlayer != null && musicPlayer.getState() != Player.CLOSED) // release midi player
			{
				musicPlayer.stop();
				musicPlayer.close();
			}
            
			for (short i = 0; i < soundPlayers.length; i++) // release all the mp3 players
				if (soundPlayers[i] != null)
				{
					soundPlayers[i].stop();
					soundPlayers[i].close();
				}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// The finally block clears the references even if stop or close threw, so no field
			// keeps a closed player.
			musicPlayer = null;
			for (short i = 0; i < soundPlayers.length; i++) soundPlayers[i] = null;
		}
	}
}
