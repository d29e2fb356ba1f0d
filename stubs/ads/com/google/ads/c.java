/*
 * Stand-in for the ad SDK's ad request (obfuscated name c). Not the real SDK: it carries nothing.
 */
package com.google.ads;

public final class c {
}
