/*
 * UP from row 0 wraps the main menu cursor to row 5 and DOWN wraps it back, and FIRE on row 2
 * opens the settings.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MainMenuTest {
	@Test
	public void theCursorWrapsOverSixRowsAndFireOpensTheRow() throws Exception {
		Phone.menu();
		Phone.press(Canvas.UP);
		Phone.see("row 5, wrapped from row 0", () -> Phone.menuRow() == 5);
		Phone.press(Canvas.DOWN);
		Phone.see("row 0, wrapped from row 5", () -> Phone.menuRow() == 0);
		Phone.press(Canvas.DOWN, 2);
		Phone.see("row 2", () -> Phone.menuRow() == 2);
		Phone.press(Canvas.FIRE);
		// The music art at 70, 145 marks the settings screen.
		Phone.see("the settings", () -> Phone.shows("menu_Bg", 5, 5) && Phone.shows("music", 70, 145));
	}
}
