/*
 * MIDlet entry point. The first startApp creates the Loader and shows it, and the static flags
 * stop a later resume from creating another. exitApp runs destroyApp and then notifyDestroyed.
 * openLinkAndExit asks the platform to open a fixed address and exits whether or not that request
 * succeeds.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Witch extends MIDlet 
{
	private Witch self = null;
	private Display display;
	
	private static Loader loader;
	private static boolean gameStarted = false;

	public Witch()
	{
		self = this; 
		display = Display.getDisplay(self);
	}

	protected void startApp()
	{
		if ((Witch.loader == null) && (Witch.gameStarted == false))
		{
			Witch.loader = Loader.create(this);
			Witch.gameStarted = true;
			this.display.setCurrent(loader);
		}
    }

	protected void pauseApp()
	{
		this.notifyPaused();
    }

	protected void destroyApp(boolean unconditional)
	{ 
        
	}
	
	public final void exitApp()
	{
		self.destroyApp(true);
        self.notifyDestroyed();
        self = null;
	}
	
	public final void openLinkAndExit()
	{
		try
		{
			self.platformRequest("http://portal.example/go/link");
		}
		catch (ConnectionNotFoundException err)
		{
			err.printStackTrace();
		}
		
		self.exitApp();
	}
}
