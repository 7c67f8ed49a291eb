/*
 * Row 5 of the main menu opens an exit prompt. F2 on the prompt goes back to the menu, while F1
 * goes on to the last screen, where F2 ends the MIDlet without asking for any link.
 */
import static org.junit.Assert.assertFalse;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExitTest {
	@Test
	public void theExitPromptGoesBackOrOnToTheLastScreenWhichExits() throws Exception {
		List<String> messages = Phone.messages();
		Phone.menu();
		Phone.press(Canvas.UP);
		Phone.press(Canvas.FIRE);
		// Text at y 165 and none at y 205 over the last art is what sets the prompt apart from the
		// last screen, which has text at 205.
		Phone.see("the exit prompt", () -> Phone.shows("last", 5, 5) && Phone.textIn(165, "last") && !Phone.textIn(205, "last"));
		Phone.key(Phone.F2);
		// F2 returns the cursor to row 0, not to row 5 where the prompt was opened.
		Phone.see("the main menu", () -> Phone.menuRow() == 0);
		Phone.press(Canvas.UP);
		Phone.press(Canvas.FIRE);
		Phone.see("the exit prompt", () -> Phone.shows("last", 5, 5) && !Phone.textIn(205, "last"));
		Phone.key(Phone.F1);
		Phone.see("the last screen", () -> Phone.shows("last", 5, 5) && Phone.textIn(205, "last"));
		Phone.key(Phone.F2);
		Phone.waitFor("the MIDlet gone", Phone::gone);
		assertFalse(messages.toString().contains("http://"));
	}
}
