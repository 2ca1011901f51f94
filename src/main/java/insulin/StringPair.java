/*
 * Immutable pair of two strings; getClass() rejects null for either with NullPointerException.
 */
package insulin;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        first.getClass();
        second.getClass();
        this.first = first;
        this.second = second;
    }
}
