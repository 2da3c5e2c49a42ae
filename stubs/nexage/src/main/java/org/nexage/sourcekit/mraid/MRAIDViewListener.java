// Stand-in for the nexage sourcekit's MRAIDViewListener (not the real library).
package org.nexage.sourcekit.mraid;

public interface MRAIDViewListener {
    void mraidViewLoaded(MRAIDView mraidView);

    void mraidViewExpand(MRAIDView mraidView);

    void mraidViewClose(MRAIDView mraidView);

    boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY);

    void mraidViewNoFill(MRAIDView mraidView);
}
