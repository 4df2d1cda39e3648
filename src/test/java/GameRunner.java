import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode, on the project's device descriptor and
 * with the record stores on disk, so that a second start is a restart of the game.
 */
final class GameRunner {
    private static final File STORES = new File(System.getProperty("user.home"), ".microemulator");

    /** Deletes the record stores: the next start is a first run. */
    static void wipe() {
        delete(STORES);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** Starts the game with its leaderboard address pointed at the given local port. */
    static FarCryy start(int leaderboardPort) throws Exception {
        File jad = File.createTempFile("farcryy", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("Leaderboard-URL: http://127.0.0.1:" + leaderboardPort + "/Leaderboard/Scores?\n");
        out.close();
        Headless.main(new String[] {"--rms", "file", "--device", "farcryy/device.xml",
                "--propertiesjad", jad.getPath(), "--appclassloader", "system", "FarCryy"});
        return (FarCryy) MIDletBridge.getCurrentMIDlet();
    }

    /** Start-up as a player goes through it: logo, sound prompt answered with promptKey, front screen, a key. */
    static FarCryy toMenu(int leaderboardPort, int promptKey) throws Exception {
        final FarCryy game = start(leaderboardPort);
        until("the sound prompt", () -> game.canvas.state == 1);
        game.canvas.keyPressed(promptKey);
        game.canvas.keyPressed(53);
        atMenu(game);
        return game;
    }

    static void atMenu(final FarCryy game) throws InterruptedException {
        until("the main menu", () -> shown(game) == game.menuList && game.screenId == 1);
    }

    /** Moves the list's selection with DOWN to the entry and presses the left soft key, Select. */
    static void choose(FarCryy game, int index) {
        while (game.menuList.getSelectedIndex() != index) {
            game.menuList.keyPressed(game.menuList.getKeyCode(Canvas.DOWN));
        }
        game.menuList.keyPressed(-6);
    }

    /** The player dismisses the alert shown, with its Done soft key, as the host hands it on. */
    static void dismiss(FarCryy game) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, shown(game));
    }

    /** The form's wrapped lines joined again, which gives back the text it was given. */
    static String text(DataFormCanvas form) throws Exception {
        String[] lines = (String[]) get(form, "lines");
        int count = (Integer) get(form, "lineCount");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < count; i++) {
            text.append(lines[i]);
        }
        return text.toString().trim();
    }

    /** Whether the given region of the painted image holds a pixel of the colour (0xRRGGBB). */
    static boolean holds(Image image, int x, int y, int width, int height, int rgb) {
        int[] region = new int[width * height];
        image.getRGB(region, 0, width, x, y, width, height);
        for (int i = 0; i < region.length; i++) {
            if ((region[i] & 0xFFFFFF) == rgb) {
                return true;
            }
        }
        return false;
    }

    static Displayable shown(FarCryy game) {
        return game.display.getCurrent();
    }

    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static Object call(Object owner, String name) throws Exception {
        Method method = owner.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(owner);
    }

    static GameCanvas gameCanvas(FarCryy game) throws Exception {
        return (GameCanvas) get(game, "gameCanvas");
    }

    /** The texts the list shows, in order. */
    static String items(ListScreen list) throws Exception {
        String[] items = (String[]) get(list, "items");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < list.getItemCount(); i++) {
            text.append(i == 0 ? "" : "|").append(items[i]);
        }
        return text.toString();
    }
}
