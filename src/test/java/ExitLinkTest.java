/*
 * From main menu row 5, F1 on the exit prompt opens the last screen, and F1 there asks the
 * emulator to open a link and ends the MIDlet.
 */
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExitLinkTest {
	@Test
	public void theLastScreenOpensTheLinkOnTheLeftSoftKey() throws Exception {
		List<String> messages = Phone.messages();
		Phone.menu();
		Phone.press(Canvas.UP);
		Phone.press(Canvas.FIRE);
		Phone.see("the exit prompt", () -> Phone.shows("last", 5, 5));
		Phone.key(Phone.F1);
		Phone.see("the last screen", () -> Phone.textIn(205, "last"));
		Phone.key(Phone.F1);
		// The link shows up in the text of an emulator message once the MIDlet asks for it.
		Phone.waitFor("the link asked for", () -> messages.toString().contains("http://portal.example/go/link"));
		Phone.waitFor("the MIDlet gone", Phone::gone);
	}
}
