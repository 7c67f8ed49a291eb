/*
 * In the settings opened from main menu row 2, LEFT turns sound on and starts the menu music,
 * RIGHT turns it off and stops the music, and F2 returns to row 2.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SoundSettingTest {
	@Test
	public void leftTurnsTheSoundAndTheMenuMusicOnAndRightOff() throws Exception {
		Phone.menu();
		// The recorder goes in before the settings open, so every start or stop that SoundPlayer
		// sends to the menu music is listed.
		List<String> music = Phone.record("bgmPlayer");
		Phone.press(Canvas.DOWN, 2);
		Phone.press(Canvas.FIRE);
		// Sound starts off here, with the pointer at x 120 and bare background at 170.
		Phone.see("sound off, pointer left", () -> Phone.shows("select_point2", 120, 156) && Phone.shows("menu_Bg", 170, 156));
		assertFalse(music.contains("start"));
		Phone.press(Canvas.LEFT);
		assertTrue(LevelData.soundOn);
		Phone.see("pointer right", () -> Phone.shows("select_point2", 170, 156) && Phone.shows("menu_Bg", 120, 156));
		Phone.waitFor("the menu music playing", () -> music.contains("start"));
		Phone.press(Canvas.RIGHT);
		assertFalse(LevelData.soundOn);
		Phone.see("pointer left", () -> Phone.shows("select_point2", 120, 156) && Phone.shows("menu_Bg", 170, 156));
		Phone.waitFor("the menu music stopped", () -> music.contains("stop"));
		Phone.key(Phone.F2);
		Phone.see("the main menu", () -> Phone.menuRow() == 2);
	}
}
