/*
 * Renders a full-screen menu on a Canvas with List-like item, selection and command methods, in
 * two layouts chosen by game.screenId. Screen 11 shows one character at a time with strength bars;
 * any other screen shows a column of text rows. Keys and pointer taps, which are turned into key
 * codes, move selectedIndex and keep the window [firstVisible, lastVisible] around it through
 * updateScroll. FIRE and soft keys are reported to the CommandListener. showNotify starts a thread
 * that repaints every frameDelay milliseconds while running is set, and that thread waits on this
 * object's monitor after hideNotify clears the flag.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ListScreen extends Canvas implements Runnable {
    /**
     * Field initializers run before the constructor, which replaces canvasWidth, canvasHeight,
     * listTop, rowGap and visibleRows, so these starting values never reach paint.
     */
    private int canvasWidth = getWidth();
    private int canvasHeight = getHeight();

    /**
     * Fixed size of items; addItem does not grow the array, so at most 20 items fit.
     */
    private int capacity = 20;
    private int listTop = 126;
    private int rowGap = 15;
    private Thread thread;
    private CommandListener listener;
    private String title;
    private int itemCount = 0;
    private int selectedIndex = 0;
    private int anchor = 20;
    private String[] items = new String[capacity];
    /**
     * Inclusive range of item indexes on screen; paint draws only these, and updateScroll keeps
     * selectedIndex inside it.
     */
    private int firstVisible = 0;
    private int lastVisible = 0;
    /**
     * One slot for a non-back command and one for a back-type command; addCommand picks the slot.
     */
    private Command primaryCommand;
    private Command backCommand;
    private Font font = Font.getFont(0, 1, 8);
    private int rowHeight = 10;
    private int visibleRows = (canvasHeight - listTop) / (rowHeight + rowGap);
    private static Image upArrow;
    private static Image downArrow;
    private Image background = null;
    boolean running;
    int frameDelay = 40;
    private int lastKey = -1;
    private FarCryy game;
    private int titleY;
    private int charX;
    private int charY;
    private int nameY;
    private int barX1;
    private int barY1;
    private int barX2;
    private int barY2;
    private Image[] charImages;
    private Image strengthBar;
    private Image charSelBackground;
    private int barWidth;

    /**
     * Moves the window so selectedIndex is visible, keeping it visibleRows long where possible.
     * With 6 rows and 10 items, window 0..5 and a move to 6 gives 1..6; wrapping from 9 to 0 with
     * window 4..9 gives 0..5.
     */
    private void updateScroll() {
        if (this.selectedIndex < this.firstVisible) {
            this.firstVisible = this.selectedIndex;
            this.lastVisible = this.firstVisible + this.visibleRows - 1;
        } else if (this.selectedIndex > this.lastVisible) {
            this.lastVisible = this.selectedIndex;
            this.firstVisible = this.lastVisible - this.visibleRows + 1;
        } else if (this.lastVisible - this.firstVisible < this.visibleRows - 1) {
            this.firstVisible -= 1;
        }

        // With no items lastVisible becomes -1 and firstVisible 0, so the window is empty.
        if (this.lastVisible >= this.itemCount) {
            this.lastVisible = this.itemCount - 1;
        }

        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
    }

    /**
     * Turns a tap into key events. The bottom strip (y 371..399) sends -6 on the left and -7 on
     * the right, which fire commands only if they equal game.leftSoftKey or game.rightSoftKey.
     * Taps on the four row zones set selectedIndex to 0..3, counted from the first item rather
     * than from firstVisible, then send -6.
     */
    protected final void pointerPressed(int x, int y) {
        if (x >= 0 && x <= 60 && y > 370 && y < 400) {
            this.keyPressed(-6);
        } else if (x > 100 && x < 240 && y > 370 && y < 400) {
            this.keyPressed(-7);
        }
        if (this.game.continueListed) {
            if (x > 60 && x < 190 && y > 160 && y < 180) {
                this.selectedIndex = 0;
                this.keyPressed(-6);
            } else if (x > 75 && x < 165 && y > 190 && y < 215) {
                this.selectedIndex = 1;
                this.keyPressed(-6);
            } else if (x > 60 && x < 190 && y > 225 && y < 245) {
                this.selectedIndex = 2;
                this.keyPressed(-6);
            } else if (x > 70 && x < 170 && y > 255 && y < 275) {
                this.selectedIndex = 3;
                this.keyPressed(-6);
            }
        } else if (this.game.screenId == 11) {
            if (x > 65 && x < 95 && y > 140 && y < 190) {
                this.keyPressed(-3);
            } else if (x > 140 && x < 180 && y > 140 && y < 190) {
                this.keyPressed(-4);
            } else if (x > 30 && x < 65 && y > 305 && y < 330) {
                this.keyPressed(-3);
            } else if (x > 160 && x < 210 && y > 305 && y < 330) {
                this.keyPressed(-4);
            }
        } else if (x > 60 && x < 190 && y > 160 && y < 180) {
            this.selectedIndex = 0;
            this.keyPressed(-6);
        } else if (x > 60 && x < 190 && y > 190 && y < 215) {
            this.selectedIndex = 1;
            this.keyPressed(-6);
        } else if (x > 60 && x < 190 && y > 225 && y < 245) {
            this.selectedIndex = 2;
            this.keyPressed(-6);
        } else if (x > 70 && x < 170 && y > 255 && y < 275) {
            this.selectedIndex = 3;
            this.keyPressed(-6);
        }

    }

    /**
     * Records the key, steps the selection by game action, then checks the soft keys. FIRE (8)
     * reports List.SELECT_COMMAND to the listener.
     */
    public final void keyPressed(int keyCode) {
        this.lastKey = keyCode;
        if (this.game.screenId == 11) {
            System.out.println("jordan222222222222222");
            System.out.println(lastKey);
            // The character screen steps with LEFT (2) and RIGHT (5); other screens step with UP
            // (1) and DOWN (6).
            switch (this.getGameAction(keyCode)) {
                case 2:
                    if (this.itemCount > 0) {
                        // Wraps around: with 4 items, going back from 0 gives ((0 - 1) % 4 + 4) %
                        // 4 = 3, and going forward from 3 gives (3 + 1) % 4 = 0.
                        this.selectedIndex = ((this.selectedIndex - 1) % this.itemCount + this.itemCount) % this.itemCount;
                        this.updateScroll();
                        this.repaint();
                    }
                    break;
                case 5:
                    if (this.itemCount > 0) {
                        this.selectedIndex = (this.selectedIndex + 1) % this.itemCount;
                        this.updateScroll();
                        this.repaint();
                    }
                    break;
                case 8:
                    if (this.listener != null) {
                        this.listener.commandAction(List.SELECT_COMMAND, this);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (this.getGameAction(keyCode)) {
                case 1:
                    if (this.itemCount > 0) {
                        this.selectedIndex = ((this.selectedIndex - 1) % this.itemCount + this.itemCount) % this.itemCount;
                        this.updateScroll();
                        this.repaint();
                    }
                    break;
                case 6:
                    if (this.itemCount > 0) {
                        this.selectedIndex = (this.selectedIndex + 1) % this.itemCount;
                        this.updateScroll();
                        this.repaint();
                    }
                    break;
                case 8:
                    if (this.listener != null) {
                        this.listener.commandAction(List.SELECT_COMMAND, this);
                    }
                    break;
                default:
                    break;
            }
        }
        // These checks run after the switch, so one key can both move the selection and fire a
        // command when its code matches game.leftSoftKey or game.rightSoftKey.
        if (keyCode == this.game.leftSoftKey && this.primaryCommand != null && this.listener != null) {
            this.listener.commandAction(this.primaryCommand, this);
        }
        if (keyCode == this.game.rightSoftKey && this.backCommand != null && this.listener != null) {
            this.listener.commandAction(this.backCommand, this);
        }
    }

    /**
     * Sizes from game.updateCanvasSize rather than this Canvas's own size. For a 400-pixel-high
     * canvas, listTop is 400 / 3 + 20 = 153 and rowGap is 400 / 15 = 26. The character-screen
     * positions are fixed pixels, and visibleRows is set to 6.
     */
    public ListScreen(String title, FarCryy game) {
        this.title = title;
        this.game = game;
        this.game.updateCanvasSize(this);
        this.canvasWidth = this.game.canvasWidth;
        this.canvasHeight = this.game.canvasHeight;
        this.listTop = this.canvasHeight / 3 + 20;
        this.rowGap = this.canvasHeight / 15;
        this.titleY = 100;
        this.charX = this.canvasWidth / 2;
        System.out.println(charX);
        this.charY = this.listTop;
        this.nameY = 310;
        this.barX1 = 125;
        this.barY1 = 239;
        this.barX2 = 125;
        this.barY2 = 255;
        this.visibleRows = 6;
        this.setFullScreenMode(true);

    }

    /**
     * Runs while this.thread still refers to the current thread. While running, it repaints every
     * frameDelay ms, repainting game.canvas instead when game.confirmed is set. Otherwise
     * sleepFor(0) blocks until showNotify notifies.
     */
    public final void run() {
        Thread thread = Thread.currentThread();
        while (thread == this.thread) {
            if (this.running) {
                if (this.game.confirmed) {
                    this.game.canvas.repaint();
                } else {
                    this.repaint();

                }
                this.sleepFor(this.frameDelay);
                continue;
            }
            this.sleepFor(0);
        }

    }

    /**
     * 0 waits until notified, unless running is already set, -1 wakes a waiting thread, and any
     * other value waits that many milliseconds. All exceptions, including an interrupt, just
     * return early.
     */
    public final void sleepFor(int time) {
        try {
            synchronized (this) {
                if (time == 0) {
                    // Checked under the lock, so a showNotify between run's check and here is not
                    // missed.
                    if (!this.running) {
                        this.wait();
                    }
                } else if (time == -1) {
                    this.notify();
                } else {
                    this.wait((long) time);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * All loads share one try, so a failure skips every later load and leaves those fields null.
     * barWidth sets paint's tile spacing.
     */
    public final void loadImages() {
        try {
            this.background = Image.createImage("/menuback.jpg");
            this.charSelBackground = Image.createImage("/charsel.jpg");
            Image.createImage("/selectionbar.png");
            this.charImages = new Image[3];
            this.charImages[0] = Image.createImage("/char1.png");
            this.charImages[1] = Image.createImage("/char2.png");
            this.charImages[2] = Image.createImage("/char3.png");
            this.strengthBar = Image.createImage("/strengthbar.png");
            this.barWidth = this.strengthBar.getWidth();

        } catch (Exception e) {
        }

    }

    /**
     * Creates the repaint thread only on the first call and reuses it afterwards.
     */
    public final void showNotify() {
        this.frameDelay = 40;

        try {
            if (this.thread == null) {
                this.thread = new Thread(this);
                this.thread.start();
            }
        } catch (Exception e) {
        }

        // running is set before notify, and sleepFor(0) checks it under the same lock, so the
        // waiting loop wakes into the repainting branch.
        this.running = true;

        try {
            synchronized (this) {
                this.notify();
            }
        } catch (Exception e) {
        }

    }

    /**
     * loadImages must run again before the character screen can draw its images; the static arrow
     * images are kept.
     */
    public final void releaseImages() {
        this.background = null;
        this.charSelBackground = null;
        this.charImages = null;
        this.strengthBar = null;
        System.gc();
    }

    /**
     * The run loop sees the cleared flag on its next pass and then waits in sleepFor(0).
     */
    public final void hideNotify() {
        this.running = false;
    }

    /**
     * Any exception, such as from a null image, ends the frame early without propagating.
     */
    public final void paint(Graphics g) {
        try {
            FarCryy.flashLights();
            g.setFont(this.font);
            int rowPosition = 0;
            if (this.background != null) {
                g.drawImage(this.background, 0, 0, this.anchor);
            }

            String hindiTranslation;
            // Character screen: only the selected entry is drawn, as its image, its name and two
            // rows of bar tiles. charImages has three entries, covering indexes 0 to 2.
            if (this.game.screenId == 11) {
                if (this.charSelBackground != null) {
                    g.drawImage(this.charSelBackground, 0, 0, this.anchor);
                } else {
                    g.setColor(106, 169, 247);
                    g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
                }

                g.setColor(0, 0, 0);
                if (this.title != null) {
                    hindiTranslation = this.title;
                    FarCryy.drawShadowedText(g, hindiTranslation, this.canvasWidth / 2, this.titleY, 17);
                }

                if (this.itemCount > 0) {
                    for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
                        if (this.selectedIndex == i) {
                            g.setColor(0, 0, 0);
                            g.drawImage(this.charImages[i], this.charX, this.charY, 17);
                            g.drawString(items[i], this.canvasWidth / 2, nameY + 10, 17);
                            // Draws 4 tiles per keySlots unit and 2 per lockedSlots unit, each
                            // barWidth apart; keySlots 2 gives 8 tiles from x = 125 to 125 + 7 *
                            // barWidth.
                            for (int j = 0; j < 4 * this.game.gameState.keySlots[i]; j++) {
                                g.drawImage(this.strengthBar, this.barX1 + j * this.barWidth, this.barY1, 20);
                            }
                            for (int j = 0; j < 2 * this.game.gameState.lockedSlots[i]; j++) {
                                g.drawImage(this.strengthBar, this.barX2 + j * this.barWidth, this.barY2, 20);
                            }
                            g.setColor(255, 242, 0);
                        }
                    }
                } else {
                    g.drawString("No Data", (this.canvasWidth - this.font.stringWidth("No Data")) / 2 + 1, this.listTop, this.anchor);
                }
            } else {
                if (this.background != null) {
                    g.drawImage(this.background, 0, 0, this.anchor);
                } else {
                    g.setColor(106, 169, 247);
                    g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
                }

                g.setColor(0, 0, 0);
                if (this.title != null) {
                    hindiTranslation = this.title;
                    FarCryy.drawShadowedText(g, hindiTranslation, this.canvasWidth / 2, this.titleY, 17);
                }

                if (this.itemCount > 0) {
                    // Rows count from the window top, so row r sits at listTop + r * (rowHeight +
                    // rowGap) + 30. With listTop 153 and rowGap 26, the first two rows are at y =
                    // 183 and 219.
                    for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
                        if (this.selectedIndex == i) {
                            g.setColor(255, 242, 0);
                        } else {
                            g.setColor(0, 0, 0);
                        }

                        hindiTranslation = this.items[i];
                        FarCryy.drawShadowedText(g, hindiTranslation, this.canvasWidth / 2, this.listTop + rowPosition * (this.rowHeight + this.rowGap) + 30, 17);
                        ++rowPosition;
                    }
                } else {
                    g.drawString("No Data", (this.canvasWidth - this.font.stringWidth("No Data")) / 2 + 1, this.listTop, this.anchor);
                }

                g.setColor(0, 0, 0);
            }

            // Soft-key labels come from game.hindiText by numeric key; the primary label appears
            // only on the character screen.
            if (this.primaryCommand != null && this.game.screenId == 11) {
                hindiTranslation = this.game.hindiText.lookup("10");
                FarCryy.drawShadowedText(g, hindiTranslation, 1, this.canvasHeight - this.font.getHeight() + 60, 20);
            }

            if (this.backCommand != null) {
                if (this.game.screenId == 11) {
                    // == compares references, so key "11" is used only when getLabel() returns
                    // this same String object; any other label gets "18".
                    if (this.backCommand.getLabel() == "Exit") {
                        hindiTranslation = this.game.hindiText.lookup("11");
                        FarCryy.drawShadowedText(g, hindiTranslation, this.canvasWidth - 1, this.canvasHeight - this.font.getHeight() + 60, 24);
                    } else {
                        hindiTranslation = this.game.hindiText.lookup("18");
                        FarCryy.drawShadowedText(g, hindiTranslation, this.canvasWidth - 1, this.canvasHeight - this.font.getHeight() + 60, 24);
                    }
                } else if (this.backCommand.getLabel() == "Exit") {
                    hindiTranslation = this.game.hindiText.lookup("11");
                    FarCryy.drawShadowedText(g, hindiTranslation, this.canvasWidth - 110, this.canvasHeight - this.font.getHeight() + 52, 24);
                } else {
                    hindiTranslation = this.game.hindiText.lookup("18");
                    FarCryy.drawShadowedText(g, hindiTranslation, this.canvasWidth - 110, this.canvasHeight - this.font.getHeight() + 52, 24);
                }
            }

            // An arrow appears only when items lie above or below the window; anchor 24 is TOP |
            // RIGHT.
            if (this.firstVisible > 0 && upArrow != null) {
                g.drawImage(upArrow, this.canvasWidth - 5, this.listTop, 24);
            }

            if (this.lastVisible < this.itemCount - 1 && downArrow != null) {
                g.drawImage(downArrow, this.canvasWidth - 5, this.listTop + (this.visibleRows - 1) * (this.rowHeight + this.rowGap), 24);
            }

        } catch (Exception e) {
        }
    }

    public final void removeCommand(Command command) {
        if (command == this.primaryCommand) {
            this.primaryCommand = null;
        } else if (command == this.backCommand) {
            this.backCommand = null;
        }

    }

    /**
     * BACK (2), CANCEL (3) and EXIT (7) go to the back slot and every other type to the primary
     * slot; a later command replaces the one already in its slot.
     */
    public final void addCommand(Command command) {
        int type;
        if ((type = command.getCommandType()) != 2 && type != 3 && type != 7) {
            this.primaryCommand = command;
        } else {
            this.backCommand = command;
        }

    }

    public final void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Grows the window by one while it is shorter than visibleRows, so the first six items show
     * without scrolling.
     */
    public final void addItem(String text) {
        this.items[this.itemCount] = text;
        ++this.itemCount;
        if (this.lastVisible - this.firstVisible < this.visibleRows - 1 && this.lastVisible < this.itemCount - 1) {
            ++this.lastVisible;
        }

    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Does not call updateScroll, so the window may not contain the index until the next key move.
     */
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public final int getItemCount() {
        return this.itemCount;
    }

    /**
     * Shifts later items left and clears the old last slot. With 5 items and item 4 selected as
     * the last visible row, removing it selects 3.
     */
    public final void removeItem(int index) {
        if (this.itemCount > 0) {
            for (int i = index; i < this.itemCount - 1; ++i) {
                this.items[i] = this.items[i + 1];
            }

            this.items[this.itemCount - 1] = null;
            --this.itemCount;
            if (this.selectedIndex >= this.itemCount && this.selectedIndex != 0 && this.lastVisible == this.selectedIndex) {
                --this.selectedIndex;
            }

            this.updateScroll();
            this.repaint();
        }

    }

    static {
        // If loading fails the arrows stay null and paint skips them.
        try {
            upArrow = Image.createImage("/upArrow.png");
            downArrow = Image.createImage("/downArrow.png");

        } catch (Exception e) {
        }

    }
}
