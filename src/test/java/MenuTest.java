/*
 * Drives the main menu of a freshly started game through its real key handlers, then checks the
 * screen id, the list texts, painted pixels and the stored record. Before each test the record
 * stores are deleted and the sound prompt is answered with -6, which leaves the third entry
 * reading Sound: On. Screens share the objects menuList and highScoreForm, so the tests read
 * screenId to tell which screen is showing. Helper calls in GameRunner press keys and wait; the
 * assertions read the game's fields directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    /**
     * A new MIDlet for every test, started by startAtTheMenu.
     */
    private FarCryy game;

    @Before
    public void startAtTheMenu() throws Exception {
        // Deleting the stores first means record 1 of "Survivor", checked after Exit, can only
        // come from this test.
        GameRunner.wipe();
        // Port 1 is only written into the leaderboard address; these tests start no server.
        game = GameRunner.toMenu(1, -6);
    }

    /** Job 2: Select opens each entry's screen, Back returns, Exit saves and ends. */
    @Test
    public void mainMenuOpensItsScreensAndExitSaves() throws Exception {
        // On arrival row 0 is selected, so only its band holds the yellow; one DOWN moves the
        // yellow to row 1 and out of row 0.
        assertTrue(yellowIn(game.menuList, 0));
        assertFalse(yellowIn(game.menuList, 1));
        game.menuList.keyPressed(game.menuList.getKeyCode(Canvas.DOWN));
        assertTrue(yellowIn(game.menuList, 1));
        assertFalse(yellowIn(game.menuList, 0));

        // Screen 11 lists the three characters; -7 goes back to screen 1 and the same list object
        // is refilled with the main menu's entries.
        GameRunner.choose(game, 0);
        assertEquals(11, game.screenId);
        assertEquals("Amanda|Jef|Justine", GameRunner.items(game.menuList));
        game.menuList.keyPressed(-7);
        assertEquals(1, game.screenId);
        assertEquals("New Game|More|Sound: On", GameRunner.items(game.menuList));

        GameRunner.choose(game, 1);
        assertEquals(12, game.screenId);
        assertEquals("High Scores|Help|About|Scoring", GameRunner.items(game.menuList));
        game.menuList.keyPressed(-7);
        assertEquals(1, game.screenId);

        // With soundMuted set by hand, -7 on the main menu exits, and the exit writes record 1 of
        // "Survivor" as the single byte 0.
        game.gameState.soundMuted = true;
        game.menuList.keyPressed(-7);
        RecordStore store = RecordStore.openRecordStore("Survivor", false);
        assertArrayEquals(new byte[] {0}, store.getRecord(1));
        store.closeRecordStore();
    }

    /** Whether the list, painted, shows the selection's yellow in the band of the given row. */
    private static boolean yellowIn(ListScreen list, int row) throws Exception {
        // Paints into an image the size of the list, then scans a band one row step tall; with
        // listTop 50, rowHeight 20 and rowGap 5, row 1 is scanned from y 50 + 25 + 27 = 102 for 25
        // pixels.
        Image image = Image.createImage(list.getWidth(), list.getHeight());
        list.paint(image.getGraphics());
        int step = (Integer) GameRunner.get(list, "rowHeight") + (Integer) GameRunner.get(list, "rowGap");
        int top = (Integer) GameRunner.get(list, "listTop") + row * step + 27;
        return GameRunner.holds(image, 0, top, image.getWidth(), step, 0xFFF200);
    }

    /** Job 3: the sound entry flips 8 and 9 and keeps the selection; muted, no player is touched. */
    @Test
    public void soundToggle() throws Exception {
        GameRunner.choose(game, 2);
        assertTrue(game.gameState.soundMuted);
        assertEquals("New Game|More|Sound: Off", GameRunner.items(game.menuList));
        assertEquals(2, game.menuList.getSelectedIndex());
        // A shallow copy, so the comparison is by reference: while muted, playSound(7) leaves
        // every player in place; once unmuted, players[6] is replaced.
        Player[] before = (Player[]) game.players.clone();
        game.playSound(7);
        assertArrayEquals(before, game.players);

        game.menuList.keyPressed(-6);
        assertFalse(game.gameState.soundMuted);
        assertEquals("New Game|More|Sound: On", GameRunner.items(game.menuList));
        assertEquals(2, game.menuList.getSelectedIndex());
        game.playSound(7);
        assertNotSame(before[6], game.players[6]);
    }

    /** Job 12: the help and info pages show their Game.txt text, scroll, and Ok returns. */
    @Test
    public void helpAndInfoTexts() throws Exception {
        // The expected page texts are looked up under the keys "1" to "4" of /Game.txt.
        StringTable texts = new StringTable("/Game.txt");
        GameRunner.choose(game, 1);
        // More, then its entry 1, reaches screen 121 with two pages.
        GameRunner.choose(game, 1);
        assertEquals(121, game.screenId);
        assertEquals("Controls|How to Play", GameRunner.items(game.menuList));
        // Each row is {entry, expected screenId, Game.txt key}: entry 0 opens 1210 with key "4",
        // entry 1 opens 1211 with key "3", and -6 on the page returns to 121.
        int[][] pages = {{0, 1210, 4}, {1, 1211, 3}};
        for (int i = 0; i < pages.length; i++) {
            GameRunner.choose(game, pages[i][0]);
            assertEquals(pages[i][1], game.screenId);
            assertEquals(texts.lookup(String.valueOf(pages[i][2])), GameRunner.text(game.highScoreForm));
            game.highScoreForm.keyPressed(-6);
            assertEquals(121, game.screenId);
        }
        game.menuList.keyPressed(-7);
        assertEquals(12, game.screenId);

        // From screen 12, entry 3 opens 123 with key "2"; after -6, entry 2 opens 122 with key
        // "1", long enough to wrap to more than 10 lines and so to scroll.
        GameRunner.choose(game, 3);
        assertEquals(123, game.screenId);
        assertEquals(texts.lookup("2"), GameRunner.text(game.highScoreForm));
        game.highScoreForm.keyPressed(-6);
        GameRunner.choose(game, 2);
        assertEquals(122, game.screenId);
        assertEquals(texts.lookup("1"), GameRunner.text(game.highScoreForm));
        assertTrue((Integer) GameRunner.get(game.highScoreForm, "lineCount") > 10);
        // A one-line text is wrapped and painted into a 240 by 400 image; a black pixel must fall
        // in the box x 110 to 129, y 75 to 89, around the middle column 120.
        Image image = Image.createImage(240, 400);
        game.highScoreForm.wrapText("Scoring rules");
        game.highScoreForm.paint(image.getGraphics());
        assertTrue("a one-line text centred", GameRunner.holds(image, 110, 75, 20, 15, 0x000000));
        // Rewrapping the long text puts the page back before the scroll checks.
        game.highScoreForm.wrapText(texts.lookup("1"));

        final DataFormCanvas page = game.highScoreForm;
        // The scroll checks start only once visibleEnd is positive; the lambda cannot throw the
        // checked exception from get, so it answers false instead.
        GameRunner.until("the page drawn", () -> {
            try {
                return (Integer) GameRunner.get(page, "visibleEnd") > 0;
            } catch (Exception e) {
                return false;
            }
        });
        // DOWN and UP move firstLine by one; pointer presses near the bottom edge, at x 180 and at
        // x 140, scroll down and up in the same way.
        page.keyPressed(page.getKeyCode(Canvas.DOWN));
        assertEquals(1, GameRunner.get(page, "firstLine"));
        page.keyPressed(page.getKeyCode(Canvas.UP));
        assertEquals(0, GameRunner.get(page, "firstLine"));
        page.pointerPressed(180, 380);
        assertEquals(1, GameRunner.get(page, "firstLine"));
        page.pointerPressed(140, 380);
        assertEquals(0, GameRunner.get(page, "firstLine"));
        // screenId is 12 at once, but the list may be shown later, hence the wait.
        page.keyPressed(-6);
        assertEquals(12, game.screenId);
        GameRunner.until("the info list", () -> game.display.getCurrent() == game.menuList);
    }
}
