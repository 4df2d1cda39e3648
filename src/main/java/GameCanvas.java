/*
 * Runs a four-level aiming game on a full-screen canvas: the player moves a pointer, catches a
 * bouncing power value and fires a shot at a moving target. A game thread in run advances the
 * current level's target, draw phase and flight each frame, scores a landed shot through checkHit,
 * counts down the clock and moves the pointer from held keys. paint draws the level and, once a
 * result has shown long enough, raises nextShot so run lays out the next shot through setupLevel.
 * Nearly all play state lives in the shared SaveData object, which both the game thread and paint
 * write; stopped and stopPending end the frame loop, after which run saves or shows the name form
 * and waits until showNotify wakes it. checkLevelEnd compares points with a per-level threshold to
 * end the game or advance a level, reloading art through loadImages, and commandAction with
 * insertScore places a valid name into a five-slot high-score table.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Commands are kept in two fields rather than handed to the platform, because addCommand,
 * removeCommand and setCommandListener are overridden below; only the wait and notify calls take
 * the canvas monitor.
 */
public final class GameCanvas extends FullCanvas implements Runnable, CommandListener {
	    FarCryy midlet;
	    /**
	     * run's outer loop keeps going only while the thread executing it is the one stored here.
	     */
	    Thread gameThread;
	    /**
	     * Holds nearly all per-level positions and flags, several used as coordinates: width and
	     * height are the target's x and y on levels 1 and 4, goldTotal and killCount the
	     * character's, endX and endY the pointer's, and startX and startY the shot's.
	     */
	    SaveData state;
	    private Form entryForm;
	    private TextField nameField;
	    TextField numberField = new TextField("No. : ", "", 15, TextField.PHONENUMBER);
	    /**
	     * Replaced in the constructor by the midlet's values once updateCanvasSize has run.
	     */
	    private int canvasWidth = getWidth();
	    private int canvasHeight = getHeight();
	    /**
	     * Raised by requestExit and by checkLevelEnd at a final outcome; run handles it once after
	     * the inner loop ends and then clears it, while a stop from hideNotify leaves it false.
	     */
	    private boolean stopPending = false;
	    private Command primaryCommand;
	    private Command secondaryCommand;
	    /**
	     * Command type 4 is OK and 3 is CANCEL, so addCommand puts the first in primaryCommand and
	     * the second in secondaryCommand.
	     */
	    private Command okCommand = new Command("", 4, 2);
	    private Command cancelCommand = new Command("", 3, 1);
	    private Image background;
	    /**
	     * Read only by updateLevelOne, to pick the next sweep of the level-1 target.
	     */
	    private SmallRandom random = new SmallRandom();
	    /**
	     * lastTime is the clock reference: run measures elapsed against it each pass and advances
	     * it by exactly elapsed after a clock tick.
	     */
	    private long lastTime;
	    private long now;
	    private long elapsed;
	    /**
	     * Ten screen spots where paint draws the level-2 items still to throw; with shotsLeft n,
	     * entries 0 to n-1 are drawn, so the higher indexes vanish first.
	     */
	    private int[][] bulletPositions;
	    /**
	     * Used by paint as the frame width and height of the dhanushImage strip, 61 by 43 pixels,
	     * not as a position.
	     */
	    private int hunterX;
	    private int hunterY;
	    /**
	     * Frame width and height of the character strip, which setupLevel sets per level: 54 by 83
	     * on level 1 and 53 by 87 on the others.
	     */
	    private int charX;
	    private int charY;
	    /**
	     * Fixed draw position of patiaImage on level 3.
	     */
	    private int patiaX;
	    private int patiaY;
	    /**
	     * Level-3 bar geometry: the outline starts barOffsetX left of the figure's x at barY and
	     * is barWidth wide, and the fill is barUnitWidth per point of shieldId, so 5 points fill
	     * 30 of the 31 pixels.
	     */
	    private int barOffsetX;
	    private int barY;
	    private int barWidth;
	    private int barUnitWidth;
	    /**
	     * Fixed positions of the level-2 bucket and its back layer, which sandwich the remaining
	     * items.
	     */
	    private int bucketBackX;
	    private int bucketBackY;
	    private int bucketX;
	    private int bucketY;
	    /**
	     * The falling level-3 figure descends until its bottom edge, bestTime plus boyHeight,
	     * reaches this y.
	     */
	    private int fallLimitY;
	    private int initialX;
	    /**
	     * The charWaterImage strip is drawn this far below the character's y on levels 2 and 4.
	     */
	    private int waterOffsetY;
	    /**
	     * Level-3 hit regions as insets on the figure box (boyWidth by boyHeight at bestScore,
	     * bestTime): checkHit reads row 0 as x offset, upward y offset, width cut and height cut,
	     * rows 1 and 2 for an upper and a lower band, and row 3 for the final overlap test.
	     */
	    private int[][] hitBoxes;
	    /**
	     * Centre points (anchor 3) of the zoomed level-2 bucket layers, derived from the canvas
	     * size in the constructor.
	     */
	    private int bucketBackZoomX;
	    private int bucketBackZoomY;
	    private int bucketZoomX;
	    private int bucketZoomY;
	    /**
	     * y of the result banner and, just below it, of the points gained; setupLevel fixes both.
	     */
	    private int commandTextY;
	    private int scoreTextY;
	    /**
	     * Rise and drop limits of the zoomed level-2 item's bounce in paint.
	     */
	    private int zoomLowerBound;
	    private int zoomUpperBound;
	    /**
	     * Level-4 target start, which resetLevelState writes into width and height.
	     */
	    private int startX;
	    private int startY;
	    /**
	     * Level-3 figure start, which resetLevelState writes into bestScore and bestTime.
	     */
	    private int fallStartX = 110;
	    private int fallStartY = 80;
	    /**
	     * Passed to the high-score form as cursorY when paint draws the level popup.
	     */
	    private int spareX;
	    /**
	     * Milliseconds the game loop waits on the canvas monitor between frames.
	     */
	    private int frameDelay;
	    private int titleY;
	    /**
	     * Origin of the zoomed level-4 arrow, to which the scaled hit offset is added.
	     */
	    private int arrowOffsetX;
	    private int arrowOffsetY;
	    /**
	     * Right margin lent to the high-score form while the popup text is wrapped.
	     */
	    private int menuWidth;
	    private int bucketWaterX = 155;
	    private int bucketWaterY = 272;
	    /**
	     * Lets commandAction accept one valid name per showNotify; it stays true after an invalid
	     * entry so the player can try again.
	     */
	    private boolean nameEntryActive = true;
	    /**
	     * Eleven rows for the lockedSlots values 0 to 10 that checkLevelEnd keeps in range; each
	     * row lists the payout from the innermost ring to the outermost, and later rows raise the
	     * outer rings, e.g. row 10 pays 1000, 1000, 600 and 500.
	     */
	    private int[][] bonusTable = {{500, 200, 100, 50}, {600, 250, 100, 50}, {700, 300, 100, 50}, {800, 350, 100, 50}, {900, 400, 100, 50}, {1000, 500, 100, 50}, {1000, 600, 200, 100}, {1000, 700, 300, 200}, {1000, 800, 400, 300}, {1000, 900, 500, 400}, {1000, 1000, 600, 500}};
	    /**
	     * On level 1 the bow strip is drawn this many pixels left of the character's x; only the
	     * level-1 case of setupLevel sets it.
	     */
	    private int hunterOffsetX;
	    private int spareOffset;
	    /**
	     * Set by keyPressed from game actions; any key release clears all four.
	     */
	    private boolean leftHeld;
	    private boolean rightHeld;
	    private boolean upHeld;
	    private boolean downHeld;
	    private Image charImage;
	    private Image powerBarImage;
	    private Image barImage;
	    private Image birdImage;
	    private Image panelArrowImage;
	    private Image arrowImage;
	    private Image teerImage;
	    private Image characterImage;
	    private Image dhanushImage;
	    private Image targetImage;
	    private Image pointerImage;
	    private Image chakraImage;
	    private Image target4Image;
	    private Image watchImage;
	    private Image powerButtonImage;
	    /**
	     * Level-2 item frames: index 0 marks items still to throw, index stage (0 to 3) the item
	     * in flight, and index 3 the misses left lying.
	     */
	    private Image[] khImages;
	    /**
	     * Three level-3 coconut frames indexed by stage 0 to 2; the size of the third one is used
	     * by checkHit's overlap test.
	     */
	    private Image[] cocoImages;
	    private Image bucketImage;
	    private Image bucketBackImage;
	    private Image targetBucketImage;
	    private Image targetBucketBackImage;
	    private Image charWaterImage;
	    private Image bucketWaterImage;
	    private Image patiaImage;
	    private Image boyImage;
	    private Image boyFallImage;
	    private Image targetZoomImage;
	    private Image jaliImage;
	    private Image waterBlastImage;
	    private Image blastImage;
	    private Image bucketZoomImage;
	    private Image bucketBackZoomImage;
	    private Image kh3ZoomImage;
	    private Image target4ZoomImage;
	    private Image missedImage;
	    private Image commandImage;
	    private Image gameOverImage;
	    private Image levelCompleteImage;
	    private Image congratulationImage;
	    private Image popupImage;
	    /**
	     * Frame size of the level-3 figure strip and the base box of all its hit regions.
	     */
	    private int boyWidth;
	    private int boyHeight;
	    private int chakraWidth;
	    private int chakraHeight;
	    private int target4Width;
	    private int target4Height;
	    private int targetBucketHeight;
	    private int cocoWidth;
	    private int cocoHeight;
	    /**
	     * paint draws nothing while this is false, which covers the time loadImages spends
	     * replacing images.
	     */
	    private boolean assetsLoaded = false;
	    private Image pauseImage;
	    /**
	     * Points needed to pass, indexed by level number.
	     */
	    private int[] levelThresholds = new int[5];
	    /**
	     * Sweep limits of the moving target; setupLevel sets them per level, and level 2 keeps
	     * whatever minY and maxY held before.
	     */
	    private int minX;
	    private int maxX;
	    private int maxY;
	    private int minY;
	    /**
	     * Limits for the pointer (endX, endY); run undoes any step that reaches them.
	     */
	    private int minHunterX;
	    private int maxHunterX;
	    private int maxHunterY;
	    private int minHunterY;
	    /**
	     * Top of the bouncing power value mode, which also sets how many power bars paint draws.
	     */
	    private byte maxPower;
	    /**
	     * Set by run when it puts up the name form and reset at the start of each handled stop.
	     */
	    private boolean levelWon;
	    /**
	     * Six display digits, two each for minutes, seconds and hundredths, filled by
	     * updateTimerDigits.
	     */
	    private byte[] timeDigits;
	    /**
	     * Rest point of the level-1 target: each sweep leaves from here and returns here, and
	     * setupLevel places the target here.
	     */
	    private int leftLimitX;
	    private int topLimitY;
	    /**
	     * y of the static level-1 target image.
	     */
	    private int targetY;
	    /**
	     * Pixel step between the remaining-shot icons on level 1.
	     */
	    private int panelSpacing;
	    /**
	     * Toggled on each frame of the level-3 fall, so the figure shifts 1 px one way and then
	     * back.
	     */
	    private boolean facingLeft;
	    /**
	     * Frame count of the level-3 blast; every fourth frame advances the blast frame index
	     * skillId.
	     */
	    private int missedFrames;
	    private int spareY;
	    /**
	     * Base y of the power bars; bar i is drawn 4 * i px above it.
	     */
	    private int powerBarY;
	    private int watchX;
	    private int watchY;
	    private int timeTextX;
	    private int timeTextY;
	    private int zoomTargetX;
	    private int zoomTargetY;
	    private int panelIconX;
	    private int panelIconY;
	    private int powerButtonX;
	    private int powerButtonY;

	    /**
	     * This acts once per run of the inner loop. stopped ends the inner loop and
	     * stopPending makes run stop. Setting resumable keeps the next setupLevel from resetting the
	     * level's positions.
	     */
	    public final void requestExit() {
	        // A second call while already stopped does nothing, so stopPending is raised at most
	        // once for a stop.
	        if (!this.state.stopped) {
	            this.stopPending = true;
	            this.state.stopped = true;
	            this.state.resumable = true;
	        }
	    }

	    // Draws one frame of a horizontal sprite strip.
	    private void drawClipped(Graphics g, Image img, int w, int h, int x, int y, int frame) {
	        // h + 2 leaves two extra rows visible below the frame; shifting the image left by
	        // frame * w brings frame k into the clip, e.g. w 14 and frame 2 draw the strip at x -
	        // 28.
	        g.setClip(x, y, w, h + 2);
	        g.drawImage(img, x - frame * w, y, 0);
	        // Restoring the full clip keeps later draws in the same paint from being cut to this
	        // frame.
	        g.setClip(0, 0, getWidth(), getHeight());
	    }

	    /**
	     * Fixes layout constants and level-1 start values; paint still draws nothing until
	     * loadImages has run, since only it sets assetsLoaded.
	     */
	    public GameCanvas(FarCryy m, SaveData state) {
	        this.levelThresholds[1] = 3000;
	        this.levelThresholds[2] = 5000;
	        this.levelThresholds[3] = 7000;
	        this.levelThresholds[4] = 10000;
	        this.minX = 80;
	        this.maxX = 142;
	        this.maxY = 105;
	        this.minY = 70;
	        this.minHunterX = 80;
	        this.maxHunterX = 142;
	        this.maxHunterY = 105;
	        this.minHunterY = 70;
	        this.levelWon = false;
	        this.timeDigits = new byte[6];
	        this.leftLimitX = 110;
	        this.topLimitY = 85;
	        this.targetY = 70;
	        this.facingLeft = true;
	        this.missedFrames = 0;
	        this.midlet = m;
	        // updateCanvasSize must run first, because the size read next feeds the zoom points
	        // and titleY below.
	        this.midlet.updateCanvasSize(this);
	        this.canvasWidth = this.midlet.canvasWidth;
	        this.canvasHeight = this.midlet.canvasHeight;
	        this.state = state;
	        // These calls reach the overrides in this class: the listener is dropped, and the two
	        // commands fill the two command fields.
	        setCommandListener(this);
	        addCommand(this.okCommand);
	        addCommand(this.cancelCommand);
	        this.hunterX = 61;
	        this.hunterY = 43;
	        this.spareY = 298;
	        this.powerBarY = 366;
	        this.watchX = 132;
	        this.watchY = 365;
	        this.powerButtonX = 100;
	        this.powerButtonY = 326;
	        this.timeTextX = 235;
	        this.timeTextY = 380;
	        this.panelIconX = 60;
	        this.panelIconY = 373;
	        this.panelSpacing = 7;
	        this.maxPower = 17;
	        // Level-2 target layers: the front bucket is drawn at deathCount, playTime and the
	        // back at stepCount, roomCount, and updateLevelTwo moves the two x values together.
	        this.state.deathCount = 100;
	        this.state.playTime = 86;
	        this.state.stepCount = 101;
	        this.state.roomCount = 135;
	        this.boyWidth = 26;
	        this.boyHeight = 43;
	        this.patiaX = 8;
	        this.patiaY = 120;
	        this.barOffsetX = 4;
	        this.barY = 60;
	        this.barWidth = 31;
	        this.barUnitWidth = 6;
	        this.bucketBackX = 161;
	        this.bucketBackY = 245;
	        this.bucketX = 160;
	        this.bucketY = 250;
	        this.bulletPositions = new int[][]{{190, 238}, {182, 238}, {174, 238}, {166, 238}, {190, 230}, {182, 224}, {174, 224}, {170, 218}, {186, 218}, {166, 230}};
	        this.fallLimitY = 160;
	        this.hitBoxes = new int[][]{{5, 1, 12, 34}, new int[]{0, 0, 0, 22}, new int[]{0, 18, 0, 24}, new int[]{2, 2, 4, 4}};
	        this.initialX = 0;
	        this.waterOffsetY = 72;
	        // For a 240 by 320 canvas these give 118, 136 for the back layer and 120, 142 for the
	        // front.
	        this.bucketBackZoomX = (this.canvasWidth / 2) - 2;
	        this.bucketBackZoomY = (this.canvasHeight / 2) - 24;
	        this.bucketZoomX = this.canvasWidth / 2;
	        this.bucketZoomY = (this.canvasHeight / 2) - 18;
	        this.zoomLowerBound = 150;
	        this.zoomUpperBound = 200;
	        this.startX = 100;
	        this.startY = 70;
	        this.fallStartX = 110;
	        this.fallStartY = 80;
	        this.spareX = 140;
	        this.frameDelay = 70;
	        // e.g. 125 on a 320-pixel-high canvas.
	        this.titleY = (this.canvasHeight / 2) - 35;
	        this.arrowOffsetX = 83;
	        this.arrowOffsetY = 70;
	        this.leftLimitX = 110;
	        this.topLimitY = 85;
	        this.menuWidth = 90;
	        this.bucketWaterX = 155;
	        this.bucketWaterY = 272;
	        this.zoomTargetX = 87;
	        this.zoomTargetY = 116;
	    }

	    /**
	     * Only the midlet's OK command is handled, and only while name entry is open; OK after a
	     * name has been accepted does nothing.
	     */
	    public final void commandAction(Command cmd, Displayable d) {
	        if (cmd == this.midlet.okCommand && this.nameEntryActive) {
	            int i;
	            String name = this.nameField.getString();
	            // Any character other than A to Z or a to z, such as a digit or a space, rejects
	            // the whole name; returning leaves name entry open for another try.
	            for (i = 0; i < name.length(); i++) {
	                if ((name.charAt(i) < 'A' || name.charAt(i) > 'Z') && (name.charAt(i) < 'a' || name.charAt(i) > 'z')) {
	                    showAlert("Invalid Entry");
	                    return;
	                }
	            }
	            // An empty name passes the loop untouched, so it is caught here.
	            if (name.length() == 0) {
	                showAlert("Please Enter Name");
	                return;
	            }
	            this.nameEntryActive = false;
	            // spawnPoints keeps the remaining clock as 59 minus minutes, 60 minus seconds and
	            // 99 minus hundredths, e.g. timeLeft 1, 30, 50 gives 58, 30, 49; insertScore
	            // copies these into the slot.
	            this.state.spawnPoints[0] = 59 - this.state.timeLeft[0];
	            this.state.spawnPoints[1] = 60 - this.state.timeLeft[1];
	            this.state.spawnPoints[2] = 99 - this.state.timeLeft[2];
	            i = 0;
	            // The entry goes to the first rank whose stored points are not above the player's.
	            // Every branch below inserts at that same i, so the time comparisons never change
	            // the slot. If the points are below all five ranks, nothing is inserted.
	            while (i < 5) {
	                // ranks is scanned from index 0, so it must stay ordered from highest to
	                // lowest for the first qualifying slot to be the right one; insertScore keeps
	                // that order.
	                if (this.state.points < this.state.ranks[i]) {
	                    i++;
	                } else if (this.state.slotStats[i][0] == this.state.spawnPoints[0]) {
	                    if (this.state.slotStats[i][1] <= this.state.spawnPoints[1]) {
	                        if (this.state.slotStats[i][1] != this.state.spawnPoints[1] || this.state.slotStats[i][2] <= this.state.spawnPoints[2]) {
	                            insertScore(i);
	                            break;
	                        }
	                        insertScore(i);
	                        break;
	                    }
	                    insertScore(i);
	                    break;
	                } else {
	                    insertScore(i);
	                    break;
	                }
	            }
	            // Called whether or not a slot was taken.
	            this.midlet.refreshMode();
	        }
	    }

	    /**
	     * Shifts slots rank to 3 down one place, dropping slot 4, and writes the current points,
	     * name and stored clock values into the freed slot.
	     */
	    private void insertScore(int rank) {
	        String name = this.nameField.getString();
	        if (name.length() == 0) {
	            name = "******";
	        }
	        // Copying from the bottom up reads each source before it is overwritten, e.g. rank 1
	        // copies 3 into 4, 2 into 3 and 1 into 2, then fills 1; with rank 4 the loop does
	        // nothing.
	        for (int i = 4; i > rank; i--) {
	            this.state.ranks[i] = this.state.ranks[i - 1];
	            this.state.playerNames[i] = this.state.playerNames[i - 1];
	            this.state.slotStats[i][0] = this.state.slotStats[i - 1][0];
	            this.state.slotStats[i][1] = this.state.slotStats[i - 1][1];
	            this.state.slotStats[i][2] = this.state.slotStats[i - 1][2];
	        }
	        this.state.ranks[rank] = this.state.points;
	        this.state.playerNames[rank] = name;
	        this.state.slotStats[rank][0] = this.state.spawnPoints[0];
	        this.state.slotStats[rank][1] = this.state.spawnPoints[1];
	        this.state.slotStats[rank][2] = this.state.spawnPoints[2];
	    }

	    /**
	     * A command held in neither field is ignored.
	     */
	    public final void removeCommand(Command cmd) {
	        if (cmd == this.primaryCommand) {
	            this.primaryCommand = null;
	        } else if (cmd == this.secondaryCommand) {
	            this.secondaryCommand = null;
	        }
	    }

	    /**
	     * Types 2, 3 and 7 (BACK, CANCEL, EXIT) go to secondaryCommand and all others to
	     * primaryCommand; each field holds one command, so a later one of the same group replaces
	     * the earlier.
	     */
	    public final void addCommand(Command cmd) {
	        int type = cmd.getCommandType();
	        if (type == 2 || type == 3 || type == 7) {
	            this.secondaryCommand = cmd;
	        } else {
	            this.primaryCommand = cmd;
	        }
	    }

	    /**
	     * The listener argument is discarded.
	     */
	    public final void setCommandListener(CommandListener l) {
	    }

	    /**
	     * Sets the current level's movement bounds and sprite origins. Each case's state block
	     * runs only while resumable is false, and resumable is cleared at the end so the next call
	     * resets. Level 2 sets neither minY nor maxY and keeps the earlier values.
	     */
	    public final void setupLevel() {
	        // run calls this before every shot when nextShot is handled, so the pointer, shot and
	        // character return to these positions each time unless requestExit set resumable.
	        this.commandTextY = 28;
	        this.scoreTextY = 35;
	        switch (this.state.level) {
	            case 1:
	                this.charX = 54;
	                this.charY = 83;
	                this.hunterOffsetX = 6;
	                this.spareOffset = 0;
	                if (!this.state.resumable) {
	                    this.state.startY = 164;
	                    this.state.stage = 0;
	                    // endingSeen true makes updateLevelOne draw a new sweep on its next frame.
	                    this.state.endingSeen = true;
	                    this.state.startX = 116;
	                    this.state.startY = 164;
	                    this.state.endX = 115;
	                    this.state.endY = 100;
	                    this.state.goldTotal = 94;
	                    // Character at 94, 195; score 3 is its idle frame, the one keyReleased and
	                    // the end of the draw phase return to.
	                    this.state.killCount = 195;
	                    this.state.score = 3;
	                    // The target waits at its rest point leftLimitX, topLimitY; when a level
	                    // starts, resetLevelState then overwrites this with 78, 40.
	                    this.state.width = this.leftLimitX;
	                    this.state.height = this.topLimitY;
	                    this.state.inFlight = false;
	                    this.state.finished = false;
	                    this.state.inputLocked = false;
	                }
	                this.targetY = 70;
	                this.zoomTargetX = 87;
	                this.zoomTargetY = 116;
	                this.minX = 80;
	                this.maxX = 142;
	                this.maxY = 105;
	                this.minY = 70;
	                this.minHunterX = 80;
	                // The pointer may range wider than the target's sweep, to 155 and 120.
	                this.maxHunterX = 155;
	                this.maxHunterY = 120;
	                this.minHunterY = 70;
	                break;
	            case 2:
	                this.charX = 53;
	                this.charY = 87;
	                if (!this.state.resumable) {
	                    this.state.goldTotal = 87;
	                    this.state.killCount = 190;
	                    this.state.score = 3;
	                    this.state.bossPhase = 0;
	                    this.state.endX = 130;
	                    this.state.endY = 148;
	                    this.state.startX = 128;
	                    this.state.startY = 237;
	                    this.state.stage = 0;
	                    // isNew and isUnlocked are the hit and miss outcomes of the last throw;
	                    // clearing them lets updateLevelTwo fly the next one.
	                    this.state.isNew = false;
	                    this.state.isUnlocked = false;
	                    this.state.inFlight = false;
	                    // cooldown and respawnTimer are where the zoomed item starts in paint's
	                    // hit view, 105, 235.
	                    this.state.cooldown = 105;
	                    this.state.respawnTimer = 235;
	                    this.state.vibrate = false;
	                    this.state.hintEnabled = false;
	                    this.state.finished = false;
	                    this.state.inputLocked = false;
	                }
	                this.state.resumable = false;
	                this.minX = 30;
	                this.maxX = 135;
	                this.minHunterX = 40;
	                this.maxHunterX = 165;
	                this.minHunterY = 100;
	                this.maxHunterY = 150;
	                break;
	            case 3:
	                this.charX = 53;
	                this.charY = 87;
	                if (!this.state.resumable) {
	                    this.state.goldTotal = 84;
	                    this.state.killCount = 190;
	                    this.state.endX = 123;
	                    this.state.score = 3;
	                    this.state.endY = 102;
	                    this.state.startX = 124;
	                    this.state.startY = 222;
	                    this.state.stage = 0;
	                    // skillId 0 restarts the level-3 blast frames.
	                    this.state.skillId = 0;
	                    this.state.inFlight = false;
	                    // Clearing vibrate and hintEnabled means no level-3 splash is pending when
	                    // the shot starts.
	                    this.state.vibrate = false;
	                    this.state.hintEnabled = false;
	                    this.state.finished = false;
	                    this.state.inputLocked = false;
	                }
	                this.state.resumable = false;
	                this.minX = 40;
	                this.maxX = 175;
	                this.maxY = 110;
	                this.minY = 70;
	                this.minHunterX = 40;
	                this.maxHunterX = 170;
	                this.minHunterY = 75;
	                this.maxHunterY = 120;
	                break;
	            case 4:
	                this.charX = 53;
	                this.charY = 87;
	                if (!this.state.resumable) {
	                    this.state.goldTotal = 84;
	                    this.state.killCount = 190;
	                    this.state.score = 3;
	                    this.state.endX = 128;
	                    this.state.endY = 96;
	                    this.state.startX = 130;
	                    this.state.startY = 190;
	                    this.state.stage = 0;
	                    this.state.inFlight = false;
	                    this.state.finished = false;
	                    this.state.inputLocked = false;
	                }
	                this.state.resumable = false;
	                this.minX = 30;
	                this.maxX = 162;
	                this.maxY = 102;
	                this.minY = 62;
	                this.minHunterX = 32;
	                this.maxHunterX = 195;
	                this.maxHunterY = 110;
	                this.minHunterY = 60;
	                break;
	        }
	        this.state.resumable = false;
	    }

	    /**
	     * Start-of-level values: 10 shots in shotsLeft, which must not exceed the 10 entries of
	     * bulletPositions; the bird at -20, 25; and the clock running (clockRunning).
	     */
	    public final void resetLevelState() {
	        // Unlike setupLevel, run does not call this per shot, so these values last the whole
	        // level.
	        this.state.shotsLeft = 10;
	        this.state.clockRunning = true;
	        switch (this.state.level) {
	            case 1:
	                // The bird starts 20 px left of the screen at y 25; run moves it 4 px per
	                // clock tick.
	                this.state.xp = -20;
	                this.state.gold = 25;
	                this.state.clockRunning = true;
	                this.state.hitShown = false;
	                // Level-1 target at 78, 40; the next setupLevel call moves it to its rest
	                // point 110, 85.
	                this.state.width = 78;
	                this.state.height = 40;
	                return;
	            case 2:
	                this.state.hitShown = false;
	                this.state.xp = -20;
	                this.state.gold = 25;
	                this.state.clockRunning = true;
	                return;
	            case 3:
	                this.state.clockRunning = true;
	                this.state.hitShown = false;
	                this.state.xp = -20;
	                this.state.gold = 25;
	                // Level-3 figure at fallStartX, fallStartY, i.e. 110, 80.
	                this.state.bestScore = this.fallStartX;
	                this.state.bestTime = this.fallStartY;
	                return;
	            case 4:
	                this.state.clockRunning = true;
	                // Level-4 target at startX, startY, i.e. 100, 70.
	                this.state.width = this.startX;
	                this.state.height = this.startY;
	                this.state.xp = -20;
	                this.state.gold = 25;
	                this.state.hitShown = false;
	                return;
	            default:
	                return;
	        }
	    }

	    public final void keyReleased(int key) {
	        System.out.println(new StringBuffer("marekinkeyrelease....").append(key).toString());
	        // Any release clears all four direction flags, so letting go of one of two held keys
	        // stops both.
	        this.leftHeld = false;
	        this.rightHeld = false;
	        this.upHeld = false;
	        this.downHeld = false;
	        // Frame 3 is the idle pose; it is not forced while a shot is locked, so the draw
	        // animation is not cut.
	        if (!this.state.inputLocked) {
	            this.state.score = 3;
	        }
	    }

	    public final void keyPressed(int key) {
	        // The right soft key is tested before the input lock, so exit works during a shot or
	        // the popup.
	        if (key == this.midlet.rightSoftKey) {
	            this.requestExit();
	        }
	        // Input is ignored while a shot is being resolved (inputLocked) or the level popup is
	        // up (popupShown).
	        if (this.state.inputLocked || this.state.popupShown) {
	            return;
	        }
	        // MIDP game actions 1 UP, 2 LEFT, 5 RIGHT, 6 DOWN; several flags can be set together,
	        // and run moves in only one direction per frame.
	        switch (getGameAction(key)) {
		            case 1:
		                System.out.println(new StringBuffer("marekllllllkeycodeup......").append(key).toString());
	                this.upHeld = true;
	                break;
	            case 2:
	                System.out.println(new StringBuffer("marekllllllkeycodeleft......").append(key).toString());
	                this.leftHeld = true;
	                break;
	            case 5:
	                System.out.println(new StringBuffer("marekllllllkeycoderight......").append(key).toString());
	                this.rightHeld = true;
	                break;
	            case 6:
	                System.out.println(new StringBuffer("marekllllllkeycodedown......").append(key).toString());
	                this.downHeld = true;
	                break;
	        }
	        // Firing goes by raw key code, -5 or 53 (the 5 key), not by the FIRE game action.
	        switch (key) {
	            case -5:
	            case 53:
	                System.out.println(new StringBuffer("marekllllllkeycode......").append(key).toString());
	                // Level 3 needs shieldId above 0 to fire; the other levels always allow it.
	                if ((this.state.shieldId > 0 && this.state.level == 3) || this.state.level == 1 || this.state.level == 2 || this.state.level == 4) {
	                    // No shot is taken once an outcome has been reached.
	                    if (!this.state.gameOver && !this.state.gameWon && !this.state.levelComplete) {
	                        // Starts the draw phase; e.g. keySlots value 3 and mode 12 give ticks
	                        // 15, so a level-1 shot from 164 toward a pointer at 100 lands in 4
	                        // frames (149, 134, 119, 104).
	                        this.state.drawing = true;
	                        // inputLocked locks keyPressed until the nextShot reset in run clears
	                        // it.
	                        this.state.inputLocked = true;
	                        // Launch speed is fixed at the moment of firing: keySlots[playerId]
	                        // plus the current bouncing mode value. Timing the press therefore
	                        // sets how far the shot moves each frame.
	                        this.state.ticks = this.state.keySlots[this.state.playerId] + this.state.mode;
	                        return;
	                    }
	                    return;
	                }
	                return;
	            default:
	        }
	    }

	    /**
	     * Touch zones are tested in order, so where they overlap the earlier one wins, e.g. a
	     * touch at 60, 100 lies in both the left and up zones and acts as left; keyPressed then
	     * maps the code through getGameAction like a physical key.
	     */
	    protected final void pointerPressed(int x, int y) {
	        if (x > 0 && x < 110 && y > 80 && y < 170) {
	            this.keyPressed(-3);
	        } else if (x > 132 && x < 240 && y > 80 && y < 170) {
	            this.keyPressed(-4);
	        } else if (x > 30 && x < 190 && y > 0 && y < 110) {
	            this.keyPressed(-1);
	        } else if (x > 30 && x < 190 && y > 90 && y < 270) {
	            this.keyPressed(-2);
	        } else if (x > 100 && x < 135 && y > 330 && y < 370) {
	            // This zone covers the power button drawn at 100, 326 and fires.
	            this.keyPressed(-5);
	        } else if (x > 180 && x < 240 && y > 0 && y < 30) {
	            // This zone covers the pause image drawn at 200, 2.
	            this.requestExit();
	        }
	    }

	    /**
	     * A release outside every zone calls nothing, so direction flags set by a touch stay set
	     * until a later release.
	     */
	    protected final void pointerReleased(int x, int y) {
	        if (x > 0 && x < 110 && y > 80 && y < 170) {
	            this.keyReleased(-3);
	        } else if (x > 132 && x < 240 && y > 80 && y < 170) {
	            this.keyReleased(-4);
	        } else if (x > 30 && x < 190 && y > 0 && y < 110) {
	            this.keyReleased(-1);
	        } else if (x > 30 && x < 190 && y > 90 && y < 270) {
	            this.keyReleased(-2);
	        } else if (x > 100 && x < 135 && y > 330 && y < 370) {
	            this.keyPressed(-5);
	        }
	    }

	    /**
	     * Shows the alert, then holds the calling thread for 2000 ms; the alert title comes from
	     * the midlet's text table.
	     */
	    private void showAlert(String msg) {
	        Alert alert = new Alert(this.midlet.hindiText.lookup("12"));
	        alert.setString(new StringBuffer().append(msg).toString());
	        this.midlet.display.setCurrent(alert);
	        try {
	            Thread.sleep(2000);
	        } catch (Exception e) {
	        }
	    }

	    /**
	     * Sets stopped to end the inner game loop, and releases the midlet's players unless
	     * sound is muted. Exceptions are ignored.
	     */
	    public final void hideNotify() {
	        // Only stopped is set, not stopPending, so run's inner loop ends without saving or
	        // opening the name form.
	        if (!this.state.stopped) {
	            this.state.stopped = true;
	        }
	        FarCryy m = this.midlet;
	        try {
	            // Players are released only when sound is on; any exception ends the loop
	            // silently.
	            if (!m.gameState.soundMuted) {
	                for (int i = 0; i < m.players.length; i++) {
	                    if (m.players[i] != null) {
	                        m.players[i].deallocate();
	                        m.players[i].stop();
	                        m.players[6].close();
	                    }
	                }
	            }
	        } catch (Exception e) {
	        }
	    }

	    public final void loadImages() {
	        // Clearing this first makes paint skip frames while images are swapped.
	        this.assetsLoaded = false;
	        try {
	            // The inner try lets a failed character load still leave the rest to load.
	            try {
	                // playerId 0 to 2 chooses the character. Level 1 loads the file whose name ends
	                // in 1; the other levels load the one whose name starts with 1.
	                if (this.state.playerId == 0) {
	                    this.charImage = Image.createImage("/char1.png");
	                    if (this.state.level == 1) {
	                        this.characterImage = Image.createImage("/Amanda1.png");
	                    } else {
	                        this.characterImage = Image.createImage("/1Amanda.png");
	                    }
	                } else if (this.state.playerId == 1) {
	                    this.charImage = Image.createImage("/char2.png");
	                    if (this.state.level == 1) {
	                        this.characterImage = Image.createImage("/Jef1.png");
	                    } else {
	                        this.characterImage = Image.createImage("/1Jef.png");
	                    }
	                } else if (this.state.playerId == 2) {
	                    this.charImage = Image.createImage("/char3.png");
	                    if (this.state.level == 1) {
	                        this.characterImage = Image.createImage("/Justine1.png");
	                    } else {
	                        this.characterImage = Image.createImage("/1Justine.png");
	                    }
	                }
	            } catch (Exception e) {
	            }
	            // Collects before the larger loads so memory from dropped images can be reused.
	            System.gc();
	            this.pauseImage = Image.createImage("/pause1.png");
	            // These null-guarded images load only when absent; checkLevelEnd nulls them before
	            // calling here, so they reload at each new level.
	            if (this.barImage == null) {
	                this.barImage = Image.createImage("/bar.png");
	            }
	            if (this.powerBarImage == null) {
	                this.powerBarImage = Image.createImage("/powerbar.png");
	            }
	            // The unguarded shared images reload on every call.
	            this.popupImage = Image.createImage("/popup.png");
	            if (this.birdImage == null) {
	                this.birdImage = Image.createImage("/bird.png");
	            }
	            if (this.watchImage == null) {
	                this.watchImage = Image.createImage("/watch.png");
	            }
	            if (this.powerButtonImage == null) {
	                this.powerButtonImage = Image.createImage("/power-b.png");
	            }
	            this.commandImage = Image.createImage("/command.png");
	            this.gameOverImage = Image.createImage("/gameover.png");
	            this.levelCompleteImage = Image.createImage("/levelcomplete.png");
	            this.congratulationImage = Image.createImage("/congratulation.png");
	            this.missedImage = Image.createImage("/missed.png");
	            if (this.pointerImage == null) {
	                this.pointerImage = Image.createImage("/pointer.png");
	            }
	            this.jaliImage = Image.createImage("/jali.png");
	            if (this.state.level == 1) {
	                this.panelArrowImage = Image.createImage("/panelarrow.png");
	                this.arrowImage = Image.createImage("/0.png");
	                this.dhanushImage = Image.createImage("/dhanush.png");
	                this.targetImage = Image.createImage("/target.png");
	                this.chakraImage = Image.createImage("/chakra.png");
	                this.chakraWidth = this.chakraImage.getWidth();
	                this.chakraHeight = this.chakraImage.getHeight();
	                this.background = Image.createImage("/back.jpg");
	                this.targetZoomImage = Image.createImage("/targetzoom.png");
	            } else if (this.state.level == 2) {
	                this.background = Image.createImage("/background2.jpg");
	                this.khImages = new Image[4];
	                this.khImages[0] = Image.createImage("/kh1.png");
	                this.khImages[1] = Image.createImage("/kh2.png");
	                this.khImages[2] = Image.createImage("/kh3.png");
	                this.khImages[3] = Image.createImage("/kh4.png");
	                this.charWaterImage = Image.createImage("/charwater.png");
	                this.bucketWaterImage = Image.createImage("/bucketwater.png");
	                this.bucketImage = Image.createImage("/bucket.png");
	                this.bucketBackImage = Image.createImage("/bucketback.png");
	                this.targetBucketImage = Image.createImage("/targetbucket.png");
	                this.targetBucketHeight = this.targetBucketImage.getHeight();
	                this.targetBucketBackImage = Image.createImage("/targetbucketback.png");
	                this.panelArrowImage = Image.createImage("/pinapal.png");
	                this.bucketZoomImage = Image.createImage("/bucketzoom.png");
	                this.bucketBackZoomImage = Image.createImage("/bucketbackzoom.png");
	                this.kh3ZoomImage = Image.createImage("/kh3zoom.png");
	            } else if (this.state.level == 3) {
	                // Dropping the old background and level-2 frames first frees their memory
	                // before the new images load.
	                this.background = null;
	                this.khImages = null;
	                this.background = Image.createImage("/back_level3.jpg");
	                this.cocoImages = new Image[3];
	                this.cocoImages[0] = Image.createImage("/coco1.png");
	                this.cocoImages[1] = Image.createImage("/coco2.png");
	                this.cocoImages[2] = Image.createImage("/coco3.png");
	                // The third coconut frame's size is what checkHit's overlap test uses.
	                this.cocoWidth = this.cocoImages[2].getWidth();
	                this.cocoHeight = this.cocoImages[2].getHeight();
	                this.waterBlastImage = Image.createImage("/waterblast.png");
	                this.patiaImage = Image.createImage("/patia.png");
	                // playerId 2 gets one figure pair and every other playerId the other.
	                if (this.state.playerId == 2) {
	                    this.boyImage = Image.createImage("/boy.png");
	                    this.boyFallImage = Image.createImage("/boyfall.png");
	                } else {
	                    this.boyImage = Image.createImage("/girl.png");
	                    this.boyFallImage = Image.createImage("/girlfall.png");
	                }
	                this.panelArrowImage = Image.createImage("/narialicon.png");
	                this.blastImage = Image.createImage("/blast.png");
	            } else if (this.state.level == 4) {
	                this.background = null;
	                this.background = Image.createImage("/background2.jpg");
	                this.charWaterImage = Image.createImage("/charwater.png");
	                this.target4Image = Image.createImage("/target4.png");
	                this.target4Width = this.target4Image.getWidth();
	                this.target4Height = this.target4Image.getHeight();
	                this.teerImage = Image.createImage("/teer.png");
	                this.panelArrowImage = Image.createImage("/panelarrow.png");
	                this.target4ZoomImage = Image.createImage("/target4zoom.png");
	            }
	        } catch (Exception e) {
	        }
	        // Set even when a load threw, so paint may meet a null image; its catch then ends that
	        // frame.
	        this.assetsLoaded = true;
	    }

	    /**
	     * Builds a fresh name form each time, with a TextField limited to 6 characters (constraint
	     * 0 is ANY). It restarts the clock reference so hidden time is not counted, reopens name
	     * entry, clears stopped and wakes the game thread.
	     */
	    public final void showNotify() {
	        // A new form and new fields per call, so text from an earlier entry does not carry
	        // over.
	        this.nameField = new TextField("Name : ", "", 6, 0);
	        this.entryForm = new Form("Enter Name & No.");
	        this.entryForm.addCommand(this.midlet.okCommand);
	        this.entryForm.setCommandListener(this);
	        this.entryForm.append(this.nameField);
	        this.numberField = new TextField("No. : ", "", 15, TextField.PHONENUMBER);
	        this.entryForm.append(this.numberField);
	        this.lastTime = System.currentTimeMillis();
	        // Fills timeDigits so the first frame shows the saved clock.
	        this.updateTimerDigits();
	        this.nameEntryActive = true;
	        // Clearing stopped before the notify means the woken run enters its inner loop at
	        // once.
	        this.state.stopped = false;
	        try {
	            // notify must hold the canvas monitor, the one run waits on; if run is not
	            // waiting, the notify has no effect.
	            synchronized (this) {
	                this.notify();
	            }
	        } catch (Exception e) {
	        }
	    }

	    private void updateLevelOne() {
	        System.out.println("in level 1st");
	        // endingSeen marks that the last sweep has ended and a new saveVersion is drawn;
	        // values 0 to 3 pick the sweeps below, while 6, which checkHit sets on a hit, matches
	        // no branch and holds the target still.
	        if (this.state.endingSeen) {
	            this.state.saveVersion = (byte) this.random.nextSmallValue(0, 3);
	            this.state.endingSeen = false;
	        }
	        // Sweep 0 goes left 2 px a frame from the rest point 110 to minX 80 and back;
	        // introPlayed marks the return leg, and both tests run in the same frame, so the turn
	        // costs no frame and the round trip takes 30 frames.
	        if (this.state.saveVersion == 0) {
	            if (this.state.width > this.minX && !this.state.introPlayed) {
	                this.state.width -= 2;
	            } else if (!this.state.introPlayed) {
	                this.state.introPlayed = true;
	            }
	            if (this.state.width < this.leftLimitX && this.state.introPlayed) {
	                this.state.width += 2;
	            } else if (this.state.introPlayed) {
	                this.state.introPlayed = false;
	                this.state.endingSeen = true;
	            }
	        } else if (this.state.saveVersion == 1) {
	            // Sweep 1 goes right to maxX 142 and back to 110.
	            if (this.state.width < this.maxX && !this.state.introPlayed) {
	                this.state.width += 2;
	            } else if (!this.state.introPlayed) {
	                this.state.introPlayed = true;
	            }
	            if (this.state.width > this.leftLimitX && this.state.introPlayed) {
	                this.state.width -= 2;
	            } else if (this.state.introPlayed) {
	                this.state.introPlayed = false;
	                this.state.endingSeen = true;
	            }
	        } else if (this.state.saveVersion == 2) {
	            // Sweep 2 goes up to minY 70 and back to topLimitY 85.
	            if (this.state.height > this.minY && !this.state.introPlayed) {
	                this.state.height -= 2;
	            } else if (!this.state.introPlayed) {
	                this.state.introPlayed = true;
	            }
	            if (this.state.height < this.topLimitY && this.state.introPlayed) {
	                this.state.height += 2;
	            } else if (this.state.introPlayed) {
	                this.state.introPlayed = false;
	                this.state.endingSeen = true;
	            }
	        } else if (this.state.saveVersion == 3) {
	            // Sweep 3 goes down to maxY 105 and back to 85.
	            if (this.state.height < this.maxY && !this.state.introPlayed) {
	                this.state.height += 2;
	            } else if (!this.state.introPlayed) {
	                this.state.introPlayed = true;
	            }
	            if (this.state.height > this.topLimitY && this.state.introPlayed) {
	                this.state.height -= 2;
	            } else if (this.state.introPlayed) {
	                this.state.introPlayed = false;
	                this.state.endingSeen = true;
	            }
	        }
	        // drawing is the draw phase. score, which is also the character's frame, steps 3 → 4
	        // → 5 → 6. At 6 the shot leaves, with inFlight as the flight flag.
	        if (this.state.drawing) {
	            this.state.score++;
	            if (this.state.score >= 6) {
	                this.state.score = 3;
	                this.state.drawing = false;
	                this.state.inFlight = true;
	                // Distance thresholds at which the flying arrow switches frames.
	                int segment = (this.state.startY - this.state.endY) / 7;
	                this.state.itemCounts[0] = segment;
	                this.state.itemCounts[1] = segment * 2;
	                this.state.itemCounts[2] = segment * 3;
	                this.state.itemCounts[3] = segment * 4;
	                this.state.itemCounts[4] = segment * 5;
	                this.state.itemCounts[5] = segment * 6;
	                this.state.itemCounts[6] = segment * 7;
	                return;
	            }
	            return;
	        }
	        if (this.state.inFlight) {
	            this.state.startY -= this.state.ticks;
	            // The frame advances once the shot is within endY plus the next threshold,
	            // starting from item 6, so stage climbs from 0 to 6 as it nears the pointer; e.g.
	            // with endY 100, stage 0 changes when y drops below 163.
	            if (this.state.stage < 6 && this.state.endY + this.state.itemCounts[6 - this.state.stage] > this.state.startY) {
	                this.state.stage++;
	            }
	            // The shot stops 5 px short of the pointer's y and raises shotLanded. run calls
	            // checkHit on its next pass and clears the flag.
	            if (this.state.startY <= this.state.endY + 5) {
	                this.state.inFlight = false;
	                this.state.startY = this.state.endY + 5;
	                this.state.shotLanded = true;
	            }
	        }
	    }

	    private void updateLevelTwo() {
	        System.out.println("level2 111111111");
	        // The target bucket sways only until a hit; front (deathCount) and back (stepCount)
	        // move together so the layers stay aligned.
	        if (!this.state.hitShown) {
	            // With no end flag the swing is continuous, between minX 30 and maxX 135.
	            if (this.state.deathCount > this.minX && !this.state.introPlayed) {
	                this.state.deathCount -= 2;
	                this.state.stepCount -= 2;
	            } else if (!this.state.introPlayed) {
	                this.state.introPlayed = true;
	            }
	            if (this.state.deathCount < this.maxX && this.state.introPlayed) {
	                this.state.deathCount += 2;
	                this.state.stepCount += 2;
	            } else if (this.state.introPlayed) {
	                this.state.introPlayed = false;
	            }
	        }
	        System.out.println("level2 2222222");
	        if (this.state.drawing) {
	            System.out.println("333333");
	            this.state.timer++;
	            // The draw phase runs score 3 to 7; at frame 4 the item is lifted 31 px before it
	            // flies.
	            this.state.score++;
	            if (this.state.score == 4) {
	                this.state.startY -= 31;
	            }
	            System.out.println(new StringBuffer("in 2 level run ").append(this.state.startX).append(" ").append(this.state.startY).toString());
	            if (this.state.score >= 7) {
	                this.state.score = 3;
	                this.state.drawing = false;
	                this.state.timer = 0;
	                this.state.inFlight = true;
	                // Four thresholds for khImages frames 0 to 3; e.g. start 237 lifted to 206
	                // with the pointer at 148 gives 58 / 4 = 14.
	                int segment = (this.state.startY - this.state.endY) / 4;
	                this.state.itemCounts[0] = segment;
	                this.state.itemCounts[1] = segment * 2;
	                this.state.itemCounts[2] = segment * 3;
	                this.state.itemCounts[3] = segment * 4;
	                return;
	            }
	            return;
	        }
	        // After landing, checkHit sets isNew or isUnlocked, which hands control to the falling
	        // branch below.
	        if (this.state.inFlight && !this.state.isNew && !this.state.isUnlocked) {
	            this.state.startY -= this.state.ticks;
	            if (this.state.stage < 3 && this.state.endY + this.state.itemCounts[3 - this.state.stage] > this.state.startY) {
	                this.state.stage++;
	            }
	            // inFlight stays true after landing here, which keeps the pointer frozen while the
	            // item falls back.
	            if (this.state.startY <= this.state.endY + 5) {
	                System.out.println("in level2");
	                this.state.startY = this.state.endY + 5;
	                this.state.shotLanded = true;
	                return;
	            }
	            return;
	        }
	        // Hit (isNew) or miss (isUnlocked): the item drops back at the same speed.
	        if (this.state.isNew || this.state.isUnlocked) {
	            System.out.println("level2 5555555");
	            this.state.startY += this.state.ticks;
	            System.out.println(new StringBuffer("level 2 1111111 ").append(this.state.inFlight).toString());
	            // While a missed item falls, its position is written to slot 10 - shotsLeft: 0 for
	            // the first shot, 9 for the tenth. paint draws every slot whose y is non-zero, so
	            // misses stay on screen. shotsLeft > 0 keeps the index at 9 or below.
	            if (this.state.isUnlocked && this.state.shotsLeft > 0) {
	                this.state.scores[10 - this.state.shotsLeft] = this.state.startX;
	                this.state.times[10 - this.state.shotsLeft] = this.state.startY;
	            }
	            // The fall ends 5 px above the target bucket's bottom edge (playTime plus its
	            // image height); the last step is undone, and isUnlocked stays set until
	            // setupLevel clears it.
	            if (this.state.startY > this.state.playTime + this.targetBucketHeight - 5) {
	                this.state.startY -= this.state.ticks;
	                this.state.isNew = false;
	                this.state.inFlight = false;
	            }
	        }
	    }

	    private void updateLevelThree() {
	        // After the splash sets hintEnabled, timer counts frames toward the end trigger.
	        if (this.state.hintEnabled) {
	            this.state.timer++;
	        }
	        // Once the figure is down (shieldId 0 or less) and paint has set vibrate at the bottom
	        // of its fall, the splash plays: charId steps 0, 1, 2 with the figure 4 px lower each
	        // step, then hintEnabled is set and vibrate cleared.
	        if (this.state.shieldId <= 0 && !this.state.hintEnabled && this.state.vibrate) {
	            if (this.state.charId < 2) {
	                this.state.charId++;
	                this.state.bestTime += 4;
	            } else {
	                this.state.hintEnabled = true;
	                this.state.vibrate = false;
	            }
	        } else if (this.state.shieldId <= 0 && (this.state.timer <= 0 || this.state.timer >= 100 || this.state.vibrate)) {
	            if (this.state.timer == 100 && !this.state.vibrate) {
	                this.state.timer = 0;
	                this.state.vibrate = true;
	            }
	        } else {
	            // Otherwise the figure sways between minX and maxX 2 px a frame, cycling weaponId
	            // as its frame: 1, 0, 3 going left and 1, 2, 3 going right.
	            if (this.state.bestScore > this.minX && !this.state.introPlayed) {
	                this.state.bestScore -= 2;
	                if (this.state.weaponId == 1) {
	                    this.state.weaponId = 0;
	                } else if (this.state.weaponId == 0) {
	                    this.state.weaponId = 3;
	                } else if (this.state.weaponId == 3) {
	                    this.state.weaponId = 1;
	                } else {
	                    this.state.weaponId = 1;
	                }
	            } else if (!this.state.introPlayed) {
	                this.state.introPlayed = true;
	            }
	            if (this.state.bestScore < this.maxX && this.state.introPlayed) {
	                this.state.bestScore += 2;
	                if (this.state.weaponId == 1) {
	                    this.state.weaponId = 2;
	                } else if (this.state.weaponId == 2) {
	                    this.state.weaponId = 3;
	                } else if (this.state.weaponId == 3) {
	                    this.state.weaponId = 1;
	                } else {
	                    this.state.weaponId = 1;
	                }
	            } else if (this.state.introPlayed) {
	                this.state.introPlayed = false;
	            }
	        }
	        if (this.state.drawing) {
	            this.state.timer++;
	            this.state.score++;
	            if (this.state.score == 4) {
	                this.state.startY -= 31;
	            }
	            // The draw phase matches level 2 (frames 4 to 7, 31 px lift at frame 4), with
	            // three thresholds for the three coconut frames.
	            if (this.state.score >= 7) {
	                this.state.score = 3;
	                this.state.drawing = false;
	                this.state.timer = 0;
	                this.state.inFlight = true;
	                int segment = (this.state.startY - this.state.endY) / 3;
	                this.state.itemCounts[0] = segment;
	                this.state.itemCounts[1] = segment * 2;
	                this.state.itemCounts[2] = segment * 3;
	                return;
	            }
	            return;
	        }
	        if (this.state.inFlight) {
	            this.state.startY -= this.state.ticks;
	            if (this.state.stage < 2 && this.state.endY + this.state.itemCounts[2 - this.state.stage] > this.state.startY) {
	                this.state.stage++;
	            }
	            // Unlike the other levels, the shot stops exactly at endY.
	            if (this.state.startY <= this.state.endY) {
	                this.state.inFlight = false;
	                this.state.startY = this.state.endY;
	                this.state.shotLanded = true;
	            }
	        }
	    }

	    private void checkLevelEnd() {
	        // The outcome flags are exclusive: once one is set, only the timer below runs.
	        if (!this.state.gameOver && !this.state.gameWon && !this.state.levelComplete) {
	            // levelThresholds is read at indexes 1 to 4 (3000, 5000, 7000, 10000); index 0 is
	            // never read. Points below the threshold set gameOver (game-over image).
	            // Reaching it on levels 1 to 3 sets levelComplete (next level), and on level 4 sets
	            // gameWon (final message).
	            if (this.state.points < this.levelThresholds[this.state.level]) {
	                this.state.gameOver = true;
	                // lockedSlots per player steps down on a loss and up on a pass, held to 0..10
	                // so it always indexes one of bonusTable's 11 rows.
	                if (this.state.lockedSlots[this.state.playerId] > 0) {
	                    byte[] arr = this.state.lockedSlots;
	                    int idx = this.state.playerId;
	                    arr[idx] = (byte) (arr[idx] - 1);
	                }
	                // Stopping the clock and locking input freezes play while the message shows.
	                this.state.clockRunning = false;
	                this.state.inputLocked = true;
	            } else if (this.state.points >= this.levelThresholds[this.state.level] && this.state.level < 4) {
	                this.state.levelComplete = true;
	                if (this.state.lockedSlots[this.state.playerId] < 10) {
	                    byte[] arr = this.state.lockedSlots;
	                    int idx = this.state.playerId;
	                    arr[idx] = (byte) (arr[idx] + 1);
	                }
	                this.state.clockRunning = false;
	                this.state.inputLocked = true;
	            } else if (this.state.points >= this.levelThresholds[this.state.level] && this.state.level == 4) {
	                this.state.gameWon = true;
	                if (this.state.lockedSlots[this.state.playerId] < 10) {
	                    byte[] arr = this.state.lockedSlots;
	                    int idx = this.state.playerId;
	                    arr[idx] = (byte) (arr[idx] + 1);
	                }
	                this.state.clockRunning = false;
	                this.state.inputLocked = true;
	            }
	        }
	        // Counts frames while an outcome shows.
	        if (this.state.gameOver || this.state.levelComplete || this.state.gameWon) {
	            this.state.timer++;
	        }
	        // Once timer passes 20, the outcome is acted on and timer restarts from 0.
	        if (this.state.timer > 20) {
	            this.state.timer = 0;
	            this.state.vibrate = false;
	            if (this.state.gameWon || this.state.gameOver) {
	                // Clearing resumable here makes the next setupLevel reset the level state.
	                // stopPending lets run show the name form or save.
	                if (!this.state.stopped) {
	                    this.state.resumable = false;
	                    this.stopPending = true;
	                    this.state.stopped = true;
	                }
	            } else if (this.state.levelComplete) {
	                this.state.levelComplete = false;
	                // level must be raised before setupLevel, resetLevelState and loadImages,
	                // because all three branch on it.
	                this.state.level++;
	                this.setupLevel();
	                this.resetLevelState();
	                // Input stays locked until paint's popup counter releases it.
	                this.state.inputLocked = true;
	                // Nulling every image lets the null-guarded loads in loadImages reload them
	                // and lets the collector free the old level's images before the new ones load.
	                this.charImage = null;
	                this.powerBarImage = null;
	                this.barImage = null;
	                this.birdImage = null;
	                this.panelArrowImage = null;
	                this.arrowImage = null;
	                this.teerImage = null;
	                this.characterImage = null;
	                this.dhanushImage = null;
	                this.targetImage = null;
	                this.pointerImage = null;
	                this.chakraImage = null;
	                this.target4Image = null;
	                this.watchImage = null;
	                this.powerButtonImage = null;
	                this.khImages = null;
	                this.cocoImages = null;
	                this.bucketImage = null;
	                this.bucketBackImage = null;
	                this.targetBucketImage = null;
	                this.targetBucketBackImage = null;
	                this.charWaterImage = null;
	                this.bucketWaterImage = null;
	                this.patiaImage = null;
	                this.boyImage = null;
	                this.boyFallImage = null;
	                this.targetZoomImage = null;
	                this.jaliImage = null;
	                this.waterBlastImage = null;
	                this.blastImage = null;
	                this.bucketZoomImage = null;
	                this.bucketBackZoomImage = null;
	                this.kh3ZoomImage = null;
	                this.target4ZoomImage = null;
	                this.missedImage = null;
	                this.commandImage = null;
	                this.gameOverImage = null;
	                this.levelCompleteImage = null;
	                this.congratulationImage = null;
	                this.popupImage = null;
	                this.background = null;
	                System.gc();
	                this.loadImages();
	                // popupShown shows the level popup. paint clears it after 30 frames and releases
	                // input.
	                this.state.popupShown = true;
	            }
	        }
	    }

	    /**
	     * The outer loop lasts while this thread is gameThread. The inner loop runs one frame per
	     * pass until stopped is set; then any pending stop is handled and the thread waits
	     * for showNotify.
	     */
	    public final void run() {
	        System.out.println("In level 1st");
	        try {
	            Thread me = Thread.currentThread();
	            while (me == gameThread) {
	                while (!this.state.stopped) {
	                    // While the level popup shows, no state changes; the loop still waits and
	                    // repaints so paint can count the popup down.
	                    if (!this.state.popupShown) {
	                        if (this.state.gameOver) {
	                            // A sound index is chosen by outcome each frame: 6 on a loss, 5 on
	                            // a passed level, 4 on a won game and 7 during play.
	                            this.midlet.playSound(6);
	                        } else if (this.state.levelComplete) {
	                            this.midlet.playSound(5);
	                        } else if (this.state.gameWon) {
	                            this.midlet.playSound(4);
	                        } else {
	                            this.midlet.playSound(7);
	                        }
	                        // A shot that landed on the previous frame is scored before any
	                        // movement, so the outcome flags are set for this frame's update.
	                        if (this.state.shotLanded) {
	                            this.checkHit();
	                            this.state.shotLanded = false;
	                        }
	                        if (this.state.level == 1) {
	                            this.updateLevelOne();
	                        } else if (this.state.level == 2) {
	                            this.updateLevelTwo();
	                        } else if (this.state.level == 3 && !this.state.autoSave) {
	                            this.updateLevelThree();
	                        } else if (this.state.level == 4) {
	                            // Level 4 is updated inline: the target sways horizontally until
	                            // hit, and the shot uses the level-2 draw and flight with four
	                            // arrow frames.
	                            if (!this.state.hitShown) {
	                                if (this.state.width > this.minX && !this.state.introPlayed) {
	                                    this.state.width -= 2;
	                                } else if (!this.state.introPlayed) {
	                                    this.state.introPlayed = true;
	                                }
	                                if (this.state.width < this.maxX && this.state.introPlayed) {
	                                    this.state.width += 2;
	                                } else if (this.state.introPlayed) {
	                                    this.state.introPlayed = false;
	                                }
	                            }
	                            if (this.state.drawing) {
	                                this.state.timer++;
	                                this.state.score++;
	                                if (this.state.score == 4) {
	                                    this.state.startY -= 31;
	                                }
	                                if (this.state.score >= 7) {
	                                    this.state.score = 3;
	                                    this.state.drawing = false;
	                                    this.state.timer = 0;
	                                    this.state.inFlight = true;
	                                    int segment = (this.state.startY - this.state.endY) / 4;
	                                    this.state.itemCounts[0] = segment;
	                                    this.state.itemCounts[1] = segment * 2;
	                                    this.state.itemCounts[2] = segment * 3;
	                                    this.state.itemCounts[3] = segment * 4;
	                                }
	                            } else if (this.state.inFlight) {
	                                this.state.startY -= this.state.ticks;
	                                if (this.state.stage < 3 && this.state.endY + this.state.itemCounts[3 - this.state.stage] > this.state.startY) {
	                                    this.state.stage++;
	                                }
	                                if (this.state.startY <= this.state.endY + 5) {
	                                    this.state.inFlight = false;
	                                    this.state.startY = this.state.endY + 5;
	                                    this.state.shotLanded = true;
	                                }
	                            }
	                        }
	                        // paint raises nextShot after a result has shown for more than 10
	                        // frames. Here the level is laid out again for the next shot and one
	                        // shot is taken from shotsLeft. Stopping at -1 leaves the value that
	                        // triggers checkLevelEnd below.
	                        if (this.state.nextShot) {
	                            // shotsLeft starts at 10; it is 0 after ten results and -1 after
	                            // the next.
	                            this.setupLevel();
	                            if (this.state.shotsLeft >= 0) {
	                                this.state.shotsLeft--;
	                            }
	                            this.state.autoSave = false;
	                            this.state.timer = 0;
	                            this.state.nextShot = false;
	                            this.state.inputLocked = false;
	                            this.state.hitShown = false;
	                            this.state.missShown = false;
	                        }
	                        // The level ends when the shots are exhausted (shotsLeft -1), the clock
	                        // has stopped (clockRunning false, which checkLevelEnd also sets, so it
	                        // is re-entered every frame), or the level-3 splash timer has
	                        // finished.
	                        if (this.state.shotsLeft == -1 || !this.state.clockRunning || (this.state.vibrate && this.state.hintEnabled)) {
	                            this.checkLevelEnd();
	                        }
	                        this.now = System.currentTimeMillis();
	                        this.elapsed = this.now - this.lastTime;
	                        // The clock runs only while clockRunning is true. Outside level 3, it
	                        // also needs no result on screen. In level 3, it stops once
	                        // hintEnabled is set after the splash.
	                        if (this.elapsed >= 1 && this.state.clockRunning && ((!this.state.hitShown && !this.state.missShown && this.state.level != 3) || (!this.state.hintEnabled && this.state.level == 3))) {
	                            // Count down the minutes:seconds:hundredths timer.
	                            byte[] arr = this.state.timeLeft;
	                            // elapsed / 9 is taken from the hundredths field; when it falls to
	                            // 80 or below a second is taken and the field returns to 99, e.g.
	                            // 72 ms frames cut 8 a tick (99, 91, 83, 75), so a second passes
	                            // every third tick.
	                            arr[2] = (byte) (arr[2] - (this.elapsed / 9));
	                            if (this.state.timeLeft[2] <= 80) {
	                                byte[] arr2 = this.state.timeLeft;
	                                arr2[1] = (byte) (arr2[1] - 1);
	                                // Minutes are borrowed only while some remain, and the seconds
	                                // field is then refilled to 60.
	                                if (this.state.timeLeft[1] <= 0 && this.state.timeLeft[0] > 0) {
	                                    byte[] arr3 = this.state.timeLeft;
	                                    arr3[0] = (byte) (arr3[0] - 1);
	                                    this.state.timeLeft[1] = 60;
	                                }
	                                this.state.timeLeft[2] = 99;
	                            }
	                            // When time is up, the display is zeroed and clockRunning is cleared.
	                            // That stops this block from running again and makes the loop call
	                            // checkLevelEnd on every later frame.
	                            if (this.state.timeLeft[0] == 0 && this.state.timeLeft[1] == 0) {
	                                this.state.timeLeft[2] = 0;
	                                this.state.clockRunning = false;
	                            }
	                            this.lastTime += this.elapsed;
	                            this.updateTimerDigits();
	                            // The bird crosses 4 px per tick from -40 to 260 and then wraps
	                            // back to -40.
	                            if (this.state.xp < 260) {
	                                this.state.xp += 4;
	                            } else {
	                                this.state.xp = -40;
	                            }
	                            // Together, the two tests bounce mode between 1 and maxPower (17).
	                            // powerFalling is false while mode rises and true while it falls.
	                            // At 17 the first test sets powerFalling and the second already
	                            // steps down to 16. At 1 the second test clears powerFalling, and
	                            // the next tick climbs to 2.
	                            if (this.state.mode < this.maxPower && !this.state.powerFalling) {
	                                this.state.mode++;
	                            } else {
	                                this.state.powerFalling = true;
	                            }
	                            if (this.state.mode > 1 && this.state.powerFalling) {
	                                this.state.mode--;
	                            } else {
	                                this.state.powerFalling = false;
	                            }
	                            // difficulty cycles 0, 1, 2 and is the bird's frame in paint.
	                            this.state.difficulty++;
	                            if (this.state.difficulty >= 3) {
	                                this.state.difficulty = 0;
	                            }
	                        }
	                        // Only one direction moves per frame, in the order up, down, left,
	                        // right. Nothing moves while a shot is in flight (inFlight). A step that
	                        // lands on or past a bound is undone, so the pointer stays strictly
	                        // inside the minHunter and maxHunter limits.
	                        if (this.upHeld) {
	                            if (!this.state.inFlight) {
	                                this.state.endY -= 2;
	                                if (this.state.endY <= this.minHunterY) {
	                                    this.state.endY += 2;
	                                }
	                            }
	                        } else if (this.downHeld) {
	                            if (!this.state.inFlight) {
	                                this.state.endY += 2;
	                                if (this.state.endY >= this.maxHunterY) {
	                                    this.state.endY -= 2;
	                                }
	                            }
	                        } else if (this.leftHeld) {
	                            if (!this.state.inFlight) {
	                                this.state.endX -= 2;
	                                // The character (goldTotal) and the shot start move with the
	                                // pointer; the walk frame score changes whenever goldTotal
	                                // lands on a multiple of 3, wrapping to 3 below 0 going left
	                                // and to 0 above 3 going right.
	                                this.state.goldTotal -= 2;
	                                this.state.startX -= 2;
	                                if (this.state.goldTotal % 3 == 0) {
	                                    this.state.score--;
	                                }
	                                if (this.state.score < 0) {
	                                    this.state.score = 3;
	                                }
	                                // At the bound all three moves are undone together, so the
	                                // shot stays lined up with the pointer.
	                                if (this.state.endX <= this.minHunterX) {
	                                    this.state.endX += 2;
	                                    this.state.goldTotal += 2;
	                                    this.state.startX += 2;
	                                }
	                            }
	                        } else if (this.rightHeld && !this.state.inFlight) {
	                            this.state.endX += 2;
	                            this.state.goldTotal += 2;
	                            this.state.startX += 2;
	                            if (this.state.goldTotal % 3 == 0) {
	                                this.state.score++;
	                            }
	                            if (this.state.score > 3) {
	                                this.state.score = 0;
	                            }
	                            if (this.state.endX >= this.maxHunterX) {
	                                this.state.endX -= 2;
	                                this.state.goldTotal -= 2;
	                                this.state.startX -= 2;
	                                // At the right bound the frame also returns to the idle 3.
	                                this.state.score = 3;
	                            }
	                        }
	                    }
	                    // The timed wait on the canvas monitor paces frames at frameDelay ms; a
	                    // notify from showNotify can end it early.
	                    try {
	                        synchronized (this) {
	                            this.wait((long) this.frameDelay);
	                        }
	                    } catch (Exception e) {
	                    }
	                    // paint runs on the UI thread and also advances state (timer, nextShot,
	                    // popup), so its changes take effect on the following pass.
	                    this.repaint();
	                }
	                // A final win (gameWon) whose points beat ranks[4] opens the name form,
	                // and levelWon leaves refreshMode to commandAction. A final win below that
	                // rank only refreshes. Every other stop saves first.
	                if (this.stopPending) {
	                    // Clearing inputLocked lets keys work when play resumes.
	                    this.levelWon = false;
	                    this.state.inputLocked = false;
	                    if (this.state.gameWon) {
	                        if (this.state.points > this.state.ranks[4]) {
	                            this.midlet.display.setCurrent(this.entryForm);
	                            this.levelWon = true;
	                        }
	                    } else {
	                        this.state.save(true);
	                    }
	                    if (!this.levelWon) {
	                        this.midlet.refreshMode();
	                    }
	                    // Cleared before waiting, so a later stop has to raise it again.
	                    this.stopPending = false;
	                    try {
	                        synchronized (this) {
	                            // This parks the thread until showNotify calls notify. showNotify
	                            // also clears stopped, so the inner loop resumes.
	                            this.wait();
	                        }
	                    } catch (Exception e) {
	                    }
	                }
	            }
	        } catch (Exception e) {
	        }
	    }

	    // Splits each timer field into two display digits.
	    private void updateTimerDigits() {
	        // Each field becomes tens and units, e.g. 7 gives 0 and 7 and 45 gives 4 and 5; the
	        // under-10 branch yields the same digits as the division would.
	        if (this.state.timeLeft[0] < 10) {
	            this.timeDigits[0] = (byte) 0;
	            this.timeDigits[1] = this.state.timeLeft[0];
	        } else {
	            this.timeDigits[0] = (byte) (this.state.timeLeft[0] / 10);
	            this.timeDigits[1] = (byte) (this.state.timeLeft[0] % 10);
	        }
	        if (this.state.timeLeft[1] < 10) {
	            this.timeDigits[2] = (byte) 0;
	            this.timeDigits[3] = this.state.timeLeft[1];
	        } else {
	            this.timeDigits[2] = (byte) (this.state.timeLeft[1] / 10);
	            this.timeDigits[3] = (byte) (this.state.timeLeft[1] % 10);
	        }
	        if (this.state.timeLeft[2] < 10) {
	            this.timeDigits[4] = (byte) 0;
	            this.timeDigits[5] = this.state.timeLeft[2];
	        } else {
	            this.timeDigits[4] = (byte) (this.state.timeLeft[2] / 10);
	            this.timeDigits[5] = (byte) (this.state.timeLeft[2] % 10);
	        }
	    }

	    /**
	     * Scores the shot that just landed. lastRecord first holds the points before the shot. A
	     * shot that does not set hitShown is marked as missed through missShown.
	     */
	    private void checkHit() {
	        this.state.lastRecord = this.state.points;
	        if (this.state.level == 1) {
	            // Rings are tried from the innermost, each a box inset by 8, 6, 4 and then 1 px
	            // from the target image, and the first match pays; the shot tip is taken 3 px
	            // right of startX, e.g. a 40-pixel target at 78, 40 has an inner box from x 86 to
	            // 110.
	            if (isInside(this.state.width + 8, this.state.height + 8, this.chakraWidth - 16, this.chakraHeight - 16, this.state.startX + 3, this.state.startY)) {
	                // saveVersion 6 stops the level-1 target's sweep, and clearing endingSeen
	                // keeps updateLevelOne from drawing a new one.
	                this.state.saveVersion = (byte) 6;
	                this.state.endingSeen = false;
	                this.state.hitShown = true;
	                // The bonusTable row comes from lockedSlots[playerId] (0 to 10) and the
	                // column from the ring, 0 being the innermost. Row 0 pays 500, 200, 100 and
	                // 50.
	                this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][0];
	            } else if (isInside(this.state.width + 6, this.state.height + 6, this.chakraWidth - 12, this.chakraHeight - 12, this.state.startX + 3, this.state.startY)) {
	                this.state.saveVersion = (byte) 6;
	                this.state.endingSeen = false;
	                this.state.hitShown = true;
	                this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][1];
	            } else if (isInside(this.state.width + 4, this.state.height + 4, this.chakraWidth - 8, this.chakraHeight - 8, this.state.startX + 3, this.state.startY)) {
	                this.state.saveVersion = (byte) 6;
	                this.state.endingSeen = false;
	                this.state.hitShown = true;
	                this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][2];
	            } else if (isInside(this.state.width + 1, this.state.height + 1, this.chakraWidth - 2, this.chakraHeight - 2, this.state.startX + 3, this.state.startY)) {
	                this.state.saveVersion = (byte) 6;
	                this.state.endingSeen = false;
	                this.state.hitShown = true;
	                this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][3];
	            }
	        } else if (this.state.level == 2) {
	            // Level 2 pays a flat 400 for landing inside a 30 by 15 box starting 5 px above
	            // the target's back layer; otherwise the throw is marked missed through
	            // isUnlocked.
	            if (isInside(this.state.stepCount, this.state.roomCount - 5, 30, 15, this.state.startX, this.state.startY)) {
	                this.state.isNew = true;
	                this.state.points += 400;
	                this.state.hitShown = true;
	            } else {
	                this.state.isUnlocked = true;
	            }
	        } else if (this.state.level == 3) {
	            // Level-3 regions are tried in order, taking 3, 2, 1 and 1 off shieldId and paying
	            // bonusTable columns 0 to 3.
	            if (isInside(this.state.bestScore + 7, this.state.bestTime + 9, this.boyWidth - 20, this.boyHeight - 34, this.state.startX, this.state.startY)) {
	                this.state.shieldId -= 3;
	                // autoSave makes paint play the blast and keeps updateLevelThree from running
	                // until nextShot resets it.
	                this.state.autoSave = true;
	                this.state.hitShown = true;
	                this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][0];
	            } else if (isInside(this.state.bestScore + this.hitBoxes[0][0], this.state.bestTime - this.hitBoxes[0][1], this.boyWidth - this.hitBoxes[0][2], this.boyHeight - this.hitBoxes[0][3], this.state.startX, this.state.startY)) {
	                this.state.shieldId -= 2;
	                this.state.autoSave = true;
	                this.state.hitShown = true;
	                this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][1];
	            } else if (isInside(this.state.bestScore, this.state.bestTime, this.boyWidth, this.boyHeight - this.hitBoxes[1][3], this.state.startX, this.state.startY)) {
	                this.state.shieldId--;
	                this.state.autoSave = true;
	                this.state.hitShown = true;
	                this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][2];
	            } else if (isInside(this.state.bestScore, this.state.bestTime + this.hitBoxes[2][1], this.boyWidth, this.boyHeight - this.hitBoxes[2][3], this.state.startX, this.state.startY)) {
	                this.state.shieldId--;
	                this.state.autoSave = true;
	                this.state.hitShown = true;
	                this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][3];
	            } else {
	                // Rectangle overlap between the coconut and the last hit box.
	                boolean overlaps = (this.state.bestScore + this.hitBoxes[3][0] > this.state.startX && this.state.bestScore + this.hitBoxes[3][0] < this.state.startX + this.cocoWidth) || (this.state.startX > this.state.bestScore + this.hitBoxes[3][0] && this.state.startX < this.state.bestScore + this.hitBoxes[3][0] + (this.boyWidth - this.hitBoxes[3][2]));
	                if (overlaps) {
	                    boolean overlaps2 = (this.state.bestTime + this.hitBoxes[3][1] > this.state.startY && this.state.bestTime + this.hitBoxes[3][1] < this.state.startY + this.cocoHeight) || (this.state.startY > this.state.bestTime + this.hitBoxes[3][1] && this.state.startY < this.state.bestTime + this.hitBoxes[3][1] + (this.boyHeight - this.hitBoxes[3][3]));
	                    if (overlaps2) {
	                        this.state.shieldId--;
	                        this.state.autoSave = true;
	                        this.state.hitShown = true;
	                        this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][3];
	                    }
	                }
	            }
	        } else if (this.state.level == 4) {
	            // Level-4 rings use insets of 21, 14, 7 and 1 px on the target image, tested
	            // innermost first.
	            if (isInside(this.state.width + 21, this.state.height + 21, this.target4Width - 42, this.target4Height - 42, this.state.startX + 3, this.state.startY)) {
	                this.state.saveVersion = (byte) 6;
	                this.state.endingSeen = false;
	                this.state.hitShown = true;
	                this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][0];
	            } else if (isInside(this.state.width + 14, this.state.height + 14, this.target4Width - 28, this.target4Height - 28, this.state.startX + 3, this.state.startY)) {
	                this.state.saveVersion = (byte) 6;
	                this.state.endingSeen = false;
	                this.state.hitShown = true;
	                this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][1];
	            } else if (isInside(this.state.width + 7, this.state.height + 7, this.target4Width - 14, this.target4Height - 14, this.state.startX + 3, this.state.startY)) {
	                this.state.saveVersion = (byte) 6;
	                this.state.endingSeen = false;
	                this.state.hitShown = true;
	                this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][2];
	            } else if (isInside(this.state.width + 1, this.state.height + 1, this.target4Width - 2, this.target4Height - 2, this.state.startX + 3, this.state.startY)) {
	                this.state.saveVersion = (byte) 6;
	                this.state.endingSeen = false;
	                this.state.hitShown = true;
	                this.state.points += this.bonusTable[this.state.lockedSlots[this.state.playerId]][3];
	            }
	        }
	        // lastRecord becomes the points this shot earned, 0 on a miss; paint shows it under
	        // the result banner.
	        this.state.lastRecord = this.state.points - this.state.lastRecord;
	        if (!this.state.hitShown) {
	            this.state.missShown = true;
	        }
	    }

	    /**
	     * x includes both edges and y excludes both, e.g. left 86, width 24, top 48 and height 24
	     * accept x 86 to 110 and y 49 to 71.
	     */
	    private static boolean isInside(int left, int top, int width, int height, int px, int py) {
	        return px >= left && px <= left + width && py > top && py < top + height;
	    }

	    private void drawMessage(Graphics g) {
	        try {
	            if (this.state.gameOver) {
	                // Anchor 17 centres the image horizontally with its top at y 10.
	                g.drawImage(this.gameOverImage, this.canvasWidth / 2, 10, 17);
	            } else if (this.state.levelComplete) {
	                g.drawImage(this.levelCompleteImage, this.canvasWidth / 2, 10, 17);
	            } else if (this.state.gameWon) {
	                g.drawImage(this.congratulationImage, this.canvasWidth / 2, 10, 17);
	            }
	        } catch (Exception e) {
	        }
	    }

	    public final void paint(Graphics g) {
	        // Nothing is drawn until loadImages finishes; any exception ends the frame early.
	        if (this.assetsLoaded) {
	            try {
	                FarCryy.flashLights();
	                g.setFont(Font.getFont(0, 0, 8));
	                // Anchor 20 is top-left.
	                g.drawImage(this.background, 0, 0, 20);
	                // Anchor 24 puts the power bar's right edge at the canvas edge.
	                g.drawImage(this.powerBarImage, this.canvasWidth - 1, this.spareY, 24);
	                this.drawClipped(g, this.birdImage, 14, 8, this.state.xp, this.state.gold, this.state.difficulty);
	                g.drawImage(this.watchImage, this.watchX, this.watchY, 0);
	                System.out.println(new StringBuffer("marekwatchX===").append(this.watchX).toString());
	                System.out.println(new StringBuffer("marekwatchY===").append(this.watchY).toString());
	                g.drawImage(this.powerButtonImage, this.powerButtonX, this.powerButtonY, 0);
	                g.drawImage(this.pauseImage, 200, 2, 0);
	                // One bar per unit of mode, 4 px apart going up, bottom-right anchored (40);
	                // mode 17 gives 17 bars.
	                for (int i = 0; i < this.state.mode; i++) {
	                    g.drawImage(this.barImage, this.canvasWidth - 2, this.powerBarY - (i << 2), 40);
	                }
	                g.setColor(255, 255, 255);
	                // Builds mm:ss:hh from the six timer digits, right-aligned at timeTextX.
	                BitmapFont.drawAligned(g, new StringBuffer().append(this.timeDigits[0]).append(new StringBuffer().append(this.timeDigits[1]).append(":").append(this.timeDigits[2]).append(new StringBuffer().append(this.timeDigits[3]).append(":").append(this.timeDigits[4]).append(this.timeDigits[5]).toString()).toString()).toString(), this.timeTextX, this.timeTextY, 24, 0);
	                // Points are centred at the top.
	                BitmapFont.drawAligned(g, new StringBuffer().append(this.state.points).toString(), this.canvasWidth / 2, 1, 17, 0);
	                g.setColor(0, 0, 0);
	                if (this.state.level == 1) {
	                    // The static target image is centred horizontally at targetY, and the
	                    // moving chakra, which checkHit scores against, is drawn at width, height.
	                    g.drawImage(this.targetImage, (this.canvasWidth - this.targetImage.getWidth()) / 2, this.targetY, 20);
	                    g.drawImage(this.chakraImage, this.state.width, this.state.height, 0);
	                    g.drawImage(this.pointerImage, this.state.endX, this.state.endY, 0);
	                    if (!this.state.missShown) {
	                        this.drawClipped(g, this.arrowImage, 8, 40, this.state.startX, this.state.startY, this.state.stage);
	                    }
	                    // During the draw (score 4 and 5) the bow shows frames 1 and 2; otherwise
	                    // frame 0.
	                    if (this.state.score > 3) {
	                        this.drawClipped(g, this.dhanushImage, this.hunterX, this.hunterY, this.state.goldTotal - this.hunterOffsetX, this.state.killCount, this.state.score - 3);
	                    } else {
	                        this.drawClipped(g, this.dhanushImage, this.hunterX, this.hunterY, this.state.goldTotal - this.hunterOffsetX, this.state.killCount, 0);
	                    }
	                    this.drawClipped(g, this.characterImage, this.charX, this.charY, this.state.goldTotal, this.state.killCount, this.state.score);
	                    if (this.state.missShown) {
	                        g.drawImage(this.missedImage, this.canvasWidth / 2, this.canvasHeight / 2, 3);
	                    }
	                    if (this.state.hitShown) {
	                        // 15 by 20 tiles of 16 px cover a 240 by 320 area with jaliImage
	                        // before the zoom is drawn.
	                        for (int x = 0; x < 15; x++) {
	                            for (int y = 0; y < 20; y++) {
	                                g.drawImage(this.jaliImage, x << 4, y << 4, 0);
	                            }
	                        }
	                        g.drawImage(this.targetZoomImage, this.zoomTargetX, this.zoomTargetY, 20);
	                        // The arrow's offset from the target is scaled by 3 onto the zoom
	                        // image, e.g. 10 px right becomes 30.
	                        int plx = (this.state.startX - this.state.width) * 3;
	                        int ply = (this.state.startY - this.state.height) * 3;
	                        this.drawClipped(g, this.arrowImage, 8, 40, this.zoomTargetX + plx + 6, this.zoomTargetY + ply, 2);
	                        g.drawImage(this.commandImage, this.canvasWidth / 2, this.commandTextY, 17);
	                        BitmapFont.drawAligned(g, new StringBuffer().append(this.state.lastRecord).toString(), this.canvasWidth / 2, this.scoreTextY, 17, 1);
	                    }
	                    // After more than 10 frames of result, nextShot asks run to set up the next
	                    // shot.
	                    if (this.state.hitShown || this.state.missShown) {
	                        this.state.timer++;
	                        if (this.state.timer > 10) {
	                            this.state.nextShot = true;
	                        }
	                    }
	                    // One icon per remaining shot, panelSpacing apart.
	                    for (int i = 0; i < this.state.shotsLeft; i++) {
	                        g.drawImage(this.panelArrowImage, this.panelIconX + this.panelSpacing * i, this.panelIconY, 0);
	                    }
	                } else if (this.state.level == 2) {
	                    // Every recorded miss (non-zero y) stays drawn for the rest of the level.
	                    for (int i = 0; i < 10; i++) {
	                        if (this.state.times[i] != 0) {
	                            g.drawImage(this.khImages[3], this.state.scores[i], this.state.times[i], 0);
	                            System.out.println("00000000000000000000000");
	                        }
	                    }
	                    // The draw order puts a hit item between the target's back and front
	                    // images.
	                    g.drawImage(this.targetBucketBackImage, this.state.stepCount, this.state.roomCount, 0);
	                    if (this.state.isNew) {
	                        g.drawImage(this.khImages[this.state.stage], this.state.startX, this.state.startY, 36);
	                    }
	                    g.drawImage(this.targetBucketImage, this.state.deathCount, this.state.playTime, 0);
	                    g.drawImage(this.pointerImage, this.state.endX, this.state.endY, 0);
	                    g.drawImage(this.bucketBackImage, this.bucketBackX, this.bucketBackY, 0);
	                    // shotsLeft must not exceed 10, the number of bulletPositions.
	                    for (int i = 0; i < this.state.shotsLeft; i++) {
	                        g.drawImage(this.khImages[0], this.bulletPositions[i][0], this.bulletPositions[i][1], 0);
	                    }
	                    g.drawImage(this.bucketImage, this.bucketX, this.bucketY, 0);
	                    // An item in flight with no outcome is drawn in front of all target
	                    // layers; a falling miss is drawn through the recorded slots instead.
	                    if (!this.state.isNew && !this.state.isUnlocked) {
	                        g.drawImage(this.khImages[this.state.stage], this.state.startX, this.state.startY, 36);
	                    }
	                    g.drawImage(this.bucketWaterImage, this.bucketWaterX, this.bucketWaterY, 0);
	                    this.drawClipped(g, this.characterImage, this.charX, this.charY, this.state.goldTotal, this.state.killCount, this.state.score);
	                    // The water overlay frame follows score but stops at 3.
	                    if (this.state.score < 4) {
	                        this.drawClipped(g, this.charWaterImage, this.charX, this.charY, this.state.goldTotal, this.state.killCount + this.waterOffsetY, this.state.score);
	                    } else {
	                        this.drawClipped(g, this.charWaterImage, this.charX, this.charY, this.state.goldTotal, this.state.killCount + this.waterOffsetY, 3);
	                    }
	                    g.setColor(0, 0, 0);
	                    if (this.state.hitShown) {
	                        for (int x = 0; x < 15; x++) {
	                            for (int y = 0; y < 20; y++) {
	                                g.drawImage(this.jaliImage, x << 4, y << 4, 0);
	                            }
	                        }
	                        g.drawImage(this.bucketBackZoomImage, this.bucketBackZoomX, this.bucketBackZoomY, 3);
	                        // hasBoots picks the layer: while rising (false) the zoomed item is
	                        // drawn in front of the zoomed bucket, while dropping (true) behind
	                        // it.
	                        if (this.state.hasBoots) {
	                            g.drawImage(this.kh3ZoomImage, this.state.cooldown, this.state.respawnTimer, 36);
	                        }
	                        g.drawImage(this.bucketZoomImage, this.bucketZoomX, this.bucketZoomY, 3);
	                        if (!this.state.hasBoots) {
	                            g.drawImage(this.kh3ZoomImage, this.state.cooldown, this.state.respawnTimer, 36);
	                        }
	                        g.drawImage(this.commandImage, this.canvasWidth / 2, this.commandTextY, 17);
	                        BitmapFont.drawAligned(g, new StringBuffer().append(this.state.lastRecord).toString(), this.canvasWidth / 2, this.scoreTextY, 17, 1);
	                        // The zoomed item rises 4 px per frame from 235 until y is at or below
	                        // 150 (zoomLowerBound), which takes 22 frames (235 → 147). It then
	                        // drops 4 px per frame until 200 (zoomUpperBound), where hasBoots
	                        // clears and nextShot ends the result.
	                        if (this.state.respawnTimer <= this.zoomLowerBound || this.state.hasBoots) {
	                            this.state.hasBoots = true;
	                        } else {
	                            SaveData saveData = this.state;
	                            saveData.respawnTimer -= 4;
	                        }
	                        if (this.state.respawnTimer >= this.zoomUpperBound || !this.state.hasBoots) {
	                            if (this.state.hasBoots) {
	                                this.state.hasBoots = false;
	                                this.state.nextShot = true;
	                            }
	                        } else {
	                            SaveData saveData2 = this.state;
	                            saveData2.respawnTimer += 4;
	                        }
	                    } else if (this.state.missShown) {
	                        g.drawImage(this.missedImage, this.canvasWidth / 2, this.canvasHeight / 2, 3);
	                        // On level 2 only the miss path counts timer here; a hit ends through
	                        // the zoom bounce above.
	                        this.state.timer++;
	                        if (this.state.timer > 10) {
	                            this.state.nextShot = true;
	                        }
	                    }
	                } else if (this.state.level == 3) {
	                    g.drawImage(this.patiaImage, this.patiaX, this.patiaY, 0);
	                    // The fallen figure is drawn below its standing spot once shieldId reaches
	                    // 0 and no blast is playing.
	                    if (this.state.shieldId <= 0 && !this.state.autoSave) {
	                        g.drawImage(this.boyFallImage, this.state.bestScore, this.state.bestTime + this.boyHeight, 0);
	                        // e.g. bestTime 80 with boyHeight 43 puts the bottom at 123, which
	                        // passes 160 after 10 frames.
	                        if (this.state.bestTime + this.boyHeight < this.fallLimitY) {
	                            this.state.bestTime += 4;
	                            if (this.facingLeft) {
	                                SaveData saveData;
	                                saveData = this.state;
	                                saveData.bestScore--;
	                                this.facingLeft = false;
	                            } else {
	                                SaveData saveData3 = this.state;
	                                saveData3.bestScore++;
	                                this.facingLeft = true;
	                            }
	                        } else {
	                            // At the bottom, vibrate is raised for updateLevelThree's splash
	                            // unless the splash has finished, and charId picks the splash
	                            // frame.
	                            if (!this.state.hintEnabled) {
	                                this.state.vibrate = true;
	                            }
	                            this.drawClipped(g, this.waterBlastImage, 39, 14, this.state.bestScore - 5, this.state.bestTime + this.boyHeight + 10, this.state.charId);
	                        }
	                    } else {
	                        this.drawClipped(g, this.boyImage, this.boyWidth, this.boyHeight, this.state.bestScore, this.state.bestTime, this.state.weaponId);
	                    }
	                    // The blast's three frames (skillId 0 to 2) show for four frames each,
	                    // drawn at the pointer.
	                    if (this.state.autoSave && this.state.skillId < 3) {
	                        this.drawClipped(g, this.blastImage, 11, 11, this.state.endX, this.state.endY, this.state.skillId);
	                        this.missedFrames++;
	                        if (this.missedFrames % 4 == 0) {
	                            this.state.skillId++;
	                        }
	                    } else if (!this.state.missShown && !this.state.hitShown) {
	                        this.missedFrames = 0;
	                        this.state.skillId = 0;
	                        g.drawImage(this.pointerImage, this.state.endX, this.state.endY, 0);
	                        g.drawImage(this.cocoImages[this.state.stage], this.state.startX, this.state.startY, 20);
	                    }
	                    this.drawClipped(g, this.characterImage, this.charX, this.charY, this.state.goldTotal, this.state.killCount, this.state.score);
	                    // The bar shows only while shieldId is above 0.
	                    if (this.state.shieldId > 0) {
	                        g.setColor(255, 0, 0);
	                        g.drawRect(this.state.bestScore - this.barOffsetX, this.barY, this.barWidth, 5);
	                        g.setColor(0, 0, 255);
	                        g.fillRect(this.state.bestScore - this.barOffsetX + 1, this.barY + 1, this.barUnitWidth * this.state.shieldId, 4);
	                    }
	                    if (this.state.missShown || this.state.hitShown) {
	                        this.state.timer++;
	                        if (this.state.timer > 10) {
	                            this.state.nextShot = true;
	                        }
	                    }
	                    if (this.state.missShown) {
	                        g.drawImage(this.missedImage, this.canvasWidth / 2, this.canvasHeight / 2, 3);
	                    } else if (this.state.hitShown) {
	                        g.drawImage(this.commandImage, this.canvasWidth / 2, this.commandTextY, 17);
	                        BitmapFont.drawAligned(g, new StringBuffer().append(this.state.lastRecord).toString(), this.canvasWidth / 2, this.scoreTextY, 17, 1);
	                    }
	                } else if (this.state.level == 4) {
	                    g.drawImage(this.target4Image, this.state.width, this.state.height, 0);
	                    g.drawImage(this.pointerImage, this.state.endX, this.state.endY, 0);
	                    this.drawClipped(g, this.teerImage, 6, 71, this.state.startX, this.state.startY, this.state.stage);
	                    this.drawClipped(g, this.characterImage, this.charX, this.charY, this.state.goldTotal, this.state.killCount, this.state.score);
	                    if (this.state.score < 4) {
	                        this.drawClipped(g, this.charWaterImage, this.charX, this.charY, this.state.goldTotal, this.state.killCount + this.waterOffsetY, this.state.score);
	                    } else {
	                        this.drawClipped(g, this.charWaterImage, this.charX, this.charY, this.state.goldTotal, this.state.killCount + this.waterOffsetY, 3);
	                    }
	                    if (this.state.hitShown) {
	                        for (int x = 0; x < 15; x++) {
	                            for (int y = 0; y < 20; y++) {
	                                g.drawImage(this.jaliImage, x << 4, y << 4, 0);
	                            }
	                        }
	                        // The zoomed target is centred horizontally at the target's y.
	                        g.drawImage(this.target4ZoomImage, this.canvasWidth / 2, this.state.height, 17);
	                        // The arrow's offset is scaled by 1.5 using integer halves, e.g. 21 px
	                        // becomes 31.
	                        int dx = this.state.startX - this.state.width;
	                        dx += dx / 2;
	                        int dy = this.state.startY - this.state.height;
	                        dy += dy / 2;
	                        this.drawClipped(g, this.teerImage, 6, 71, this.arrowOffsetX + dx, this.arrowOffsetY + dy, 3);
	                        g.drawImage(this.commandImage, this.canvasWidth / 2, this.commandTextY, 17);
	                        BitmapFont.drawAligned(g, new StringBuffer().append(this.state.lastRecord).toString(), this.canvasWidth / 2, this.scoreTextY, 17, 1);
	                    }
	                    if (this.state.missShown || this.state.hitShown) {
	                        this.state.timer++;
	                        if (this.state.timer > 10) {
	                            this.state.nextShot = true;
	                        }
	                    }
	                    if (this.state.missShown) {
	                        g.drawImage(this.missedImage, this.canvasWidth / 2, this.canvasHeight / 2, 3);
	                    }
	                }
	                if (this.state.levelComplete || this.state.gameOver || this.state.gameWon) {
	                    this.drawMessage(g);
	                }
	                // Anchor 36 puts charImage's bottom-left at the canvas's bottom-left corner.
	                g.drawImage(this.charImage, 0, this.canvasHeight, 36);
	                if (this.state.popupShown) {
	                    g.drawImage(this.popupImage, this.canvasWidth / 2, this.canvasHeight / 2, 3);
	                    g.setColor(0, 0, 0);
	                    FarCryy.drawShadowedText(g, this.midlet.hindiText.lookup("36"), this.canvasWidth / 2, this.titleY, 17);
	                    // listMode and rightMargin are changed only for this draw and restored
	                    // afterwards, so the form's own layout is left as it was.
	                    this.midlet.highScoreForm.listMode = true;
	                    int oldRightMargin = this.midlet.highScoreForm.rightMargin;
	                    this.midlet.highScoreForm.rightMargin = this.menuWidth;
	                    // One fixed entry is wrapped first and then a level-specific one; on level
	                    // 1 both are the same entry.
	                    this.midlet.highScoreForm.wrapText(this.midlet.hindiText.lookup("47"));
	                    if (this.state.level == 1) {
	                        this.midlet.highScoreForm.wrapText(this.midlet.hindiText.lookup("47"));
	                    } else if (this.state.level == 2) {
	                        this.midlet.highScoreForm.wrapText(this.midlet.hindiText.lookup("48"));
	                    } else if (this.state.level == 3) {
	                        this.midlet.highScoreForm.wrapText(this.midlet.hindiText.lookup("49"));
	                    } else if (this.state.level == 4) {
	                        this.midlet.highScoreForm.wrapText(this.midlet.hindiText.lookup("50"));
	                    }
	                    this.midlet.highScoreForm.rightMargin = oldRightMargin;
	                    // The form paints its text from y spareX, 140.
	                    this.midlet.highScoreForm.cursorY = this.spareX;
	                    this.midlet.highScoreForm.paint(g);
	                    this.midlet.highScoreForm.listMode = false;
	                    // checkpoint counts popup frames; once it passes 30 the popup closes and
	                    // input is released.
	                    this.state.checkpoint++;
	                    if (this.state.checkpoint > 30) {
	                        this.state.popupShown = false;
	                        this.state.inputLocked = false;
	                        this.state.checkpoint = 0;
	                    }
	                }
	            } catch (Exception e) {
	            }
	        }
	    }
	}
