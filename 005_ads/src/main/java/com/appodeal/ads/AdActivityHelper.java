/*
 * Builds and tears down the full-screen ad view inside an AdActivity, keeping the root layout in
 * the activity's shared layout field so the click and close listeners can reach it later.
 * showImageAd lays out a centred ad image with a close button pinned to its top-right corner,
 * wires both to listeners and reports the show to the dispatcher. createLayout sets up an empty
 * backdrop instead. close reports the close, hides the layout and finishes the activity without an
 * exit animation; CloseClickListener calls it from the close button.
 */
package com.appodeal.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Holds only static helpers; each takes the AdActivity whose layout field it reads or replaces.
 */
class AdActivityHelper {
    AdActivityHelper() {

    }

    /**
     * Safe to reach twice, for example from a close button click and again from another close
     * path, because the finish step is guarded by isFinishing.
     */
    static void close(AdActivity activity, AdNetwork ad) {
        // The close is reported only when both the manager and its dispatcher exist, so closing
        // still works before setup or after teardown.
        if (Appodeal.getManager() != null && Appodeal.getManager().dispatcher != null) {
            Appodeal.getManager().dispatcher.notifyAdClosed(ad);
        }

        // Hiding the layout first makes the ad disappear at once, even while the finish is still
        // pending.
        if (activity.layout != null) activity.layout.setVisibility(View.GONE);

        if (!activity.isFinishing()) {
            activity.finish();
            // Passing 0 for both animations removes the exit transition, so the ad vanishes
            // instead of sliding or fading out.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Replaces any earlier layout with a bare full-screen backdrop that has no children and no
     * click handling, and makes it the content view at once.
     */
    static void createLayout(AdActivity activity) {
        activity.layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity.layout.setLayoutParams(params);
        // The colour string uses the #AARRGGBB form, so the black backdrop is drawn with alpha
        // 0x7F, about half opaque, and the app beneath stays dimly visible.
        activity.layout.setBackgroundColor(Color.parseColor("#7F000000"));
        activity.setContentView(activity.layout);
    }

    /**
     * Precondition: bitmap must be non-null, because its size is read right away. url may be null;
     * ClickProgressListener then records the click without opening a page.
     */
    static void showImageAd(final AdNetwork ad, final AdActivity activity, final Bitmap bitmap, final String url) {
        float displayDensity = AdUtils.getScreenDensity(activity);

        // Builds a fresh root layout and does not reuse one made by createLayout. It is only
        // attached by setContentView at the end, after all its children are added.
        activity.layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        activity.layout.setLayoutParams(params);
        activity.layout.setBackgroundColor(Color.parseColor("#7F000000"));
        // clipChildren false lets children draw past their bounds instead of being cut off at the
        // layout's edges.
        activity.layout.setClickable(false);
        activity.layout.setClipChildren(false);

        // AdUtils.getFittedSize chooses the displayed width and height from the bitmap's pixel
        // size, and those become the image view's fixed layout size.
        Pair<Integer, Integer> pair = AdUtils.getFittedSize(activity, bitmap.getWidth(), bitmap.getHeight());
        int adWidth = pair.first;
        int adHeight = pair.second;

        ImageView adImageView = new ImageView(activity);
        adImageView.setImageBitmap(bitmap);
        adImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adImageView.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams adImageViewParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
        ClickProgressListener clickListener = new ClickProgressListener(ad, url, activity);
        adImageView.setOnClickListener(clickListener);
        // The same listener is put on the backdrop, so a tap outside the image counts as an ad
        // click as well.
        activity.layout.setOnClickListener(clickListener);
        adImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adImageView.setLayoutParams(adImageViewParams);
        // The image needs an id so the close button's ALIGN_TOP and ALIGN_RIGHT rules can refer to
        // it; without one those rules have nothing to anchor to.
        adImageView.setId(1);

        String base64 = "iVBORw0KGgoAAAANSUhEUgAAADwAAAA8CAYAAAA6/NlyAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyNpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOkMxM0M3RDZBMzlERDExRTNCRDA0OUJDOEExRUE5MjJGIiB4bXBNTTpEb2N1bWVudElEPSJ4bXAuZGlkOkMxM0M3RDZCMzlERDExRTNCRDA0OUJDOEExRUE5MjJGIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6NzhFM0Q2NkIzOUREMTFFM0JEMDQ5QkM4QTFFQTkyMkYiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6NzhFM0Q2NkMzOUREMTFFM0JEMDQ5QkM4QTFFQTkyMkYiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz5dS89XAAAP/ElEQVR42sRbW4xV1Rk+e+9zm+sZBmYAR24jnQYQLAWEBgiIbVObanjok4+mQQgaY9QYjdEHfTLRBxOT2tSkL036YBtpDH2gDViKUBAoBYrcKfc7M8PMnDnn7LN3v+/4r+k/a9Y+XNWT/Nn3vde3/tv3r7WOl/pmf57InfxikW+sQff7PRqk2Y/VvpcAMLbOpeqc/04B2+CM+CL62LOe0cAi2Y9EeK6qvhPdD+DefQaatsAG1tZcszUcOYAaMceRQ/PenYL37hPQQCQtgDKyTVvnfUvTKQtsqLahAA0V+Eh1Qnw32vbuEqxvaVEDy4qYTvCsBscJnWeeT6l7yyKuDojuxse9OwAZW0CNJrXkpeGhAlCATIZMgLRAGuVe/iqQEmQQcg1yAXJdQFZUh5VEKkq0ucf3C7C+rn0wLY022szLtiTXCO57kDmQ6ZBJkDYB3CDPGtNl44cgNyCXIWcghyH/gVyUazkBNiydYcCHCQEuvlcNa62mlTYbpDEmgDwIWQBZAun2PK8zCIIm3/c9bD1sU3H8/7ZgP65Wq7U2RFEUQ3iuBLmKU2chuyD/hJyAFOXbpoNKyhKqKg7UBe3VARk7wBqtEmSTHPO+TgG5EiDnAtw4AmxsbKzkcrkQ56qCL6LgmABTAMuTHsTHfk3CMExjm8F1H+f7IQS7DbIFclJptKiAh5a2E03cu41IrANTTnywQQWq2ZDVkBXpdLqjtbW1CpD92Wy2Qs1So5VKhQA9ghTNGrAjUvuY59V2ADqGBJBm3NeA5wZweidkA2S7gE2J7xet4KbNewzgoI4p25o1YBvlOYJeAVkDYI83NTU1dnZ29gNwfyaTqQU4misaTdCeAKqBI3DuU+yOFhOnC6Qg9Nlh3JfHczOxP0vac1a0mxGl2Hk88Rfcwm/TCmyDmDHPt0J+DlkLrc6dMGFC/+TJk/uwHwGgb/xSaW7sBwS88ueUtgARAo/w3mHsU4MPYPsDadN/ITdVKosTeLh3K8CeSgdpFYWb5DzBPglZD012TZs27UJbW1uZPkdt6gYbLVpmm5IgNQqwvmaelf2ahbAzAZ4+3Sqg2a7jkAEVS7QPRy6zDhKqGwNag03L/s8g6+CnHd3d3Rebm5vjcrlMrY6A00Bt0zUgGbFvpXmrQ2qRnqaM8zTxuQLqmJh3YJn2LU1asyhtyk0ClOeWEiwC0tSenp5zDQ0N3vDwsGdpxAlQA9HXXaDtZ8yWrsJAiN8gjhsg9OleyduhtDGJhTkBe1b6MdrlC3ogv4Jp/XDq1KmXYMYxwPq6QbqRLhOu578uLdudYY7RBu4M4J52yAMSxE5L26sWGYlvB7BhUI3Kb3+J3v3FxIkTS5MmTRoC2CDJBLUPJwWuJItwdYDLr4XElAQw23pE6Gna4tuR4hSjSjXPqnCyigIuhPwEqSfT1dXVB20F2j+NsBEU/tAhsfFrfd1sR3KfdY45m8K0pO/T7xGL8XEPcz2JxyLIclWl5RQOX+P0HdrVVQ97pkNIxYP49dKcCIQNsrVlGj80NBTD5D00nOxq5Lztu7bQ7EulUgyJ+KzuDPOs1bnU9E1Iq3CCmcK8soIhbQdm30ElA2XSvM5oOA8AUu3t7TQhz9V4NoANPnv2bHXBggXZDz/8sH316tUNfX19UbFYjHUHuSJzf39/PDg4GD/77LON7733XoFaHhgYiF0dq2IC01WIbzNKdwu9bZRbstaIi6d92HNw5YwErCfx0SUw5RAsKkTve9qnTEFAoWYfe+yx/Pvvv982d+7c7MqVK/Nnzpyp7ty5kwQ/lc/nPW0J5vne3t4YAKN169Y1v/vuu4V58+ZlQGaCL774okLXYDpyxQBhbLxQxvcL5OnY3ye+7Ltq58BRgBugsZR4TyLXTgXgojApT5uhCTD8ODnwK6+80rJ48eIcgSB9ecuXL8+dP3+eoMs8h4Kixqkp1N7169cj5PHU888/3/z2228XECc85HgPHZaRzirhuz4klZT+8F68LsoJhWWBcUoB1iMpcWAFK1MgNIsv/IhEo6OjownReQhaGCkAXLkWgFOHDh2qzJkzJ4sOCoxWCfratWvVHTt2hLy3paWl9vDly5drYJ977rmmt956q7VQKIwEly1btpQ/+OADWPmgh3eMSXej/PJrd2IgzUsNvVdw6cGCakpRSE80m1bmTNNeBS0sRuM9NHKYgF1EwfxANb3Tp09H27ZtG3744YczU6ZMqfFcEpQlS5Zkb9y4EW3fvr1MAkF/pbm++OKLza+//nor4sMI2M8++2x47dq1vRcuXIjYOVqrdtBTnU5lNIg57xWeHQngyAXYmHODmPNEpiL0bg8Kg5B1rSkKXEHH9DTNGKCru3fvDmfNmpU2oGGq/sKFC7Pw1yo7hJp9+eWXW1599dXW8ePHjwK7fv36XgQ/xgxfDxrUydeecO4MhNz6IOScWG5Z+fIYk84K4KqMXvwUPdxFsgFN1/JqPUpY60H4JTV66tSpcM+ePRWAHtE0YoE/e/bsLLSbWrVqVZ7+zuCkwBZfeOGFPvruuHHjfHaeyeV2RrALFAliWQg1egByVBSqAUeBNcyaEzoZyljUj9HLnQDMmjRlfzyRoH892uEdPXo03LdvX2XmzJnp6dOn10DTdKnpFStW5BEbRsBu2LCh+NJLL/WdPHkyRF0dMN/bjE3TVEdqpELyuEZg/xLQGTUMFGrAvsq/DXJxBuRxaLgdDRuS4jyV5E/6mA1igwn68OHD4bFjx0Jo0qem6ed4p89rvBf5N/r000+Lb775Zv+RI0cq6Nw0I7IJjlqb9ainKKRBAO+R9JRVY181DacThmNj0wHCZmqDbYYEELhpiKlreaxNnvuM0DNmzAgQcUuM4CgnMzDpjG4oozrA9gFsCCYX8BskHfb7DLEx++YbKoDFooxADQOPGQTwbzGwF9v0L4nb6mMZnqk1DBpkGvLnz5+fZRCyP0bN8xo7lmxLkxIdDM1W83XHMFF8q9lHl0kbH2bQWoZAMw5RdFgxm1E5MamIZ6OYhhigSCoQjQuossbwS/h0gJSVQ/SOyMj4TnzT09p1mbHm6IoH0Ic5qLcD8m8JxKNM2gZs8m9Vhl4Xw9c6oYUyo7QBbNe7tg/zmAwKeTa1Zs2aRgSjgsmzLA5o4uTcqKvTvJeaf/TRR5mn4127dpEmeoaGJpWUjmvspBykX0Y2DwmuYVfQ8lRlYUYCOUWyAKmhC0GrikBS5VCrXe/aNM8UAigYCLbptddea6NJS+kXb9y4sQiN927evLnU09OTYfTmM7yHjOzKlSs1GkrQTG8usqE721gCEzben8UxZy/+IYP3njVLEQfWGJaeQmEj5+Cl34dJ8+MVPUjn8mn+WECwOnrmmWeawKAKRlPk2Zs2bSqCL/czcoNWVpm2mLKmTZtWA02Ay5Yty5J7g7jUaB2jer0qS1VqAchMGlsC/RvkijAsPSc1yod1LdwgA9zdeMF8kIAcysOioZZ2sDI/RmL2+NNPP10DyyLAaBZmPMxo/NVXX1UJkvXywYMHw/3791cYuUFf02w4QPussi5evFg9cOAAGZ5n52Hbhehu+EYGgMmnmY42qYk6PTMxilpqX86Lo3fgBY/ArAvQcskOXFrbBErtPvXUU43QYpuMO9XAfv7558NvvPEGSUXE1CNaqeVjdsDevXtL5N4KtPfEE0/kT5w4EZKi8l06QNmmzYyA2JDDt+ivf5dZilj5r+HTkW+N45qBr7KYNs3jOAIQiX4a5hnbWtUpwuRpVkYmT27durVEsKSaiNKeIRUUmGsKgcsD6BBFxA2WgibXsrCgj8v7Y5dFKXOmhlkeXpFgVXFMpI+ph+3Z/LzM3XTBVGej13OItLVKxw5YBjgpJashcOFw6dKleZhkGUGrl9yYNNJoXacWnhPuXRsoWLRoUZaa/+ijjwbfeeedfvJv13PafwE2jQ5i4UCG9WcSOGt6dVQ97JpPMjk5lPOz8LIupKchBhH6qquA4McZpKgx+Gf5k08+KV69ejVi2tGa1Z2lQPuI0Cwty8ePHw8//vjjIb6PAwJ6NNQe5Mc9VbjSOIDmRPofIbtVOirpSsnWsO/w5UCmMibCR+YggGSoZaYnm9sa/yYwVjksAujTbLAddOxUozuLHQSfLuNbNV92DTiYH75FV8uB3JBD7xDA1+XykGMa1TnzoAHnTE+hkT0AMANaLgIEfcZLKhV5TEuwU4oN2NUBfIYdRvdwTbYZq2C8IH8GWWmHxTH3/kG0m1bzxnqyvO5kml7ekJdRBEbBRxD6W1HRDOKDnDxzgnXl6aRgl5Rbk66Zd6NjIoBthIbpen+RueMhAVl0rAVJnFtKWcuLTOVBU2mDlmcz7wE0A5ivfbLe3FKSZpNGMex5JX0d5s4hXRYbnfj+lzj9O8WshlQNXLFXAwR1liXpbVYi9iVObfT19c2Cf5WQm0OZ9HZWTvUYkvb7epNq9nlOtsPKPAS4B/BtjlD+RtaCpMSMNeAxU6ZBncWgsWNGkVq+jEZ2I7h0o6eH4dOhzPbXnSVMAmMsxF7wou8zlRE1C7ARWBhTJd3s15C/CriyAltOWhEQ1FnQYneAmadhcj+Phk4DweBof1goFMroeV+v27CHY5K0Zqco1zEDFMfEYVnpS5cuTUYsuSya3SiWFwnYohWo4tsBbAOPHfdzAdkpgGlH4HhoYGCgEaCLMPOIlNE1PZqUjmzwGihTHE2YPxQbBXQwI/IxAfsXIRiRgB62TDm+0zUeqYTlvCaYEfQxLjkCYGq7gzMAAF3mwLkQDc+eRk0abtW+jLQUy/Mx3p27cOHChJs3b/KYy5d+C9ksGtWaLVtU8o5X8XgOwJEVxa/JvOwl+FYTOPd4mF0LlxwxR6LhEUUN+Xh6WtUI7xWz5RCPB5KThuXkECdaIFkcn0Gn/Anf+b2MSBqz1cuWNKOK7nRhWiphGjVQk22NkqNjSV1cfrCSc8lo9HQEmCawMlZEMbUO4Jzlq9IKvrb4Gs30ZDEai/cM6ugMNJpGp5Efs5A4J6OPWyFfigmbwfVhB9hbLl263bWWnoNn59RyJl96vU2WRsyXdZYPAeAEjrvCzAMGNuwG4qtMZxw24lwwpYrjqgzRnJJ1GywG9ssaTF9x5KJac1m1NHtXSw+TVtLaa6MzFvhY5e0uGdueCpkiUzdtMjOZU5Nd9ME+if7nZK3GSdmaCBxYi0pLjjWWt7WM+E7XS/sW9dQz7Rp8II0pyfE4AduoliOkVO1dFHO9LiDNtE+kIm9Jrb4NHavvbmuh+N0sEHetm05bWs+oRnuqobElnmO61lMRt6L29QLxSHVY6n4vEK8XzFwLUHWACxznfWuJRWQt7686lv7b/39IfVt/AUgKaPaSRRtckBr7zxb906YZOYZmXGuh43tp9L3+9BBRbFVbvuO659BO7ABXVfd+53/juV2t23/UctYSqdF/y4nvxWy/TcD36/3f2F/x/ifAAOU+/VB/mpt0AAAAAElFTkSuQmCC";
        // The close icon is embedded as a Base64 string and decoded into a bitmap on every call,
        // so the helper needs no drawable resource.
        byte[] closeIconBytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);
        Bitmap closeBitmap = BitmapFactory.decodeByteArray(closeIconBytes, 0, closeIconBytes.length);
        // The icon's pixel size is multiplied by the screen density; at density 2.0 the button is
        // twice the icon's size. Math.round keeps a density like 1.5 from truncating the result.
        int closeButtonWidth = Math.round(closeBitmap.getWidth() * displayDensity);
        int closeButtonHeight = Math.round(closeBitmap.getHeight() * displayDensity);
        ImageButton closeButton = new ImageButton(activity);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHeight);
        buttonParams.addRule(RelativeLayout.ALIGN_TOP, adImageView.getId());
        buttonParams.addRule(RelativeLayout.ALIGN_RIGHT, adImageView.getId());
        // ALIGN_END is only known from API 17 onward; there it pins the button to the image's end
        // edge as well, which follows right-to-left layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            buttonParams.addRule(RelativeLayout.ALIGN_END, adImageView.getId());
        closeButton.setImageBitmap(closeBitmap);
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setLayoutParams(buttonParams);

        // The image is added before the button, so the button is drawn on top where the two
        // overlap.
        activity.layout.addView(adImageView);
        activity.layout.addView(closeButton);

        // The show is reported before the close listener is set and before the layout is made the
        // content view.
        if (Appodeal.getManager() != null && Appodeal.getManager().dispatcher != null) {
            Appodeal.getManager().dispatcher.notifyAdShown(ad);
        }

        closeButton.setOnClickListener(new CloseClickListener(activity, ad));
        activity.setContentView(activity.layout);
    }
}
