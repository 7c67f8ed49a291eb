/*
 * Drives the game from the menu into a patched first stage, waits for the end screen, presses F2,
 * then checks the stage cursor and the saved record.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WinTest {
	@Test
	public void theTargetReachedAsTheClockRunsOutStillWinsAndF2SavesTheNextStage() throws Exception {
		Phone.menu();
		Phone.stageSelect();
		// Replaces the first stage's table row before FIRE starts it.
		LevelData.levelTable[0] = new int[] {0, 4, 0, 1000, 1};
		Phone.press(Canvas.FIRE);
		Phone.see("the end screen", Phone::ended);
		Phone.key(Phone.F2);
		Phone.see("stage select, the cursor on stage 2", () -> "stage_select".equals(Phone.cell(0, 0)) && "stage_cursor".equals(Phone.cell(1, 0)));
		RecordStoreUtil.loadRecords("whrms");
		// The record reloaded from the store must match this string.
		assertEquals("1100000000000000000000000", RecordStoreUtil.levelCounts);
	}
}
