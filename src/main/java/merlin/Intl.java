package merlin;

/**
 * Internationalization of the texts shown to the user.
 */
public final class Intl {
    private Intl() { }

    /**
     * The text shown for an English source string; the sources are English, so it is returned as
     * it is.
     */
    public static String intl(String text) {
        // Texts pass through unchanged, so null gives null.
        return text;
    }
}
