import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
	First screen the MIDlet shows; once shown, it hands the display on to the game screen.
*/
public final class Loader extends Canvas
{
	private Witch witch;

	private Loader(Witch witch)
	{
		this.witch = witch;
	}

	public static Loader create(Witch witch)
	{
		return new Loader(witch);
	}

	protected void showNotify()
	{
		Display.getDisplay(this.witch).setCurrent(GameScreen.create(this, this.witch));
	}

	protected void paint(Graphics g)
	{

	}
}
