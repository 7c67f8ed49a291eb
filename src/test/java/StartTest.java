import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void loaderHandsOnToTheLogoWithABlinkingPrompt() throws Exception {
		Phone.start();
		assertTrue(Phone.screen.isShown());
		Phone.waitFor("the logo", () -> Phone.shows("logo", 5, 5));
		Phone.waitFor("press any key", () -> Phone.shows("logo_any", 75, 245));
		Phone.waitFor("the prompt blinking off", () -> Phone.shows("logo", 75, 245));
	}
}
