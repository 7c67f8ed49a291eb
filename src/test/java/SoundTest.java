/*
 * After sound is turned on in the settings, a stage is played in which one swap clears a line and
 * plays the match sound. The full gauge then lets key 1 fire the skill, which plays the skill
 * sound and leads on to the win sound.
 */
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SoundTest {
	@Test
	public void withSoundOnAMatchTheSkillAndAWinPlayTheirSounds() throws Exception {
		Phone.menu();
		Phone.press(Canvas.DOWN, 2);
		Phone.press(Canvas.FIRE);
		Phone.see("the settings", () -> Phone.shows("music", 70, 145));
		Phone.press(Canvas.LEFT);
		Phone.key(Phone.F2);
		// UP twice from row 2 brings the cursor to row 0, where stage select opens.
		Phone.press(Canvas.UP, 2);
		Phone.stageSelect();
		Phone.feed(Phone.board());
		// the swap below scores 30 and fills the gauge, power 0 then clears 21 cells: 240 wins
		Phone.play(240, 7, 999, 1, 1);
		// The recorders replace the players only once the stage is still, so they list just the
		// calls made from here on.
		List<String> bomb = Phone.record("bombSound"), skill = Phone.record("skillSound"), win = Phone.record("winSound");
		Phone.press(Canvas.RIGHT, 2);
		Phone.press(Canvas.DOWN, 5);
		Phone.press(Canvas.FIRE);
		// The refill after the match draws these tiles first.
		Phone.feed(new int[] {1, 2, 3, 0, 0, 0, 0});
		Phone.press(Canvas.DOWN);
		Phone.waitFor("the match sound", () -> bomb.contains("start"));
		Phone.see("the gauge full", () -> Phone.settled() && Phone.shows("skill_remind", 60, 305));
		// The skill's roll comes first from the script, so the power is fixed at 0.
		Phone.script.next.addFirst(0);
		Phone.key(Canvas.KEY_NUM1);
		Phone.waitFor("the skill sound", () -> skill.contains("start"));
		Phone.waitFor("the win sound", () -> win.contains("start"));
	}
}
