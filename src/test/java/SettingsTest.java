import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** J2: config.txt's keys take effect, and a line without "=" ends the reading. */
class SettingsTest {
	@Test
	void configSetsSizesAndFlagsUntilALineWithoutEquals() throws Exception {
		Play.startEdited("config.txt", s -> "windowx=640\nwindowy=400\ngamex=800\ngamey=450\ninfinitedammits=yes\n"
				+ "encrypted=no\nbroken line\nfullscreen=yes\n");
		Play.waitFor(() -> Play.launcher.getXDim() == 640 && Play.launcher.getYDim() == 400);
		assertEquals(800, Play.game.getGAMEX());
		assertTrue(Play.bool("infinitedammits"));
		// read after the broken line: left at its default
		assertFalse(Play.launcher.isFullscreen());
		// 640x400 is taller than 16:9: the game is letterboxed at 640x360
		Play.waitFor(() -> Play.game.getWindowX() == 640 && Play.game.getWindowY() == 360);
	}
}
