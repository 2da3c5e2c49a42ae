// Stand-in part of the IAB VAST/MRAID renderer (not the real library): what the stand-in reads from a
// creative. It renders nothing and opens no connection.
package com.explorestack.iab.utils;

import com.explorestack.iab.IabError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInCreative {
    /** Empty markup fails to load with this code (no ad). */
    public static final int NO_AD = 4;

    private static final Pattern HREF = Pattern.compile("href\\s*=\\s*[\"']([^\"']+)[\"']");
    private static final Pattern CLICK_THROUGH =
            Pattern.compile("<ClickThrough>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)", Pattern.CASE_INSENSITIVE);

    private StandInCreative() {
    }

    /** The load error of the markup, or null when it loads. */
    public static IabError loadError(String markup) {
        return markup == null || markup.trim().isEmpty() ? new IabError(NO_AD, "Empty markup") : null;
    }

    /** The first link of MRAID/HTML markup, or null. */
    public static String link(String markup) {
        Matcher m = HREF.matcher(markup);
        return m.find() ? m.group(1) : null;
    }

    /** The ClickThrough URL of a VAST document, or null. */
    public static String clickThrough(String vast) {
        Matcher m = CLICK_THROUGH.matcher(vast);
        return m.find() ? m.group(1) : null;
    }

    /** A click callback that keeps nothing: the stand-in has no browser to close. */
    public static final IabClickCallback CLICK_CALLBACK = new IabClickCallback() {
        @Override
        public void clickHandled() {
        }

        @Override
        public void clickHandleError() {
        }
    };
}
