import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SkillTest {
	/** The tiles of row id: rows whose ids differ mod 7 line up neither across nor down. */
	static int[] row(int id) {
		int[] row = new int[7];
		for (int x = 0; x < 7; x++) row[x] = (x + 3 * id) % 7 + 1;
		return row;
	}

	/**
	 * Feeds rows of these ids, top first, the top one with three equal tiles on its left: they clear
	 * as soon as they land, which charges the gauge, and are refilled as the row was.
	 */
	static void lay(int... ids) {
		int[][] rows = new int[ids.length][];
		for (int i = 0; i < ids.length; i++) rows[i] = row(ids[i]);
		int[] top = row(ids[0]);
		rows[0][1] = rows[0][2] = top[0];
		Phone.feed(rows);
		Phone.feed(new int[] {top[0], top[1], top[2], 0, 0, 0, 0});
	}

	/** With the gauge full, a key rolls the power; waits for the rows it clears to explode. */
	static void fire(int key, int roll, int first, int last) throws Exception {
		Phone.see("the gauge full", () -> Phone.shows("skill_remind", 60, 305));
		Phone.script.next.addFirst(roll);
		Phone.key(key);
		Phone.see("rows " + first + " to " + last + " exploding", () -> {
			for (int y = 0; y < 7; y++)
				for (int x = y == 0 ? 1 : 0; x < 7; x++)
					if (Phone.exploding(x, y) != (y >= first && y <= last)) return false;
			return true;
		});
		Phone.see("a still board", Phone::settled);
	}

	@Test
	public void aFullGaugeLetsKeys1And3FireARandomPowerOnItsRows() throws Exception {
		Phone.menu();
		Phone.stageSelect();
		lay(0, 1, 2, 3, 4, 5, 6);
		// A time total of 1 takes the gauge past full with the first line cleared.
		Phone.play(100000, 7, 999, 1, 1);
		lay(0, 1, 2);
		fire(Canvas.KEY_NUM1, 0, 0, 2);
		lay(4, 5, 6);
		fire(Canvas.KEY_NUM3, 30, 4, 6);
		lay(1, 2, 3);
		fire(Canvas.KEY_NUM1, 60, 2, 4);
		lay(0, 1, 2, 3, 4, 5, 6);
		fire(Canvas.KEY_NUM3, 90, 0, 6);
	}
}
