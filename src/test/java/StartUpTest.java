/*
 * Drives the game through GameRunner to check start-up: the logo, the sound prompt and the main
 * menu, then that records written on a first run and at exit are read back by a later start. Each
 * test starts a game and waits with GameRunner.until on canvas state or the shown screen before
 * pressing keys.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class StartUpTest {
    @Before
    public void firstRun() {
        GameRunner.wipe();
    }

    /** Job 1: logo, sound prompt, front screen, then a key opens the main menu. */
    @Test
    public void logoThenPromptThenFrontScreenThenMainMenu() throws Exception {
        final FarCryy game = GameRunner.start(1);
        assertEquals(0, game.canvas.state);
        assertTrue(game.canvas.logoImage != null);
        // The logo phase moves on by itself, so the test waits instead of asserting at once.
        GameRunner.until("the score canvas", () -> GameRunner.shown(game) == game.canvas);
        GameRunner.until("the sound prompt", () -> game.canvas.state == 1);
        // Soft key -7 at the prompt mutes sound and moves to state 2; the next key, 53 (digit 5),
        // opens the menu.
        game.canvas.keyPressed(-7);
        assertEquals(2, game.canvas.state);
        assertTrue(game.gameState.soundMuted);
        game.canvas.keyPressed(53);
        GameRunner.until("the main menu", () -> GameRunner.shown(game) == game.menuList);
        assertEquals("New Game|More|Sound: Off", GameRunner.items(game.menuList));
        assertEquals("Main Menu", GameRunner.get(game.menuList, "title"));

        // A second start answering -6 instead leaves sound on, and the last menu item follows that
        // setting.
        FarCryy again = GameRunner.toMenu(1, -6);
        assertFalse(again.gameState.soundMuted);
        assertEquals("New Game|More|Sound: On", GameRunner.items(again.menuList));
    }

    /** Job 13: a first run writes the default records; a later start reads them back. */
    @Test
    public void settingsAndProgressPersist() throws Exception {
        FarCryy game = GameRunner.toMenu(1, -7);
        RecordStore store = RecordStore.openRecordStore("Survivor", false);
        // A first run leaves three records, and the first two each hold the single byte 1.
        assertEquals(3, store.getNumRecords());
        assertArrayEquals(new byte[] {1}, store.getRecord(1));
        assertArrayEquals(new byte[] {1}, store.getRecord(2));
        store.closeRecordStore();

        // A store emptied behind the game: the sound entry's settings-only save, then the exit.
        RecordStore.deleteRecordStore("Survivor");
        game.gameState.save(false);
        game.gameState.vibrationMuted = true;
        game.gameState.points = 4321;
        game.gameState.resumable = true;
        // The next start sees only what exit writes, so exit must rewrite the emptied store with
        // every field set above.
        game.commandAction((javax.microedition.lcdui.Command) GameRunner.get(game, "exitCommand"), game.menuList);

        FarCryy again = GameRunner.start(1);
        assertTrue(again.gameState.soundMuted);
        assertTrue(again.gameState.vibrationMuted);
        assertEquals(4321, again.gameState.points);
        assertTrue(again.gameState.resumable);
    }
}
