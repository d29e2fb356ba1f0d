/*
 * Stand-in for the ad SDK's banner size. Not the real SDK: no ad service is reached. Only what the
 * app calls is here.
 */
package com.google.ads;

public final class AdSize {

    /** The standard banner, 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * This stub keeps its size in plain fields and has no getWidth or getHeight, which the SDK's
     * AdSize has.
     */
    final int width;
    final int height;

    private AdSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
