/*
 * A stage whose clock starts at 1 runs out and loses. F2 then goes back to stage select, and
 * record 1 still unlocks only stage 1.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LoseTest {
	@Test
	public void theClockRunningOutLosesAndF2GoesBackWithNothingUnlocked() throws Exception {
		Phone.menu();
		Phone.stageSelect();
		// The third value is the starting clock, as in BoardRulesTest, and 1 leaves the stage
		// almost no time.
		LevelData.levelTable[0] = new int[] {100000, 4, 1, 1000, 1};
		Phone.press(Canvas.FIRE);
		Phone.see("the end screen", Phone::ended);
		Phone.key(Phone.F2);
		Phone.see("stage select, stage 2 still locked", () -> "stage_cursor".equals(Phone.cell(0, 0)) && "stage_select1".equals(Phone.cell(1, 0)));
		RecordStoreUtil.loadRecords("whrms");
		// The string holds one digit per stage, and only the first is 1.
		assertEquals("1000000000000000000000000", RecordStoreUtil.levelCounts);
	}
}
