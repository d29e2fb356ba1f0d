/*
 * Static fields holding the app object and a GameActivity for any class to read.
 */
package jp.rallelin.isbs.lightspeedswipe;

/**
 * 共通処理用holder
 */
public final class AppHolder {

    public static LightSpeedSwipe app;
    public static GameActivity game;

}
