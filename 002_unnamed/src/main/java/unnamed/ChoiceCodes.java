package unnamed;

/**
 * A numbered choice is stored and sent as the decimal text of its number.
 */
public final class ChoiceCodes {

    /**
     * The codes of the six retry choices, by their index in the settings dialog.
     */
    public static final int[] a = { 0, 1, 2, 3, 4, 5 };

    /**
     * Returns -1 for text that holds no number, null included.
     */
    public static int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return -1;
        }
    }

    public static String toText(int choice) {
        return StringTable.a + choice;
    }
}
