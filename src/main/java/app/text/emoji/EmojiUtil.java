package app.text.emoji;

import java.util.regex.Pattern;

/**
 * Unicode emoji handling for servers and peers that cannot store them (used when the
 * enableChatUnicodeEmoji option is off).
 */
public class EmojiUtil {

    // Pictographs outside the BMP (surrogate pairs), the BMP symbol/dingbat blocks, and the joiners
    // and selectors that combine them.
    private static final Pattern EMOJI = Pattern.compile(
            "[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2300}-\\x{23FF}\\x{2B00}-\\x{2BFF}"
                    + "\\x{1F1E6}-\\x{1F1FF}\\x{E0020}-\\x{E007F}\\x{FE00}-\\x{FE0F}\\x{200D}\\x{20E3}]");

    /** Text without unicode emoji. Null stays null. */
    public static String removeEmoji(String text) {
        if (text == null) {
            return null;
        }
        // The pattern matches whole code points, so both halves of a surrogate pair go together.
        // Combining marks go but their base stays: 1 + U+FE0F + U+20E3 becomes "1".
        return EMOJI.matcher(text).replaceAll("");
    }
}
