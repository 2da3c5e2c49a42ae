// Stand-in for the BidMachine Plus SDK (not the real library): the sizes of a banner view, in dp.
package io.bidmachine.plus;

public enum BannerAdSize {
    Banner(320, 50), Leaderboard(728, 90), MREC(300, 250);

    private final int width;
    private final int height;

    BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
