/*
 * Draws onto black images and reads their pixels to check BitmapFont. drawText places a string
 * from a glyph strip by its anchor and leaves a character that the strip lacks blank. The static
 * drawWrappedText breaks lines on a separator and before a margin, draws later lines from x 20,
 * and returns the height it used. The rgb and ink helpers treat any pixel that is not black as
 * ink.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest {
	/**
	 * Alpha is masked off, so an opaque black pixel compares as 0.
	 */
	static int rgb(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/**
	 * Scans the width-by-height box at x, y and stops at the first pixel that is not black.
	 */
	static boolean ink(Image image, int x, int y, int width, int height) {
		for (int i = x; i < x + width; i++)
			for (int j = y; j < y + height; j++)
				if (rgb(image, i, j) != 0) return true;
		return false;
	}

	@BeforeClass
	public static void phone() throws Exception {
		Phone.start();
	}

	@Test
	public void drawTextPlacesGlyphsByTheAnchorAndLeavesUnknownOnesBlank() throws Exception {
		Image strip = Image.createImage(30, 10);
		Graphics s = strip.getGraphics();
		s.setColor(0xFF0000);
		s.fillRect(0, 0, 30, 10);
		BitmapFont font = new BitmapFont();
		// The strip is solid red and 30 pixels wide for three characters, and the checks below
		// show each glyph drawn 10 by 10.
		font.setFontImage(strip, "abc", 0, 0);
		Image page = Image.createImage(100, 60);
		Graphics g = page.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 100, 60);
		// With RIGHT | BOTTOM at 50, 30, the two glyphs fill the box from x 30 to 49 and y 20 to
		// 29, which the corner and neighbour pixels below check.
		font.drawText(g, "ab", 50, 30, Graphics.RIGHT | Graphics.BOTTOM);
		// Centred on 50, 45, the box runs from x 40 to 59 and y 40 to 49: x leaves columns 40 to
		// 49 black, and a fills 50 to 59 from row 40.
		font.drawText(g, "xa", 50, 45, Graphics.HCENTER | Graphics.VCENTER);
		// After drawing, the clip still spans the whole 100-pixel page.
		assertEquals(100, g.getClipWidth());
		assertEquals(0xFF0000, rgb(page, 30, 20));
		assertEquals(0xFF0000, rgb(page, 49, 29));
		assertEquals(0, rgb(page, 29, 25));
		assertEquals(0, rgb(page, 50, 25));
		assertEquals("x is not in the map", 0, rgb(page, 45, 45));
		assertEquals(0xFF0000, rgb(page, 55, 40));
		assertEquals(0, rgb(page, 55, 39));
	}

	@Test
	public void drawWrappedTextBreaksOnTheSeparatorAndBeforeTheMarginFromX20() throws Exception {
		Font font = Font.getFont(0, 0, 0);
		int h = font.getHeight(), w = font.charWidth('M');
		Image page = Image.createImage(240, 6 * h);
		Graphics g = page.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 240, 6 * h);
		int[] range = {-1000, 1000}, colours = {0xFFFFFF, 0xFFFFFF, 0xFFFFFF};
		// Two separators give three lines, so the returned height is 3h, and the first line starts
		// at the given x of 100.
		assertEquals(3 * h, BitmapFont.drawWrappedText(g, "M&&M&&M", "&&", 100, 0, 0, range, colours, 0, 0, 0));
		// 200 / w + 1 Ms are more than 200 pixels wide, which breaks this run into two lines
		// starting at y 3h.
		assertEquals(2 * h, BitmapFont.drawWrappedText(g, new String(new char[200 / w + 1]).replace('\0', 'M'), "&&", 20, 3 * h, 0, range, colours, 0, 0, 0));
		assertEquals(true, ink(page, 100, 0, w, h));
		assertEquals("later lines start at x 20", true, ink(page, 20, h, w, h) && ink(page, 20, 2 * h, w, h));
		// The second and third lines of the first call start back at x 20, so nothing lands at x
		// 100 on them.
		assertEquals(false, ink(page, 100, h, w, 2 * h));
		assertEquals("the long line wraps to x 20", true, ink(page, 20, 4 * h, w, h));
		// The long run needs no third line, so row 5h stays black.
		assertEquals(false, ink(page, 20, 5 * h, 220, h));
	}
}
