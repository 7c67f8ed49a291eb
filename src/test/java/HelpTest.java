/*
 * Opens the help from main menu row 3, waits for it to scroll up and then wrap back to the bottom,
 * and returns with F2 to row 3.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest {
	@Test
	public void theHelpScrollsAndWrapsRound() throws Exception {
		Phone.menu();
		Phone.press(Canvas.DOWN, 3);
		Phone.press(Canvas.FIRE);
		Phone.see("the long help scrolled up", () -> {
			int[] text = Phone.textRows();
			// The help's text spans more than 120 pixels, against under 90 for the about text.
			return text[0] > 95 && text[0] < 130 && text[1] - text[0] > 120;
		});
		Phone.see("the help back at the bottom", () -> {
			int top = Phone.textRows()[0];
			return top > 250 && top < 290;
		});
		Phone.key(Phone.F2);
		Phone.see("the main menu", () -> Phone.menuRow() == 3);
	}
}
