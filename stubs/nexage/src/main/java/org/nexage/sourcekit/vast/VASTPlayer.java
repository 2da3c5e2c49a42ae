// Stand-in for the nexage sourcekit's VASTPlayer (not the real library): it plays nothing. A load
// answers ready for any VAST markup (an error for empty markup); play reports shown, a click on
// the ClickThrough link, completion and dismiss.
package org.nexage.sourcekit.vast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.nexage.sourcekit.util.Video;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VASTPlayer {
    public interface VASTPlayerListener {
        void vastReady();

        void vastError(int error);

        void vastShown();

        void vastClick(String link, Activity activity);

        void vastComplete();

        void vastDismiss(boolean finished);
    }

    private static final Pattern CLICK = Pattern.compile("<ClickThrough>\\s*(?:<!\\[CDATA\\[)?\\s*(.*?)\\s*(?:]]>)?\\s*</ClickThrough>");
    private String clickThrough;
    private boolean ready;

    public VASTPlayer(Context context) {
    }

    public void setPrecache(boolean precache) {
    }

    public void setCloseTime(int closeTime) {
    }

    public void loadVideoWithData(final String xml, final VASTPlayerListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (xml == null || xml.trim().isEmpty()) {
                listener.vastError(1);
                return;
            }
            Matcher matcher = CLICK.matcher(xml);
            clickThrough = matcher.find() ? matcher.group(1) : null;
            ready = true;
            listener.vastReady();
        });
    }

    public boolean checkFile() {
        return ready;
    }

    public void play(Activity activity, Video.Type type, boolean autoClose, VASTPlayerListener listener) {
        listener.vastShown();
        listener.vastClick(clickThrough, activity);
        listener.vastComplete();
        listener.vastDismiss(true);
    }
}
