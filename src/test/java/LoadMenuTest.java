/*
 * Any key on the logo starts the progress bar, and the main menu then slides in: first seen at x
 * 200 with no row under the cursor, then in place at x 30 on row 0.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LoadMenuTest {
	@Test
	public void anyKeyFillsTheProgressBarThenSlidesTheMenuIn() throws Exception {
		Phone.start();
		Phone.see("the logo", () -> Phone.shows("logo", 5, 5));
		Phone.key(Canvas.KEY_NUM7);
		// Full art at x 4 and empty art at x 236 on one row means the bar is only part filled.
		Phone.see("the progress bar part filled", () -> Phone.shows("loading_full", 4, 270) && Phone.shows("loading_null", 236, 270));
		Phone.see("the menu sliding in", () -> Phone.shows("menus_0", 200, 175) && Phone.menuRow() == -1);
		Phone.see("the menu in place", () -> Phone.shows("menus_0", 30, 175) && Phone.menuRow() == 0);
	}
}
