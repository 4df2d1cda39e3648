/*
 * Tests entering a high score, the local table, sending the best score and the online table,
 * against a LeaderboardServer on a free port. Each test deletes the stores, starts a server and
 * passes its port to toMenu, so the game's leaderboard address points at it; the server is stopped
 * after the test. What the game posts is read back from server.entries, and post adds rows over
 * HTTP without the game. Waits on screenId and on the displayed object follow each key press,
 * since network replies and screen changes arrive later.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScoresTest {
    private LeaderboardServer server;
    private FarCryy game;

    @Before
    public void startAtTheMenu() throws Exception {
        GameRunner.wipe();
        // Port 0 lets the server take a free port, which port() then reports.
        server = new LeaderboardServer(0);
        game = GameRunner.toMenu(server.port(), -7);
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    /** Job 8: a final win above the fifth row asks for a name and inserts it at its rank. */
    @Test
    public void highScoreEntry() throws Exception {
        // Levels 1 to 3 are passed by setting points to 3000, 5000 and 7000, picked from the array
        // by level, with index 0 unused; shotsLeft -1 ends each level.
        final SaveData state = game.gameState;
        PlayTest.newGame(game, 0, 0);
        for (int level = 1; level < 4; level++) {
            final int next = level + 1;
            state.points = new int[] {0, 3000, 5000, 7000}[level];
            state.shotsLeft = -1;
            GameRunner.until("level " + next, () -> state.level == next && state.popupShown);
            GameRunner.until("the level popup to close", () -> !state.popupShown);
        }
        // 10000 on level 4 wins and shows the name form with two items.
        state.points = 10000;
        state.shotsLeft = -1;
        GameRunner.until("the name form", () -> GameRunner.shown(game) instanceof Form);
        Form form = (Form) GameRunner.shown(game);
        assertEquals("Enter Name & No.", form.getTitle());
        assertEquals(2, form.size());

        // "ab1" and an empty name each bring an alert and insert nothing; Ann is then accepted as
        // row 0 with 10000 and slotStats[0] equal to spawnPoints.
        enter(form, "ab1", "Invalid Entry");
        enter(form, "", "Please Enter Name");
        ((TextField) form.get(0)).setString("Ann");
        GameRunner.gameCanvas(game).commandAction(game.okCommand, form);
        GameRunner.atMenu(game);
        assertEquals("Ann", state.playerNames[0]);
        assertEquals("*", state.playerNames[1]);
        assertEquals(10000, state.ranks[0]);
        assertArrayEquals(state.spawnPoints, state.slotStats[0]);
    }

    /** Ok on the form with the given name shows the alert with the given text, and nothing is inserted. */
    private void enter(final Form form, String name, final String alert) throws Exception {
        ((TextField) form.get(0)).setString(name);
        final GameCanvas play = GameRunner.gameCanvas(game);
        // Ok is handled on its own thread while this one waits for the alert, dismisses it and
        // waits for the form to come back.
        new Thread(() -> play.commandAction(game.okCommand, form)).start();
        GameRunner.until(alert, () -> GameRunner.shown(game) instanceof Alert
                && alert.equals(((Alert) GameRunner.shown(game)).getString()));
        assertEquals("*", game.gameState.playerNames[0]);
        GameRunner.dismiss(game);
        GameRunner.until("the form again", () -> GameRunner.shown(game) == form);
    }

    /** Opens More, High scores and the given entry of screen 120. */
    private void openTable(FarCryy game, int entry) {
        // More, then High Scores, then entry 0 for the stored table or 1 for the online one.
        GameRunner.choose(game, 1);
        GameRunner.choose(game, 0);
        GameRunner.choose(game, entry);
    }

    /**
     * The rows are written to memory only; they reach disk through a later exit.
     */
    private void storeRows(SaveData state) {
        state.playerNames[0] = "Ann";
        state.ranks[0] = 10000;
        state.slotStats[0] = new int[] {1, 2, 3};
        state.playerNames[1] = "Bob";
        state.ranks[1] = 7000;
    }

    /** Job 9: the table shows the stored rows, also after a restart. */
    @Test
    public void highScoreTable() throws Exception {
        storeRows(game.gameState);
        // -7 on the main menu exits and saves, so the second MIDlet reads the two rows from disk.
        game.menuList.keyPressed(-7);
        final FarCryy again = GameRunner.toMenu(server.port(), -7);
        openTable(again, 0);
        assertEquals(1200, again.screenId);
        GameRunner.until("the table", () -> GameRunner.shown(again) == again.highScoreForm);
        assertArrayEquals(new String[] {"Ann", "Bob"}, again.highScoreForm.rowLabels);
        assertEquals(10000, again.highScoreForm.rowCounts[0]);
        assertEquals(7000, again.highScoreForm.rowCounts[1]);
        assertArrayEquals(new int[] {1, 2, 3}, again.highScoreForm.rowTimes[0]);

        Image image = Image.createImage(240, 400);
        again.highScoreForm.paint(image.getGraphics());
        // A black pixel must fall in the 60 by 30 box at the bottom left.
        assertTrue("the Ok label under the rows", GameRunner.holds(image, 0, 370, 60, 30, 0x000000));
    }

    /** Job 10: Send posts the top row and the number; the table comes back with the result; no server, alert 46. */
    @Test
    public void sendTheBestScore() throws Exception {
        storeRows(game.gameState);
        // -6 on the table sends; the server receives name, score, the three slotStats values and
        // the number, and the reply gives rank 1 and the page text under key "25".
        GameRunner.gameCanvas(game).numberField.setString("5550100");
        openTable(game, 0);
        game.highScoreForm.keyPressed(-6);
        GameRunner.until("the result", () -> game.screenId == 1200 && game.canvas.rank == 1
                && GameRunner.shown(game) == game.highScoreForm);
        assertArrayEquals(new String[] {"Ann", "10000", "1", "2", "3", "5550100"}, server.entries.get(0));
        assertTrue(game.scoreSent);
        assertEquals(game.hindiText.lookup("25"), GameRunner.text(game.highScoreForm));
        GameRunner.until("the popup to close", () -> !game.scoreSent);

        // With the server stopped, sending shows the alert text under key "46", returns to screen
        // 120 and adds no entry.
        server.stop();
        game.highScoreForm.keyPressed(-6);
        GameRunner.until("the alert", () -> GameRunner.shown(game) instanceof Alert
                && game.hindiText.lookup("46").equals(((Alert) GameRunner.shown(game)).getString()));
        GameRunner.until("screen 120", () -> game.screenId == 120 && GameRunner.shown(game) == game.menuList);
        assertEquals(1, server.entries.size());
    }

    /** Job 11: the online table shows the leaderboard's rows, best first; an empty one shows No Data. */
    @Test
    public void onlineLeaderboard() throws Exception {
        // An empty leaderboard leaves empty set and rowLabels null; -7 clears empty and returns to
        // 120.
        openTable(game, 1);
        GameRunner.until("the empty table", () -> game.screenId == 1201
                && GameRunner.shown(game) == game.highScoreForm);
        assertTrue(game.canvas.empty);
        assertEquals(null, game.highScoreForm.rowLabels);
        game.highScoreForm.keyPressed(-7);
        assertFalse(game.canvas.empty);
        assertEquals(120, game.screenId);

        // Rows come back best first: Bob! with 1200 before Ann with 900, and m1 to m3 appear as
        // rowTimes.
        post("Ann", 900);
        post("Bob!", 1200);
        GameRunner.choose(game, 1);
        GameRunner.until("the table", () -> game.screenId == 1201
                && GameRunner.shown(game) == game.highScoreForm && !game.confirmed);
        assertFalse(game.canvas.empty);
        assertArrayEquals(new String[] {"Bob!", "Ann"}, game.highScoreForm.rowLabels);
        assertEquals(1200, game.highScoreForm.rowCounts[0]);
        assertEquals(900, game.highScoreForm.rowCounts[1]);
        assertArrayEquals(new int[] {4, 5, 6}, game.highScoreForm.rowTimes[1]);

        // The '!' after "Bob" (15 + 9 + 8 + 8 pixels in) is drawn whole, in the black strip.
        Image image = Image.createImage(240, 400);
        game.highScoreForm.paint(image.getGraphics());
        assertTrue("the '!'", GameRunner.holds(image, 40, 100, 5, 15, 0x000000));
    }

    /**
     * The name goes into the query unencoded; opening the stream sends the request and closing it
     * ignores the reply.
     */
    private void post(String name, int points) throws Exception {
        InputStream in = new URL("http://127.0.0.1:" + server.port() + "/Leaderboard/Scores?rq=1&mdn=1&scorer_name="
                + name + "&pts=" + points + "&m1=4&m2=5&m3=6").openStream();
        in.close();
    }
}
