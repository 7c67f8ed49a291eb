/*
 * Runs a 7x7 match-three game on a single GameCanvas, where the worker thread draws into the
 * off-screen buffer with paint() and shows it with flushGraphics(). keyPressed() runs on the event
 * thread and only changes state bytes, cursors and flags such as selecting, powerRequested and
 * skillActive, which the loop picks up on its next frame. Assets come in three stepwise loaders
 * that take one step per frame, and the stage select screen frees the menu and stage assets again.
 * Board cells hold colours 1 to m_n_ColorCount with 0 as empty. state_matrix holds per-cell slide
 * codes for the swap and drop animations, and matchMask and skillMask mark cells for the next
 * explosion.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

/**
 * Canvas for the whole game, driven by nested state bytes. screenState picks the screen: 0 is the
 * yes/no prompt that sets LevelData.soundOn, 1 the logo, 2 the main menu, 3 stage select, 4 a
 * stage, and 5, 6 and 8 the loaders. subScreen picks the menu page, and gameState the phase inside
 * a stage. run() advances the board every 50 ms, while paint() both draws and moves several states
 * forward, so many changes take effect a frame later.
 */
public final class GameScreen extends GameCanvas implements Runnable{

	
	/**
	 * Set by the constructor and used from the menu pages to call openLinkAndExit() and exitApp().
	 */
	private static Witch midlet;
	

	/**
	 * GameCanvas(false) keeps key events flowing to keyPressed(). The canvas opens on the logo
	 * screen, not the sound prompt, and any key from there goes to the menu loader.
	 */
	private GameScreen(Loader loader, Witch witch) {
		super(false);
		runtime = Runtime.getRuntime();
		screenState = 1;
		subScreen = 0;
		menuCursor = 0;
		introState = 1;
		menuLoadState = 0;
		dataLoadState = 0;
		gameLoadState = 0;
		stageState = 1;
		gameState =0;
		
		// These five static images come first because every loader draws its progress bar from
		// m_im_loadBase and m_im_LoadingTxt, and the logo screen needs m_im_Logo and m_im_AnyKey
		// before any loader has run.
		m_im_menuCommand = loadImage("menu_Commad");
		m_im_LoadingTxt = loadImage("loading_full");
		m_im_Logo = loadImage("logo");
		m_im_AnyKey = loadImage("logo_any");
		m_im_loadBase = loadImage("loading_null");
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
		midlet=witch;
		// Drawing uses the fixed screenWidth 240 and screenHeight 320 fields, not the canvas size,
		// so full-screen mode lets that layout take the whole display.
		setFullScreenMode(true);
	}

	/**
	 * The instance is kept in the static gs_main. A second call builds a new canvas whose
	 * constructor rewrites the shared static state bytes.
	 */
	public static GameScreen create(Loader loader, Witch witch) {
		gs_main= new GameScreen(loader, witch);

		return gs_main;
	}

	

	

	private static byte optionState = -1;//选项界面状态：00游戏帮助界面,01游戏音效,02返回主界面，-1关闭
	/**
	 * Loaded lazily by the pause exit dialog and set back to null once that dialog is answered.
	 */
	private Image yesNoBoxImage, yesImage, noImage;//是否退出选择
	/**
	 * Left sets it true and right sets it false while the exit dialog is open. Fire with true
	 * leaves the stage for the menu.
	 */
	private boolean exitChoice=false;

	/**
	 * hideNotify() clears m_th_thread, which ends the old loop. The next call here therefore
	 * starts a fresh thread instead of reusing one.
	 */
	public final void startThread() {
		if (m_th_thread == null) {
			m_th_thread = new Thread(this);
			m_th_thread.start();
		}
	}

	/**
	 * Showing the canvas during play (gameState 0) opens the pause menu. A 0 left over on other
	 * screens changes nothing lasting, because loadStageAssets() sets gameState to 0 again before
	 * a stage starts.
	 */
	public final void showNotify() {
		if (gameState == 0)
			this.gameState=1;
		startThread();
		// Music resumes here only on the main menu and only with sound on.
		if(screenState==2){
		if (LevelData.soundOn){
			// bgmPlayer exists only from menu loader step 0 until the stage select screen sets it
			// back to null.
			if (bgmPlayer != null) {
				if (bgmPlayer.player.getState() != Player.STARTED) {
					bgmPlayer.play();
				}
			}
		}
	 }
	}

	/**
	 * Clearing m_th_thread makes run() leave its loop at the next check, after the frame in
	 * progress. Each sound player that exists is stopped.
	 */
	public final void hideNotify() {
		m_th_thread = null;
		if (bombSound != null)
			bombSound.stop();
		if (skillSound != null)
			skillSound.stop();
		if (bgmPlayer != null) {
			bgmPlayer.stop();
		}
		if (winSound != null) {
			winSound.stop();
		}
	}

	/**
	 * getGraphics() gives the GameCanvas off-screen buffer. It is fetched once and reused on every
	 * frame. The loop runs only while m_th_thread still names this thread.
	 */
	public final void run() {
		Graphics graphics = getGraphics();
		Thread thread = Thread.currentThread();
		while (thread == m_th_thread) {
			long startTime = System.currentTimeMillis();
			// m_lg_frameTime is set again once more than 100 ms have passed since it was last set.
			if (System.currentTimeMillis() - m_lg_frameTime > 100L)
				m_b_slowframe = true;
			if (m_b_slowframe) {
				m_lg_frameTime = System.currentTimeMillis();
				m_b_slowframe = false;
			}
		
				// paint() is called directly on this thread rather than through repaint(), so its
				// state changes happen in step with the logic below.
				paint(graphics);
			
			flushGraphics();


			// Board logic runs only while a stage is in its play phase (screenState 4, gameState
			// 0). Every other screen changes state inside paint() or keyPressed().
			switch (screenState) {
			case 4:
				switch (gameState) {
				case 0:
					// Once every 6 ticks swapOffset flips between 0 and 1: (0+1+2)%2 is 1 and
					// (1+1+2)%2 is 0. paint() shifts the cursor image by swapOffset cells inside a
					// one-cell clip, so the cursor blinks between two frames. While a cell is
					// selected it stays on frame 0.
					if (frameCounter % 6 == 3)
						swapOffset = selecting ? 0 : (++swapOffset + 2) % 2;
					// score climbs toward pendingScore by pointValue per frame, so the shown score
					// counts up. gauge climbs toward gaugeTarget the same way.
					if (score < pendingScore) {
						// For example, with pendingScore at 30 and pointValue 10, the shown score
						// reaches 30 after three ticks.
						score += pointValue;
					}
					if (gauge < gaugeTarget) {
						gauge += gaugeStep;
					}
					// explodeFrame counts 1 to 7 while pendingClear is set, so the explosion is
					// drawn for 7 ticks (about 350 ms) before the marked cells are emptied.
					// paint() uses explodeFrame/2 to pick the explosion frame.
					if (pendingClear) {
						explodeFrame++;
						if (explodeFrame > 6) {
							explodeFrame = 0;
							// Skill-marked cells still score and add one unit to remaining, but
							// they empty the gauge (gauge and gaugeTarget back to 0), so a
							// skill cannot charge the next one.
							for (int i = 0; i < m_board.length; i++) {
								for (int j = 0; j < m_board[i].length; j++) {
									if (skillMask[i][j] == 1) {
										m_board[i][j] = 0;
										skillMask[i][j] = 0;
										pendingScore += pointValue;
										remaining++;
										gauge = 0;
										gaugeTarget = 0;
									}
								}
							}
							// Match cells score, add one unit to remaining, raise the gauge target
							// by gaugeStep and add 10 to bonusScore.
							for (int i = 0; i < m_board.length; i++) {
								for (int j = 0; j < m_board[i].length; j++) {
									if (matchMask[i][j] == 1) {
										m_board[i][j] = 0;
										matchMask[i][j] = 0;
										pendingScore += pointValue;
										gaugeTarget += gaugeStep;
										remaining++;
										bonusScore += 10;
									}
								}
							}
							pendingClear = false;
							// Emptying cells always leaves gaps, so the first refill step starts
							// here and the rest follow every 5 ticks below.
							needsFill = refillBoard();
						}
					}
					// dropTimer advances only while a refill, swap or swap-back animation is
					// pending. Each of those phases waits until it reaches 5, about 250 ms at 50
					// ms per tick.
					if (needsFill || swapPending || swappingBack)
						dropTimer++;
					// When refillBoard() finds no gap left, the settled board is checked again.
					// New matches set pendingClear and start another explosion, so chains of
					// clears follow each other.
					if (needsFill && dropTimer >= 5) {
						dropTimer = 0;
						needsFill = refillBoard();
						if (!needsFill)
							pendingClear = findMatches();
					}
					if (swapPending && dropTimer >= 5) {
						dropTimer = 0;
						swapPending = false;
						// A fresh array drops every slide code, so the swapped cells are drawn at
						// rest while findMatches() checks them.
						state_matrix = new int[7][7];
						pendingClear = findMatches();
						if (!pendingClear) {
							// no match after the swap: swap the two cells back
							swappingBack = true;
							swapCells();
						}
					}
					// This ends the swap-back animation started by swapCells() 5 ticks earlier.
					if (swappingBack && dropTimer >= 5) {
						state_matrix = new int[7][7];
						dropTimer = 0;
						swappingBack = false;
					}
					// skills mark whole rows of the board (the second index) for clearing
					if (pendingPower[0]) {
						// A skill waits until no refill or swap is pending. The break leaves the
						// whole gameState switch for this tick, so the later pendingPower checks
						// also wait.
						if (needsFill || swapPending || swappingBack)
							break;
						boolean marked = false;
						for (int i = 0; i < m_board.length; i++) {
							for (int j = 0; j < m_board[i].length; j++) {
								// paint() draws board[i][j] at x = i cells and y = j cells, so
								// power 0 marks the top three rows (second index 0 to 2) across
								// all seven columns. The outer loop repeats the same marks seven
								// times.
								skillMask[j][0] = 1;
								skillMask[j][1] = 1;
								skillMask[j][2] = 1;
								marked = true;
							}
						}
						// The explosion in the following ticks empties these cells through the
						// skillMask loop above.
						pendingClear = marked;
						pendingPower[0] = false;
					}
					if (pendingPower[1]) {
						if (needsFill || swapPending || swappingBack)
							break;
						boolean marked = false;
						for (int i = 0; i < m_board.length; i++) {
							for (int j = 0; j < m_board[i].length; j++) {
								// Power 1 marks the bottom three rows, second index 4 to 6.
								skillMask[j][4] = 1;
								skillMask[j][5] = 1;
								skillMask[j][6] = 1;
								marked = true;
							}
						}
						pendingClear = marked;
						pendingPower[1] = false;
					}
					if (pendingPower[2]) {
						if (needsFill || swapPending || swappingBack)
							break;
						boolean marked = false;
						for (int i = 0; i < m_board.length; i++) {
							for (int j = 0; j < m_board[i].length; j++) {
								// Power 2 marks the middle rows, second index 2 to 4.
								skillMask[j][2] = 1;
								skillMask[j][3] = 1;
								skillMask[j][4] = 1;
								marked = true;
							}
						}
						pendingClear = marked;
						pendingPower[2] = false;
					}
					if (pendingPower[3] && !needsFill && !swapPending && !swappingBack) {
						boolean marked = false;
						for (int i = 0; i < m_board.length; i++) {
							for (int j = 0; j < m_board[i].length; j++) {
								// Power 3 marks all seven rows, so the whole board is cleared.
								skillMask[j][0] = 1;
								skillMask[j][1] = 1;
								skillMask[j][2] = 1;
								skillMask[j][3] = 1;
								skillMask[j][4] = 1;
								skillMask[j][5] = 1;
								skillMask[j][6] = 1;
								marked = true;
							}
						}
						pendingClear = marked;
						pendingPower[3] = false;
					}
					break;
				}
				break;
			}
			// Each pass is padded to 50 ms. A pass that already took 50 ms or more does not sleep.
			long now = System.currentTimeMillis();
			if (now - startTime < 50L)
				try {
					Thread.sleep(50L - (now - startTime));
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			// System.gc() is requested whenever free memory falls below 1024000 bytes.
			if (runtime.freeMemory() < 1024000L) {
				System.gc();
			}
		}
	}

	/**
	 * Reads /res/<name>.png from the application's resources. On an IOException it logs the name
	 * and returns null.
	 */
	private static Image loadImage(String png) {
		Image image = null;
		try {
			image = Image.createImage("/res/" + png + ".png");
		} catch (IOException ex) {
			System.err.println("Image create false!" + "PNGNAME:" + png);
			ex.printStackTrace();
		}
		return image;
	}

	/**
	 * paint() calls this once per frame in screenState 5. Each call draws the bar, runs the step
	 * for the current loadIndex and then advances it. The call that finds loadIndex 7 resets it to
	 * 0 and returns true, so a later menu load starts again from step 0.
	 */
	private boolean loadMenuAssets(Graphics g) {
		// The bar sits at y 264 (320 minus 56), and the percentage text sits 36 px above it.
		int HEIGHT = screenHeight - 14 * 4;
		int WIDTH = screenWidth / 7;
		byte process;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		// For example, loadIndex 3 gives 3/7*100 = 42.86, which the byte cast shows as 42.
		// loadIndex 7 would show 100.
		process = (byte) (loadIndex / 7f * 100);
		g.setColor(255, 255, 255);
		g.setFont(font);
		g.drawString("读取中" + process + "%", screenWidth / 2,
				HEIGHT - 36, anchorTopCenter);
		g.drawImage(m_im_loadBase, 0, HEIGHT, anchorTopLeft);
		// Each step uncovers screenWidth/7 = 34 px of the full bar drawn over the empty one, so at
		// step 3 the bar shows 102 px. The clip is left set, and paint() resets it at the start of
		// the next frame.
		g.setClip(0, HEIGHT, WIDTH * loadIndex, 36);
		g.drawImage(m_im_LoadingTxt, 0, HEIGHT, anchorTopLeft);

		// menuLoadState is 0 from the constructor, which selects this step sequence.
		switch (menuLoadState) {
		case 0:
			if (loadIndex == 0) {
				// The menu music is created here, but it starts only when paint() on the main menu
				// calls play().
				bgmPlayer = new SoundPlayer("sound_menu.mid",
						"audio/midi");

			} else if (loadIndex == 1) {
				m_im_selectMenu = loadImage("select_menu");
				m_im_point2 = loadImage("select_point2");
				

			} else if (loadIndex == 2) {
				m_im_m_Bg = loadImage("menu_Bg");

			} else if (loadIndex == 3) {
				m_im_menuFont = loadImage("menufont");
				m_im_last = loadImage("last");
				m_im_music=loadImage("music");

			} else if (loadIndex == 4) {
				for (int i = 0; i < m_im_menus.length; i++) {
					m_im_menus[i] = loadImage("menus_"
							+ Integer.toString(i));
				}
			} else if (loadIndex == 5) {
				// The fonts use m_im_menuFont and m_im_music from step 3, so this step must stay
				// after it.
				m_fs_title = new BitmapFont();
				m_fs_title.setFontImage(m_im_menuFont, "游戏设置帮助关于胜利失败关卡",
						0, 0);
				m_fs_music = new BitmapFont();
				m_fs_music.setFontImage(m_im_music, "音效开关", 0, 0);
			} else if (loadIndex == 6) {
				// Eleven bars 28 px wide, placed 24 px apart, overlap enough to cover the 240 px
				// screen in black. This is the fully closed state that wipeOutTransition() starts
				// shrinking from.
				m_n_wipeBars = new int[11];
				for (int i = 0; i < m_n_wipeBars.length; i++) {
					m_n_wipeBars[i] = 28;
				}
			} else if (loadIndex == 7) {
				loadIndex = 0;
				return true;
			}
			break;

		}
		loadIndex++;
		return false;
	}

	/**
	 * Loads the stage select assets one step per frame for screenState 6, in the same way as
	 * loadMenuAssets() with its own gameLoadIndex. It returns true after step 7, when paint()
	 * switches to screenState 3.
	 */
	private boolean loadGameAssets(Graphics g) {
		int HEIGHT = screenHeight - 14 * 4;
		int WIDTH = screenWidth / 7;

		byte process;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		process = (byte) (gameLoadIndex / 7f * 100);
		g.setColor(255, 255, 255);
		g.setFont(font);
		g.drawString("读取中" + process + "%", screenWidth / 2,
				HEIGHT - 36, anchorTopCenter);
		g.drawImage(m_im_loadBase, 0, HEIGHT, anchorTopLeft);
		g.setClip(0, HEIGHT, WIDTH * gameLoadIndex, 36);
		g.drawImage(m_im_LoadingTxt, 0, HEIGHT, anchorTopLeft);

		switch (dataLoadState) {
		case 0:
			if (gameLoadIndex == 0) {
				m_im_selectBg = loadImage("stage_select");
				m_im_selectBg1 = loadImage("stage_select1");
			} else if (gameLoadIndex == 1) {
				m_im_number = loadImage("stagenum");
			} else if (gameLoadIndex == 2) {
				m_im_cursor = loadImage("stage_cursor");
				m_im_m_Bg = loadImage("menu_Bg");
				
			} else if (gameLoadIndex == 3) {
				

			} else if (gameLoadIndex == 4) {

				m_fs_number = new BitmapFont();
				// Built after step 1 has loaded m_im_number. It draws the stage numbers on the
				// select grid.
				m_fs_number.setFontImage(m_im_number, "0123456789", 0, 0);

			} else if (gameLoadIndex == 5) {
				// first run: create the record with only the first stage unlocked
				if (RecordStoreUtil
						.getRecordCount(RecordStoreUtil.recordStoreName) == 0) {
					LevelData.cellLevels[0] = 1;
					for (int i = 1; i < LevelData.cellLevels.length; i++) {
						LevelData.cellLevels[i] = 0;
					}
					for (int i = 0; i < LevelData.cellStates.length; i++) {
						LevelData.cellStates[i] = 0;
					}
					for (int i = 0; i < LevelData.cellLevels.length; i++) {
						// Each stage's value is appended as one character, giving one character
						// per stage in the saved strings.
						RecordStoreUtil.levelCounts += (Integer
								.toString(LevelData.cellLevels[i]));
					}
					for (int i = 0; i < LevelData.cellStates.length; i++) {
						RecordStoreUtil.levelStates += (Integer
								.toString(LevelData.cellStates[i]));
					}

					RecordStoreUtil.saveRecord(
							RecordStoreUtil.recordStoreName,
							RecordStoreUtil.levelCounts,
							RecordStoreUtil.levelStates);

				}

			} else if (gameLoadIndex == 6) {

				RecordStoreUtil.loadRecords(RecordStoreUtil.recordStoreName);

			} else if (gameLoadIndex == 7) {
				// The index is reset first so the next entry into screenState 6 starts at step 0.
				// The loop leaves the cursor on the last unlocked stage: if stages 0 to 6 are
				// unlocked, checkpoint is 6, row 1 and column 1.
				gameLoadIndex = 0;
				for (int i = 0; i < LevelData.cellLevels.length; i++) {
					if (LevelData.cellLevels[i] == 1) {
						checkpoint = i;
						check_row = i / 5;
						check_col = i % 5;
					}

				}
				
				return true;
			}
			break;

		}
		gameLoadIndex++;
		return false;
	}

	/**
	 * Stage loader, called once per frame until it returns true. args is a LevelData.levelTable
	 * row: [0] target score, [1] colour count, [2] starting remaining, [3] gaugeFull, [4] stage
	 * number. These are copied again on every call.
	 */
	private boolean loadStageAssets(Graphics g, int args[]) {
		int HEIGHT = screenHeight - 14 * 4;
		int WIDTH = screenWidth / 7;
		byte process;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		process = (byte) (stageLoadIndex / 7f * 100);
		g.setColor(255, 255, 255);
		g.setFont(font);
		g.drawString("读取中" + process + "%", screenWidth / 2,
				HEIGHT - 36, anchorTopCenter);
		g.drawImage(m_im_loadBase, 0, HEIGHT, anchorTopLeft);
		g.setClip(0, HEIGHT, WIDTH * stageLoadIndex, 36);
		g.drawImage(m_im_LoadingTxt, 0, HEIGHT, anchorTopLeft);

		// gauge is set back to 0 on every call, so the stage always starts with an empty skill
		// gauge.
		m_n_targetScore = args[0];
		m_n_ColorCount = args[1];
		gauge = 0;
		remaining = args[2];
		gaugeFull = args[3];
		stageNumber = args[4];

		// This is the board origin. Cell (i, j) is drawn at origin plus i*34 and j*34, and the
		// seven 34 px cells span 238 px, which matches the 14*17 clip used for tiles.
		m_n_game_m_x = 2;
		m_n_game_m_y = 45;

		switch (gameLoadState) {
		case 0:
			if (stageLoadIndex == 0) {

			} else if (stageLoadIndex == 1) {
				// Each colour has one tile image, named by its index from 0. Board value c is
				// drawn with m_im_num[c-1], because drawTile() subtracts one.
				m_im_num = new Image[m_n_ColorCount];
				for (int i = 0; i < m_im_num.length; i++) {
					m_im_num[i] = loadImage(Integer.toString(i));
				}
				m_im_bombing = loadImage("bombing");
			} else if (stageLoadIndex == 2) {
				m_im_m_menu = loadImage("systemmenu");
				m_im_game_Bg = loadImage("game_Bg");
				m_im_game_Menu = loadImage("menu");
				m_im_cursor_Head = loadImage("head_cursor");
				m_im_time = loadImage("clock_0");

			} else if (stageLoadIndex == 3) {
				m_im_ten=loadImage("ten");
				m_im_system_font=loadImage("systemfont");
				for(int i=0;i<m_im_skill.length;i++){
					m_im_skill[i] =loadImage("skill_"+Integer.toString(i));
				}

			} else if (stageLoadIndex == 4) {
				bombSound = new SoundPlayer("sound_bomb.mp3",
						"audio/mpeg");
				skillSound=new SoundPlayer("sound_skill.mp3",
						"audio/mpeg");
				winSound= new SoundPlayer("sound_win.mid", "audio/midi");
				m_im_time2 = loadImage("clock_1");
				m_im_select_point = loadImage("select_point");
				m_im_point_number = loadImage("scorenum");
				m_im_system_font = loadImage("systemfont");
				m_im_jinengremind=loadImage("skill_remind");
				m_im_jiantou=loadImage("jiantou");

			} else if (stageLoadIndex == 5) {
				for (int i = 0; i < m_im_powers.length; i++) {
					m_im_powers[i] = loadImage("power_"
							+ Integer.toString(i));
				}


			} else if (stageLoadIndex == 6) {
				
				m_fs_pausetitle =new BitmapFont();
				m_fs_pausetitle.setFontImage(m_im_system_font, "继续游戏设置帮助返回主界面", 0, 0);
				
			} else if (stageLoadIndex == 7) {
				
				m_fs_score= new BitmapFont();
				m_fs_score.setFontImage(m_im_point_number,	"0123456789/:", 0, 0);
				// stageLoadIndex is not reset here and stays 7. resetBoard() sets it to 0 when a
				// stage ends, which lets the next stage load start again at step 0.
				gameState=0;
				frameCounter=0;
				shakeCount=0;
				skillTimer=0;
				skillActive=false;
				return true;
			}
			break;

		}
		stageLoadIndex++;
		return false;
	}

	/**
	 * Callers zero m_board and matchMask first. On that empty board the pass below only moves
	 * zeros and sets needsFill, so the next stage fills its board through the refill animation in
	 * run(). After the pass, the score, timer, gauge and stage parameters are cleared.
	 */
	private void resetBoard() {
		boolean emptyFound = false;
		for (int i = 0; i < m_board.length; i++) {
			for (int j = m_board[i].length - 1; j >= 0; j--) {
				state_matrix[i][j] = 0;
				if (m_board[i][j] == 0) {
					emptyFound = true;
					for (int k = j; k > 0; k--) {
						state_matrix[i][k] = 2;
						if (k == 0)
							m_board[i][k] = Math.abs(random.nextInt()
									% m_n_ColorCount)
									+ 1;
						else
							m_board[i][k] = m_board[i][k - 1];
					}

					break;
				}
			}

		}
		// An empty 7x7 board needs seven refill steps per column plus one that finds no gap. At 5
		// ticks each, that takes about 40 ticks, roughly 2 s, at the start of the next stage.
		needsFill = emptyFound;

		pendingScore = 0;
		stageLoadIndex = 0;
		score = 0;
		LevelData.pointValue = 0;
		m_n_targetScore = 0;
		m_n_ColorCount=0;
		gauge = 0;
		gaugeTarget=0;
		remaining = 0;
	}

	/**
	 * If no record exists yet, the current strings are saved as they are. Otherwise index
	 * stageNumber (from args[4] of the level row) is unlocked, and record 1 is rewritten with both
	 * strings rebuilt from LevelData.
	 */
	private void saveProgress() {

		if (RecordStoreUtil.getRecordCount(RecordStoreUtil.recordStoreName) == 0) {
			RecordStoreUtil.saveRecord(RecordStoreUtil.recordStoreName,
					RecordStoreUtil.levelCounts, RecordStoreUtil.levelStates);
		} else {

			LevelData.cellLevels[stageNumber] = 1;
			// Both strings are emptied before the rebuild, so the record holds exactly one
			// character per stage and not the old text followed by new text.
			RecordStoreUtil.levelCounts = "";
			RecordStoreUtil.levelStates = "";
			for (int i = 0; i < LevelData.cellLevels.length; i++) {
				RecordStoreUtil.levelCounts += (Integer
						.toString(LevelData.cellLevels[i]));
			}
			for (int i = 0; i < LevelData.cellStates.length; i++) {
				RecordStoreUtil.levelStates += (Integer
						.toString(LevelData.cellStates[i]));
			}
			RecordStoreUtil.updateRecord(RecordStoreUtil.recordStoreName, 1,
					RecordStoreUtil.levelCounts, RecordStoreUtil.levelStates);
		}

	}

	/**
	 * Runs on the worker thread from run(), not on a system repaint. Besides drawing, it moves
	 * many states forward (the menu slide, loaders, wipes, saving), so its work depends on being
	 * called once per 50 ms tick.
	 */
	public final void paint(Graphics g) {
		// Loaders and draw helpers leave narrow clips set, so the full clip is restored before
		// anything is drawn.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, screenWidth, screenHeight);
		

		switch (screenState) {
		case 0:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(255, 255, 255);
			g.drawImage(null, screenWidth / 2, 100, anchorTopCenter);
			g.drawString("是", 0, screenHeight, anchorBottomLeft);
			g.drawString("否", screenWidth, screenHeight, anchorBottomRight);
			break;
		case 1:
			switch (introState) {

			case 0:
				// There are 32 black bands 10 px apart, each 20 - introCount px high. They shrink
				// to nothing after 20 frames, but the switch to state 1 waits until introCount
				// reaches 60.
				g.drawImage(null, 120, 100, anchorTopCenter);
				g.setColor(0x000000);
				for (int i = 0; i < 32; i++) {
					g.fillRect(0, i * 10, screenWidth, 20 - introCount);
					if (introCount >= 60) {
						introCount = 60;
					}
				}
				if (introCount == 60) {
					introState = 1;
					introCount = 0;

				}
				introCount++;

				break;
			case 1:
				g.drawImage(m_im_Logo, 0, 0, anchorTopLeft);

				// countValue % 10 > 5 is true on 4 of every 10 frames, so the prompt blinks with a
				// period of about 500 ms.
				if (countValue % 10 > 5) {
					g.drawImage(m_im_AnyKey, 70, 240,
							anchorTopLeft);
				}
				countValue++;
				break;
			}
			break;
		/**
		 * 主菜单*
		 */
		case 2:

			g.drawImage(m_im_Logo, 0, 0, anchorTopLeft);

			// play() or stop() is called on every menu frame, so a change of LevelData.soundOn on
			// the settings page is heard from the next frame.
			if (LevelData.soundOn) {
				bgmPlayer.play();
			}
			else {
				bgmPlayer.stop();
			}
			switch (subScreen) {

			// Only the first menu visit has subScreen 0 from the constructor. Returns from other
			// screens set subScreen to 1 directly and skip the slide-in.
			case 0:
				subScreen = 17;
				break;
			case 1:
				countLine++;
				// The six items are stacked at y = 170 + n * (height + 4), and the << 1 and << 2
				// shifts mean times 2 and 4. With 20 px items they sit at 170, 194, 218, 242, 266
				// and 290.
				g.drawImage(m_im_menus[0], 25, 170, anchorTopLeft);
				g.drawImage(m_im_menus[5], 25, 170+m_im_menus[0].getHeight()+4, anchorTopLeft);
				g.drawImage(m_im_menus[1], 25, 170+((m_im_menus[0].getHeight()+4) << 1), anchorTopLeft);
				g.drawImage(m_im_menus[2], 25, 170+((m_im_menus[0].getHeight()+4)*3), anchorTopLeft);
				g.drawImage(m_im_menus[3], 25, 170+((m_im_menus[0].getHeight()+4) << 2), anchorTopLeft);
				g.drawImage(m_im_menus[4], 25, 170+((m_im_menus[0].getHeight()+4)*5), anchorTopLeft);
				
				switch (menuCursor) {
				

				case 0:
					drawSelectCursor(g, 170);
					break;

				case 1:
					drawSelectCursor(g,  170+(m_im_menus[0].getHeight() +4));
					break;
				

				case 2:
					drawSelectCursor(g,  170+((m_im_menus[0].getHeight()+4)<<1));
					break;
				

				case 3:
					drawSelectCursor(g,  170+((m_im_menus[0].getHeight()+4)*3));
					break;
				

				case 4:
					drawSelectCursor(g,  170+((m_im_menus[0].getHeight()+4) << 2));
					break;
				

				case 5:
					drawSelectCursor(g,  170+((m_im_menus[0].getHeight()+4)*5));
					break;

				}
				

				break;
			// Cases 5 to 9 come from the fire key on cursor rows 0 to 4 and forward on the next
			// frame. 5 goes to 14 (the stage select loader), 6 to 10, 7 to 11 (settings), 8 to 12
			// (help) and 9 to 13 (about).
			case 5:
				subScreen = 14;
				break;
			case 6:
				subScreen = 10;
				break;
			case 7:
				subScreen = 11;
				break;
			case 8:
				subScreen = 12;
				break;
			case 9:
				subScreen = 13;
				break;
			case 10:
				// After the call the menu returns to its first page with the cursor at the top.
				midlet.openLinkAndExit();
				subScreen = 1;
				menuCursor = 0;
				break;
				/** 游戏设置**/
			case 11:
				g.drawImage(m_im_m_Bg, 0, 0, anchorTopLeft);

				m_fs_title.drawText(g, "游戏设置", screenWidth / 2, 20,
						anchorTopCenter);

				m_fs_music.drawText(g, "音效", 79, 141, anchorTopCenter);
				// Sound on puts the mirrored marker at x 165, and sound off puts the plain marker
				// at x 115. keyPressed() sets soundOn with left and right.
				if (LevelData.soundOn) {
					m_fs_music.drawText(g, "开", 145, 141, anchorTopCenter);
					g
							.drawRegion(m_im_point2, 0, 0, m_im_point2
									.getWidth(), m_im_point2.getHeight(), Sprite.TRANS_MIRROR, 165,
									151, anchorTopLeft);
				} else {
					m_fs_music.drawText(g, "关", 145, 141, anchorTopCenter);
					g.drawImage(m_im_point2,
					 115, 151,anchorTopLeft);
				}
				break;
				/**
				 * 游戏帮助*
				 */
			case 12:

				g.drawImage(m_im_m_Bg, 0, 0, anchorTopLeft);
				m_fs_title.drawText(g, "游戏帮助", screenWidth / 2, 20,
						anchorTopCenter);
				// m_n_scrollY rises by 1 here and by 2 in drawScrollText(), so text moves 3 px per
				// frame. It restarts once it passes the text height plus 190 px (320 - 90 - 40).
				m_n_scrollY++;
				drawScrollText(g, helptext);
				if (m_n_scrollY > m_n_scrollSize + (screenHeight - 90 - 40)) {
					m_n_scrollY = 0;
					m_n_scrollSize = 0;
				}
				break;

				/** 游戏关于**/
			case 13:
				
				g.drawImage(m_im_m_Bg, 0, 0, anchorTopLeft);
				m_fs_title.drawText(g, "关于游戏", screenWidth / 2, 20,
						anchorTopCenter);
				m_n_scrollY++;
				drawScrollText(g, aboutext);
				if (m_n_scrollY > m_n_scrollSize + (screenHeight - 90 - 40)) {
					m_n_scrollY = 0;
					m_n_scrollSize = 0;
				}
				break;
			// Shows one black frame and hands over to screenState 6, which loads the stage select
			// assets.
			case 14:	
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				m_n_scrollY = 0;
				screenState = 6;
				break;
			case 15:
				g.setColor(0x000000);
				for (int i = 0; i < 32; i++) {
					g.fillRect(0, i * 10, screenWidth, 10 - fadeCount);
					if (fadeCount >= 10) {
						fadeCount = 10;
					}
				}
				if (fadeCount == 10) {
					subScreen = 16;
				}
				fadeCount++;
				break;
			case 16:
				if (countValue % 10 > 5) {
					g.drawImage(m_im_AnyKey, 70, 240, anchorTopLeft);
				}
				countValue++;
				break;
			case 17:
				slideLineCount++;
				// Items start half an item width past the right edge and move left 15 px per
				// frame. After 17 frames, an 80 px item stands at 240 + 40 - 255 = 25, the x that
				// case 1 then draws it at.
				g.drawImage(m_im_menus[0],screenWidth+(m_im_menus[0].getWidth()>>1)-15*slideLineCount, 170,anchorTopLeft);
                g.drawImage(m_im_menus[5], screenWidth+(m_im_menus[0].getWidth()>>1)-15*slideLineCount, 170+m_im_menus[0].getHeight()+4, anchorTopLeft);
				g.drawImage(m_im_menus[1],screenWidth+(m_im_menus[0].getWidth()>>1)-15*slideLineCount, 170+((m_im_menus[0].getHeight()+4) << 1),anchorTopLeft);
				g.drawImage(m_im_menus[2],screenWidth+(m_im_menus[0].getWidth()>>1)-15*slideLineCount, 170+((m_im_menus[0].getHeight()+4)*3),anchorTopLeft);
				g.drawImage(m_im_menus[3],screenWidth+(m_im_menus[0].getWidth()>>1)-15*slideLineCount, 170+((m_im_menus[0].getHeight()+4) << 2),anchorTopLeft);
				g.drawImage(m_im_menus[4],screenWidth+(m_im_menus[0].getWidth()>>1)-15*slideLineCount, 170+((m_im_menus[0].getHeight()+4)*5), anchorTopLeft);
				if(slideLineCount==17){
                    subScreen=1;
                    slideLineCount=0;
                }
				break;
			/** 游戏退出**/
			case 18:
				g.drawImage(m_im_last, 0, 0,anchorTopLeft);
				g.setColor(255,255,255);
				g.drawString("确认退出", screenWidth/2, screenHeight/2,anchorTopCenter);
				g.drawString("是", 0, screenHeight, anchorBottomLeft);
				g.drawString("否", screenWidth, screenHeight, anchorBottomRight);
				break;
			case 19:
				g.drawImage(m_im_last, 0, 0,anchorTopLeft);
				g.setColor(255,255,255);
				g.drawString("更多精彩游戏", screenWidth/2, screenHeight/2,anchorTopCenter);
				g.drawString("尽在游戏频道", screenWidth/2, screenHeight/2+20,anchorTopCenter);
				g.drawString("wap.games.example", screenWidth/2, screenHeight/2+40,anchorTopCenter);
				g.drawString("确认", 0, screenHeight, anchorBottomLeft);
				g.drawString("退出", screenWidth, screenHeight, anchorBottomRight);
				
				break;
			case 20:
				g.setColor(0,0,0);
				g.fillRect(0,0,screenWidth,screenHeight);
				g.setColor(255,255,255);
				g.drawString("请将访问网络权限",screenWidth/2, screenHeight/2,anchorTopCenter);
				
				g.drawString("设置为每次询问",screenWidth/2, screenHeight/2+20,anchorTopCenter);
				g.drawString("返回",screenWidth,screenHeight,anchorBottomRight);
				
				break;

}
		
			
				// The 24x16 clip at x 205 shows only the part of m_im_menuCommand that lies 48 px
				// from its left edge, where it is drawn at x 157.
				if ((subScreen > 9) && (subScreen < 14)) {
					g.setClip(205, 293, 24, 16);
					g.drawImage(m_im_menuCommand, 157, 293, anchorTopLeft);
					g.setClip(0, 0, screenWidth, screenHeight);
			
				}
			
			break;
		case 3:
			// m_im_menus[0] being set means the menu assets are still loaded. They and the music
			// player are freed on entering stage select. The block below frees the stage assets in
			// the same way when m_im_bombing is set.
			if (m_im_menus[0] != null) {
				
				m_im_selectMenu = null;
				if (bgmPlayer != null) {
					bgmPlayer.stop();
					bgmPlayer = null;
				}
				for (int i = 0; i < m_im_menus.length; i++) {
					m_im_menus[i] = null;
				}

				m_im_last = null;
			}
			
			if (m_im_bombing != null) {
				for (int i = 0; i < m_im_num.length; i++) {
					m_im_num[i] = null;	
				}
				m_im_m_menu=null;
				m_im_game_Bg = null;
				m_im_game_Menu=null;
				m_im_cursor_Head = null;
				m_im_time = null;
				
				m_im_ten=null;
				m_im_system_font=null;
				m_im_jinengremind=null;
				for (int i = 0; i < m_im_skill.length; i++) {
					m_im_skill[i] = null;	
				}
				// The three players are created together at stage loader step 4, so the one null
				// check covers all of them.
				if (bombSound != null) {
					bombSound.stop();
					skillSound.stop();
					winSound.stop();
					bombSound = null;
					skillSound=null;
					winSound=null;
				}
				
				m_im_time2 = null;
				m_im_point_number = null;
				m_im_system_font=null;
				
				for (int i = 0; i < m_im_powers.length; i++) {
					m_im_powers[i] = null;	
				}
				m_fs_pausetitle=null;
				m_fs_score=null;
			}
			// cursorTick drives only the cursor blink below.
			cursorTick += 1;
			g.drawImage(m_im_m_Bg, 0, 0, anchorTopLeft);
			g.setClip(205, 293, 24, 16);
			g.drawImage(m_im_menuCommand, 157, 293, anchorTopLeft);
			g.setClip(0, 0, screenWidth, screenHeight);
			m_fs_title.drawText(g, "游戏关卡", screenWidth / 2, 30, anchorTopCenter);
			switch (stageState) {
			case 1:
				for (int i = 0; i < 5; i++) {
					for (int j = 0; j < 5; j++) {
						// The grid starts at (18, 84) with cells one image plus cellGap (8) apart.
						// Unlocked stage i*5+j shows the label i*5+j+1: row 1, column 2 is index 7
						// and shows 8.
						if (LevelData.cellLevels[i * 5 + j] == 1) {
							g.drawImage(m_im_selectBg, 18 + j * (m_im_selectBg.getWidth() + cellGap),
									84 + i * (m_im_selectBg.getHeight() + cellGap), anchorTopLeft);
							m_fs_number.drawText(g, Integer.toString(i * 5 + j + 1),
									18 + j * (m_im_selectBg.getWidth() + cellGap) + m_im_selectBg.getWidth() / 2,
									84 + i * (m_im_selectBg.getHeight() + cellGap) + m_im_selectBg.getHeight() / 4,
									anchorTopCenter);
						} else {
							g.drawImage(m_im_selectBg1, j * (m_im_selectBg1.getWidth() + cellGap) + 18,
									i * (m_im_selectBg1.getHeight() + cellGap) + 84, anchorTopLeft);
						}
					}
				}
				break;
			}
			// the cursor image holds two frames side by side; alternate them to blink
			if (cursorTick % 6 > 3) {
				// The 42x41 clip starts 4 px (cellGap/2) above and left of the cell. On blink
				// frames the left half of the cursor image is drawn, and the break skips the other
				// frame below.
				g.setClip(18 + check_col * (m_im_selectBg.getWidth() + cellGap) - cellGap / 2,
						84 + check_row * (m_im_selectBg.getHeight() + cellGap) - cellGap / 2, 42, 41);
				g.drawImage(m_im_cursor, 18 + check_col * (m_im_selectBg.getWidth() + cellGap) - cellGap / 2,
						84 + check_row * (m_im_selectBg.getHeight() + cellGap) - cellGap / 2, anchorTopLeft);
				g.setClip(0, 0, screenWidth, screenHeight);
				break;
			}
			// On other frames the image is moved left by half its width, so the clip shows its
			// right-hand frame.
			g.setClip(18 + check_col * (m_im_selectBg.getWidth() + cellGap) - cellGap / 2,
					84 + check_row * (m_im_selectBg.getHeight() + cellGap) - cellGap / 2, 42, 41);
			g.drawImage(m_im_cursor, 18 + check_col * (m_im_selectBg.getWidth() + cellGap) - cellGap / 2
					- m_im_cursor.getWidth() / 2,
					84 + check_row * (m_im_selectBg.getHeight() + cellGap) - cellGap / 2, anchorTopLeft);
			g.setClip(0, 0, screenWidth, screenHeight);
	
			break;

		case 4:
			// The first stage frame frees the stage select images. They are loaded again when
			// screenState 6 runs.
			if (m_im_selectBg != null) {
				m_im_selectBg = null;
				m_im_selectBg1=null;
				m_im_number = null;
				m_im_cursor = null;
				m_fs_number = null;
			}
			

			// Gauge length in pixels: with gauge 60 and gaugeFull 320 on the 320 px screen,
			// it is 60 px. gaugeFull comes from args[3] and must be non-zero.
			int gaugeLength = screenHeight * gauge / gaugeFull;
			if (skillTimer > 0)
				shaking = true;
			else {
				shaking = false;
				shakeOffset = 0;
			}
			g.drawImage(m_im_game_Bg, 0, 0, anchorTopLeft);
			g.setClip(0, 0, screenWidth,screenHeight);
			// Stages 6 to 25 get a coloured band behind the board, one colour for each group of
			// five stage numbers. Stages 1 to 5 show only the background image.
			if(stageNumber>=6&&stageNumber<=10){
			g.setColor(0xFF1C98);
			g.fillRect(0,38,screenWidth,245);
			g.setClip(0, 0, screenWidth,screenHeight);
			}
			if(stageNumber>=11&&stageNumber<=15){
				g.setColor(0x53FF1C);
				g.fillRect(0,38,screenWidth,245);
				g.setClip(0, 0, screenWidth,screenHeight);
				}
			if(stageNumber>=16&&stageNumber<=20){
				g.setColor(0x1CBCFF);
				g.fillRect(0,38,screenWidth,245);
				g.setClip(0, 0, screenWidth,screenHeight);
				}
			if(stageNumber>=21&&stageNumber<=25){
				g.setColor(0xFF1C25);
				g.fillRect(0,38,screenWidth,245);
				g.setClip(0, 0, screenWidth,screenHeight);
				}
			
			g.drawImage(m_im_game_Menu, screenWidth, screenHeight,
					anchorBottomRight);
			int scoreX = 3;
			int scoreY = 11;
			int width = 13;
			int height = 16;
			
			// Each digit gets a 13x16 clip window, and the digit strip is shifted so that digit
			// num's cell falls inside it. For score 405, the 5 at position 2 puts the strip at 3 +
			// (2 - 5) * 13 = -36, and its cell at -36 + 65 = 29 is the third window.
			String digits = Integer.toString(Math.abs(score));

			// each digit is cut out of the score number strip
			for (int i = 0; i < digits.length(); i++) {
				g.setClip(scoreX + i * width, scoreY, width,
						height);
				int num = Integer.parseInt(String.valueOf(digits.charAt(i)));
				g.drawImage(m_im_point_number,
						scoreX + (i - num) * width, scoreY, anchorTopLeft);
				g.setClip(0, 0, screenWidth, screenHeight);

			}
			
			// The target is shown after a slash, at x 71 and x 81.
			m_fs_score.drawText(g, "/", scoreX+68, scoreY, anchorTopLeft);
			digits = Integer.toString(Math.abs(m_n_targetScore));
			
			m_fs_score.drawText(g, digits, scoreX+78, scoreY, anchorTopLeft);
			// Below 30, the clock swaps images every few frames as a warning.
			if(remaining<30){
				if(frameCounter%8>4){
				g.drawImage(m_im_time, 155, 4,
						anchorTopLeft);
				}
				else {
					g.drawImage(m_im_time2, 155, 4, anchorTopLeft);
				}
			}
			else{
				g.drawImage(m_im_time2, 155, 4, anchorTopLeft);
			}
			

			m_fs_score.drawText(g,Integer.toString(remaining),194 ,
					scoreY, anchorTopLeft);
			
			frameCounter++;
			switch (gameState) {
			// 游戏开始
			case 0:

				// The counter drops once every 10 frames (about 500 ms), and each cleared cell
				// adds one. For example, 60 lasts about 30 s with no clears.
				if (frameCounter % 10 == 5) {
					remaining--;
				}
				for (int i = 0; i < state_matrix.length; i++) {
					for (int j = 0; j < state_matrix[i].length; j++) {
						// Each slide code is the phone keypad position of the neighbour a cell
						// slides in from, moving m_n_slideStep px per dropTimer tick. 2 comes from
						// above and 8 from below, 4 from the left and 6 from the right. 1, 3, 7
						// and 9 are the diagonals. 0 is drawn at rest.
						switch (state_matrix[i][j]) {
						case 1:
							drawTile(g, m_board[i][j], (i - 1)
									* m_n_cellSize + m_n_slideStep
									* dropTimer, (j - 1) * m_n_cellSize
									+ m_n_slideStep * dropTimer);
							break;

						case 7:
							drawTile(g, m_board[i][j], (i - 1)
									* m_n_cellSize + m_n_slideStep
									* dropTimer, (j + 1) * m_n_cellSize
									- m_n_slideStep * dropTimer);
							break;

						case 4:
							drawTile(g, m_board[i][j], (i - 1)
									* m_n_cellSize + m_n_slideStep
									* dropTimer, j * m_n_cellSize);
							break;

						case 6:
							drawTile(g, m_board[i][j], (i + 1)
									* m_n_cellSize - m_n_slideStep
									* dropTimer, j * m_n_cellSize);
							break;

						case 9:
							drawTile(g, m_board[i][j], (i + 1)
									* m_n_cellSize - m_n_slideStep
									* dropTimer, (j + 1) * m_n_cellSize
									- m_n_slideStep * dropTimer);
							break;

						case 3:
							drawTile(g, m_board[i][j], (i + 1)
									* m_n_cellSize - m_n_slideStep
									* dropTimer, (j - 1) * m_n_cellSize
									+ m_n_slideStep * dropTimer);
							break;

						case 8:
							drawTile(g, m_board[i][j], i * m_n_cellSize,
									(j + 1) * m_n_cellSize - m_n_slideStep
											* dropTimer);
							break;

						case 2:
							drawTile(g, m_board[i][j], i * m_n_cellSize,
									(j - 1) * m_n_cellSize + m_n_slideStep
											* dropTimer);
							break;

						default:
							// A resting cell marked in either mask shows the explosion instead of
							// its tile. The strip frame is explodeFrame/2 of a 50 px strip, and a
							// score image rises 5 px per explodeFrame, clipped to the board.
							if (matchMask[i][j] != 0 | skillMask[i][j] != 0) {
								g.setClip(m_n_game_m_x + i * m_n_cellSize - 5, m_n_game_m_y + j
										* m_n_cellSize - 21, m_n_bombingWidth, m_n_bombingHeight);
								// For example, explodeFrame 5 picks frame 2 by shifting the strip
								// 100 px left inside the 50x50 clip.
								g.drawImage(m_im_bombing, m_n_game_m_x + i * m_n_cellSize-explodeFrame/2 * m_n_bombingWidth - 5, m_n_game_m_y + j
										* m_n_cellSize - 21, anchorTopLeft);
								g.setClip(0, 0, screenWidth, screenHeight);
								g.setClip(m_n_game_m_x, m_n_game_m_y, 14 * 17, 14 * 17);
								g.drawImage(m_im_ten, m_n_game_m_x + i * m_n_cellSize + 5, m_n_game_m_y + j
										* m_n_cellSize-explodeFrame*5 , anchorTopLeft);
								g.setClip(0,0, screenWidth,
										screenHeight);
								break;
							}
							drawTile(g, m_board[i][j], i * m_n_cellSize, j
									* m_n_cellSize);
							break;
						}
					}
				}
				
				// The cursor image is clipped to one cell, and swapOffset selects which half of it
				// shows.
				g.setClip(m_n_game_m_x + cursorX * m_n_cellSize, m_n_game_m_y
						+ cursorY * m_n_cellSize, m_n_cellSize, m_n_cellSize);
				g.drawImage(m_im_cursor_Head, m_n_game_m_x + cursorX * m_n_cellSize
						- swapOffset * m_n_cellSize, m_n_game_m_y + cursorY * m_n_cellSize,
						anchorTopLeft);
				g.setClip(0, 0, screenWidth,
						screenHeight);
				
				// Once the gauge is wider than the bar image, remind becomes true. That lets keys
				// 1 and 3 request a skill in keyPressed(), and a blinking prompt replaces the bar.
				// Below full, the bar image is clipped to gaugeLength px over the empty bar.
				if (gaugeLength > m_im_powers[0].getWidth()) {
					remind=true;
					if(frameCounter%4>2){
						g.drawImage(m_im_powers[2], 2, 296, anchorTopLeft);
						g.drawImage(m_im_jiantou, 100, 280, anchorTopLeft);
					}
					else{
						g.drawImage(m_im_powers[3], 2, 296, anchorTopLeft);
						g.drawImage(m_im_jiantou, 100, 275, anchorTopLeft);
					}
					g.drawImage(m_im_jinengremind, 53, 300, anchorTopLeft);
					
				} else {
					remind=false;
					 g.drawImage(m_im_powers[1], 2
					 ,296,anchorTopLeft);
					g.setClip(0, 0, screenWidth, screenHeight);
					g.setClip(2, 296, gaugeLength,
							18);
					g.drawImage(m_im_powers[0], 2, 296, anchorTopLeft);
					g.setClip(0, 0, screenWidth, screenHeight);
				}

				if (skillTimer > 0)
					shaking = true;
				else {
					shaking = false;
					shakeOffset = 0;
				}
                
				// While a skill plays, shakeOffset changes sign every 2 frames, and drawTile()
				// adds it to each tile's x to shake the board 4 px either way.
				if (shaking) {
					shakeCount++;
					if (shakeCount % 4< 2) {
						shakeOffset = -4;
					} else {
						shakeOffset = 4;
					}
				}

				if (powerRequested) {
					// rate ranges from 1 to 100. That gives a 30% chance each for powers 0, 1 and
					// 2 and a 10% chance for power 3.
					rate = Math.abs(random.nextInt() % 100) + 1;
					if (rate > 0 && rate <= 30) {
						powerType = 0;
					} else if (rate > 30 && rate <= 60) {
						powerType = 1;
					} else if (rate > 60 && rate <= 90) {
						powerType = 2;
					} else if (rate > 90 && rate <= 100) {
						powerType = 3;
					}
					powerRequested = false;
				}
				// The effect rows match the rows run() clears: 45 is the board top, so power 1
				// starts 4 tile heights down and power 2 starts 2 down. drawSkillEffect() draws
				// only while skillActive, so powerType keeping its last value draws nothing
				// afterwards.
				if (powerType == 0) {
					drawSkillEffect(g, 45, 3);
					
				}
				if (powerType == 1) {
					drawSkillEffect(g, 45 + (m_im_num[0].getHeight() << 2), 3);
		
				}
				if (powerType == 2) {
					drawSkillEffect(g, 45 + (m_im_num[0].getHeight() << 1), 3);
				
				}
				if (powerType == 3) {
					 drawSkillEffect(g, 45, 7);
				
				}
             
				// Reaching the target is checked first, so hitting it on the tick the timer runs
				// out still wins. States 4 and 5 play a wipe and then show the win or lose page.
				if (score >= m_n_targetScore)
					gameState = 4;
				else if (remaining <= 0)
					gameState = 5;
				break;
			// 游戏暂停
			case 1:
				
				g.drawImage(m_im_m_menu, 42, 114, anchorTopLeft);
				m_fs_pausetitle.drawText(g, "继续游戏", 88, 122, anchorTopLeft);
				m_fs_pausetitle.drawText(g, "游戏帮助", 88, 142, anchorTopLeft);
				m_fs_pausetitle.drawText(g, "游戏设置", 88, 162, anchorTopLeft);
				m_fs_pausetitle.drawText(g, "返回主界面", 83, 182, anchorTopLeft);
				// Items sit 20 px apart, and the markers bracket the chosen one. On the longer
				// fourth item they stand farther apart, and every 8 frames they move in and out by
				// 6 px.
				int posY=125+pauseCursor*20;
				if (pauseCursor<3){
				if (frameCounter%8>4){
					
				g.setClip(72,posY, 8, 9);
				g.drawRegion(m_im_select_point, 0, 0,m_im_select_point.getWidth(),m_im_select_point.getHeight(), Sprite.TRANS_MIRROR, 72,posY,  anchorTopLeft);
				g.setClip(0, 0, screenWidth, screenHeight);
			    g.setClip(153,posY, 8, 9);
                g.drawImage(m_im_select_point, 153, posY, anchorTopCenter);
			    g.setClip(0, 0, screenWidth, screenHeight);
				
			    }
			    else{
				g.setClip(78,posY, 8, 9);
				g.drawRegion(m_im_select_point, 0, 0,m_im_select_point.getWidth(),m_im_select_point.getHeight(), Sprite.TRANS_MIRROR, 78,posY,  anchorTopLeft);
				g.setClip(0, 0, screenWidth, screenHeight);
			    g.setClip(147,posY, 8, 9);
                g.drawImage(m_im_select_point, 147, posY, anchorTopCenter);
			    g.setClip(0, 0, screenWidth, screenHeight);
			    }
			  }
				else{
					if (frameCounter%8>4){
				    g.setClip(62,posY, 8, 9);
				  	g.drawRegion(m_im_select_point, 0, 0,m_im_select_point.getWidth(),m_im_select_point.getHeight(), Sprite.TRANS_MIRROR, 62,posY,  anchorTopLeft);
				  	g.setClip(0, 0, screenWidth, screenHeight);
			        g.setClip(163,posY, 8, 9);
                    g.drawImage(m_im_select_point, 163, posY, anchorTopCenter);
			        g.setClip(0, 0, screenWidth, screenHeight);
					}
				    else{
				    g.setClip(68,posY, 8, 9);
					g.drawRegion(m_im_select_point, 0, 0,m_im_select_point.getWidth(),m_im_select_point.getHeight(), Sprite.TRANS_MIRROR, 68,posY,  anchorTopLeft);
					g.setClip(0, 0, screenWidth, screenHeight);
					g.setClip(157,posY, 8, 9);
                    g.drawImage(m_im_select_point, 157, posY, anchorTopCenter);
					g.setClip(0, 0, screenWidth, screenHeight);
			    	}
					}
			
			    	
				// Option pages are drawn over the pause menu and stay there until keyPressed()
				// sets optionState back to -1.
				switch (optionState) {
				case 0:
					g.drawImage(m_im_m_Bg, 0, 0, anchorTopLeft);
					m_fs_title.drawText(g, "游戏帮助", screenWidth / 2, 0,
							anchorTopCenter);
					m_n_scrollY++;
					drawScrollText(g, helptext);

					if (m_n_scrollY > m_n_scrollSize + (screenHeight - 90 - 40)) {
						m_n_scrollY = 0;
						m_n_scrollSize = 0;
					}
					g.setClip(205, 293, 24, 16);
					g.drawImage(m_im_menuCommand, 157, 293, anchorTopLeft);
					g.setClip(0, 0, screenWidth, screenHeight);
					break;

				case 1:
					g.drawImage(m_im_m_Bg, 0, 0, anchorTopLeft);
					m_fs_title.drawText(g, "游戏设置", screenWidth / 2, 20,
							anchorTopCenter);

					m_fs_music.drawText(g, "音效", 79, 141, anchorTopCenter);
					if (LevelData.soundOn) {
						m_fs_music.drawText(g, "开", 145, 141, anchorTopCenter);
						g
								.drawRegion(m_im_point2, 0, 0, m_im_point2
										.getWidth(), m_im_point2.getHeight(), Sprite.TRANS_MIRROR, 165,
										151, anchorTopLeft);
					} else {
						m_fs_music.drawText(g, "关", 145, 141, anchorTopCenter);
						g.drawImage(m_im_point2,
						 115, 151,anchorTopLeft);
					}
					g.setClip(205, 293, 24, 16);
					g.drawImage(m_im_menuCommand, 157, 293, anchorTopLeft);
					g.setClip(0, 0, screenWidth, screenHeight);
					break;

				case 2:
					if (yesNoBoxImage == null) {
						yesNoBoxImage = loadImage("yesnobox");
					}
					if (yesImage == null) {
						yesImage = loadImage("yes");
					}
					if (noImage == null) {
						noImage = loadImage("no");
					}
					// The dialog is centred, and a yes or no highlight is drawn at a fixed offset
					// inside it for the current exitChoice.
					int i = (screenWidth - yesNoBoxImage.getWidth()) / 2;
					int j = (screenHeight - yesNoBoxImage.getHeight()) / 2;
					g.drawImage(yesNoBoxImage, i, j,0);
					if (exitChoice) {
						g.drawImage(yesImage, i + 23, j + 23,
								0);
					}

					else {
						g.drawImage(noImage, i + 64, j + 23,
								0);
					}
					break;
				}
				break;
			case 2:
				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawImage(m_im_m_Bg, 0, 0,
						anchorTopLeft);
				m_fs_title.drawText(g, "胜利", screenWidth / 2, screenHeight/3,
						anchorTopCenter);
				g.setClip(205, 293, 24, 16);
				g.drawImage(m_im_menuCommand, 157, 293, anchorTopLeft);
				g.setClip(0, 0, screenWidth, screenHeight);
				break;
			case 3:
				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawImage(m_im_m_Bg, 0, 0,
						anchorTopLeft);
				m_fs_title.drawText(g, "失败", screenWidth / 2, screenHeight/3,
						anchorTopCenter);
				g.setClip(205, 293, 24, 16);
				g.drawImage(m_im_menuCommand, 157, 293, anchorTopLeft);
				g.setClip(0, 0, screenWidth, screenHeight);
				break;
			
				
			case 4:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				
				// Called on every frame of the win wipe while sound is on.
				if (LevelData.soundOn) {
					winSound.play();
				} 
				else {
					winSound.stop();
				}
				

				wipeOutTransition(g, m_im_m_Bg, 4,(byte)2);
				break;
			
		
			
			case 5:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				
				

				// When the wipe finishes, gameState 3 shows the lose page until the right soft key
				// is pressed.
				wipeOutTransition(g, m_im_m_Bg, 4,(byte)3);

				break;
			
			
			case 6:
				// Reached after the lose page. Board clearing and resetBoard() run on each frame
				// of the closing wipe, and the wipe then moves to state 9 and back to stage
				// select.
				for (int i = 0; i < m_board.length; i++) {
					for (int j = 0; j < m_board[i].length; j++) {
						m_board[i][j] =0;
						matchMask[i][j] = 0;
					}
				}
				resetBoard();
				wipeInTransition(g, m_im_m_Bg, 3,(byte)9);
				break;
			case 7: 
				break;
			case 8:
				g.drawImage(m_im_m_Bg, 0, 0,anchorTopLeft);
				g.setColor(255,255,255);
				g.drawString("正在储存中...",screenWidth/2,screenHeight/2,anchorTopCenter);
				// Reached from state 10 after a win. The progress save, board clear and reset
				// happen once here, before state 9.
				saveProgress();
				for (int i = 0; i < m_board.length; i++) {
					for (int j = 0; j < m_board[i].length; j++) {
						m_board[i][j] =0;
						matchMask[i][j] = 0;
					}
				}
				resetBoard();
				gameState=9;
				break;
			case 9:
				g.drawImage(m_im_m_Bg, 0, 0,anchorTopLeft);
				// screenState 6 runs the stage select loader again. Its last step reloads the
				// record and puts the cursor on the last unlocked stage.
				screenState = 6;
				break;
				
			case 10:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				wipeInTransition(g, m_im_m_Bg, 3,(byte)8);
				break;
				
			
			}
		
			break;
		case 5:
			// Each loader returns false until its last step, so the screen changes only on the
			// frame after the final asset.
			if (loadMenuAssets(g)) {
				screenState = 2;
			}
			break;
		case 6:
			if (loadGameAssets(g)) {
				screenState = 3;
			}
			break;
		case 8:
			// currentStage is the level row chosen by the fire key on stage select.
			if (loadStageAssets(g, currentStage)) {
				screenState = 4;
			}
			break;

		}
	
	}

	/**
	 * The wipe is made of 11 black bars 24 px apart, each m_n_wipeBars[i] wide. Bar 0 shrinks 4 px
	 * per frame, and each bar starts shrinking once the bar before it is down to 20, giving a
	 * left-to-right wave. Bar 0 goes from 28 to 0 in 7 frames. When the last bar is gone, all bars
	 * are zeroed and gameState becomes stat.
	 */
	private void wipeOutTransition(Graphics graphics, Image image, int step, byte stat) {
		graphics.setColor(0,0,0);
		if (image != null)
			graphics.drawImage(image, 0, 0, anchorTopLeft);
		for (int i = 0; i < m_n_wipeBars.length; i++) {
			graphics.fillRect(i * 24, 0, m_n_wipeBars[i], getHeight());
		}

		m_n_wipeBars[0] -= 4;
		for (int i = 0; i < m_n_wipeBars.length - 1; i++) {
			if (m_n_wipeBars[i] <= 20) {
				m_n_wipeBars[i + 1] -= 4;
				if (m_n_wipeBars[i] < 4)
					m_n_wipeBars[i] = 0;
			}
			if (m_n_wipeBars[m_n_wipeBars.length - 1] <= 0) {
				for (int j = 0; j < m_n_wipeBars.length; j++) {
					m_n_wipeBars[j] = 0;
				}

				gameState = stat;
			}
		}
	}

	/**
	 * Reverses wipeOutTransition(): bar 0 grows 3 px per frame, and each next bar starts once the
	 * one before reaches 8. Bars are held at 24 px, enough to close the 24 px gaps. When the last
	 * bar reaches 24, every bar is set to 28, ready for the next wipe-out, and gameState becomes
	 * stat.
	 */
	private void wipeInTransition(Graphics graphics,Image image, int step, byte stat) {
				graphics.setColor(0,0,0);
		if (image != null)
			 graphics.drawImage(image, 0, 0, anchorTopLeft);
		for (int i = 0; i < m_n_wipeBars.length; i++) {
			 graphics.fillRect(i * 24, 0, m_n_wipeBars[i], getHeight());
		}
		// For example, bar 0 reaches 24 after 8 frames.
		m_n_wipeBars[0] += 3;
		for (int i = 0; i < m_n_wipeBars.length - 1; i++) {
			if (m_n_wipeBars[i] >= 8) {
				m_n_wipeBars[i + 1] += 3;
				if (m_n_wipeBars[i] >= 24)
					m_n_wipeBars[i] = 24;
			}
			if (m_n_wipeBars[m_n_wipeBars.length - 1] >= 24) {
				for (int j = 0; j < m_n_wipeBars.length; j++) {
					m_n_wipeBars[j] = 28;
				}
				gameState = stat;
			}
		}
	}

	/**
	 * k is the y of the first affected row and times is the number of rows. skillTimer rises every
	 * other frame, so the effect lasts about 10 frames. When it passes 4, pendingPower[powerType]
	 * is set for run() and skillActive ends, while shaking lasts as long as skillTimer is above 0.
	 */
	private void drawSkillEffect(Graphics graphics, int k, int times) {
				if (skillActive) {
					if (skillTimer < 19) {
						if (frameCounter % 2 > 0) {
							skillTimer++;
						}
						if (LevelData.soundOn) {
				             new Thread(new SkillSoundTask(this)).start(); 
				            
				            } 
				            
				            else {
				            	 skillSound.stop();
				            }

						// skillTimer % 18 picks the frame to draw. Only timer values 0 to 5 have
						// an image in m_im_skill.
						int temp = skillTimer % 18;
						for (int frame = 0; frame < m_im_skill.length; frame++) {
							for (int i = 0; i < times; i++) {
							
								if (temp == frame) {
                                     graphics.drawImage(m_im_skill[frame], 0, k + i * m_im_num[0].getHeight(), anchorTopLeft);
								}
							}
						}

					}

					// Handing over through pendingPower lets run() wait until the board is settled
					// before it marks cells.
					if (skillTimer > 4) {
						pendingPower[powerType] = true;
						skillTimer = 0;
						skillActive = false;
					}
					
				}
			}

	
	/**
	 * Each call fills the lowest gap in every column by one step. Cells above the gap move down
	 * one place, a new random colour goes into index 0, and the moved cells get slide code 2. The
	 * result is true while any gap was found, so callers repeat until a call returns false.
	 */
	private boolean refillBoard() {
		boolean emptyFound = false;
		for (int j = 0; j < m_board.length; j++) {
			for (int i = m_board[j].length - 1; i >= 0; i--) {
				state_matrix[j][i] = 0;
				if (m_board[j][i] == 0) {
					emptyFound = true;
					for (int k = i; k >= 0; k--) {
						state_matrix[j][k] = 2;
						if (k == 0)
							m_board[j][k] = Math.abs(random.nextInt()
									% m_n_ColorCount) + 1;
						else
							m_board[j][k] = m_board[j][k - 1];
					}

					break;
				}
			}

		}
		return emptyFound;
	}

	/**
	 * The codes give each cell the keypad position it slides in from. Moving right (dx 1, dy 0)
	 * gives the target 4 (from the left) and the start 6 (from the right). The colours are then
	 * exchanged, so calling this again swaps them back with the opposite codes.
	 */
	private void swapCells() {
		if (cursorX - fromCursorX == -1) {
			if (cursorY - fromCursorY == -1) {
				state_matrix[cursorX][cursorY] = 9;
				state_matrix[fromCursorX][fromCursorY] = 1;
			} else if (cursorY - fromCursorY == 0) {
				state_matrix[cursorX][cursorY] = 6;
				state_matrix[fromCursorX][fromCursorY] = 4;
			} else if (cursorY - fromCursorY == 1) {
				state_matrix[cursorX][cursorY] = 3;
				state_matrix[fromCursorX][fromCursorY] = 7;
			}
		} else if (cursorX - fromCursorX == 0) {
			if (cursorY - fromCursorY == -1) {
				state_matrix[cursorX][cursorY] = 8;
				state_matrix[fromCursorX][fromCursorY] = 2;
			} else if (cursorY - fromCursorY == 1) {
				state_matrix[cursorX][cursorY] = 2;
				state_matrix[fromCursorX][fromCursorY] = 8;
			}
		} else if (cursorX - fromCursorX == 1) {
			if (cursorY - fromCursorY == -1) {
				state_matrix[cursorX][cursorY] = 7;
				state_matrix[fromCursorX][fromCursorY] = 3;
			} else if (cursorY - fromCursorY == 0) {
				state_matrix[cursorX][cursorY] = 4;
				state_matrix[fromCursorX][fromCursorY] = 6;
			} else if (cursorY - fromCursorY == 1) {
				state_matrix[cursorX][cursorY] = 1;
				state_matrix[fromCursorX][fromCursorY] = 9;
			}
		}
		// Only values are exchanged, so the masks and slide codes stay with their positions.
		int temp = m_board[fromCursorX][fromCursorY];
		m_board[fromCursorX][fromCursorY] = m_board[cursorX][cursorY];
		m_board[cursorX][cursorY] = temp;
	}

	/**
	 * Each cell that is the middle of three equal cells along either index marks all three, so
	 * longer runs are covered by overlapping triples. A run at indices 1 to 4 is marked from its
	 * middles 2 and 3. Marks are only added, and run() clears them when it empties the cells.
	 */
	private boolean findMatches() {
		boolean matched = false;
		int row = 0;
		do {

			if (row >= m_board.length)
				break;
			
			for (int i = 0; i < m_board[row].length; i++) {
                
				// Edge cells are never a middle and are marked only through their neighbours.
				if (i > 0 && i < m_board[row].length - 1
						&& m_board[row][i] == m_board[row][i - 1]
						&& m_board[row][i] == m_board[row][i + 1]) {
					matchMask[row][i] = 1;
					matchMask[row][i + 1] = 1;
					matchMask[row][i - 1] = 1;
					matched = true;
				}
				if (row > 0 && row < m_board.length - 1
						&& m_board[row][i] == m_board[row - 1][i]
						&& m_board[row][i] == m_board[row + 1][i]) {
					matchMask[row][i] = 1;
					matchMask[row - 1][i] = 1;
					matchMask[row + 1][i] = 1;
					matched = true;
				}
			}

			row++;
		} while (true);
		// A match starts a BombSoundTask thread when sound is on.
		if (matched) {
			if (LevelData.soundOn) {
	             new Thread(new BombSoundTask(this)).start(); 
	            
	            } 
	            
	            else {
	             bombSound.stop();
	            }
		}
		return matched;
	}

	/**
	 * The move key after a selection both moves the cursor and swaps with the start cell; run()
	 * then checks the result through swapPending.
	 */
	private void confirmSwap() {
		if (selecting) {
			swapPending = true;
			selecting = false;
			swapCells();
		}
	}

	/**
	 * The menu marker moves between x 0 and x 8, standing at 0 on 2 of every 6 frames.
	 */
	private void drawSelectCursor(Graphics graphics, int n) {
			if(countLine%6>3){
			graphics.drawImage(m_im_selectMenu, 0, n,anchorTopLeft);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		   }else{
			graphics.drawImage(m_im_selectMenu, 8, n,anchorTopLeft);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			}	
	
	}

	/**
	 * n is the 1-based colour. Empty cells (0) and values outside the loaded tiles draw nothing.
	 * Tiles are clipped to the 238x238 board, and shakeOffset is added to x.
	 */
	private void drawTile(Graphics graphics, int n, int dx, int dy) {
		n--;
		if (n < 0 || n >= m_im_num.length)
			return;
		graphics.setClip(m_n_game_m_x, m_n_game_m_y, 14 * 17, 14 * 17);
		graphics.drawImage(m_im_num[n], m_n_game_m_x + dx+shakeOffset, m_n_game_m_y + dy,
				anchorTopLeft);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * The text starts at y 280 - m_n_scrollY and moves up inside the 95 to 315 band. helptext and
	 * aboutext separate paragraphs with the same && marker passed here. The value returned is kept
	 * in m_n_scrollSize, and callers compare it with m_n_scrollY to restart the scroll.
	 */
	private void drawScrollText(Graphics g, String s) {
		g.setClip(0, 95, screenWidth, 220);
		m_n_scrollY += 2;
		m_n_scrollSize = BitmapFont
				.drawWrappedText(
						g,
						s,
						"&&",
						20,
						screenHeight - 40 - m_n_scrollY,
						20,
						m_intRangeY, m_intTextColors,
						0, 0, 0);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	private static String helptext = "游戏玩法：通过对竖向或横向相邻两个表情的互换来达成同一直线上3个或3个以上想同颜色的表情连在一起，就能将他们消除，消除的表情越多得分越多，在规定的时间内让得分达到关卡要求时则胜利。消除表情的同时还可以获得时间奖励和积攒技能槽哦！&&操作说明：方向键或者2、4、6、8键控制选框移动，确认键或者5键选定表情。1或者3键释放随机技能。";
	private static String aboutext = "游戏名称：百变表情对对碰&&发行商：示例工作室&&客服电话：000-00000000&&客服邮箱：support@publisher.example";
	
	private byte loadIndex;
	private int countLine;
	private int slideLineCount;
	private int countValue;
	private int introCount;
	private int fadeCount;
	private int[] m_intRangeY = new int[] { 90, 315 };
	private int[] m_intTextColors = new int[] { 0xffffff, 0xa9a9a9, 0x606060 };
	private int m_n_scrollY = 0;
	private int m_n_scrollSize = 0;
	
	
	private byte gameLoadIndex;
	private int cellGap = 8;
	private int checkpoint;
	private int check_row;
	private int check_col;
	

	private byte stageLoadIndex;
	private static int currentStage[];
	/**
	 * Both values are copied from LevelData once, when the canvas is built, so later changes to
	 * LevelData do not reach them. resetBoard() clearing LevelData.pointValue leaves this field as
	 * it was.
	 */
	private int gaugeStep = LevelData.gaugeStep;
	private int pointValue = LevelData.pointValue;
	private int cursorTick;

	private int gaugeFull; 
		
	private int frameCounter;
	private int powerType;
	private int skillTimer; 
	private int m_n_targetScore;
	private Random random = new Random();
	
	/**
	 * All these state bytes start at -1, and the constructor gives each one its starting value.
	 */
	private static byte menuLoadState = -1;
	private static byte dataLoadState = -1;
	private static byte gameLoadState = -1;
	private static byte stageState = -1;
	
	private static byte screenState = -1;
	private static byte introState = -1;
	private static byte gameState = -1;
	private static byte subScreen = -1;
	private static byte menuCursor = -1;

	private static GameScreen gs_main;
	/**
	 * Graphics anchor flag pairs, kept as bytes and passed to drawImage() and drawString().
	 */
	private static byte anchorTopCenter=Graphics.TOP
			| Graphics.HCENTER;
	private static byte anchorTopLeft=Graphics.TOP | Graphics.LEFT;
	private static byte anchorBottomRight=Graphics.BOTTOM
			| Graphics.RIGHT;
	private static byte anchorBottomLeft=Graphics.BOTTOM | Graphics.LEFT;

	
	// ****所加图片                         *********//
	
	private static Image m_im_LoadingTxt;
	private static Image m_im_loadBase;
	private static Image m_im_menuCommand;
	private static Image m_im_Logo;
	private static Image m_im_AnyKey;
	private static Image m_im_selectMenu;
	private static Image m_im_menuFont;
	private static Image m_im_last;
	private static Image m_im_music;
	private static Image m_im_m_Bg;
	private static Image m_im_point2;

	/**
	 * The menu images are per instance, unlike the other static images.
	 */
	private Image m_im_menus[] = new Image[6];
	private static Image m_im_selectBg;
	private static Image m_im_selectBg1;
	private static Image m_im_number;
	private static Image m_im_cursor;
	private static Image m_im_game_Bg;
	private static Image m_im_game_Menu;
	private static Image m_im_cursor_Head;
	private static Image m_im_time;
	private static Image m_im_time2;
	private static Image m_im_select_point;
	private static Image m_im_point_number;
	private static Image m_im_system_font;
	private static Image m_im_bombing;
	private static Image m_im_ten;
	private static Image m_im_m_menu;
	private Image m_im_num[];
	private static Image m_im_jinengremind;
	private static Image m_im_jiantou;
	private Image m_im_powers[] = new Image[4];
	private Image m_im_skill[] = new Image[6];
	private int m_n_ColorCount;
	private BitmapFont m_fs_title;
	private BitmapFont m_fs_music;
	private BitmapFont m_fs_number;
	private BitmapFont m_fs_pausetitle;
	private static Font font;
	private Thread m_th_thread;
	/**
	 * The cell pitch in pixels. Seven cells give the 238 px board.
	 */
	private int m_n_cellSize=34;
	private Runtime runtime;

	private int pauseCursor;

	private boolean pendingClear;
	private boolean swapPending;
	private boolean swappingBack;
	private boolean m_b_slowframe;

	/**
	 * The slide offset per dropTimer tick.
	 */
	private int m_n_slideStep = 6;
	private long m_lg_frameTime;
	private BitmapFont m_fs_score;
	
	private int rate;
	/**
	 * Size of one explosion frame, used for its clip and its strip step.
	 */
	private int m_n_bombingWidth=50;
	private int m_n_bombingHeight=50;
	private int m_n_game_m_x;
	private int m_n_game_m_y;
	
	private int[] m_n_wipeBars;

	private boolean remind;

	/**
	 * Canvas.LEFT, UP and the like are game actions, compared with getGameAction()'s result.
	 * KEY_SOFT_LEFT, KEY_SOFT_RIGHT, KEY_1st and KEY_3rd are compared with the raw keyCode.
	 */
	protected static byte KEY_LEFT = Canvas.LEFT;
	protected static byte KEY_UP = Canvas.UP;
	protected static byte KEY_DOWN = Canvas.DOWN;
	protected static byte KEY_RIGHT = Canvas.RIGHT;
	protected static byte KEY_FIRE = Canvas.FIRE;
	protected static byte KEY_SOFT_LEFT = -6;
	protected static byte KEY_SOFT_RIGHT = -7;
	protected static byte KEY_1st = Canvas.KEY_NUM1;
	protected static byte KEY_3rd = Canvas.KEY_NUM3;

	private int cursorX;
	private int cursorY;

	private int fromCursorX;
	private int fromCursorY;

	private int gauge;
	private int gaugeTarget;
	private SoundPlayer bombSound;
	private SoundPlayer skillSound;
	private SoundPlayer bgmPlayer; 
	private int dropTimer;
	private int swapOffset;

	private int score;
	/**
	 * Indexed [x][y]: the first index is the column drawn at x and the second is the row drawn at
	 * y. 0 means empty.
	 */
	private int[][] m_board = new int[7][7];
	/**
	 * Per-cell slide codes read by paint(). Swaps and refills write them, and run() replaces the
	 * array with zeros once a swap is checked.
	 */
	private int[][] state_matrix = new int[7][7];
	/**
	 * 1 marks a cell to clear on the next explosion: matchMask for matches, skillMask for skills.
	 */
	private int[][] matchMask = new int[7][7];
	private int[][] skillMask = new int[7][7];
	private int pendingScore;
	private boolean selecting;

	private boolean skillActive;
	private int explodeFrame;
	private int shakeCount;
	private int shakeOffset;
	private boolean shaking = false;
	private int stageNumber;
	private int remaining;
	private int bonusScore;
	/**
	 * Starts true, so the first stage fills its empty board through the refill animation.
	 */
	private boolean needsFill = true;
	/**
	 * The fixed layout size the drawing code is written for.
	 */
	private int screenHeight = 320;
	private int screenWidth = 240;

	private boolean pendingPower[] = new boolean[4];
	private boolean powerRequested;
	private SoundPlayer winSound;
	/**
	 * These accessors let the sound task classes, which receive this canvas, reach the private
	 * players.
	 */
	static SoundPlayer getSkillSound(GameScreen ref){
		return ref.skillSound;
	}

	static SoundPlayer getBombSound(GameScreen ref){
		return ref.bombSound;
	}

	/**
	 * Runs on the event thread while run() loops. It only changes state, and the change shows on
	 * the next frame.
	 */
	public final void keyPressed(int keyCode) {
		int actionKey = getGameAction(keyCode);
		switch (screenState) {

		case 0:
			// On the sound prompt, the left soft key turns sound on and the right one turns it
			// off. Either one goes to the menu loader.
			if (keyCode == KEY_SOFT_LEFT) {
				LevelData.soundOn=true;
				screenState = 5;
				return;
			} else if (keyCode == KEY_SOFT_RIGHT) {
				LevelData.soundOn=false;
				screenState = 5;
				return;
			}
			break;
		case 1:
			// Any key that is not 0 leaves the logo for the menu loader.
			if (keyCode != 0) {
				screenState = 5;
				return;
			}
			break;

		case 2:
			switch (subScreen) {
			
			case 1:
				// The menu cursor wraps: up from 0 goes to 5, and down from 5 goes to 0.
				if(actionKey==KEY_UP){
					if (menuCursor > 0) {
						menuCursor--;
					}
					else if(menuCursor==0){
						menuCursor+=5;
					}
					
					return;
				}
				else if(actionKey==KEY_DOWN){	
					if (menuCursor < 5) {
						menuCursor++;
					}
					else if(menuCursor ==5){
						menuCursor-=5;
					}
					return;
				}
				else if(actionKey==KEY_FIRE){
					// The fire key only picks the target page, and paint() routes it on the next
					// frame.
					if(menuCursor==0){
						
						subScreen=5;
					}
					else if(menuCursor==1)
						subScreen=6;
					else if(menuCursor==2)
						subScreen=7;
					else if(menuCursor==3)
						subScreen=8;
					else if(menuCursor==4)
						subScreen=9;
					else if(menuCursor==5)
						subScreen=18;
				
					return;
				}	
				
                break;
			case 3:
				 if (keyCode != 0) { subScreen=4; return; }
				break;
			case 11:
	            if(actionKey==KEY_LEFT){
	            	LevelData.soundOn=true;
	            	return;
	            }
	            else if(actionKey==KEY_RIGHT){
	            	LevelData.soundOn=false;
	            	return;
	            }
	            else if (keyCode ==KEY_SOFT_RIGHT) {
	            	subScreen=1;
	            	return;
	            }
				break;
			case 12:
				if (keyCode == KEY_SOFT_RIGHT) {
					m_n_scrollY = 0;
					subScreen = 1;
				} 
				break;
				/** 游戏关于***/
			case 13:
				if (keyCode == KEY_SOFT_RIGHT) {
					m_n_scrollY = 0;
					subScreen = 1;
				}
				break;

			case 16:
				return;
			case 18:
				if (keyCode == KEY_SOFT_LEFT) {
                    subScreen=19;
                    return;
                }
                else if (keyCode ==KEY_SOFT_RIGHT) {
                	subScreen=1;
                	menuCursor=0;
                	return;
                }
				break;
			case 19:
				if (keyCode == KEY_SOFT_LEFT) {
                    midlet.openLinkAndExit();
                    return;
                }
                else if (keyCode ==KEY_SOFT_RIGHT) {
                	midlet.exitApp();
                	return;
                }
				break;	
			case 20:
				if (keyCode ==KEY_SOFT_RIGHT) {
                	subScreen=1;
                	menuCursor=0;
                	return;
                }
				break;

			}
			break;
			
			case 3:
	    switch(stageState){
	    	
	    	case 1:
	    		// The stage cursor wraps on each axis of the 5x5 grid, and checkpoint always
	    		// equals row*5 + col.
	    		if (actionKey == KEY_UP) {
				if (check_row > 0) {
					check_row--;
					checkpoint=check_row * 5 + check_col;
				}
				else if(check_row ==0){
					check_row+=4;
					checkpoint=check_row * 5 + check_col;
				}
				System.out.println("check_row = " + check_row
						+ "check_col = " + check_col
						+ "checkpoint = " + checkpoint);
		    }
			else if (actionKey == KEY_DOWN) {
				if (check_row < 4) {
					check_row++;
					checkpoint=check_row * 5 + check_col;
				}
				else if(check_row ==4){
					check_row-=4;
					checkpoint=check_row * 5 + check_col;
				}
				System.out.println("check_row = " + check_row
						+ "check_col = " + check_col
						+ "checkpoint = " + checkpoint);
			}
			else if (actionKey == KEY_LEFT) {
				if (check_col > 0) {
					check_col--;
					checkpoint=check_row * 5 + check_col;
				}
				else if(check_col ==0){
					check_col+=4;
					checkpoint=check_row * 5 + check_col;
				}
				System.out.println("check_row = " + check_row
						+ "check_col = " + check_col
						+ "checkpoint = " + checkpoint);
			}

			else if (actionKey == KEY_RIGHT) {
				if (check_col < 4) {
					check_col++;
					checkpoint=check_row * 5 + check_col;
				}
				else if(check_col ==4){
					check_col-=4;
					checkpoint=check_row * 5 + check_col;
				}
				System.out.println("check_row = " + check_row
						+ "check_col = " + check_col
						+ "checkpoint = " + checkpoint);
			}
			else if (actionKey == KEY_FIRE) {
					// currentStage is set on any fire, but screenState changes only when the stage
					// under the cursor is unlocked.
					currentStage = LevelData.levelTable[checkpoint];
					for (int i=0;i<25;i++){
						if (LevelData.cellLevels[i] == 1
								&& this.checkpoint == i) {
							screenState = 8;
						}
					}
				
			}
			// Going back to the menu reruns the menu loader, because stage select freed the menu
			// images and music.
			if (keyCode == KEY_SOFT_RIGHT) {
				screenState = 5;
				subScreen = 1;
				menuCursor = 0;
			}
			break;
	    }
			 break;
			 
		case 4:
			switch (gameState) {
			case 0:
				// Fire is ignored while a refill or swap is still animating. Otherwise it toggles
				// the selection and records the start cell for swapCells().
				if (actionKey == KEY_FIRE) {
					if (needsFill || swapPending || swappingBack)
						return;
					selecting = !selecting;
					fromCursorX = cursorX;
					fromCursorY = cursorY;
				} else {
					// Moves wait only for swaps to finish, so the cursor can move during a refill.
					if (swapPending || swappingBack)
						return;
					if (actionKey == KEY_UP) {
						// A move that wraps past an edge drops the selection first, so a cell is
						// never swapped across the wrap.
						if (cursorY == 0)
							selecting = false;
						cursorY = (cursorY - 1 + 7) % 7;
						confirmSwap();
					} else if (actionKey == KEY_DOWN) {
						if (cursorY == 6)
							selecting = false;
						cursorY = (cursorY + 1) % 7;

						confirmSwap();
					} else if (actionKey == KEY_LEFT) {
						if (cursorX == 0)
							selecting = false;
						cursorX = (cursorX - 1 + 7) % 7;
						confirmSwap();
					} else if (actionKey == KEY_RIGHT) {
						if (cursorX == 6)
							selecting = false;
						cursorX = (cursorX + 1) % 7;
						confirmSwap();
					} else if (keyCode == KEY_1st
							| keyCode == KEY_3rd) {
						// A skill starts only with a full gauge. The gauge itself empties later,
						// when run() explodes the skill-marked cells.
						if (remind) {
							powerRequested = true;
							skillActive=true;
						}

					}
					
				}

				// The right soft key pauses play.
				if (keyCode == KEY_SOFT_RIGHT)
					gameState = 1;
				break;
			case 1:

				if (actionKey == KEY_FIRE) {
					switch (pauseCursor) {
					case 0:
						gameState = 0;
						break;
					case 1:
						optionState = 0;
						break;
					case 2:
						optionState = 1;
						break;
					case 3:
						 
						// The first fire on the last pause item opens the exit dialog. The next
						// fire applies exitChoice and closes it.
						if (optionState != 2) {
							optionState = 2;
							break;
						}
						// Leaving the stage clears the board and resets the stage through
						// resetBoard(), so the next stage can load from step 0.
						if (exitChoice) {
							for (int i = 0; i < m_board.length; i++) {
								for (int j = 0; j < m_board[i].length; j++) {
									m_board[i][j] =0;
									matchMask[i][j] = 0;
								}
							}
							resetBoard();
							screenState = 5;
							subScreen = 1;
							menuCursor = 0;
							
						}
						optionState = -1;
						yesNoBoxImage=null;
						yesImage=null;
						noImage=null;
						
						break;
					}
				} else if(optionState!=2){
					// Up and down move the pause cursor with wrap from 0 to 3, except while the
					// exit dialog is open.
					if (actionKey == KEY_UP) {
						if (pauseCursor > 0) {
							pauseCursor--;
						}
						else if(pauseCursor==0){
							pauseCursor+=3;
						}
					} else if (actionKey == KEY_DOWN) {
						if (pauseCursor < 3) {
							pauseCursor++;
						}
						else if(pauseCursor ==3){
							pauseCursor-=3;
						}
					}
				}

				// The right soft key closes the help or settings page and goes straight back to
				// play.
				if (keyCode == KEY_SOFT_RIGHT) {
					if (optionState == 0 | optionState == 1) {
						gameState = 0;
						optionState = -1;
						pauseCursor = 0;
					}
				}
				else if(actionKey==KEY_LEFT){
					if(optionState==1){
					 LevelData.soundOn=true;
					}
					if (optionState == 2) {
						exitChoice = true;
						return;
					}
				}
				else if (actionKey==KEY_RIGHT){
					 if(optionState==1){
						 LevelData.soundOn=false;
						} 
					if (optionState == 2) {
						exitChoice = false;
					}
				}
				break;
			case 2:      //过关提示状态
				if (keyCode ==KEY_SOFT_RIGHT) {
					// State 10 plays a closing wipe, then saves in state 8 and returns to stage
					// select.
					gameState =10;
					// move the stage cursor on to the next stage
                if(checkpoint<25){
					// The stage cursor moves one stage on, but the stage select loader's last step
					// then moves it to the last unlocked stage.
					checkpoint++;
					check_col = checkpoint % 5;
					check_row = checkpoint / 5;
                }

				}
				
				break;
			
			case 3:      //未过关提示状态
				if (keyCode ==KEY_SOFT_RIGHT) {
					// After a loss, the board and stage values are cleared and state 6 wipes back
					// to stage select.
					for (int i = 0; i < m_board.length; i++) {
						for (int j = 0; j < m_board[i].length; j++) {
							m_board[i][j] =0;
							matchMask[i][j] = 0;
						}
					}
					resetBoard();
					gameState = 6;
				}
			    break;	
					
				case 7:
					// Any key that is not 0 resumes play.
					if (keyCode != 0){ 
					gameState=0;
					}
					break;
     		}
			break;
		}

	}

}
