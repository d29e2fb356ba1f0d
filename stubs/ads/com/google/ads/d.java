/*
 * Stand-in for the ad SDK's banner size (the app names it under its obfuscated name, d). Not the
 * real SDK: no ad service is reached. Only what the app calls is here.
 */
package com.google.ads;

public final class d {

    /** The standard banner, 320 x 50 dp. */
    public static final d a = new d(320, 50);

    final int width;
    final int height;

    private d(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
