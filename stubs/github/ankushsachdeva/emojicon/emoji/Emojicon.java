/*
 * Stand-in for the Emojicon library (github.ankushsachdeva.emojicon), for local runs.
 * One emoji, kept as its Unicode string.
 */
package github.ankushsachdeva.emojicon.emoji;

public class Emojicon {

    private final String mEmoji;

    public Emojicon(String emoji) {
        mEmoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return mEmoji;
    }
}
