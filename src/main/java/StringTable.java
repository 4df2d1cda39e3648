/*
 * Loads a resource of "#key:value" entries into two parallel Vectors and answers case-insensitive
 * lookups. Each byte becomes one char, and an exception ends parsing while keeping entries already
 * read.
 */
import java.io.DataInputStream;
import java.util.Vector;

public final class StringTable {
    private Vector keys = new Vector();
    private Vector values = new Vector();

    // Entries look like "#key:value"; a value runs up to the next '#'.
    public StringTable(String resourceFile) {
        DataInputStream in = null;

        try {
            in = new DataInputStream(this.getClass().getResourceAsStream(resourceFile));
            int currentByte = in.read();

            while (currentByte != -1) {
                String key = "";
                String value = "";
                while (currentByte != -1 && currentByte != '#') {
                    currentByte = in.read();
                }
                // A key ends at ':', newline, '#' or end of stream; blank keys are dropped.
                for (currentByte = in.read(); currentByte != -1 && currentByte != ':' && currentByte != '\n' && currentByte != '#'; currentByte = in.read()) {
                    key = key + (char) currentByte;
                }

                if ((key.trim()).length() > 0) {
                    // The value loop leaves the next '#' in currentByte, so the next key starts
                    // right after it.
                    while ((currentByte = in.read()) != -1 && currentByte != '#') {
                        if (currentByte != '\n') {
                            value = value + (char) currentByte;
                        }
                    }

                    this.keys.addElement(key.toLowerCase().trim());
                    this.values.addElement(value.trim());
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }

    }

    public final String lookup(String key) {
        try {
            // A missing key makes indexOf return -1 and elementAt throw, so the method returns
            // null; with duplicate keys the first wins.
            return (String) this.values.elementAt(this.keys.indexOf(key.toLowerCase()));
        } catch (Exception e) {
            return null;
        }
    }
}
