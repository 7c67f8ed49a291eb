import javax.microedition.lcdui.Canvas;
import org.junit.Test;
public class ScratchTest {
	@Test
	public void t() throws Exception {
		Phone.menu();
		Phone.stageSelect();
		LevelData.levelTable[0] = new int[] {100000, 4, 1, 1000, 1};
		Phone.press(Canvas.FIRE);
		Phone.see("the end screen", () -> Phone.shows("menu_Bg", 5, 5) && Phone.shows("menufont", 120, 110));
		Phone.key(Phone.F2);
		Phone.see("stage select", () -> "stage_cursor".equals(Phone.cell(0, 0)));
		Phone.play(2500, 4, 60, 1000, 1);
		System.out.println("refilled again; needsFill=" + Phone.flag("needsFill") + " tile=" + Phone.tile(3,3));
	}
}
