/*
 * Reads window settings from a config file, builds the Swing window that holds the game panel, and
 * swaps that panel for a JavaFX video panel while a movie plays. playMovie records the fullscreen
 * state and window size, installs the video panel and starts a MediaPlayer. Switcher and the video
 * panel call closeMovie and then backGame, which either puts the game panel back or rebuilds the
 * whole window when fullscreen was switched on or the window grew during the movie. xDim and yDim
 * hold the window's inner size and are refreshed from the frame on resize.
 */
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.util.HashMap;
import java.util.Scanner;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.scene.paint.Color;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class Launcher {
	
	private boolean fullscreen;
	/**
	 * Fullscreen state when the last movie started; backGame compares it with the current state.
	 */
	private boolean prevfull;
	private boolean encrypted = true;
	@SuppressWarnings("unused")
	private boolean infinitedammits = false;
	private int xDim = 800;
	private int yDim = 450;
	/**
	 * Inner window size when the last movie started, used by backGame to detect growth; field
	 * initializers run before readConfig, so it starts at 800 by 450.
	 */
	private int prevWinX = xDim;
	private int prevWinY = yDim;
	/**
	 * Size handed to the Game constructor, separate from the window size; defaults to the window
	 * defaults unless gamex or gamey is set.
	 */
	private int gameX = xDim;
	private int gameY = yDim;
	private Game game;
	private JFrame frame;
	private MediaView mv;
	private MediaPlayer mp;
	private Media m;
	private Video fxPanel;
	
	public Launcher() {
		// Must run before the Game is built, since the Game constructor takes gameX, gameY,
		// encrypted and infinitedammits.
		readConfig();
		prevfull = fullscreen;
		game = new Game(this, gameX, gameY, encrypted, infinitedammits);
		fxPanel = new Video(this);
		createScreen();
		if (game.getDebug() == 0 && game.getLoCut() < 30) {
			game.playMovie("f3intro");
		}
	}
	
	/**
	 * Lines are key=value, and a flag is on only for "yes". A line without "=" ends reading, so the
	 * lines after it are left at their defaults. A non-numeric size throws, which leaves the sizes
	 * set after it at their defaults.
	 */
	public void readConfig() {
		try {
			HashMap<String,String> config = new HashMap<String,String>();
			// Path is relative to the working directory; a missing file throws into the catch
			// below and every setting keeps its default.
			Scanner scan = new Scanner(new File("Floor3data" + System.getProperty("file.separator") + "config.txt"));
			while (scan.hasNext()) {
				String s = scan.nextLine();
				// Only the text between the first and second "=" is kept, so "a=b=c" stores "b". A
				// blank line, or "key=" whose trailing empty part split drops, gives length 1 and
				// stops reading.
				String[] carg = s.split("=");
				if (carg.length < 2)
					break;
				// A repeated key overwrites the earlier value, so the last occurrence wins.
				config.put(carg[0].trim(), carg[1].trim());
			}
			scan.close();
			if (config.containsKey("encrypted"))
				encrypted = config.get("encrypted").equals("yes");
			if (config.containsKey("fullscreen"))
				fullscreen = config.get("fullscreen").equals("yes");
			if (config.containsKey("infinitedammits"))
				infinitedammits = config.get("infinitedammits").equals("yes");
			if (config.containsKey("windowx"))
				xDim = Integer.parseInt(config.get("windowx"));
			if (config.containsKey("windowy"))
				yDim = Integer.parseInt(config.get("windowy"));
			if (config.containsKey("gamex"))
				gameX = Integer.parseInt(config.get("gamex"));
			if (config.containsKey("gamey"))
				gameY = Integer.parseInt(config.get("gamey"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void createScreen() {
		frame = new JFrame();
		// Keeps the JavaFX runtime alive when no JavaFX content is showing, so later movies can
		// still start.
		Platform.setImplicitExit(false);
		if (fullscreen) {
			GraphicsDevice device = frame.getGraphicsConfiguration().getDevice();
			// Must happen before the frame becomes displayable, which is why the frame is built
			// fresh instead of reused.
			frame.setUndecorated(true);
			device.setFullScreenWindow(frame);
		}
		else {
			// The frame is shown first because insets are only known once it is displayable; the
			// size is then padded by them, e.g. 800 wide with 8-pixel side borders becomes 816.
			frame.setVisible(true);
			frame.setResizable(true);
			frame.setSize(xDim, yDim);
			int xtras = frame.getInsets().left + frame.getInsets().right;
			int ytras = frame.getInsets().top + frame.getInsets().bottom;
			frame.setSize(xDim+xtras, yDim+ytras);
			frame.setLocation(150, 50);
		}
		frame.setTitle("Floor 3: The Adventure");
		Image fIcon = (new ImageIcon(ClassLoader.getSystemResource("images/logo.png"))).getImage();
		frame.setIconImage(fIcon);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(game);
		frame.setVisible(true);
	}
	
	/**
	 * Inverse of the padding in createScreen: stores the frame size minus its insets. In
	 * fullscreen the stored size is left alone and the getters report the screen size.
	 */
	public void resizeScreen() {
		if (!fullscreen) {
			int xtras = frame.getInsets().left + frame.getInsets().right;
			int ytras = frame.getInsets().top + frame.getInsets().bottom;
			xDim = frame.getWidth() - xtras;
			yDim = frame.getHeight() - ytras;
		}
	}
	
	public void resizeFXScreen() {
		if (!fullscreen) {
			int xtras = frame.getInsets().left + frame.getInsets().right;
			int ytras = frame.getInsets().top + frame.getInsets().bottom;
			xDim = frame.getWidth() - xtras;
			yDim = frame.getHeight() - ytras;
			// The movie view is only refitted when the game's getLoCut value exceeds 30.
			if (game.getLoCut() > 30) {
				mv.setFitWidth(xDim);
				mv.setFitHeight(yDim);
			}
		}
	}
	
	/**
	 * Same construction as createScreen but hosting the video panel, and it leaves resizability at
	 * the JFrame default.
	 */
	public void createFXScreen() {
		frame = new JFrame();
		Platform.setImplicitExit(false);
		if (fullscreen) {
			GraphicsDevice device = frame.getGraphicsConfiguration().getDevice();
			frame.setUndecorated(true);
			device.setFullScreenWindow(frame);
		}
		else {
			frame.setVisible(true);
			frame.setSize(xDim, yDim);
			int xtras = frame.getInsets().left + frame.getInsets().right;
			int ytras = frame.getInsets().top + frame.getInsets().bottom;
			frame.setSize(xDim+xtras, yDim+ytras);
			frame.setLocation(150, 50);
		}
		frame.setTitle("Floor 3: The Adventure");
		Image fIcon = (new ImageIcon(ClassLoader.getSystemResource("images/logo.png"))).getImage();
		frame.setIconImage(fIcon);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(fxPanel);
		frame.setVisible(true);
	}
	
	public void playMovie(String path) {
		playMovie(path, null);
	}
	
	/**
	 * sound is stored on the video panel and played by backGame once the movie ends.
	 */
	public void playMovie(String path, String sound) {
		prevfull = fullscreen;
		prevWinX = xDim;
		prevWinY = yDim;
		frame.remove(game);
		frame.add(fxPanel);
        fxPanel.setSound(sound);
        // path is resolved on the classpath through the system class loader; an unknown path makes
        // getSystemResource return null and toString throw.
        m = new Media(ClassLoader.getSystemResource(path).toString());
        mp = new MediaPlayer(m);
        mv = new MediaView(mp);
		// Fits the video inside the game's window size while keeping its aspect ratio, leaving the
		// rest of the black-filled scene visible.
		mv.setPreserveRatio(true);
		mv.setFitWidth(game.getWindowX());
    	mv.setFitHeight(game.getWindowY());
        StackPane root = new StackPane();
        root.getChildren().add(mv);
        Scene scene = new Scene(root);
        scene.setFill(Color.BLACK);
        fxPanel.setScene(scene);
        // Restarts the video panel's tick count so end-of-movie detection is timed from this
        // movie's start.
        fxPanel.resetCut();
        mp.play();
	}
	
	public void backGame(String sound) {
		// Rebuild when fullscreen was turned on during the movie or either dimension grew, e.g.
		// prevWinX 800 and xDim 1024 after a resize; otherwise the panels are swapped in place.
		if ((!prevfull && fullscreen) || prevWinX<xDim || prevWinY<yDim) {
			frame.dispose();
			createScreen();
		}
		else {
			frame.remove(fxPanel);
			frame.add(game);
		}
		// Clearing the lock also stops the video panel's timer from counting ticks.
		game.setMovieLock(false);
		game.resetMuse();
		if (sound != null)
			game.playSound(sound);
	}
	
	public void closeMovie() {
		// The player is stopped before it is disposed.
		mp.stop();
		m = null;
		mp.dispose();
		mp = null;
		mv = null;
	}
	
	/**
	 * Needs a loaded movie, since mv is null before the first playMovie and after closeMovie.
	 */
	public void setMpDim() {
		mv.setFitWidth(game.getWindowX());
    	mv.setFitHeight(game.getWindowY());
	}
	
	public int getFrameHeight() {
		// In fullscreen the size comes from the default toolkit's screen size, not from the frame.
		if (fullscreen) {
			return (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		}
		else {
			return yDim;
		}
	}
	
	public int getFrameWidth() {
		if (fullscreen) {
			return (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		}
		else {
			return xDim;
		}
	}
	
	public void toggleFullscreen() {
		fullscreen = !fullscreen;
		// Toggling requires a new frame because the decorated state cannot change once the frame
		// is displayable.
		frame.dispose();
		createScreen();
	}
	
	public void toggleFXFullscreen() {
		fullscreen = !fullscreen;
		frame.dispose();
		createFXScreen();
	}
	
	public boolean isFullscreen() {
		return fullscreen;
	}
	
	public int getXDim() {
		return xDim;
	}
	
	public int getYDim() {
		return yDim;
	}
	
	public Game getGame() {
		return game;
	}
	
	public Media getMedia() {
		return m;
	}
	
	public MediaPlayer getMediaPlayer() {
		return mp;
	}
	
	/**
	 * Delegates to the Game; the video panel polls this on every timer tick.
	 */
	public boolean getMovieLock() {
		return game.getMovieLock();
	}
	
	public static void main(String[] args) {
		new Launcher();
	}
}
