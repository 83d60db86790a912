import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J6 dialogue, J7 state, J11 password, J17 decrypt. */
class StateTest extends Play {
	/** Chat lines sit at game y 335, 361 and 387; scrolling to the bottom shows the last three. */
	static void choose(int visibleLine) throws Exception {
		Play.sleep(100);
		for (int i = 0; i < 10; i++)
			Play.wheel(1);
		Play.sleep(100);
		Play.click(300, 335 + 26 * visibleLine);
		Play.sleep(100);
	}

	@Test
	void dialogueOpensWrapsScrollsAndRunsItsChoices() throws Exception {
		Play.go("gallery", 1);
		Play.click(400, 200); // message clickable: the guide
		assertTrue(Play.bool("chatVisible"));
		List<String> lines = Play.lines(); // drawn once: the wheel needs its lines
		assertTrue(lines.get(0).startsWith("\u2022Hello Emily. This gallery"));
		assertTrue(lines.size() > 5); // the greeting wraps
		assertTrue(Play.edt(() -> Play.game.getChat().hasBelow()));
		Play.wheel(1);
		assertTrue(Play.edt(() -> Play.game.getChat().hasAbove()));
		Play.click(720, 340); // the up arrow
		assertFalse(Play.edt(() -> Play.game.getChat().hasAbove()));
		choose(1); // "Tell me more.": state 1, sets talked and adds 2 to chats, sound and mint
		assertTrue(Play.bool("talked"));
		assertEquals(2, Play.integer("chats"));
		assertNotNull(Play.edt(() -> Play.game.getAgent().getMint()));
		lines = Play.lines();
		assertEquals("\u2022EMILY WANTS TO KNOW MORE.", lines.get(0));
		assertEquals("\u2022We have talked 2 times.", lines.get(1)); // gated by talked
		assertFalse(lines.contains("\u2022The clock is wrong.")); // gated by z:chats:>=:4
		Play.click(300, 387); // "Walk me to the hall.": -2
		assertEquals("hall", Play.room());
		assertTrue(Play.bool("metguide"));
		assertNull(Play.edt(() -> Play.game.getChat()));
	}

	@Test
	@SuppressWarnings("unchecked")
	void chatShowsALoneHashAndWrapsEveryText() throws Exception {
		java.util.Map<String, Object> strings = (java.util.Map<String, Object>) Play.field(Play.game, Game.class, "strings");
		String[] texts = {"Room #3 is shut.", "Hi " + "x".repeat(60), "y".repeat(40) + " " + "z".repeat(40), "w".repeat(80)};
		List<List<String>> shown = new java.util.ArrayList<>();
		for (String text : texts) {
			java.util.ArrayList<String> option = new java.util.ArrayList<>(List.of(text, "-1"));
			strings.put("sign", new java.util.ArrayList<>(List.of(new java.util.ArrayList<>(List.of(option)))));
			Play.edt(() -> { Play.game.displayMessage("sign"); return null; });
			shown.add(Play.lines());
		}
		assertEquals(List.of("Room #3 is shut."), shown.get(0));
		assertEquals(List.of("Hi", "x".repeat(60)), shown.get(1)); // one space: the cut is there
		assertEquals(List.of("y".repeat(40), "z".repeat(40)), shown.get(2));
		assertEquals(List.of("w".repeat(80)), shown.get(3)); // no space: kept whole
	}

	@Test
	void aHeldOnANameAlreadyRegisteredReleasesNoOtherBool() throws Exception {
		// a dimmer held down keeps the lamp off; "!lampon" is registered by the switch above it
		Play.startEdited("clickables.txt", s -> s.replace("held (buttondown)\n",
				"held (buttondown)\nhall: 0 = 200,220; 300,300 - held (!lampon)\n"));
		Play.click(250, 150);
		Play.go("kitchen", 1);
		Play.click(275, 200); // the radio: radioon, registered next
		Play.go("hall", 0);
		Play.press(250, 260);
		assertFalse(Play.bool("lampon"));
		Play.release(250, 260);
		assertTrue(Play.bool("radioon"));
	}

	@Test
	void stateCodesCloseMoveSwitchAgentsAndPlayMovies() throws Exception {
		Play.go("gallery", 1);
		Play.click(400, 200);
		choose(2); // "Goodbye.": -1 closes
		assertNull(Play.edt(() -> Play.game.getChat()));
		Play.click(400, 200);
		choose(1);
		choose(1); // "Show me the film.": -3 moves and plays
		Play.waitFor(() -> Play.game.getMovieLock());
		assertEquals("kitchen", Play.room());
		assertTrue(Play.movie().endsWith("guidefilm.mp4"));
		Play.skipMovie();
		Play.edt(() -> { Play.game.setBool("sonyafree & jaredfree", true); return null; });
		Play.go("gallery", 1);
		Play.click(400, 200);
		choose(1);
		choose(0); // "Let Sonya go instead.": -4 switches to sonya, whose pending movie plays
		Play.skipMovie();
		assertEquals("sonya", Play.edt(() -> Play.game.getAgent().getName()));
		assertEquals("yard", Play.room());
		Play.go("gallery", 1);
		Play.click(400, 200);
		choose(1);
		choose(1); // "Let Jared watch the film.": -5 switches to jared and plays
		Play.waitFor(() -> Play.game.getMovieLock());
		assertEquals("jared", Play.edt(() -> Play.game.getAgent().getName()));
		assertEquals("3joe", Play.room());
		assertTrue(Play.movie().endsWith("guidefilm.mp4"));
		Play.skipMovie();
	}

	@Test
	void stateClickablesSetBoolsIntsHeldsAndHovers() throws Exception {
		Play.click(250, 150); // bool, rel: toggles
		assertTrue(Play.bool("lampon"));
		Play.click(400, 150); // bool, abs, "!lampon" true: the lamp goes off
		assertFalse(Play.bool("lampon"));
		Play.press(550, 150); // held: true while the button is down
		assertTrue(Play.bool("buttondown"));
		Play.release(550, 150);
		assertFalse(Play.bool("buttondown"));
		Play.go("gallery", 3);
		Play.click(500, 200); // credSpot clickable: inactive until money >= 10a10
		assertEquals("gallery", Play.room());
		Play.click(250, 200); // int, rel 10
		Play.click(250, 200);
		assertEquals(20, Play.integer("money"));
		assertNull(Play.edt(() -> Play.game.getChat()));
		Play.click(250, 200); // 30: the line tagged banker`money`30 opens
		assertEquals(List.of("Thirty dollars: enough to fix the car."), Play.lines());
		Play.go("records", 0);
		Play.click(650, 250); // int, abs 1, with a move
		assertEquals(1, Play.integer("recordnum"));
		Play.sleep(500); // the record's line opens on the Vinyl's own thread
		Play.go("yard", 1);
		Play.click(200, 250); // bool, abs true, with a move
		assertTrue(Play.bool("jaredfree"));
		assertEquals("3joe", Play.room());
		Play.go("yard", 3);
		Play.hover(250, 200); // hover: true while the pointer is over it
		assertTrue(Play.bool("overdoor"));
		Play.hover(400, 200);
		assertFalse(Play.bool("overdoor"));
		Play.click(250, 200); // switches to sonya, moves, plays, toggles lampon
		Play.waitFor(() -> Play.game.getMovieLock());
		assertEquals("sonya", Play.edt(() -> Play.game.getAgent().getName()));
		assertEquals("kitchen", Play.room());
		assertTrue(Play.movie().endsWith("doorfilm.mp4"));
		assertTrue(Play.bool("sawdoor"));
		assertTrue(Play.bool("lampon"));
		Play.skipMovie();
	}

	@Test
	void passwordSuffixTogglesMovesAndPlays() throws Exception {
		Play.go("3joewhiteboard", 0);
		for (int x : new int[] {360, 200, 280, 360, 440}) // 5 7 0 5 1
			Play.click(x, 170);
		Play.waitFor(() -> Play.game.getMovieLock());
		assertTrue(Play.bool("boardsolved"));
		assertEquals("3joe", Play.room());
		assertEquals(0, Play.dir());
		assertTrue(Play.movie().endsWith("boardfilm.mp4"));
		Play.skipMovie();
		Play.go("3joewhiteboard", 0);
		Play.click(520, 170); // "jared"
		Play.click(600, 170); // "ivorybelton"
		assertEquals("3joewhiteboard", Play.room());
	}

	@Test
	void password7051WithJaredBesideTheBoardMovesBoth() throws Exception {
		Play.go("yard", 1);
		Play.click(200, 250); // frees jared, who stands in 3joe
		Play.go("3joewhiteboard", 0);
		for (int x : new int[] {200, 280, 360, 440})
			Play.click(x, 170);
		Play.waitFor(() -> Play.game.getMovieLock());
		assertEquals("3joejared", Play.room());
		assertEquals(0, Play.dir());
		Agent jared = Play.game.getAgent("jared");
		assertEquals(Play.game.getRoomNo("3joe"), jared.getRoom());
		assertEquals(2, jared.getDir());
		Play.skipMovie();
	}

	@Test
	void decryptShowsItsMessageAndTogglesItsBoolInThePlainMode() throws Exception {
		Play.go("study", 0);
		assertEquals("\u2022Who? The notes on the desk are in the plain mode.", Play.lines().get(0));
		Play.click(400, 200);
		assertEquals(List.of("The notes are plain text here."), Play.lines());
		assertTrue(Play.bool("readnotes"));
		assertFalse(new File("Floor3data/source").exists());
	}

	@Test
	void conditionsBindPlusLooserThanOrLooserThanAnd() throws Exception {
		Play.edt(() -> {
			Game g = Play.game;
			g.setBool("lampon & !quiet", true); // "!" sets the opposite
			assertTrue(g.getBool("lampon&!quiet"));
			assertTrue(g.getBool("quiet&lampon|lampon")); // (quiet and lampon) or lampon
			assertFalse(g.getBool("quiet+lampon|talked")); // quiet and (lampon or talked)
			assertTrue(g.getBool("lampon+quiet|!talked"));
			g.toggleBool("quiet & z:money:abs:15");
			assertTrue(g.getBool("quiet"));
			assertTrue(g.getBool("z:money:==:10a5"));
			assertTrue(g.getBool("z:money:>:14") && g.getBool("z:money:<:16") && g.getBool("z:money:!=:0"));
			assertFalse(g.getBool("z:money:<=:14") || g.getBool("z:money:>=:16"));
			g.toggleBool("z:money:rel:-5");
			assertEquals(10, g.getInt("money"));
			// names that only strings.txt's settings field registers, split on "&"
			assertFalse(g.getBool("emmoney|carlmoney1|wolfmoney|phonequest|phonekeep"));
			return null;
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	void clickablesAndStringsRegisterPlainNamesAndStats() throws Exception {
		java.util.Map<String, Integer> bools = (java.util.Map<String, Integer>) Play.field(Play.game, Game.class, "boolmap");
		java.util.Map<String, Integer> ints = (java.util.Map<String, Integer>) Play.field(Play.game, Game.class, "intmap");
		assertTrue(bools.containsKey("lampon")); // first named as "!lampon"
		assertFalse(bools.containsKey("!lampon"));
		assertTrue(bools.keySet().containsAll(List.of("emmoney", "wolfmoney", "talked", "readnotes", "sawdoor")));
		assertTrue(ints.containsKey("chats")); // from "z:chats:rel:2"
		assertTrue(Play.game.isStat(bools.get("sawend")) && !bools.containsKey("s:sawend"));
		assertTrue(Play.game.isZStat(ints.get("bells")) && !ints.containsKey("s:bells"));
		assertFalse(Play.game.isStat(bools.get("lampon")) || Play.game.isZStat(ints.get("money")));
	}

	@Test
	void chatSettingsAndGatesFollowTheGame() throws Exception {
		Play.go("gallery", 1);
		Play.click(400, 200);
		choose(1);
		choose(2); // state 1 back to state 0 by "Back."
		Play.edt(() -> { Play.game.getChat().setThings("z:chats:rel:2 & lampon"); return null; });
		assertEquals(4, Play.integer("chats"));
		assertTrue(Play.bool("lampon"));
		choose(1);
		assertTrue(Play.lines().contains("\u2022The clock is wrong.")); // z:chats:>=:4 now holds
		assertTrue(Play.lines().contains("\u2022We have talked 6 times."));
	}
}
