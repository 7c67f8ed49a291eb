import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayStageTest {
	@Test
	public void theRowFillsTheBoardTheCursorWrapsASwapClearsALineAndTheClockRuns() throws Exception {
		Phone.menu();
		Phone.stageSelect();
		// Stage 1's row asks for 7 colours here, so the board can show all of the fed tiles.
		Phone.feed(Phone.board());
		Phone.play(2500, 7, 60, 1000, 1);
		int[][] board = Phone.board();
		board[0][0] = 0;
		Phone.see("the fed board, the cursor on the first cell", () -> Phone.shows(board) && Phone.shows("head_cursor", 4, 50));
		int clock = Phone.number("remaining");
		Phone.press(Canvas.LEFT);
		Phone.see("the cursor wrapped to the last column", () -> Phone.shows("head_cursor", 4 + 34 * 6, 50));
		Phone.press(Canvas.UP);
		Phone.see("the cursor wrapped to the last row", () -> Phone.shows("head_cursor", 4 + 34 * 6, 50 + 34 * 6));
		Phone.press(Canvas.UP, 4);
		Phone.press(Canvas.LEFT);
		Phone.press(Canvas.FIRE);
		Phone.feed(new int[] {0, 0, 0, 0, 0, 0, 7}, new int[] {0, 0, 0, 0, 0, 0, 3}, new int[] {0, 0, 0, 0, 0, 0, 6});
		// (5, 2) swaps with (6, 2): three 7s down the last column, along the board's second index
		Phone.press(Canvas.RIGHT);
		Phone.see("the line exploding", () -> Phone.exploding(6, 0) && Phone.exploding(6, 1) && !Phone.exploding(5, 1));
		board[0][0] = 1;
		board[1][6] = 3;
		board[2][5] = 6;
		board[2][6] = 0;
		Phone.see("the line refilled and scored", () -> Phone.settled() && Phone.shows(board) && Phone.number("score") == 30);
		Phone.see("the clock counting down", () -> Phone.number("remaining") < clock);
	}
}
