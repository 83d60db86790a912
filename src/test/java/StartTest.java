import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** J1: the start plays the intro, then returns to the starting agent's room with its music. */
class StartTest {
	@Test
	void introPlaysThenTheStartingRoomReturnsWithItsMusic() throws Exception {
		Play.start();
		// start returns once the intro has ended and its player is closed
		assertTrue(Play.firstMovie.endsWith("movies/f3intro.mp4"));
		assertNull(Play.launcher.getMediaPlayer());
		assertEquals("emily", Play.edt(() -> Play.game.getAgent().getName()));
		assertEquals("hall", Play.room());
		assertTrue(Play.edt(() -> Play.game.isShowing()));
		assertTrue(Play.edt(() -> Play.game.getBG().isRunning()));
	}

	@Test
	void aStartingRoomWhoseMusicIsNullStartsAndIsLeftInSilence() throws Exception {
		Play.startEdited("agents.txt", s -> s.replace("emily (hall, 0,", "emily (study, 0,"));
		assertEquals("study", Play.room());
		assertNull(Play.edt(() -> Play.game.getBG()));
		Play.key(java.awt.event.KeyEvent.VK_S);
		assertEquals("yard", Play.room());
	}
}
