package cn.velvotor.utils;

import java.util.regex.Pattern;

/**
 * Text checks and clean-up used by forms and list rows.
 */
public class StrUtils {
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Mainland mobile numbers: 11 digits starting with 1 and a 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Chinese characters, Latin letters and the middle dot of transliterated names. */
    private static final Pattern LEGAL = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·]+$");

    /** True for null, "" and text made only of blanks. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str.trim()).matches();
    }

    /** True when the text is only Chinese characters or letters (no digits, signs or blanks). */
    public static boolean isLegalString(String str) {
        return str != null && LEGAL.matcher(str).matches();
    }

    /** True when the text holds an emoji or another character outside the usual text planes. */
    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isSurrogate(c)) {
                return true;
            }
            // Misc symbols, dingbats and arrows blocks used by emoji keyboards.
            if ((c >= 0x2600 && c <= 0x27BF) || (c >= 0x2190 && c <= 0x21FF)
                    || c == 0x20E3 || c == 0xFE0F) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops whatever markup is left after Html.fromHtml (tags, entities) and trims the result.
     * Null gives "".
     */
    public static String convertHtmlToText(String html) {
        if (html == null) {
            return "";
        }
        String text = html.replaceAll("(?s)<[^>]*>", "");
        text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        text = text.replace('\u00A0', ' ').replace("\uFFFC", "");
        return text.trim();
    }
}
