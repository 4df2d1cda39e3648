/*
 * Checks the rules behind the tests of play: ring scores, level thresholds, the top-five
 * insertion, the save format, the text table, line wrapping and the list's scroll window. All
 * tests share one MIDlet started once for the class and call the game's objects directly, reaching
 * the private methods checkHit, checkLevelEnd and serialize through GameRunner.call. Inputs are
 * written straight into the shared SaveData, so no level is played. Because state carries over
 * from test to test, each helper resets the fields it reads before it calls.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, run on the game's own objects while no level is being played. */
public class RulesTest {
    private static FarCryy game;
    private static GameCanvas play;
    private static SaveData state;

    @BeforeClass
    public static void startAtTheMenu() throws Exception {
        GameRunner.wipe();
        game = GameRunner.toMenu(1, -7);
        play = GameRunner.gameCanvas(game);
        state = game.gameState;
    }

    /** Lands a shot at startX, startY and answers the points it scored. */
    private static int shot(int startX, int startY) throws Exception {
        // points and both flags are cleared first so the result comes from this checkHit alone; a
        // score of 0 must come with missShown set, any other score without it.
        state.startX = startX;
        state.startY = startY;
        state.points = 0;
        state.hitShown = false;
        state.missShown = false;
        GameRunner.call(play, "checkHit");
        assertEquals(state.lastRecord == 0, state.missShown);
        return state.lastRecord;
    }

    @Test
    public void checkHitScoresTheRingsOfEachLevel() throws Exception {
        // Continued after a restart: the menu's choice is 0, the game's character is Jef (row 4).
        game.selectedPlayer = 0;
        // With playerId 1, lockedSlots[1] is 4, and row holds the four values expected from it;
        // width and height 100 fix the shape checkHit measures against.
        state.playerId = 1;
        state.lockedSlots = new byte[] {6, 4, 7};
        int[] row = {900, 400, 100, 50};
        state.width = 100;
        state.height = 100;

        state.level = 1;
        // Images are reloaded for each level before any shot. At y 130 on levels 1 and 4, x 127
        // scores 900, 104 scores 400, 102 scores 100, 98 scores 50 and 97 misses.
        play.loadImages();
        assertEquals(row[0], shot(127, 130));
        assertEquals(row[1], shot(104, 130));
        assertEquals(row[2], shot(102, 130));
        assertEquals(row[3], shot(98, 130));
        assertEquals(0, shot(97, 130));

        state.level = 4;
        play.loadImages();
        assertEquals(row[0], shot(127, 130));
        assertEquals(row[3], shot(98, 130));
        assertEquals(0, shot(97, 130));

        state.level = 2;
        play.loadImages();
        // On level 2, (110, 200) scores 400 and sets isNew, while (110, 220) misses and sets
        // isUnlocked.
        state.stepCount = 100;
        state.roomCount = 200;
        state.isNew = false;
        state.isUnlocked = false;
        assertEquals(400, shot(110, 200));
        assertTrue(state.isNew);
        assertEquals(0, shot(110, 220));
        assertTrue(state.isUnlocked);

        state.level = 3;
        play.loadImages();
        // On level 3, shieldId 5 becomes 2 with autoSave set on a 900 hit, becomes 1 on a 50 hit,
        // and stays 1 on a miss.
        state.bestScore = 100;
        state.bestTime = 100;
        state.shieldId = 5;
        assertEquals(row[0], shot(110, 112));
        assertEquals(2, state.shieldId);
        assertTrue(state.autoSave);
        assertEquals(row[3], shot(110, 95));
        assertEquals(1, state.shieldId);
        assertEquals(0, shot(0, 0));
        assertEquals(1, state.shieldId);
    }

    /** Decides a level's outcome from the points reached and answers the character's new lockedSlots. */
    private static int outcome(int level, int points, int lockedSlots) throws Exception {
        // All outcome flags and timer are reset so the flags read afterwards come from this call;
        // playerId 2 makes lockedSlots[2] the value that changes.
        state.level = (byte) level;
        state.points = points;
        state.playerId = 2;
        state.lockedSlots[2] = (byte) lockedSlots;
        state.gameOver = false;
        state.levelComplete = false;
        state.gameWon = false;
        state.timer = 0;
        GameRunner.call(play, "checkLevelEnd");
        assertFalse(state.clockRunning);
        return state.lockedSlots[2];
    }

    @Test
    public void checkLevelEndThresholdsAndAccuracySteps() throws Exception {
        // Traced: 2999 on level 1 and 6999 on level 3 end the game and step the value down, 7 to
        // 6, while 0 stays at 0; 3000 and 7000 complete the level and step it up, 7 to 8, while 10
        // stays at 10. On level 4, 9999 ends the game and 10000 wins without levelComplete.
        assertEquals(6, outcome(1, 2999, 7));
        assertTrue(state.gameOver);
        assertEquals(0, outcome(3, 6999, 0));
        assertTrue(state.gameOver);
        assertEquals(8, outcome(1, 3000, 7));
        assertTrue(state.levelComplete);
        assertEquals(10, outcome(3, 7000, 10));
        assertTrue(state.levelComplete);
        assertEquals(6, outcome(4, 9999, 7));
        assertTrue(state.gameOver);
        assertEquals(8, outcome(4, 10000, 7));
        assertTrue(state.gameWon);
        assertFalse(state.levelComplete);
    }

    /** Enters a name on the high-score form for a final score; the rows as they are then. */
    private static String enter(int level) throws Exception {
        // showNotify runs first, then the name Ann and the score are set and Ok is handled; the
        // five rows are read back as name followed by rank.
        play.showNotify();
        ((TextField) GameRunner.get(play, "nameField")).setString("Ann");
        state.points = level;
        play.commandAction(game.okCommand, null);
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < 5; i++) {
            rows.append(i == 0 ? "" : " ").append(state.playerNames[i]).append(state.ranks[i]);
        }
        return rows.toString();
    }

    @Test
    public void theTopFiveInsertion() throws Exception {
        // Traced: 7500 goes between 8000 and 7000 and pushes E out; a second 7000 goes above the
        // existing C7000; 4000 is below all five and changes nothing; 9500 takes the top.
        state.playerNames = new String[] {"A", "B", "C", "D", "E"};
        state.ranks = new int[] {9000, 8000, 7000, 6000, 5000};
        assertEquals("A9000 B8000 Ann7500 C7000 D6000", enter(7500));
        assertEquals("A9000 B8000 Ann7500 Ann7000 C7000", enter(7000));
        assertEquals("A9000 B8000 Ann7500 Ann7000 C7000", enter(4000));
        assertEquals("Ann9500 A9000 B8000 Ann7500 Ann7000", enter(9500));
    }

    @Test
    public void saveDataRoundTrip() throws Exception {
        // Each field gets a non-default value, so a field that serialize drops or misplaces fails
        // the comparison with the fresh copy.
        state.points = 7654;
        state.resumable = true;
        state.playerId = 2;
        state.level = 3;
        state.timeLeft = new byte[] {41, 17, 88};
        state.lockedSlots = new byte[] {1, 2, 3};
        state.playerNames = new String[] {"Ann", "Bob", "*", "*", "*"};
        state.ranks = new int[] {900, 800, 0, 0, 0};
        state.slotStats[1] = new int[] {4, 5, 6};
        state.lastRecord = 250;
        SaveData copy = new SaveData();
        copy.deserialize((byte[]) GameRunner.call(state, "serialize"));
        assertEquals(7654, copy.points);
        assertTrue(copy.resumable);
        assertEquals(2, copy.playerId);
        assertEquals(3, copy.level);
        assertArrayEquals(state.timeLeft, copy.timeLeft);
        assertArrayEquals(state.lockedSlots, copy.lockedSlots);
        assertArrayEquals(state.keySlots, copy.keySlots);
        assertArrayEquals(state.playerNames, copy.playerNames);
        assertArrayEquals(state.ranks, copy.ranks);
        assertArrayEquals(new int[] {4, 5, 6}, copy.slotStats[1]);
        assertEquals(250, copy.lastRecord);
    }

    @Test
    public void stringTableParsing() {
        // From /strings.txt: lookup answers the same for "a" and "A", joins a three-line value
        // with nothing between the lines, answers null for "c", keeps accented letters, and a
        // missing resource answers null.
        StringTable table = new StringTable("/strings.txt");
        assertEquals("first value", table.lookup("a"));
        assertEquals("first value", table.lookup("A"));
        assertEquals("runs overthree linesat once", table.lookup("b"));
        assertNull(table.lookup("c"));
        assertEquals("caf\u00e9 ol\u00e9", table.lookup("d"));
        assertNull(new StringTable("/missing.txt").lookup("a"));
    }

    @Test
    public void wrapTextFitsTheLinesAndBreaksOverlongWords() throws Exception {
        DataFormCanvas form = game.highScoreForm;
        // A 60-letter word is too wide for any one line, so wrapText must break it.
        StringBuffer word = new StringBuffer();
        for (int i = 0; i < 60; i++) {
            word.append('w');
        }
        String text = "one two\nthree four five six seven eight nine ten eleven " + word;
        // The newline forces the break after "one two"; every other line must fit 240 minus the
        // width of "M" in the small system font minus rightMargin.
        form.wrapText(text);
        String[] lines = (String[]) GameRunner.get(form, "lines");
        int count = (Integer) GameRunner.get(form, "lineCount");
        assertEquals("one two", lines[0]);
        assertTrue(count >= 4);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int limit = 240 - font.stringWidth("M") - form.rightMargin;
        for (int i = 0; i < count; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i].trim()) <= limit);
        }
        // Rejoining the lines gives the text back without its newline, and wrapping resets
        // firstLine to 0.
        assertEquals(text.replace("\n", ""), GameRunner.text(form));
        assertEquals(0, GameRunner.get(form, "firstLine"));
    }

    @Test
    public void listScrollingWindow() throws Exception {
        // With 10 items the window shows 0..5; six DOWNs select 6 and slide it to 1..6; seven UPs
        // pass 0 and wrap to 9, showing 4..9.
        ListScreen list = new ListScreen("List", game);
        for (int i = 0; i < 10; i++) {
            list.addItem("item " + i);
        }
        assertEquals("0..5", window(list));
        int down = list.getKeyCode(Canvas.DOWN);
        for (int i = 0; i < 6; i++) {
            list.keyPressed(down);
        }
        assertEquals(6, list.getSelectedIndex());
        assertEquals("1..6", window(list));
        int up = list.getKeyCode(Canvas.UP);
        for (int i = 0; i < 7; i++) {
            list.keyPressed(up);
        }
        assertEquals(9, list.getSelectedIndex());
        assertEquals("4..9", window(list));

        // removeItem(1) closes the gap: item 2 follows item 0 and nine items remain.
        list.removeItem(1);
        assertEquals("item 0|item 2|item 3", GameRunner.items(list).substring(0, 20));
        assertEquals(9, list.getItemCount());
    }

    private static String window(ListScreen list) throws Exception {
        return GameRunner.get(list, "firstVisible") + ".." + GameRunner.get(list, "lastVisible");
    }
}
