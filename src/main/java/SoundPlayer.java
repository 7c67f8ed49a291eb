/*
 * Wraps one MMAPI Player that is built from a resource under /res/. play realizes, prefetches and
 * starts the player, then sets the volume to 90 through its VolumeControl. stop acts only on a
 * started player. Both calls swallow every exception, and if creation failed, player stays null
 * and both do nothing.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
	private String	mimeType;
	private String	resourceName;
	public Player	player;
	private VolumeControl volumeControl = null;

	public SoundPlayer(String resourceName, String mime) 
	{
		mimeType = mime;
		this.resourceName = resourceName;
		
		InputStream soundStream = this.getClass().getResourceAsStream("/res/" + this.resourceName);
		
		try 
		{
			player = Manager.createPlayer(soundStream, this.mimeType);
		} 
		catch (IOException err) 
		{
			err.printStackTrace();
		} 
		catch (MediaException err) 
		{
			err.printStackTrace();
		}
	}

	public final void stop()
	{
		try{
			if (player.getState() != Player.STARTED) return;
			player.stop();
		}
		catch(Exception e){}
	}
	
	public final void play()
	{
		try{
			if (player.getState() != Player.STARTED) player.realize();
			player.prefetch();
			player.start();
			
			Control [] controls = player.getControls();
			
			for (int i = 0; i < controls.length; i++)
			{
				// If several VolumeControls are found, the last one is kept.
				if  ((controls[i] instanceof VolumeControl))
				{
					volumeControl = (VolumeControl) controls[i];
				}
			}
	
			// VolumeControl levels run from 0 to 100.
			if (volumeControl != null) volumeControl.setLevel(90);
		}
		catch(Exception e){}
	}
}
