/*
 * Parses a resource file of "#key:value" entries into parallel key and value Vectors, and looks
 * values up by key without regard to case. Keys are trimmed and lowercased. Each value runs up to
 * the next '#', so it may span lines; newline bytes are dropped and surrounding spaces trimmed.
 */
import java.io.DataInputStream;
import java.util.Vector;

public final class ResourceTable {

    private Vector keys = new Vector();
    private Vector values = new Vector();

    // Reads entries of the form "#key:value" from a resource file
    public ResourceTable(String resourcePath) {
        DataInputStream dis = null;
        byte currentByte = 0;
        String key = null;
        String value = null;
        try {
            dis = new DataInputStream(getClass().getResourceAsStream(resourcePath));
            currentByte = (byte) dis.read();
            while (currentByte != -1) {
                key = "";
                value = "";

                while (currentByte != -1 && currentByte != '#') {
                    currentByte = (byte) dis.read();
                }
                currentByte = (byte) dis.read();

                while (currentByte != -1 && currentByte != ':' && currentByte != '\n' && currentByte != '#') {
                    key += (char) currentByte;
                    currentByte = (byte) dis.read();
                }

                // Entries with a blank key are skipped and not stored.
                if (key.trim().length() > 0) {
                    while ((currentByte = (byte) dis.read()) != -1 && currentByte != '#') {
                        if (currentByte != 0x0A) {
                            value += (char) currentByte;
                        }
                    }
                    keys.addElement(key.toLowerCase().trim());
                    values.addElement(value.trim());
                }
            }

        } catch (Exception ex) {
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
        }
    }

    public final String lookup(String key) {
        try {
            // An absent key makes indexOf return -1, so elementAt throws and lookup returns null;
            // with duplicate keys the first entry wins.
            return (String) values.elementAt(keys.indexOf(key.toLowerCase()));
        } catch (Exception e) {
            return null;
        }
    }
}
