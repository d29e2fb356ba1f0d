/*
 * Mutable holder of two int values, both zero until a caller assigns them.
 */
package jp.rallelin.isbs.lightspeedswipe;

final class Pair {
    public int first;
    public int second;
    public Pair() { }
}
