import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BoardRulesTest {
	@Test
	public void linesAlongTheFirstIndexClearAndCascadeWithScoreAndTimePerCellAndOtherSwapsGoBack() throws Exception {
		Phone.menu();
		Phone.stageSelect();
		Phone.feed(Phone.board());
		Phone.play(100000, 7, 500, 1000, 1);
		Phone.key(Canvas.KEY_NUM1);
		assertFalse("the skill waits for a full gauge", Phone.flag("skillActive"));
		// (3, 3) swaps with (4, 3), which lines up nothing: the swap is undone
		Phone.press(Canvas.RIGHT, 3);
		Phone.press(Canvas.DOWN, 3);
		Phone.press(Canvas.FIRE);
		Phone.press(Canvas.RIGHT);
		int[][] undone = Phone.board();
		undone[3][4] = 0;
		Phone.see("the swap undone", () -> Phone.settled() && Phone.shows(undone));
		assertEquals(0, Phone.number("pendingScore"));
		// (2, 5) swaps with (2, 6): three 5s along the bottom row; the refill lines up three 1s on top
		Phone.press(Canvas.LEFT, 2);
		Phone.press(Canvas.DOWN, 2);
		Phone.press(Canvas.FIRE);
		Phone.feed(new int[] {1, 1, 1, 0, 0, 0, 0});
		Phone.feed(new int[] {1, 2, 3, 0, 0, 0, 0});
		Phone.press(Canvas.DOWN);
		int[][] after = {
			{1, 2, 3, 4, 5, 6, 7},
			{1, 2, 3, 7, 1, 2, 7},
			{4, 5, 6, 3, 4, 7, 6},
			{7, 1, 2, 6, 7, 1, 2},
			{3, 4, 5, 2, 3, 4, 5},
			{6, 7, 1, 5, 6, 7, 1},
			{2, 3, 0, 1, 2, 3, 4}};
		Phone.see("six cells cleared and refilled", () -> Phone.settled() && Phone.shows(after) && Phone.number("score") == 60);
		// the clock takes a unit every 10 frames; each cleared cell gives one back
		Phone.see("a unit of time per cell", () -> Phone.number("remaining") + (Phone.number("frameCounter") + 5) / 10 == 500 + 6);
	}
}
