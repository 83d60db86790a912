import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.sound.sampled.Clip;
import javax.sound.sampled.SourceDataLine;

import org.junit.jupiter.api.Test;

/** J8 sound, J9 movies, J10 agents, J12 HUD, J13 stats. */
class HudTest extends Play {
	static Clip music() throws Exception {
		return Play.edt(() -> Play.game.getBG());
	}

	static Vinyl vinyl(String name) throws Exception {
		return Play.edt(() -> (Vinyl) Play.field(Play.game, Game.class, name));
	}

	static float rate(Vinyl v) throws Exception {
		return ((SourceDataLine) Play.field(v, Vinyl.class, "sdl")).getFormat().getSampleRate();
	}

	@Test
	void musicLoopsHandsOverAndStops() throws Exception {
		Clip theme = music();
		assertTrue(theme.isRunning());
		Play.key(VK_W); // kitchen plays the same track: the clip goes on
		assertSame(theme, music());
		Play.key(VK_D);
		Play.click(520, 200); // quiet: the hall's condition fails, its other track plays
		Play.click(275, 200); // music clickable: the radio
		assertTrue(Play.bool("radioon"));
		Clip radio = music();
		assertNotSame(theme, radio);
		assertTrue(radio.isRunning());
		Play.go("hall", 0);
		assertNotSame(radio, music());
		assertTrue(music().isRunning());
		Play.go("study", 0); // "null" stops it
		assertFalse(music().isOpen());
		Play.go("yard", 0);
		Play.edt(() -> { // in and out again before the record's line has opened
			Play.game.move(Play.game.getAgent(), Play.game.getRoomNo("records"), 0);
			Play.game.move(Play.game.getAgent(), Play.game.getRoomNo("yard"), 0);
			return null;
		});
		assertEquals("yard", Play.room());
		Play.go("records", 0); // "vinyl": sounds/vinyl<recordnum>.wav on a Vinyl
		Play.sleep(500);
		Vinyl record = vinyl("vinyl");
		assertEquals(44100f, rate(record));
		Play.press(465, 220); // half way out from the centre: half the rate
		assertEquals(22050f, rate(record));
		Play.release(465, 220);
		assertEquals(44100f, rate(record));
		assertFalse(Play.bool("vinylheld"));
		Play.go("pond", 0); // amp: a Vinyl at the room's amplitude over a looped background
		Play.sleep(500);
		Vinyl amp = vinyl("vinyl2");
		assertNull(vinyl("vinyl"));
		assertEquals(6000, Play.field(amp, Vinyl.class, "amplitude"));
		assertTrue(music().isRunning());
		Play.key(VK_W); // the next amp room changes only the amplitude
		assertSame(amp, vinyl("vinyl2"));
		assertEquals(2000, Play.field(amp, Vinyl.class, "amplitude"));
		Play.go("pond", 0);
		Play.key(VK_S);
		assertEquals("yard", Play.room());
		assertNull(vinyl("vinyl2"));
		assertFalse(music().isRunning());
	}

	@Test
	void movieClickablePlaysMovesAndFullscreensInThePlayer() throws Exception {
		Play.go("yard", 3);
		Play.click(520, 200);
		assertTrue(Play.edt(() -> Play.game.getMovieLock()));
		assertTrue(Play.movie().endsWith("movies/yardfilm.mp4"));
		assertTrue(Play.bool("sawfilm"));
		assertEquals("kitchen", Play.room());
		assertEquals("ding", Play.field(Play.video(), Video.class, "sound"));
		Play.movieKey('f');
		assertTrue(Play.launcher.isFullscreen());
		Play.movieKey('f');
		assertFalse(Play.launcher.isFullscreen());
		Play.waitFor(() -> !Play.game.getMovieLock()); // the end returns to the game
		assertTrue(Play.edt(() -> Play.game.isShowing()));
	}

	@Test
	void agentsSwitchFromTheHudWithPendingMoviesAndMovrooms() throws Exception {
		Play.go("yard", 1);
		Play.click(370, 270); // sonya becomes selectable
		Play.hudClick(130, 30); // her portrait: negative count, so her movroom first
		Play.waitFor(() -> Play.game.getMovieLock());
		assertEquals("sonya", Play.edt(() -> Play.game.getAgent().getName()));
		assertEquals("sonyamovroom0", Play.room());
		assertTrue(Play.movie().endsWith("sonyamovie0.mp4"));
		assertFalse(Play.bool("isemily"));
		Play.skipMovie();
		Play.hudClick(75, 30); // back to emily, in her own room
		assertEquals("yard", Play.room());
		assertEquals(1, Play.dir());
		Play.hudClick(130, 30); // sonya's movie has played: straight to her room
		assertFalse(Play.edt(() -> Play.game.getMovieLock()));
		assertEquals("sonyamovroom0", Play.room());
		Play.hudClick(75, 30);
		Play.click(200, 250); // jared becomes selectable (and emily walks to 3joe)
		Play.hudClick(130, 30); // jared's portrait, before sonya's now: his movie, his room, his mint
		Play.waitFor(() -> Play.game.getMovieLock());
		assertTrue(Play.movie().endsWith("jaredmovie0.mp4"));
		assertEquals("3joe", Play.room());
		assertNotNull(Play.edt(() -> Play.game.getAgent().getMint()));
		Play.skipMovie();
		Play.hudClick(75, 30);
		Play.go("yard", 1);
		Play.click(520, 270); // agent clickable: sonya, moved, with a movie
		Play.waitFor(() -> Play.game.getMovieLock());
		assertEquals("sonya", Play.edt(() -> Play.game.getAgent().getName()));
		assertEquals(3, Play.dir());
		assertTrue(Play.movie().endsWith("sonyafilm.mp4"));
	}

	@Test
	void moneyItemsAndTheFixCarButton() throws Exception {
		Play.go("yard", 1);
		Play.hudDown(400, 30);
		int empty = Play.shot().getRGB(232, 8);
		Play.click(200, 150); // emilyquest: the camera shows in the first item slot
		Play.hudDown(400, 30);
		assertNotEquals(empty, Play.shot().getRGB(232, 8));
		Play.hudClick(160, 20); // no fix button below 30
		assertFalse(Play.bool("simonwin"));
		Play.go("gallery", 3);
		for (int i = 0; i < 3; i++)
			Play.click(250, 200);
		Play.hudClick(160, 20);
		Play.waitFor(() -> Play.game.getMovieLock());
		assertTrue(Play.bool("simonwin"));
		assertTrue(Play.movie().endsWith("gohardware.mp4"));
		assertEquals("hardware", Play.room());
		assertEquals(0, Play.integer("money"));
	}

	@Test
	void saveLoadNewAndFullscreenFromTheHud() throws Exception {
		Play.edt(() -> { Play.game.setBool("lampon", true); Play.game.setInt("money", true, 20); return null; });
		Play.go("kitchen", 1);
		Play.hudClick(650, 20); // Save
		List<String> save = Files.readAllLines(Path.of("Floor3data", "save.txt"));
		assertEquals("AGENTS:", save.get(2));
		assertEquals("emily", save.get(3));
		assertEquals("" + Play.game.getRoomNo("kitchen"), save.get(4));
		assertEquals("1", save.get(5));
		assertEquals("BOOLS:", save.get(10));
		int ticks = Integer.parseInt(save.get(0));
		assertTrue(new File("Floor3data/stats.txt").exists());
		Play.edt(() -> { Play.game.setBool("lampon", false); Play.game.setInt("money", true, 0); return null; });
		Play.go("fun", 3);
		Play.hudClick(650, 50); // Load
		assertEquals("kitchen", Play.room());
		assertEquals(1, Play.dir());
		assertTrue(Play.bool("lampon"));
		assertEquals(20, Play.integer("money"));
		assertEquals(ticks, Play.edt(() -> Play.game.getLoCut()), 60);
		Play.hudClick(740, 20); // New: the intro, in the starting room, all reset
		Play.waitFor(() -> Play.game.getMovieLock());
		assertTrue(Play.movie().endsWith("f3intro.mp4"));
		assertEquals("hall", Play.room());
		assertFalse(Play.bool("lampon"));
		Play.skipMovie();
		Play.hudClick(25, 35); // "+": fullscreen
		assertTrue(Play.launcher.isFullscreen());
		Play.key(VK_F);
		assertFalse(Play.launcher.isFullscreen());
	}

	@Test
	void aSaveThatCannotBeWrittenSaysSo() throws Exception {
		File save = new File("Floor3data/save.txt");
		save.delete();
		assertTrue(save.mkdir()); // a folder where the save goes
		try {
			Play.hudClick(650, 20);
			assertEquals("Game not saved", Play.field(Play.game, Game.class, "floater"));
		} finally {
			save.delete();
		}
	}

	@Test
	void resizingLetterboxesOrPillarboxes() throws Exception {
		resize(800, 600);
		assertEquals(800, Play.game.getWindowX());
		assertEquals(450, Play.game.getWindowY());
		resize(1000, 450);
		assertEquals(800, Play.game.getWindowX());
		assertEquals(450, Play.game.getWindowY());
		Play.click(150 + 50, 200); // game x 50 after the 100 wide bar: the left turn
		assertEquals(3, Play.dir());
		resize(800, 450);
	}

	static void resize(int w, int h) throws Exception {
		Play.edt(() -> {
			java.awt.Window f = javax.swing.SwingUtilities.getWindowAncestor(Play.game);
			java.awt.Insets in = f.getInsets();
			f.setSize(w + in.left + in.right, h + in.top + in.bottom);
			return null;
		});
		Play.waitFor(() -> Play.launcher.getXDim() == w && Play.launcher.getYDim() == h);
		Play.sleep(200);
	}

	@Test
	void statsSkipTheSaveAndSurviveNew() throws Exception {
		Play.go("bell", 3);
		Play.click(400, 200); // s:bells
		Play.go("theend", 3);
		Play.click(400, 200); // s:sawend
		Play.hudClick(650, 20);
		List<String> stats = Files.readAllLines(Path.of("Floor3data", "stats.txt"));
		assertEquals(List.of("BOOLS:", "jared", "INTS:", "1"), stats.subList(2, 6));
		List<String> save = Files.readAllLines(Path.of("Floor3data", "save.txt"));
		int bools = save.indexOf("INTS:") - save.indexOf("BOOLS:") - 1;
		assertEquals(bools + 1, Play.edt(() -> ((List<?>) Play.field(Play.game, Game.class, "bools")).size()));
		Play.edt(() -> { Play.game.setInt("accuse", true, 0); Play.game.newGame(); return null; });
		assertTrue(Play.bool("sawend"));
		assertEquals(1, Play.integer("bells"));
		assertEquals(3, Play.integer("accuse"));
		Play.edt(() -> { Play.game.setInt("bells", true, 0); Play.game.loadStats(); return null; });
		assertEquals(1, Play.integer("bells"));
	}

	@Test
	void quitWritesTheStatsAndEnds() throws Exception {
		new File("Floor3data/stats.txt").delete();
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "HudTest")
				.inheritIO().start();
		assertEquals(0, p.waitFor());
		assertEquals("1", Files.readAllLines(Path.of("Floor3data", "stats.txt")).get(5));
	}

	/** The game that quitWritesTheStatsAndEnds runs in a JVM of its own. */
	public static void main(String[] args) throws Exception {
		Play.start();
		Play.go("bell", 3);
		Play.click(400, 200);
		Play.hudClick(740, 50); // Quit
		Thread.sleep(5000);
		System.exit(3);
	}
}
