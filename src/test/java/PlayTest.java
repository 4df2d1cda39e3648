/*
 * Plays levels through the real canvas and its game thread, steering and observing the SaveData
 * object held in game.gameState, which the canvas updates as it runs. Each test deletes the stores
 * and reaches the menu with the sound prompt answered -7, which leaves Sound: Off. newGame picks a
 * character and waits until play has begun with the level popup closed; ScoresTest reuses it.
 * Tests then shortcut play by writing fields such as points, shotsLeft or timeLeft and waiting
 * with GameRunner.until for the game thread to react. After each test, leavePlay returns to the
 * menu if play is still running.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    private FarCryy game;
    /**
     * The canvas is read from the game's gameCanvas field; state is the same object the canvas
     * writes, so the test's writes reach the running game.
     */
    private GameCanvas play;
    private SaveData state;

    @Before
    public void startAtTheMenu() throws Exception {
        GameRunner.wipe();
        game = GameRunner.toMenu(1, -7);
        play = GameRunner.gameCanvas(game);
        state = game.gameState;
    }

    /** A test that ends in play leaves it, so that its game thread saves and parks before the next start. */
    @After
    public void leavePlay() throws Exception {
        // When stopped is true the game thread has already left play and there is nothing to
        // leave.
        if (!state.stopped) {
            play.requestExit();
            GameRunner.atMenu(game);
        }
    }

    /** New game, the character list cycled with RIGHT/LEFT, fire: play until the level popup closes. */
    static void newGame(final FarCryy game, int rights, int lefts) throws Exception {
        // Once Continue is listed it takes entry 0 and New Game moves to entry 1.
        GameRunner.choose(game, game.continueListed ? 1 : 0);
        for (int i = 0; i < rights; i++) {
            game.menuList.keyPressed(game.menuList.getKeyCode(Canvas.RIGHT));
        }
        for (int i = 0; i < lefts; i++) {
            game.menuList.keyPressed(game.menuList.getKeyCode(Canvas.LEFT));
        }
        // After fire, the two waits make sure the canvas is shown and the popup gone, so the
        // caller's writes to state land during play.
        game.menuList.keyPressed(game.menuList.getKeyCode(Canvas.FIRE));
        final GameCanvas play = GameRunner.gameCanvas(game);
        GameRunner.until("the game", () -> GameRunner.shown(game) == play);
        GameRunner.until("the level popup to close", () -> !game.gameState.popupShown);
    }

    /** Job 4: LEFT/RIGHT cycle the three characters; fire starts the game with the one shown. */
    @Test
    public void newGameWithTheChosenCharacter() throws Exception {
        GameRunner.choose(game, 0);
        assertEquals("Amanda|Jef|Justine", GameRunner.items(game.menuList));
        // Key codes are asked of the list, so they match the emulated device's mapping.
        int right = game.menuList.getKeyCode(Canvas.RIGHT);
        int left = game.menuList.getKeyCode(Canvas.LEFT);
        // Three characters wrap around: RIGHT goes 0, 1, 2, 0 and LEFT from 0 goes to 2.
        game.menuList.keyPressed(right);
        assertEquals(1, game.menuList.getSelectedIndex());
        game.menuList.keyPressed(right);
        game.menuList.keyPressed(right);
        assertEquals(0, game.menuList.getSelectedIndex());
        game.menuList.keyPressed(left);
        assertEquals(2, game.menuList.getSelectedIndex());
        game.menuList.keyPressed(game.menuList.getKeyCode(Canvas.FIRE));
        // playerId, level and popupShown are set by the time the fire key returns, before the
        // canvas is shown.
        assertEquals(2, state.playerId);
        assertEquals(1, state.level);
        assertTrue(state.popupShown);
        GameRunner.until("the game", () -> GameRunner.shown(game) == play);
        GameRunner.until("the level popup to close", () -> !state.popupShown);
        assertFalse(state.inputLocked);
        assertNotNull(GameRunner.get(play, "characterImage"));
    }

    /** Job 5: the pointer moves inside its bounds, fire shoots with the power of the moment, the shot scores or misses. */
    @Test
    public void playAShot() throws Exception {
        newGame(game, 0, 0);
        // The pointer stops at endX 81; the 300 ms sleep with LEFT still held checks that it stays
        // there.
        play.keyPressed(play.getKeyCode(Canvas.LEFT));
        GameRunner.until("the pointer at its left bound", () -> state.endX == 81);
        Thread.sleep(300);
        assertEquals(81, state.endX);
        play.keyReleased(play.getKeyCode(Canvas.LEFT));
        play.keyPressed(play.getKeyCode(Canvas.RIGHT));
        GameRunner.until("the pointer back in front of the target", () -> state.endX >= 116);
        play.keyReleased(play.getKeyCode(Canvas.RIGHT));

        // mode is read before the press; then ticks minus keySlots[0] must equal it within one,
        // allowing one tick of the game thread in between.
        int mode = state.mode;
        play.keyPressed(-5);
        assertTrue(state.drawing);
        assertTrue(Math.abs(state.ticks - state.keySlots[0] - mode) <= 1);
        GameRunner.until("the shot's result", () -> state.hitShown || state.missShown);
        // The row of bonusTable is chosen by lockedSlots[0], the slot of character 0 picked by
        // newGame(game, 0, 0); a hit scores one of its four values, a miss 0.
        int[] row = ((int[][]) GameRunner.get(play, "bonusTable"))[state.lockedSlots[0]];
        if (state.hitShown) {
            assertTrue(state.lastRecord == row[0] || state.lastRecord == row[1]
                    || state.lastRecord == row[2] || state.lastRecord == row[3]);
        } else {
            assertEquals(0, state.lastRecord);
        }
        // On the first shot of a game, points equal the score of that one shot.
        assertEquals(state.lastRecord, state.points);
        // A level starts with 10 shots, so one shot taken leaves 9.
        GameRunner.until("the next shot", () -> state.shotsLeft == 9 && !state.inputLocked);
    }

    /** The clock counts down, takes a minute as 60 seconds, and when it runs out the level ends. */
    @Test
    public void clockRunsOut() throws Exception {
        newGame(game, 0, 0);
        // With {1, 1, 99}, the wait ends once timeLeft[0] has dropped to 0 and timeLeft[1] has
        // been refilled past 50; setting timeLeft[1] to 1 then runs the clock out fast.
        state.timeLeft = new byte[] {1, 1, 99};
        GameRunner.until("a minute taken", () -> state.timeLeft[0] == 0 && state.timeLeft[1] > 50);
        state.timeLeft[1] = 1;
        GameRunner.until("the clock to stop", () -> !state.clockRunning);
        // At the end all three bytes and all six timeDigits are zero and the game is over.
        assertArrayEquals(new byte[] {0, 0, 0}, state.timeLeft);
        GameRunner.atMenu(game);
        assertTrue(state.gameOver);
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0}, (byte[]) GameRunner.get(play, "timeDigits"));
    }

    /** Job 6: below the threshold the game is over and saved; at it, level 1 goes on to level 2. */
    @Test
    public void levelOutcomes() throws Exception {
        newGame(game, 0, 0);
        // shotsLeft -1 ends the level at once; 2999 is one below the 3000 that level 1 needs, so
        // the game ends and record 3 of "Survivor" holds gameOver with the points.
        state.points = 2999;
        state.shotsLeft = -1;
        GameRunner.atMenu(game);
        assertEquals(5, state.lockedSlots[0]);
        RecordStore store = RecordStore.openRecordStore("Survivor", false);
        SaveData saved = new SaveData();
        saved.deserialize(store.getRecord(3));
        store.closeRecordStore();
        assertTrue(saved.gameOver);
        assertEquals(2999, saved.points);

        // The second newGame works even though Continue may now be listed, since newGame picks
        // entry 1 in that case.
        newGame(game, 0, 0);
        state.points = 3000;
        state.shotsLeft = -1;
        GameRunner.until("level 2", () -> state.level == 2 && state.popupShown);
        // Reaching 3000 moves lockedSlots[0] to 6 rather than 5, gives level 2 its 10 shots and
        // loads khImages and targetBucketImage.
        assertEquals(6, state.lockedSlots[0]);
        assertEquals(10, state.shotsLeft);
        assertNotNull(GameRunner.get(play, "khImages"));
        assertNotNull(GameRunner.get(play, "targetBucketImage"));
        GameRunner.until("the level popup to close", () -> !state.popupShown);
        assertFalse(state.levelComplete);
    }

    /** Job 7: leaving play saves and lists Continue, which resumes the game, also after a restart. */
    @Test
    public void leaveAndContinue() throws Exception {
        // Character 1 is picked with one RIGHT; -7 in play leaves it and the menu now lists
        // Continue first, with the sound still off.
        newGame(game, 1, 0);
        state.points = 1234;
        play.keyPressed(-7);
        GameRunner.atMenu(game);
        assertEquals("Continue|New Game|More|Sound: Off", GameRunner.items(game.menuList));

        GameRunner.choose(game, 0);
        assertEquals(10, game.screenId);
        GameRunner.until("the game", () -> GameRunner.shown(game) == play);
        // The wait for timeLeft[2] to move off 99 shows the resumed game thread is running again.
        GameRunner.until("play again", () -> !state.stopped && state.timeLeft[2] != 99);
        assertEquals(1234, state.points);
        // A pointer press near the top right corner also leaves play.
        play.pointerPressed(210, 10);
        GameRunner.atMenu(game);

        // A second MIDlet on the same stores reads the saved game from disk, so Continue is listed
        // and resumes with 1234 points and character 1; pauseApp from play returns to the menu
        // with resumable set.
        final FarCryy again = GameRunner.toMenu(1, -7);
        assertEquals("Continue|New Game|More|Sound: Off", GameRunner.items(again.menuList));
        GameRunner.choose(again, 0);
        final GameCanvas resumed = GameRunner.gameCanvas(again);
        GameRunner.until("the game", () -> GameRunner.shown(again) == resumed);
        assertEquals(1234, again.gameState.points);
        assertEquals(1, again.gameState.playerId);
        again.pauseApp();
        GameRunner.atMenu(again);
        assertTrue(again.gameState.resumable);
    }
}
