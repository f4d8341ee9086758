/*
 * Converts chat text between a slash-delimited tag form such as /face3/ or /obj3/ and three other
 * forms: HTML img markup, plain spaces, or Unicode emoji characters. It also rewrites bundled .bmp
 * emoticon paths to .png names. The HTML converters escape markup characters before inserting img
 * tags, toHtmlWithoutLocalEmoticon turns img markup back into the tag form, and toUnicode maps tag
 * numbers to code points through the faces table. Every method catches its own exceptions, prints
 * the stack trace and returns whatever text had been converted when the failure happened.
 */
package com.belrolia.util;

public class EmojiString {

    private static final String TAG = "EmojiString";
    public static int[] emoticons = {
            0x1f31e,
            0x2601,
            0x260e,
            0x26c4,
            0x1f308,
            0x1f303,
            0x2b50,
            0x2764,
            0x1f494,
            0x1f4b5,
            0x1f4f7,
            0x1f3a5,
            0x1f4dd,
            0x1f48c,
            0x260e,
            0x1f4f1,
            0x1f6bd,
            0x1f334,
            0x1f385,
            0x1f3b0,
            0x1f382,
            0x1f389,
    };

    // Code points looked up by the number in /objN/ and /faceN/ tags
    public static int[] faces = {
            0x1f603,
            0x1f604,
            0x1f44d,
            0x1f61c,
            0x1f60a,
            0x1f60a,
            0x270b,
            0x1f61a,
            0x1f44c,
            0x1f61d,
            0x1f605,
            0x1f619,
            0x1f620,
            0x1f624,
            0x1f629,
            0x1f613,
            0x1f63f,
            0x1f62d,
            0x1f628,
            0x1f634,
            0x1f624,
            0x1f632,
            0x1f635,
            0x1f620,
            0x1f612,
            0x1f613,
            0x1f621,
            0x1f631,
            0x1f628,
            0x1f60e,
            0x1f637,
            0x1f64f,
            0x1f630,
            0x1f633,
            0x1f60f,
            0x1f612,
            0x1f612,
            0x1f628,
            0x1f60c,
            0x1f630,
            0x1f624,
            0x1f601,
            0x1f612,
            0x1f628,
            0x1f606,
            0x1f62e,
            0x1f611,
            0x1f62d,
            0x1f611,
            0x1f623,
            0x1f913,
            0x1f62c,
            0x1f607
    };


    public static String htmlReplaceEmoticon(String str) {
        try {
            int i = 0;
            while ((i = str.indexOf("@local_image@emoticons/default/")) >= 0) {
                int eIndex = str.indexOf(".bmp", i);
                String imgName = str.substring(i, eIndex + 4);
                String cnvImgName = str.substring(i + 31, eIndex) + ".png";
                str = str.replace(imgName, cnvImgName);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return str;
    }

    public static String toHtml(String text) {
        // When CmmStringUtil.nullCheck gives an empty string, the input is returned as it came in.
        if (CmmStringUtil.nullCheck(text, "").isEmpty()) return text;

        try {
            // Ampersands must be escaped first; otherwise the "&" inside "&lt;" and the later
            // entities would be escaped again.
            if (text.contains("&")) text = text.replaceAll("&", "&amp;");
            if (text.contains("<")) text = text.replaceAll("<", "&lt;");
            if (text.contains(">")) text = text.replaceAll(">", "&gt;");
            if (text.contains("\""))
                text = text.replaceAll("\"", "&quot;");

            // Tag conversion runs after escaping so the inserted img markup keeps its angle
            // brackets and quotes. A tag is "/obj" plus everything up to the next slash; "/obj07/"
            // becomes "<img src='obj7'>" because the replaced text uses the raw digits while src
            // uses the parsed int. The produced markup no longer contains "/obj", so the loop ends
            // once every tag is replaced.
            if (text.contains("/obj")) {
                int i = 0;
                while ((i = text.indexOf("/obj")) >= 0) {
                    String idx = "";

                    // If no slash follows, eIndex is -1, substring throws, and the remaining tags
                    // stay as they are while the escaped text is returned.
                    int eIndex = text.indexOf("/", i + 4);
                    idx = text.substring(i + 4, eIndex);
                    // parseInt rejects an empty or non-numeric number such as "/obj/" or "/objx/"
                    // by throwing, which likewise stops all further conversion.
                    int toInt = Integer.parseInt(idx);
                    String sub = "/obj" + idx + "/";
                    text = text.replace(sub, "<img src='obj" + toInt + "'>");
                }
            }
            // Same scheme for "/face" with five characters skipped: "a/face12/b" becomes "a<img
            // src='face12'>b".
            if (text.contains("/face")) {
                int i = 0;
                while ((i = text.indexOf("/face")) >= 0) {
                    String idx = "";

                    int eIndex = text.indexOf("/", i + 5);
                    idx = text.substring(i + 5, eIndex);
                    int toInt = Integer.parseInt(idx);
                    String sub = "/face" + idx + "/";
                    text = text.replace(sub, "<img src='face" + toInt + "'>");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Runs exactly the same escaping and tag steps as toHtml, so both return identical results for
     * any input.
     */
    public static String toHtmlWithLocalEmoticon(String text) {
        if (CmmStringUtil.nullCheck(text, "").isEmpty()) return text;

        try {
            if (text.contains("&")) text = text.replaceAll("&", "&amp;");
            if (text.contains("<")) text = text.replaceAll("<", "&lt;");
            if (text.contains(">")) text = text.replaceAll(">", "&gt;");
            if (text.contains("\""))
                text = text.replaceAll("\"", "&quot;");

            if (text.contains("/obj")) {
                int i = 0;
                while ((i = text.indexOf("/obj")) >= 0) {
                    String idx = "";

                    int eIndex = text.indexOf("/", i + 4);
                    idx = text.substring(i + 4, eIndex);
                    int toInt = Integer.parseInt(idx);
                    String sub = "/obj" + idx + "/";
                    text = text.replace(sub, "<img src='obj" + toInt + "'>");
                }
            }
            if (text.contains("/face")) {
                int i = 0;
                while ((i = text.indexOf("/face")) >= 0) {
                    String idx = "";

                    int eIndex = text.indexOf("/", i + 5);
                    idx = text.substring(i + 5, eIndex);
                    int toInt = Integer.parseInt(idx);
                    String sub = "/face" + idx + "/";
                    text = text.replace(sub, "<img src='face" + toInt + "'>");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }


    /**
     * Removes tags without escaping anything: each "/objN/" or "/faceN/" becomes one space, so
     * "hi/face3/there" gives "hi there".
     */
    public static String toHtmlWithoutEmoticon(String text) {
        if (CmmStringUtil.nullCheck(text, "").isEmpty()) return text;

        try {
            if (text.contains("/obj")) {
                int i = 0;
                while ((i = text.indexOf("/obj")) >= 0) {
                    String idx = "";

                    int eIndex = text.indexOf("/", i + 4);
                    idx = text.substring(i + 4, eIndex);
                    // The parsed value is discarded; the call only makes a non-numeric number
                    // throw and end conversion, as in toHtml.
                    Integer.parseInt(idx);
                    String sub = "/obj" + idx + "/";
                    text = text.replace(sub, " ");
                }
            }
            if (text.contains("/face")) {
                int i = 0;
                while ((i = text.indexOf("/face")) >= 0) {
                    String idx = "";

                    int eIndex = text.indexOf("/", i + 5);
                    idx = text.substring(i + 5, eIndex);
                    Integer.parseInt(idx);
                    String sub = "/face" + idx + "/";
                    text = text.replace(sub, " ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Reverses img markup into the slash tag form: <p dir="ltr"><img src="face3"></p> becomes
     * /face3/. Any quote followed by a closing angle bracket anywhere in the text becomes a slash,
     * not only the end of an img tag.
     */
    public static String toHtmlWithoutLocalEmoticon(String text) {
        if (CmmStringUtil.nullCheck(text, "").isEmpty()) return text;

        try {
            if (text.contains("<p dir=\"ltr\">"))
                text = text.replaceAll("<p dir=\"ltr\">", "");
            if (text.contains("</p>"))
                text = text.replaceAll("</p>", "");
            if (text.contains("<img src=\""))
                text = text.replaceAll("<img src=\"", "/");
            if (text.contains("\">"))
                text = text.replaceAll("\">", "/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * There is no empty check here; null input throws inside the try and null is returned.
     * Character.toChars yields one char for a code point up to 0xFFFF and a surrogate pair above
     * it: "/face6/" gives the single char 0x270b, while "/face0/" gives the two-char pair for
     * 0x1f603.
     */
    public static String toUnicode(String text) {
        try {
            if (text.contains("/obj")) {
                int i = 0;
                while ((i = text.indexOf("/obj")) >= 0) {
                    String idx = "";

                    int eIndex = text.indexOf("/", i + 4);
                    idx = text.substring(i + 4, eIndex);
                    int toInt = Integer.parseInt(idx);
                    String sub = "/obj" + idx + "/";
                    // faces has 53 entries, so a negative index or one above 52 throws
                    // ArrayIndexOutOfBoundsException and the text converted so far is returned.
                    int value = faces[toInt];
                    String emoji = new String(Character.toChars(value));
                    text = text.replace(sub, emoji);
                }
            }
            if (text.contains("/face")) {
                int i = 0;
                while ((i = text.indexOf("/face")) >= 0) {
                    String idx = "";

                    int eIndex = text.indexOf("/", i + 5);
                    idx = text.substring(i + 5, eIndex);
                    int toInt = Integer.parseInt(idx);
                    String sub = "/face" + idx + "/";
                    // Same bounds rule as the obj pass: only indices 0 to 52 convert; any other
                    // number ends conversion.
                    int value = faces[toInt];
                    String emoji = new String(Character.toChars(value));
                    text = text.replace(sub, emoji);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

}
