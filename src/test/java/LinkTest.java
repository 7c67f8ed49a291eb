/*
 * Firing main menu row 1 makes the MIDlet ask the emulator to open a link, which appears in an
 * emulator message, and then end.
 */
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LinkTest {
	@Test
	public void theLinkRowAsksThePhoneToOpenTheLinkThenExits() throws Exception {
		List<String> messages = Phone.messages();
		Phone.menu();
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
		Phone.waitFor("the link asked for", () -> messages.toString().contains("http://portal.example/go/link"));
		Phone.waitFor("the MIDlet gone", Phone::gone);
	}
}
