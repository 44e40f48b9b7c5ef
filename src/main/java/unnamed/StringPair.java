package unnamed;

public final class StringPair {
    public String s1;
    public String s2;

    public StringPair(String s1, String s2) {
        this.s1 = s1;
        this.s2 = s2;
    }
}
