import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** J3 look around, J4 walk, J5 views, J14 timed exit, J15 special rooms, J16 age prompt. */
class WorldTest extends Play {
	@Test
	void lookAroundTurnsByViewCountAndATurnClosesAnFTalk() throws Exception {
		Play.click(50, 200); // left edge
		assertEquals(3, Play.dir());
		Play.key(VK_D);
		assertEquals(0, Play.dir());
		Play.click(700, 200); // right edge
		assertEquals(1, Play.dir());
		Play.key(VK_LEFT);
		Play.key(VK_RIGHT);
		Play.click(400, 200); // the move link with heading 3 into the 2-view gallery
		assertEquals("gallery", Play.room());
		assertEquals(3, Play.dir());
		Play.key(VK_A);
		assertEquals(1, Play.dir());
		Play.click(700, 200);
		assertEquals(3, Play.dir());
		Play.go("closet", 3); // one view: a turn keeps the direction
		Play.key(VK_D);
		assertEquals(3, Play.dir());
		Play.go("study", 0); // [owl, t, f]: opens on entry, a turn closes it
		assertNotNull(Play.edt(() -> Play.game.getChat()));
		Play.key(VK_RIGHT);
		assertNull(Play.edt(() -> Play.game.getChat()));
		assertFalse(Play.bool("chatVisible"));
	}

	@Test
	void walkForwardBackAndThroughTheOppositeViewLoadingNeighbours() throws Exception {
		Play.click(400, 200); // forward link, middle of the view
		assertEquals("kitchen", Play.room());
		Play.click(400, 400); // backward link, bottom strip
		assertEquals("hall", Play.room());
		Play.key(VK_DOWN); // hall north: no backward link, and south has no forward link
		assertEquals("hall", Play.room());
		Play.key(VK_D);
		Play.key(VK_D); // facing south, back goes through north's forward link
		Play.key(VK_S);
		assertEquals("kitchen", Play.room());
		assertEquals(2, Play.dir());
		Play.key(VK_UP); // kitchen south: forward to the hall
		assertEquals("hall", Play.room());
		Play.key(VK_D); // west: the ";" link has no area of its own, the clickable with {door} serves it
		View west = Play.edt(() -> Play.game.getView());
		assertEquals("door", Play.edt(() -> west.getClickables("forward").get(0).getSound()));
		Play.key(VK_W);
		assertEquals("closet", Play.room());
		Play.settle();
		// the Loader loads the closet and its neighbour, and frees the hall's other neighbours
		Play.waitFor(() -> loaded("closet") && loaded("hall") && !loaded("kitchen") && !loaded("gallery"));
		Play.key(VK_S);
		Play.go("kitchen", 3);
		Play.click(400, 200); // third move link of the kitchen's west view
		assertEquals("theend", Play.room());
	}

	static boolean loaded(String room) {
		return Play.game.getRooms().get(Play.game.getRoomNo(room)).isLoaded();
	}

	@Test
	void viewsShowAlternatesOverlaysAndAnimationFrames() throws Exception {
		int base = pixel(400, 300);
		Play.click(250, 150); // bool lampon: the alternate "on" holds
		int on = pixel(400, 300);
		assertNotEquals(base, on);
		Play.click(250, 150);
		assertEquals(base, pixel(400, 300));
		Play.press(550, 150); // held buttondown: "on" only while pressed
		assertEquals(on, pixel(400, 300));
		Play.release(550, 150);
		assertEquals(base, pixel(400, 300));
		Play.key(VK_D); // east: overlay at 520,120 sized 120x90
		assertNotEquals(pixel(300, 300), pixel(580, 165));
		Play.key(VK_D); // south: animated alternate, 3 frames over 30 ticks
		assertEquals(3, frames(400, 300));
		Play.key(VK_D); // west: animated overlay, 2 frames over 20 ticks
		assertEquals(2, frames(400, 100));
		assertEquals(1, frames(400, 300));
	}

	@Test
	void overlaysAfterAnAnimationShowTheirOwnImageOrFrames() throws Exception {
		Play.edt(() -> {
			View south = new View("images/halls.jpg", Play.game);
			south.addAlt("images/hallstv.jpg", "true", 3, 30); // animated, not an overlay
			south.addAlt("images/halleposter.jpg", "true", 520, 120, 120, 90);
			south.loadImage();
			BufferedImage poster = javax.imageio.ImageIO.read(ClassLoader.getSystemResource("images/halleposter.jpg"));
			assertEquals(poster.getRGB(0, 0), south.getOverlays().get(0).getRGB(0, 0));
			south.addAlt("images/hallwfan.jpg", "true", 330, 60, 140, 80, 2, 1); // fewer ticks than frames
			south.loadImage();
			assertNotNull(south.getOverlays().get(1));
			return null;
		});
	}

	static int pixel(int x, int y) throws Exception {
		Play.settle();
		return Play.shot().getRGB(x, y) & 0xf0f0f0;
	}

	static int frames(int x, int y) throws Exception {
		Set<Integer> seen = new HashSet<>();
		for (int i = 0; i < 25; i++) {
			seen.add(pixel(x, y));
			Play.sleep(40);
		}
		return seen.size();
	}

	@Test
	void timedExitsMoveWithAMovieOrASoundAndSpaceSkips() throws Exception {
		Play.go("tunnel", 3);
		List<String> exit = Play.edt(() -> Play.game.getRooms().get(Play.game.getAgent().getRoom()).getTemp());
		assertEquals(List.of("90", "" + Play.game.getRoomNo("hall"), "0", "tunnelfilm"), exit);
		Play.waitFor(() -> Play.game.getMovieLock());
		assertEquals("hall", Play.room());
		assertTrue(Play.movie().endsWith("movies/tunnelfilm.mp4"));
		Play.skipMovie();
		Play.go("bell", 3);
		long t = System.currentTimeMillis();
		Play.key(VK_SPACE);
		Play.waitFor(() -> Play.game.getAgent().getRoom() == 0);
		assertTrue(System.currentTimeMillis() - t < 1500);
		assertFalse(Play.edt(() -> Play.game.getMovieLock())); // se: plays a sound, no movie
	}

	@Test
	void creditsScreensBouncingHeadAndNoHud() throws Exception {
		Play.go("theend", 3);
		BufferedImage first = Play.shot();
		Play.click(420, 350); // two clicks: #gc and #lc change, the rest stays
		Play.click(420, 350);
		BufferedImage clicked = Play.shot();
		assertTrue(differs(first, clicked, 130, 175)); // "Clicks: #gc" line
		assertFalse(differs(first, clicked, 20, 60)); // the title
		Play.go("gallery", 3);
		for (int i = 0; i < 2; i++)
			Play.click(250, 200); // money 20 opens the credSpot clickable, which moves
		Play.click(500, 200);
		assertEquals("theend", Play.room());
		assertEquals(1, Play.integer("credSpot"));
		assertTrue(differs(first, Play.shot(), 20, 60));
		Play.go("dance", 3);
		BufferedImage a = Play.shot();
		Play.sleep(300);
		assertTrue(differs(a, Play.shot(), 0, 450));
		Play.go("dark", 3);
		Play.hover(400, 30);
		Play.sleep(600);
		int top = Play.shot().getRGB(700, 20);
		Play.go("hall", 0);
		Play.hover(400, 30);
		Play.sleep(600);
		assertNotEquals(top, Play.shot().getRGB(700, 20)); // the HUD's buttons show
	}

	static boolean differs(BufferedImage a, BufferedImage b, int y1, int y2) {
		for (int y = y1; y < y2; y++)
			for (int x = 0; x < a.getWidth(); x++)
				if (a.getRGB(x, y) != b.getRGB(x, y))
					return true;
		return false;
	}

	@Test
	void agePromptTakesDigitsAndALeadingMinusThenEnterGoesToFun() throws Exception {
		Play.go("closet", 3);
		Play.click(400, 200);
		assertTrue(Play.bool("tongfun"));
		Play.key(VK_4);
		Play.key(VK_MINUS); // a minus after a digit is refused
		Play.key(VK_BACK_SPACE);
		Play.key(VK_ENTER); // nothing typed
		assertEquals("closet", Play.room());
		Play.key(VK_MINUS);
		Play.key(VK_ENTER); // a lone minus is refused
		assertEquals("closet", Play.room());
		Play.key(VK_1);
		Play.key(VK_ENTER);
		assertEquals("fun", Play.room());
		assertFalse(Play.bool("tongfun"));
	}
}
