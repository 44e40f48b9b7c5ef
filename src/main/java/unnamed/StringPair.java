/*
 * Pairs a sender with a text string.
 */
package unnamed;

public final class StringPair {
    public String sender;
    public String text;

    public StringPair(String s1, String s2) {
        this.sender = s1;
        this.text = s2;
    }
}
