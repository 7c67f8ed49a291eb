import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Player;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * The phone the tests hold: starts the MIDlet Witch in MicroEmulator without a screen, presses keys
 * through GameScreen.keyPressed and reads the frame that the game shows. The game keeps its state in
 * statics, so each test class runs in a JVM of its own (see the pom).
 */
final class Phone {
	static final int F1 = -6, F2 = -7;
	static GameScreen screen;
	/** The game's random source: the values a test feeds it first, then a seeded sequence. */
	static final Script script = new Script();
	private static final HashMap<String, Integer> colours = new HashMap<String, Integer>();

	static final class Script extends Random {
		final ArrayDeque<Integer> next = new ArrayDeque<Integer>();
		Script() { super(7); }
		public int nextInt() { Integer v = next.poll(); return v == null ? super.nextInt() : v; }
	}

	interface Check { boolean holds() throws Exception; }

	/** A check that the display tries on every frame it shows, once that frame is whole. */
	static final class Watch {
		final Check check;
		volatile boolean held;
		Watch(Check check) { this.check = check; }
	}

	private static volatile Watch watch;

	static void waitFor(String what, Check check) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !check.holds(); Thread.sleep(10))
			if (System.currentTimeMillis() > end) fail("never saw " + what);
	}

	/** Waits for a frame of which the check holds; the game's thread waits while it is tried. */
	static void see(String what, Check check) throws Exception {
		Watch w = new Watch(check);
		watch = w;
		waitFor(what, () -> w.held);
		watch = null;
	}

	/** The phone starts the MIDlet; returns once the game screen is current. */
	static void start() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "Witch"});
		waitFor("the game screen", () -> current() instanceof GameScreen);
		screen = (GameScreen) current();
		set("random", script);
		Field context = J2SEDeviceDisplay.class.getDeclaredField("context");
		context.setAccessible(true);
		((EmulatorContext) context.get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent()
				.addDisplayRepaintListener(image -> {
					Watch w = watch;
					try {
						if (w != null && w.check.holds()) w.held = true;
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				});
	}

	/** Starts the MIDlet and opens the main menu from the logo. */
	static void menu() throws Exception {
		start();
		see("the logo", () -> shows("logo", 5, 5));
		key(Canvas.KEY_NUM5);
		see("the main menu", () -> menuRow() == 0);
	}

	/** Opens stage select from the main menu's row 0. */
	static void stageSelect() throws Exception {
		press(Canvas.FIRE);
		see("stage select", () -> cell(4, 4) != null);
	}

	/**
	 * From stage select, with the cursor on stage 1, plays stage 1 as the given levelTable row;
	 * returns once the board is full and still. feed lays the board out first.
	 */
	static void play(int... row) throws Exception {
		LevelData.levelTable[0] = row;
		press(Canvas.FIRE);
		see("a still board", () -> number("screenState") == 4 && settled());
	}

	/** A board with no line of three, and one swap to make each way: see the tests that play it. */
	static int[][] board() {
		return new int[][] {
			{1, 2, 3, 4, 5, 6, 7},
			{4, 5, 6, 7, 1, 2, 7},
			{7, 1, 2, 3, 4, 7, 6},
			{3, 4, 5, 6, 7, 1, 2},
			{6, 7, 1, 2, 3, 4, 5},
			{2, 3, 5, 5, 6, 7, 1},
			{5, 5, 7, 1, 2, 3, 4}};
	}

	static Displayable current() {
		return MIDletBridge.getCurrentMIDlet() == null ? null : Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	static void press(int action) { screen.keyPressed(screen.getKeyCode(action)); }

	static void key(int code) { screen.keyPressed(code); }

	static void press(int action, int times) { for (int i = 0; i < times; i++) press(action); }

	/** The image the phone's display shows. */
	static Image display() {
		return ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		display().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** Whether row y shows anything but the art under it, between x 20 and 220: text, say. */
	static boolean textIn(int y, String art) throws Exception {
		int[] row = new int[200];
		display().getRGB(row, 0, 200, 20, y, 200, 1);
		for (int rgb : row)
			if ((rgb & 0xFFFFFF) != colour(art)) return true;
		return false;
	}

	/** The first and last rows of the help and about text window (y 95 to 290) that show text. */
	static int[] textRows() throws Exception {
		int[] rows = {290, 0};
		for (int y = 95; y < 290; y++)
			if (textIn(y, "menu_Bg")) {
				rows[0] = Math.min(rows[0], y);
				rows[1] = y;
			}
		return rows;
	}

	/** Collects the messages the emulator shows, among them the links that the MIDlet asks it to open. */
	static List<String> messages() {
		final List<String> messages = new Vector<String>();
		Message.addListener((level, title, text, error) -> messages.add(text));
		return messages;
	}

	/** The win and the lose screen, which placeholder art shows alike: a title over the menu background. */
	static boolean ended() throws Exception {
		return shows("menu_Bg", 5, 5) && shows("menufont", 120, 110) && shows("menu_Commad", 210, 300);
	}

	static boolean gone() { return !(MIDletBridge.getCurrentMIDlet() instanceof Witch); }

	/** The flat colour of a placeholder under res/. */
	static int colour(String art) throws Exception {
		if (!colours.containsKey(art)) {
			int[] rgb = new int[1];
			Image.createImage("/res/" + art + ".png").getRGB(rgb, 0, 1, 0, 0, 1, 1);
			colours.put(art, rgb[0] & 0xFFFFFF);
		}
		return colours.get(art);
	}

	static boolean shows(String art, int x, int y) throws Exception { return pixel(x, y) == colour(art); }

	/** The main menu row under the cursor, or -1. */
	static int menuRow() throws Exception {
		for (int row = 0; row < 6; row++)
			if (shows("select_menu", 12, 180 + 24 * row)) return row;
		return -1;
	}

	/** What stage select shows on a stage: stage_cursor, stage_select (open) or stage_select1 (locked). */
	static String cell(int col, int row) throws Exception {
		for (String art : new String[] {"stage_cursor", "stage_select", "stage_select1"})
			if (shows(art, 20 + col * 42, 86 + row * 42)) return art;
		return null;
	}

	/** The tile value shown on a board cell (the art "value - 1"), or 0. */
	static int tile(int x, int y) throws Exception {
		for (int value = 1; value <= 7; value++)
			if (shows(Integer.toString(value - 1), 4 + 34 * x, 50 + 34 * y)) return value;
		return 0;
	}

	static boolean exploding(int x, int y) throws Exception { return shows("bombing", 4 + 34 * x, 50 + 34 * y); }

	/** Whether the board shows these rows; 0 stands for any cell (the cursor hides its cell). */
	static boolean shows(int[][] rows) throws Exception {
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < 7; x++)
				if (rows[y][x] != 0 && tile(x, y) != rows[y][x]) return false;
		return true;
	}

	static boolean settled() throws Exception {
		return !(flag("needsFill") || flag("swapPending") || flag("swappingBack") || flag("pendingClear"));
	}

	/**
	 * Feeds the tiles that the next refill draws, given as the rows they end in, top first: each
	 * column takes its non-zero values from the top, and the first one drawn falls lowest.
	 */
	static void feed(int[]... rows) {
		for (int c = 0; c < rows.length; c++)
			for (int x = 0; x < 7; x++) {
				int n = 0;
				while (n < rows.length && rows[n][x] != 0) n++;
				if (c < n) script.next.add(rows[n - 1 - c][x] - 1);
			}
	}

	/** Replaces a sound's player by one that records what SoundPlayer asks of it. */
	static List<String> record(String sound) throws Exception {
		final List<String> calls = new Vector<String>();
		final int[] state = {Player.UNREALIZED};
		((SoundPlayer) field(sound)).player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
				new Class[] {Player.class}, (proxy, method, args) -> {
					calls.add(method.getName());
					if (method.getName().equals("start")) state[0] = Player.STARTED;
					if (method.getName().equals("stop")) state[0] = Player.PREFETCHED;
					if (method.getName().equals("getState")) return state[0];
					return method.getName().equals("getControls") ? new Control[0] : null;
				});
		return calls;
	}

	/** A field of the game's that nothing on the screen shows, or not with placeholder art. */
	static Field declared(String name) throws Exception {
		Field f = GameScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object field(String name) throws Exception { return declared(name).get(screen); }

	static int number(String name) throws Exception { return ((Number) field(name)).intValue(); }

	static boolean flag(String name) throws Exception { return (Boolean) field(name); }

	static void set(String name, Object value) throws Exception { declared(name).set(screen, value); }
}
