/*
 * After the loader hands on, the game screen is shown with the logo, and the prompt at 75, 245
 * blinks off to show the logo beneath it.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void loaderHandsOnToTheLogoWithABlinkingPrompt() throws Exception {
		Phone.start();
		assertTrue(Phone.screen.isShown());
		Phone.see("the logo and its prompt", () -> Phone.shows("logo", 5, 5) && Phone.shows("logo_any", 75, 245));
		Phone.see("the prompt blinking off", () -> Phone.shows("logo", 5, 5) && Phone.shows("logo", 75, 245));
	}
}
