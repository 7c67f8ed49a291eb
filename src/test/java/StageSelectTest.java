/*
 * A first run's stage select saves one record that unlocks only stage 1. The cursor wraps both
 * ways on the 5 by 5 grid, FIRE on locked stage 2 stays in stage select, and F2 returns to the
 * main menu.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StageSelectTest {
	@Test
	public void aFirstRunUnlocksStage1AndTheCursorWrapsOnTheGrid() throws Exception {
		Phone.menu();
		Phone.stageSelect();
		// Opening stage select on a first run writes this single record.
		assertEquals(1, RecordStoreUtil.getRecordCount("whrms"));
		RecordStoreUtil.loadRecords("whrms");
		assertEquals("1000000000000000000000000", RecordStoreUtil.levelCounts);
		Phone.see("stage 1 under the cursor, stage 2 locked", () -> "stage_cursor".equals(Phone.cell(0, 0)) && "stage_select1".equals(Phone.cell(1, 0)));
		Phone.press(Canvas.LEFT);
		// Stage 1 shows as open once the cursor leaves it.
		Phone.see("the cursor wrapped to column 5", () -> "stage_cursor".equals(Phone.cell(4, 0)) && "stage_select".equals(Phone.cell(0, 0)));
		Phone.press(Canvas.UP);
		Phone.see("the cursor wrapped to row 5", () -> "stage_cursor".equals(Phone.cell(4, 4)));
		Phone.press(Canvas.RIGHT);
		Phone.see("the cursor wrapped to column 1", () -> "stage_cursor".equals(Phone.cell(0, 4)));
		Phone.press(Canvas.DOWN);
		Phone.see("the cursor wrapped to row 1", () -> "stage_cursor".equals(Phone.cell(0, 0)));
		Phone.press(Canvas.RIGHT);
		Phone.press(Canvas.FIRE);
		// screenState stays 3, stage select, since a started stage would set it to 4.
		assertEquals("a locked stage stays shut", 3, Phone.number("screenState"));
		Phone.key(Phone.F2);
		Phone.see("the main menu", () -> Phone.menuRow() == 0);
	}
}
