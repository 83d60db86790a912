import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Starts the real Launcher as main does, in the working directory that surefire sets (a copy of
 * Floor3data), and plays it with a player's mouse and keys, posted on the Swing thread at window
 * coordinates (the shipped window and game are both 800x450). A test class that extends it plays
 * one game, started once, and begins each test with a new game.
 */
class Play {
	@org.junit.jupiter.api.BeforeAll
	static void startOnce() throws Exception {
		start();
	}

	@org.junit.jupiter.api.BeforeEach
	void newGame() throws Exception {
		fresh();
	}

	static Launcher launcher;
	static Game game;
	/** The movie playing when the Launcher was built. */
	static String firstMovie;

	/** A first start: no save and no stats, so the intro plays; returns once it has ended. */
	static Game start() throws Exception {
		new File("Floor3data/save.txt").delete();
		new File("Floor3data/stats.txt").delete();
		launcher = new Launcher();
		game = launcher.getGame();
		firstMovie = movie();
		waitFor(() -> !game.getMovieLock());
		settle();
		return game;
	}

	/** A first start on a world whose data file is changed by edit; the shipped file is put back. */
	static void startEdited(String file, java.util.function.UnaryOperator<String> edit) throws Exception {
		java.nio.file.Path path = java.nio.file.Path.of("Floor3data", file);
		String shipped = java.nio.file.Files.readString(path);
		try {
			java.nio.file.Files.writeString(path, edit.apply(shipped));
			start();
		} finally {
			java.nio.file.Files.writeString(path, shipped);
		}
	}

	/** New game, as the HUD's New does before its intro, then waits for the room to load. */
	static void fresh() throws Exception {
		if (edt(() -> game.getMovieLock()))
			skipMovie();
		edt(() -> { game.newGame(); return null; });
		settle();
	}

	/** Waits until the Loader has loaded the agent's view, and a frame has been drawn. */
	static void settle() throws Exception {
		waitFor(() -> game.getView().getImage() != null);
		sleep(100);
	}

	static <T> T edt(Callable<T> c) throws Exception {
		Object[] out = new Object[1];
		Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { out[0] = c.call(); } catch (Exception e) { err[0] = e; }
		});
		if (err[0] != null)
			throw err[0];
		@SuppressWarnings("unchecked") T t = (T) out[0];
		return t;
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!edt(c)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	static void sleep(int ms) throws Exception { Thread.sleep(ms); }

	static void post(Component c, AWTEvent e) throws Exception {
		edt(() -> { c.dispatchEvent(e); return null; });
	}

	static void press(int x, int y) throws Exception {
		post(game, new MouseEvent(game, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static void release(int x, int y) throws Exception {
		post(game, new MouseEvent(game, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static void click(int x, int y) throws Exception {
		hover(x, y);
		press(x, y);
		release(x, y);
	}

	static void hover(int x, int y) throws Exception {
		post(game, new MouseEvent(game, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
	}

	static void wheel(int n) throws Exception {
		post(game, new MouseWheelEvent(game, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 400, 380, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, n));
	}

	static void key(int code) throws Exception {
		post(game, new KeyEvent(game, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** Types a key into the movie panel, as a player does while a movie plays. */
	static void movieKey(char ch) throws Exception {
		Component v = edt(() -> video());
		post(v, new KeyEvent(v, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
	}

	static Component video() {
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && f instanceof javax.swing.JFrame)
				for (Component c : ((javax.swing.JFrame) f).getContentPane().getComponents())
					if (c instanceof Video)
						return c;
		return null;
	}

	/** Drops the HUD by moving into the top band, and waits for it to slide down. */
	static void hudDown(int x, int y) throws Exception {
		hover(x, y);
		sleep(600);
		waitFor(() -> (int) field(game, Game.class, "hudpos") >= (int) field(game, Game.class, "hudstop"));
	}

	static void hudClick(int x, int y) throws Exception {
		hudDown(x, y);
		click(x, y);
	}

	/** Skips the running movie with space and waits for the game to return. */
	static void skipMovie() throws Exception {
		// setScene runs a nested event loop before the player starts: a key sent then would
		// close a player that has not started yet, which a player's hand is too slow to do.
		waitFor(() -> video() != null && launcher.getMediaPlayer() != null
				&& launcher.getMediaPlayer().getStatus() == javafx.scene.media.MediaPlayer.Status.PLAYING);
		movieKey(' ');
		waitFor(() -> !game.getMovieLock());
	}

	static String room() throws Exception {
		return edt(() -> game.getRooms().get(game.getAgent().getRoom()).getName());
	}

	static int dir() throws Exception {
		return edt(() -> game.getAgent().getDir());
	}

	static boolean bool(String name) throws Exception {
		return edt(() -> game.getBool(name));
	}

	static int integer(String name) throws Exception {
		return edt(() -> game.getInt(name));
	}

	/** Goes straight to a room, as the game's own moves do. */
	static void go(String room, int dir) throws Exception {
		edt(() -> { game.move(game.getAgent(), game.getRoomNo(room), dir); return null; });
		settle();
	}

	static String movie() throws Exception {
		return edt(() -> launcher.getMedia() == null ? null : launcher.getMedia().getSource());
	}

	/** The lines the open dialogue drew last, after the next repaint. */
	@SuppressWarnings("unchecked")
	static java.util.List<String> lines() throws Exception {
		sleep(150);
		return edt(() -> new java.util.ArrayList<String>((java.util.List<String>) field(game.getChat(), Chat.class, "strs")));
	}

	/** A private field's value, to look at what the game keeps to itself. */
	static Object field(Object o, Class<?> c, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** What the game draws, at the game's size. */
	static BufferedImage shot() throws Exception {
		return edt(() -> {
			BufferedImage img = new BufferedImage(game.getWidth(), game.getHeight(), BufferedImage.TYPE_INT_RGB);
			game.paint(img.getGraphics());
			return img;
		});
	}
}
