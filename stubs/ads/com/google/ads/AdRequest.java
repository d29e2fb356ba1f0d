/*
 * Stand-in for the ad SDK's ad request. Not the real SDK: it carries nothing.
 */
package com.google.ads;

public final class AdRequest {
}
