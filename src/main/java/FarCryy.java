import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Main MIDlet class.
 * Manages application state, screens transitions, sounds and saved data.
 */
public final class FarCryy extends MIDlet implements CommandListener {

    // References to main components

    public Display display;                      // Main display controller
    private GameCanvas gameCanvas;               // Game canvas for gameplay
    ScoreCanvas canvas;                          // Canvas for score/loading screen
    SaveData gameState;                          // Persistent game data

    /**
     * Ids nest by digit: a child screen is parent × 10 + item, and a parent is the child's id /
     * 10.
     */
    int screenId;                                // Current screen identifier
    boolean continueListed = false;       // Shows the extra first menu entry
    int stage;                                   // Set to 1 when a score is sent
    boolean confirmed;                           // Confirmation flag
    ListScreen menuList;                         // Main menu list screen
    private StringTable gameText;                // Game strings from Game.txt
    StringTable hindiText;                       // Strings from hindi.txt

    //-- Commands for UI navigation --//
    Command okCommand = new Command("Ok", Command.OK, 2);
    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Command exitCommand = new Command("Exit", Command.BACK, 2);
    private Command selectCommand = new Command("Select", Command.OK, 1);
    private Command submitCommand = new Command("Submit", Command.OK, 1);
    private Command sendCommand = new Command("Send", Command.OK, 1);
    private Command proceedCommand = new Command("Proceed", Command.OK, 1);

    DataFormCanvas highScoreForm = null;         // Form for high scores and text display

    private boolean initialized = false;
    int canvasWidth = 0;                         // Canvas width in pixels
    int canvasHeight = 0;                        // Canvas height in pixels

    int leftSoftKey = -6;                        // Key code of the left soft key
    int rightSoftKey = -7;                       // Key code of the right soft key

    /**
     * Only 2 and 3 are restored; they are the two possible positions of the sound entry.
     */
    private int soundEntryIndex = 0;             // Menu index to reselect after toggling sound
    int selectedPlayer = 0;                      // Player chosen on screen 11
    boolean scoreSent = false;            // Set once a score has been sent


    // Sound resources
    private String[] soundFiles = {
            "welcome.amr",
            "hurt.mid",
            "winner.mid",
            "congratulations.mid",
            "stage_clear.mid",
            "game_over.mid",
            "background.mid"
    };

    Player[] players = new Player[soundFiles.length]; // Sound players

    /**
     * Constructor - initializes the MIDlet and loads game data.
     * Loads saved game preferences and high scores from record store.
     */
    public FarCryy() {
        display = Display.getDisplay(this);
        gameState = new SaveData();

        // Load saved high scores and preferences
        // A failure opening or reading the store is ignored, and gameState keeps whatever fields
        // were set before the failure.
        RecordStore store = null;
        try {
            int numRecords = (store = RecordStore.openRecordStore("Survivor", true)).getNumRecords();
            // Fewer than three records is treated as a first run: defaults are set and written
            // with save(true). Otherwise records 1 and 2 each hold a flag byte and record 3 holds
            // the serialized state.
            if (numRecords < 3) {
                store.closeRecordStore();
                gameState.stopped = true;
                gameState.resumable = false;
                gameState.points = 0;
                gameState.soundMuted = false;
                gameState.vibrationMuted = false;
                gameState.introPlayed = false;
                gameState.endingSeen = false;
                gameState.timeLeft = new byte[6];
                gameState.itemCounts = new int[7];
                gameState.lockedSlots = new byte[3];
                gameState.keySlots = new byte[3];
                gameState.scores = new int[10];
                gameState.times = new int[10];
                gameState.lockedSlots[0] = (byte) 6;
                gameState.lockedSlots[1] = (byte) 4;
                gameState.lockedSlots[2] = (byte) 7;
                gameState.keySlots[0] = (byte) 3;
                gameState.keySlots[1] = (byte) 4;
                gameState.keySlots[2] = (byte) 2;
                gameState.playerNames = new String[5];
                gameState.ranks = new int[5];
                gameState.slotStats = new int[5][3];
                gameState.spawnPoints = new int[3];
                // "*" marks an empty high-score slot. Screen 1200 counts names up to the first
                // "*".
                gameState.playerNames[0] = "*";
                gameState.playerNames[1] = "*";
                gameState.playerNames[2] = "*";
                gameState.playerNames[3] = "*";
                gameState.playerNames[4] = "*";
                gameState.save(true);
            } else {
                byte[] record;
                // A first byte of 1 means sound is on and any other value mutes it. The vibration
                // record below follows the same rule.
                if ((record = store.getRecord(1))[0] == 1) {
                    gameState.soundMuted = false;
                } else {
                    gameState.soundMuted = true;
                }

                if ((record = store.getRecord(2))[0] == 1) {
                    gameState.vibrationMuted = false;
                } else {
                    gameState.vibrationMuted = true;
                }

                gameState.deserialize(store.getRecord(3));
                store.closeRecordStore();
            }
        } catch (Exception ignored) {
            // A failed read leaves the store open, so it is closed here.
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }

        hindiText = new StringTable("/hindi.txt");
        canvas = new ScoreCanvas(this);

        try {
            loadSounds();
        } catch (Exception e) { }

        gameCanvas = new GameCanvas(this, gameState);
        menuList = new ListScreen("Menu", this);
        menuList.setCommandListener(this);
        gameText = new StringTable("/Game.txt");
        highScoreForm = new DataFormCanvas("High score", this);
        highScoreForm.setCommandListener(this);
        // Screen 0 shows the score canvas first.
        showScreen(0);
    }

    /**
     * Updates canvas and UI dimensions based on screen size.
     * Resets the soft-key codes.
     */
    public final void updateCanvasSize(Canvas targetCanvas) {
        this.canvasWidth = targetCanvas.getWidth();
        this.canvasHeight = targetCanvas.getHeight();
        // The soft-key codes are reset to their starting values of -6 and -7 on every call.
        this.leftSoftKey = -6;
        this.rightSoftKey = -7;
    }

    /**
     * Lists Continue while a game can be resumed and shows the main menu.
     */
    public final void refreshMode() {
        // continueListed follows resumable, so the extra first main-menu entry (text 5) shows only
        // when resumable is set. The menu is then rebuilt.
        if (this.gameState.resumable) {
            this.continueListed = true;
        } else if (!this.gameState.resumable) {
            this.continueListed = false;
        }

        showScreen(1);
    }

    /**
     * Sets up the appropriate screen based on screen ID.
     * Configures menu items and commands for different screens.
     */
    private void setupScreen(int screenId) {
        // Every screen change drops the score canvas's images and sound and runs the collector
        // before the menu images are loaded. The form's images are released too.
        this.canvas.hideNotify();
        this.canvas.logoImage = null;
        this.canvas.frontImage = null;
        this.canvas.connectingImage = null;
        this.canvas.connectingBarImage = null;
        this.canvas.popupImage = null;
        this.canvas.commandImage = null;
        this.canvas.connectingBackImage = null;
        this.canvas.welcomeSound = null;
        System.gc();
        this.highScoreForm.releaseImages();
        this.menuList.loadImages();
        switch (screenId) {
            case 1:
                int numItems = this.menuList.getItemCount();
                System.out.println(new StringBuffer("menusize.....").append(numItems).toString());

                // Removing index 0 count times empties the list, because the remaining items shift
                // down after each removal.
                for (int i = 0; i < numItems; ++i) {
                    this.menuList.removeItem(0);
                }

                this.menuList.setTitle(this.hindiText.lookup("44"));

                try {
                    if (this.continueListed) {
                        this.menuList.addItem(this.hindiText.lookup("5"));
                    }

                    this.menuList.addItem(this.hindiText.lookup("6"));
                    this.menuList.addItem(this.hindiText.lookup("7"));
                    if (!this.gameState.soundMuted) {
                        this.menuList.addItem(this.hindiText.lookup("8"));
                    } else {
                        this.menuList.addItem(this.hindiText.lookup("9"));
                    }

                    // showScreen(1) resets the selection to 0 after this, so this restore only
                    // takes effect when setupScreen(1) is reached from screen 13.
                    if (this.soundEntryIndex == 2 || this.soundEntryIndex == 3) {
                        this.menuList.setSelectedIndex(this.soundEntryIndex);
                    }
                } catch (Exception ignored) {
                }

                this.menuList.removeCommand(this.backCommand);
                this.menuList.addCommand(this.selectCommand);
                this.menuList.addCommand(this.exitCommand);
                break;
            default:
                break;
            case 11:
                int itemCount = this.menuList.getItemCount();

                for (int i = 0; i < itemCount; ++i) {
                    this.menuList.removeItem(0);
                }

                this.menuList.setTitle(this.hindiText.lookup("30"));


                try {
                    this.menuList.addItem(this.hindiText.lookup("33"));
                    this.menuList.addItem(this.hindiText.lookup("34"));
                    this.menuList.addItem(this.hindiText.lookup("35"));
                } catch (Exception ignored) {
                }

                this.menuList.removeCommand(this.exitCommand);
                this.menuList.addCommand(this.backCommand);
                this.menuList.addCommand(this.selectCommand);
                break;
            case 12:
                int menuSize = this.menuList.getItemCount();

                for (int i = 0; i < menuSize; ++i) {
                    this.menuList.removeItem(0);
                }

                this.menuList.setTitle(this.hindiText.lookup("12"));

                try {
                    this.menuList.addItem(this.hindiText.lookup("13"));
                    this.menuList.addItem(this.hindiText.lookup("14"));
                    this.menuList.addItem(this.hindiText.lookup("15"));
                    this.menuList.addItem(this.hindiText.lookup("16"));
                } catch (Exception ignored) {
                }

                this.menuList.removeCommand(this.exitCommand);
                this.menuList.addCommand(this.backCommand);
                this.menuList.addCommand(this.selectCommand);
                break;
            case 13:
                if (!gameState.soundMuted) {
                    this.gameState.soundMuted = true;
                } else if (gameState.soundMuted) {
                    gameState.soundMuted = false;
                }

                // The sound entry sits at index 3 when the extra first entry is listed and at
                // index 2 otherwise. This holds only while continueListed follows resumable, as
                // refreshMode sets it.
                if (this.gameState.resumable) {
                    this.menuList.setSelectedIndex(3);
                    this.soundEntryIndex = 3;
                } else {
                    this.menuList.setSelectedIndex(2);
                    this.soundEntryIndex = 2;
                }

                this.setupScreen(1);
                this.menuList.addCommand(this.selectCommand);
                break;
            // Screen 120's two entries lead to 1200 and 1201.
            case 120:
                int listSize = this.menuList.getItemCount();

                for (int i = 0; i < listSize; ++i) {
                    this.menuList.removeItem(0);
                }

                this.menuList.setTitle(this.hindiText.lookup("13"));

                try {
                    this.menuList.addItem(this.hindiText.lookup("19"));
                    this.menuList.addItem(this.hindiText.lookup("20"));
                } catch (Exception ignored) {
                }

                this.menuList.removeCommand(this.exitCommand);
                this.menuList.addCommand(this.backCommand);
                this.menuList.addCommand(this.selectCommand);
                break;
            // Built for screen 121; its two entries lead to 1210 and 1211.
            case 15:
                int numItems1 = this.menuList.getItemCount();

                for (int i = 0; i < numItems1; ++i) {
                    this.menuList.removeItem(0);
                }

                this.menuList.setTitle(this.hindiText.lookup("14"));

                try {
                    this.menuList.addItem(this.hindiText.lookup("27"));
                    this.menuList.addItem(this.hindiText.lookup("29"));
                } catch (Exception ignored) {
                }

                this.menuList.removeCommand(this.exitCommand);
                this.menuList.addCommand(this.backCommand);
                this.menuList.addCommand(this.selectCommand);
        }

    }

    /**
     * Shows a specific screen based on screen ID.
     * Handles different screen types: menu, game, scores, etc.
     */
    public final void showScreen(int screenId) {
        switch (screenId) {
            case 0:
                this.display.setCurrent(this.canvas);
                this.screenId = 0;
                return;
            case 1:
            case 11:
            case 12:
            case 13:
            case 120:
                this.setupScreen(screenId);
                if (screenId == 1) {
                    this.display.setCurrent(this.menuList);
                    this.menuList.setSelectedIndex(0);
                } else if (screenId == 13 || screenId / 100 != 0) {
                    this.display.setCurrent(this.menuList);
                } else {
                    this.display.setCurrent(this.menuList);
                    this.menuList.setSelectedIndex(0);
                }

                this.screenId = screenId;
                // Screen 13 only toggles sound and rebuilds the main menu, so the id falls back to
                // 1. The next Select or Back is then computed from the main menu.
                if (this.screenId == 13) {
                    this.screenId = 1;
                }
                break;
            default:
                return;
            // Screen 10 continues with the state as loaded; only screen 110 resets it first.
            case 10:
                flashLights();
                this.menuList.releaseImages();
                GameCanvas game = this.gameCanvas;
                game.setupLevel();
                game.state.stopped = false;
                // A single game thread is created on first entry and reused by both screen 10 and
                // screen 110. Later entries only set up the level again.
                if (game.gameThread == null) {
                    game.gameThread = new Thread(game);
                    game.gameThread.start();
                }

                this.gameCanvas.loadImages();
                this.display.setCurrent(this.gameCanvas);
                this.screenId = 10;
                return;
            case 110:
                flashLights();
                this.menuList.releaseImages();
                GameCanvas newGame = this.gameCanvas;
                System.out.println("in start game");
                newGame.state.resumable = false;
                newGame.state.stopped = false;
                newGame.state.difficulty = 0;
                newGame.state.level = 1;
                newGame.state.score = 0;
                newGame.state.powerFalling = false;
                newGame.state.inFlight = false;
                newGame.state.drawing = false;
                newGame.state.ticks = 0;
                newGame.state.mode = 1;
                newGame.state.endingSeen = true;
                newGame.state.clockRunning = true;
                newGame.state.shotsLeft = 10;
                newGame.state.shotLanded = false;
                newGame.state.stage = 0;
                newGame.state.itemCounts = new int[7];
                newGame.state.rank = 5;
                newGame.state.timeLeft[0] = 60;
                newGame.state.timeLeft[1] = 0;
                newGame.state.timeLeft[2] = 0;
                newGame.state.points = 0;
                newGame.state.autoSave = false;
                newGame.state.hitShown = false;
                newGame.state.missShown = false;
                newGame.state.shieldId = 5;

                // Clears all ten score and time slots, matching the ten-entry arrays created on
                // first run.
                for (int i = 0; i < 10; ++i) {
                    System.out.println(new StringBuffer("i : ")
                            .append(i).toString());
                    newGame.state.scores[i] = 0;
                    newGame.state.times[i] = 0;
                }

                newGame.state.weaponId = 1;
                newGame.state.lives = 0;
                newGame.state.gameWon = false;
                newGame.state.gameOver = false;
                newGame.state.levelComplete = false;
                newGame.state.nextShot = false;
                newGame.state.vibrate = false;
                newGame.state.inputLocked = false;
                newGame.state.charId = 0;
                newGame.state.hintEnabled = false;
                newGame.state.xp = -20;
                newGame.state.gold = 25;
                newGame.state.godMode = false;
                newGame.state.popupShown = true;
                newGame.state.checkpoint = 0;
                // Index picked on screen 11, passed on through commandAction.
                newGame.state.playerId = (byte) newGame.midlet.selectedPlayer;
                newGame.state.lastRecord = 0;
                System.out.println("in startgame1");
                newGame.state.spawnPoints[0] = 0;
                newGame.state.spawnPoints[1] = 0;
                newGame.state.spawnPoints[2] = 0;
                newGame.state.finished = false;
                System.out.println("in startgame");
                // Level state is reset before setupLevel builds the new level.
                newGame.resetLevelState();
                newGame.setupLevel();
                if (newGame.gameThread == null) {
                    newGame.gameThread = new Thread(newGame);
                    newGame.gameThread.start();
                }

                this.gameCanvas.loadImages();
                this.display.setCurrent(this.gameCanvas);
                // The new game records id 11 rather than 110, so screen arithmetic continues from
                // the new-game list.
                this.screenId = 11;
                return;
            case 121:
                this.setupScreen(15);
                this.display.setCurrent(this.menuList);
                this.menuList.setSelectedIndex(0);
                // Screen 121 shows the list built for id 15 but keeps 121 as its id, so its two
                // entries lead to 1210 and 1211.
                this.screenId = 121;
                return;
            case 122:
                this.menuList.releaseImages();
                this.highScoreForm.loadImages();
                this.highScoreForm.setTitle(this.hindiText.lookup("15"));
                this.highScoreForm.wrapText(this.gameText.lookup("1"));
                this.highScoreForm.removeCommand(this.proceedCommand);
                this.highScoreForm.addCommand(this.okCommand);
                this.highScoreForm.removeCommand(this.backCommand);
                this.display.setCurrent(this.highScoreForm);
                this.screenId = 122;
                return;
            case 123:
                this.menuList.releaseImages();
                this.highScoreForm.loadImages();
                this.highScoreForm.setTitle(this.hindiText.lookup("16"));
                this.highScoreForm.wrapText(this.gameText.lookup("2"));
                this.highScoreForm.removeCommand(this.proceedCommand);
                this.highScoreForm.removeCommand(this.backCommand);
                this.highScoreForm.addCommand(this.okCommand);
                this.display.setCurrent(this.highScoreForm);
                this.screenId = 123;
                return;
            case 1200:
                this.menuList.releaseImages();
                this.highScoreForm.loadImages();
                this.highScoreForm.setTitle(this.hindiText.lookup("13"));
                this.highScoreForm.rowLabels = null;

                int count = 0;
                // Rows are counted up to the first "*" placeholder, at most five. With no names,
                // rowLabels stays null and no rows are copied.
                for (int i = 0; i < 5 &&
                        this.gameCanvas.state.playerNames[i].compareTo("*") != 0; ++i) {
                    ++count;
                }

                if (count > 0) {
                    this.highScoreForm.rowLabels = new String[count];
                }

                for (int i = 0; i < count; ++i) {
                    this.highScoreForm.rowLabels[i] = this.gameCanvas.state.playerNames[i];
                    this.highScoreForm.rowCounts[i] = this.gameCanvas.state.ranks[i];
                    this.highScoreForm.rowTimes[i][0] = this.gameCanvas.state.slotStats[i][0];
                    this.highScoreForm.rowTimes[i][1] = this.gameCanvas.state.slotStats[i][1];
                    this.highScoreForm.rowTimes[i][2] = this.gameCanvas.state.slotStats[i][2];
                }

                // The message is wrapped with a right margin of 100, and the margin is set back to
                // 45 afterwards.
                this.highScoreForm.rightMargin = 100;
                // The message appears only after a score has been sent. A canvas.rank of 0 chooses
                // text 45 and any other value chooses text 25.
                if (this.scoreSent) {
                    if (this.canvas.rank == 0) {
                        this.highScoreForm.wrapText(this.hindiText.lookup("45"));
                    } else {
                        this.highScoreForm.wrapText(this.hindiText.lookup("25"));
                    }
                }

                this.highScoreForm.rightMargin = 45;
                this.highScoreForm.addCommand(this.backCommand);
                this.highScoreForm.addCommand(this.okCommand);
                this.highScoreForm.addCommand(this.sendCommand);
                this.display.setCurrent(this.highScoreForm);
                this.screenId = 1200;
                return;
            case 1201:
                // Opened from screen 120, it starts the fetch as the send branch starts its post;
                // the worker comes back here with the parsed rows.
                if (this.screenId != 1201) {
                    this.confirmed = true;
                    this.canvas.barFrame = 0;
                    this.stage = 2;
                    this.canvas.state = 5;
                    this.canvas.submitting = true;
                    this.canvas.loadImages();
                    this.display.setCurrent(this.canvas);
                    this.screenId = 1201;
                    return;
                }

                this.menuList.releaseImages();
                this.highScoreForm.loadImages();
                this.highScoreForm.setTitle(this.hindiText.lookup("13"));
                this.highScoreForm.rowLabels = this.canvas.names;

                for (int i = 0; this.canvas.names != null && i < this.canvas.names.length; ++i) {
                    this.highScoreForm.rowCounts[i] = this.canvas.scores[i];
                    this.highScoreForm.rowTimes[i][0] = this.canvas.entries[i][0];
                    this.highScoreForm.rowTimes[i][1] = this.canvas.entries[i][1];
                    this.highScoreForm.rowTimes[i][2] = this.canvas.entries[i][2];
                }

                this.highScoreForm.addCommand(this.backCommand);
                this.highScoreForm.addCommand(this.okCommand);
                this.display.setCurrent(this.highScoreForm);
                return;
            case 1210:
                this.menuList.releaseImages();
                this.highScoreForm.loadImages();
                this.highScoreForm.setTitle(this.hindiText.lookup("27"));
                this.highScoreForm.wrapText(this.gameText.lookup("4"));
                this.highScoreForm.removeCommand(this.proceedCommand);
                this.highScoreForm.removeCommand(this.backCommand);
                this.highScoreForm.addCommand(this.okCommand);
                this.display.setCurrent(this.highScoreForm);
                this.screenId = 1210;
                return;
            case 1211:
                this.menuList.releaseImages();
                this.highScoreForm.loadImages();
                this.highScoreForm.setTitle(this.hindiText.lookup("29"));
                this.highScoreForm.wrapText(this.gameText.lookup("3"));
                this.highScoreForm.removeCommand(this.proceedCommand);
                this.highScoreForm.removeCommand(this.backCommand);
                this.highScoreForm.addCommand(this.okCommand);
                this.display.setCurrent(this.highScoreForm);
                this.screenId = 1211;
        }

    }

    /**
     * MIDlet lifecycle method - called when app starts.
     * Nothing to do here; setup happens in the constructor.
     */
    protected final void startApp() {
    }

    /**
     * MIDlet lifecycle method - called when app is paused.
     * Calls the game canvas's requestExit unless stopped is set.
     */
    protected final void pauseApp() {
        // stopped is cleared when a game starts (screens 10 and 110), so only a pause during
        // play reaches requestExit.
        if (!this.gameState.stopped) {
            this.gameCanvas.requestExit();
        }

    }

    /**
     * MIDlet lifecycle method - called when app is being destroyed.
     * Saves game state before exiting.
     */
    protected final void destroyApp(boolean unconditional) {
        // stopped is set before saving, so the stored state carries true, the same value the
        // first-run defaults use.
        this.gameState.stopped = true;

        try {
            Thread.sleep(50);
        } catch (Exception ignored) {
        }

        this.gameState.save(true);
        this.notifyDestroyed();
    }

    /**
     * Handles command actions from user interface.
     * Routes commands to appropriate screens and actions.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.selectCommand) {
            // Select is removed when pressed; setupScreen adds it back for the list screens.
            this.menuList.removeCommand(this.selectCommand);
        }

        // Send shows the high-score form as screen 1200, with Back and Submit commands.
        if (command == this.sendCommand) {
            this.confirmed = false;
            this.highScoreForm.rightMargin = 45;
            this.highScoreForm.addCommand(this.backCommand);
            this.highScoreForm.addCommand(this.submitCommand);
            this.display.setCurrent(this.highScoreForm);
            this.screenId = 1200;
        } else if (command == this.okCommand) {
            // Ok is removed when pressed; screens 122, 123, 1200, 1210 and 1211 add it back when
            // shown.
            this.highScoreForm.removeCommand(this.okCommand);
        }

        if (command == List.SELECT_COMMAND || command == this.selectCommand || command == this.proceedCommand) {
            int item;
            // Only the main menu (ids 0 to 9) takes this branch. When continueListed is false the
            // first entry is not listed, so the index is shifted by one. That keeps item numbers fixed:
            // the top entry still maps to item 1 (screen 11) and the sound entry to item 3 (screen
            // 13).
            if (this.screenId / 10 == 0) {
                item = this.menuList.getSelectedIndex();
                if (!this.continueListed) {
                    item = item + 1;
                }

                // Item 3 is the sound toggle, so preferences are saved before screen 13 flips
                // soundMuted.
                if (item == 3) {
                    this.gameState.save(false);
                }
            } else {
                item = this.menuList.getSelectedIndex();
            }

            // Every entry of screen 11 leads to screen 110. The chosen index is kept in
            // selectedPlayer and becomes playerId when the new game is set up.
            if (this.screenId == 11) {
                item = 0;
                this.selectedPlayer = this.menuList.getSelectedIndex();
            }

            // Child screens are numbered parent × 10 + chosen item. For example, item 2 on screen
            // 12 opens 122, and item 1 on screen 121 opens 1211.
            this.showScreen(this.screenId * 10 + item);
        } else if (command == this.backCommand || command == this.okCommand) {
            this.canvas.empty = false;
            // Back and Ok go to the parent screen by dropping the last digit of the id. For
            // example, 1210 returns to 121, 122 to 12 and 1200 to 120.
            this.showScreen(this.screenId / 10);
        }

        if (command != this.sendCommand) {
            if (command == this.exitCommand) {
                this.destroyApp(true);
            }
        } else if (!this.confirmed) {
            // The first score row (index 0) is copied to the score canvas, which is switched to
            // state 5 for submission. scoreSent then enables the result message on screen 1200.
            this.confirmed = true;
            this.canvas.barFrame = 0;
            this.canvas.scorerName = this.gameState.playerNames[0];

            if (this.gameCanvas.numberField.getString().length() != 0) {
                this.canvas.mdn = this.gameCanvas.numberField.getString();
            }

            this.canvas.points = this.gameState.ranks[0];
            this.canvas.moveCounts[0] = this.gameState.slotStats[0][0];
            this.canvas.moveCounts[1] = this.gameState.slotStats[0][1];
            this.canvas.moveCounts[2] = this.gameState.slotStats[0][2];
            this.stage = 1;
            this.canvas.state = 5;
            this.canvas.submitting = true;
            this.canvas.loadImages();
            this.display.setCurrent(this.canvas);
            this.scoreSent = true;
        }

    }

    /**
     * Switches the device lights on.
     */
    public static void flashLights() {
        try {
            // Nokia UI API call: light 0 at level 90 on a 0 to 100 scale. Any exception is
            // ignored.
            DeviceControl.setLights(0, 90);
        } catch (Exception e) {
        }
    }

    /**
     * Loads the sound players for the application, skipping the first file.
     * Each sound file is loaded as MIDI format.
     */
    private void loadSounds() {
        try {
            // The loop starts at 1, so players[0] (welcome.amr) stays null until playSound(1)
            // creates it. Every file is opened as MIDI. An exception stops the loop and leaves the
            // remaining players null.
            for (int i = 1; i < this.players.length; ++i) {
                DataInputStream input = new DataInputStream(this.getClass()
                        .getResourceAsStream(new StringBuffer("/sound/").append(this.soundFiles[i]).toString()));
                this.players[i] = Manager.createPlayer(input, "audio/midi");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Plays a sound based on a 1-based sound index.
     * Stops other sounds if necessary.
     */
    public final void playSound(int soundIndex) {
        // soundIndex is 1-based: playSound(1) plays soundFiles[0], and the valid range is 1 to 7.
        // Any exception, including an index out of range or a null player, is swallowed and
        // nothing plays. While muted, no other player is stopped either.
        if (!this.gameState.soundMuted) {
            try {
                // Stop all other sounds
                for (int i = 0; i < this.players.length; ++i) {
                    // Every other non-null player is released and stopped, so at most the
                    // requested sound keeps playing.
                    if (soundIndex - 1 != i && this.players[i] != null) {
                        this.players[i].deallocate();
                        this.players[i].stop();
                    }
                }

                // Play requested sound if not already playing
                if (this.players[soundIndex - 1].getState() != Player.STARTED) {
                    // A player that is not started is closed and replaced by a new one read from
                    // the resource, because a closed player cannot be started again. A player
                    // already started is left running and not restarted.
                    this.players[soundIndex - 1].close();
                    DataInputStream input = new DataInputStream(this.getClass()
                            .getResourceAsStream(new StringBuffer("/sound/").append(this.soundFiles[soundIndex - 1]).toString()));
                    this.players[soundIndex - 1] = Manager.createPlayer(input, "audio/midi");
                    this.players[soundIndex - 1].realize();
                    this.players[soundIndex - 1].start();
                }

            } catch (Exception e){
            }
        }
    }

    /**
     * Draws text in the colour the caller set, shifted up by 3 pixels.
     */
    public static void drawShadowedText(Graphics graphics, String text, int x, int y, int anchor) {
        graphics.drawString(text, x, y - 3, anchor);
    }
}
