/*
 * JavaFX panel shown during movies. A 50 ms Swing timer counts ticks while the game's movie lock
 * is held; at tick ten it reads the movie duration and converts it to an end tick, and reaching
 * that tick switches back to the game. Space skips the movie; f toggles fullscreen and refits the
 * video.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javafx.embed.swing.JFXPanel;

import javax.swing.Timer;

public class Video extends JFXPanel implements KeyListener, ComponentListener {
	private static final long serialVersionUID = -1703791818860618751L;
	private int cut = 0;
	private int vidLength = -1;
	private Launcher launcher;
	private Timer timer;
	private String sound;
	ActionListener actLis = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (launcher.getMovieLock()) {
				cut++;
				if (cut == 10) {
					// Converts the duration into 50 ms ticks, e.g. 12,000 ms gives an end tick of
					// 240.
					vidLength = (int) (launcher.getMedia().getDuration().toMillis()/50);
				}
				if ((vidLength != -1) && (cut == vidLength)) {
					Switcher task = new Switcher(launcher, sound);
					(new Thread(task)).run();
					vidLength = -1;
				}
			}
			else {
				vidLength = -1;
			}
			// Focus is reclaimed every tick so key presses reach this panel.
			requestFocusInWindow(true);
		}
	};
	
	public Video(Launcher l) {
		launcher = l;
		addKeyListener(this);
		addComponentListener(this);
		timer = new Timer(50, actLis);
		setFocusable(true);
		timer.start();
	}
	
	public void setSound(String s) {
		sound = s;
	}
	
	public void resetCut() {
		cut = 0;
	}

	public void keyReleased(KeyEvent e) {
		//no-op
	}

	public void keyTyped(KeyEvent e) {
		if (e.getKeyChar() == ' ') {
			launcher.closeMovie();
			launcher.backGame(sound);
		}
		if (e.getKeyChar() == 'f') {
			launcher.toggleFXFullscreen();
			launcher.getGame().setWinDim();
			launcher.setMpDim();
		}
	}

	public void keyPressed(KeyEvent e) {
		//no-op
	}
	
	public void componentMoved(ComponentEvent e) {
		//no-op
	}

	public void componentShown(ComponentEvent e) {
		//no-op
	}

	public void componentHidden(ComponentEvent e) {
		//no-op
	}
	
	/**
	 * Refreshes the stored window size, which refits the video when the game's getLoCut exceeds
	 * 30, then updates the game's window dimensions.
	 */
	public void componentResized(ComponentEvent e) {
		launcher.resizeFXScreen();
		launcher.getGame().setWinDim();
	}
	
}
