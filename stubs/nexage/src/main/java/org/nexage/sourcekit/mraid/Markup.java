// Part of the nexage sourcekit stand-in: reads what the stand-in renderers need from the markup.
package org.nexage.sourcekit.mraid;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Markup {
    private static final Pattern LINK = Pattern.compile("https?://[^\"'\\s<>]+");

    /** The first link in the markup, opened as the click target; null if it has none. */
    static String firstLink(String data) {
        Matcher matcher = LINK.matcher(data == null ? "" : data);
        return matcher.find() ? matcher.group() : null;
    }

    static boolean isEmpty(String data) {
        return data == null || data.trim().isEmpty();
    }
}
