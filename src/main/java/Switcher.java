/**
 * Runnable that ends the current movie and returns to the game, closing the player before
 * restoring the game panel with the stored sound.
 */
public class Switcher implements Runnable {
	private Launcher launcher;
	private String sound;
	
	public Switcher(Launcher l, String s) {
		launcher = l;
		sound = s;
	}

	public void run() {
		launcher.closeMovie();
		launcher.backGame(sound);
	}

}
