/*
 * F2 pauses a stage into a four-row pause box. Continue resumes the stage, help and settings come
 * back to it on F2, and the last row asks yes or no before leaving. The box also opens on row 0
 * when another screen hides the stage and the stage is shown again. Settings opened from here turn
 * LevelData.soundOn on with LEFT and off with RIGHT.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseMenuTest {
	/**
	 * Rows 0 to 2 put the pointer at x 79 and row 3 at x 69, each row 20 pixels below the one
	 * before.
	 */
	static void paused(int row) throws Exception {
		Phone.see("the pause box, row " + row, () -> Phone.shows("systemmenu", 50, 118)
				&& Phone.shows("select_point", row < 3 ? 79 : 69, 129 + 20 * row));
	}

	/**
	 * The stage background must show at 120, 32 while the pause box does not.
	 */
	static void playing() throws Exception {
		Phone.see("the stage going on", () -> Phone.shows("game_Bg", 120, 32) && !Phone.shows("systemmenu", 50, 118));
	}

	@Test
	public void theStagePausesOnF2OrWhenHiddenIntoContinueHelpSettingsOrTheMenu() throws Exception {
		Phone.menu();
		Phone.stageSelect();
		Phone.play(100000, 4, 999, 1000, 1);
		Phone.key(Phone.F2);
		paused(0);
		Phone.press(Canvas.FIRE);
		playing();
		Phone.key(Phone.F2);
		Phone.press(Canvas.DOWN);
		paused(1);
		Phone.press(Canvas.FIRE);
		Phone.see("the help", () -> Phone.shows("menu_Bg", 5, 5) && Phone.shows("menufont", 120, 8));
		Phone.key(Phone.F2);
		playing();
		Phone.key(Phone.F2);
		Phone.press(Canvas.DOWN, 2);
		paused(2);
		Phone.press(Canvas.FIRE);
		// Sound starts off with the pointer at x 120, and LEFT moves it to 170.
		Phone.see("the settings, sound off", () -> Phone.shows("music", 70, 145) && Phone.shows("select_point2", 120, 156));
		Phone.press(Canvas.LEFT);
		assertTrue(LevelData.soundOn);
		Phone.see("sound on", () -> Phone.shows("select_point2", 170, 156));
		Phone.press(Canvas.RIGHT);
		assertFalse(LevelData.soundOn);
		Phone.key(Phone.F2);
		playing();
		// the phone shows another screen over the stage, then the stage again
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		display.setCurrent(new Form("call"));
		Phone.waitFor("the stage hidden", () -> !Phone.screen.isShown());
		display.setCurrent(Phone.screen);
		// Coming back from the other screen leaves the stage paused with the pointer on row 0.
		paused(0);
		Phone.press(Canvas.DOWN, 3);
		Phone.press(Canvas.FIRE);
		// The yes/no box opens on no, and choosing no returns to the pause box on row 3; yes,
		// reached with LEFT, leaves for the main menu.
		Phone.see("the yes/no box on no", () -> Phone.shows("yesnobox", 65, 135) && Phone.shows("no", 130, 158));
		Phone.press(Canvas.RIGHT);
		Phone.press(Canvas.FIRE);
		paused(3);
		Phone.press(Canvas.FIRE);
		Phone.press(Canvas.LEFT);
		Phone.see("the yes/no box on yes", () -> Phone.shows("yesnobox", 65, 135) && Phone.shows("yes", 88, 158));
		Phone.press(Canvas.FIRE);
		Phone.see("the main menu", () -> Phone.menuRow() == 0);
	}
}
