package unnamed;

/**
 * The mode that a media code sets on a game. GameTab turns a stored mode back into its code.
 */
public final class ModeLabels {

    /**
     * Returns null for a code that sets no mode.
     */
    public static String labelFor(Integer code) {
        switch (code.intValue()) {
            case 16:
                return StringTable.modeValue16;
            case 17:
                return StringTable.modeValue17;
            case 18:
                return StringTable.modeValue18;
            default:
                return null;
        }
    }
}
