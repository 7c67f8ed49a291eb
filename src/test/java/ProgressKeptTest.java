/*
 * Stage select reads record 1 of the whrms store when it opens, so a record saved from the main
 * menu unlocks stage 2 and puts the cursor on it, and FIRE starts that stage.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ProgressKeptTest {
	@Test
	public void stageSelectReadsRecord1AndFireOpensTheStageUnderTheCursor() throws Exception {
		Phone.menu();
		// record 1 as an earlier run left it, with stage 2 unlocked
		RecordStoreUtil.saveRecord("whrms", "1100000000000000000000000", "0000000000000000000000000");
		Phone.stageSelect();
		Phone.see("the cursor on stage 2", () -> "stage_select".equals(Phone.cell(0, 0)) && "stage_cursor".equals(Phone.cell(1, 0)));
		Phone.press(Canvas.FIRE);
		// screenState 4 is the playing stage, the same value Phone.play waits for.
		Phone.waitFor("a stage", () -> Phone.number("screenState") == 4);
		assertEquals(2, Phone.number("stageNumber"));
	}
}
