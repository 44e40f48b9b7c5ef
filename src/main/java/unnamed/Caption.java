package unnamed;

public final class Caption {
    TextRenderer style;
    String text;
    int gap = 0;
    ButtonStyle font;
    String hint;
    Sprite iconA;
    Sprite iconB;
    public byte align = 0;

    public Caption(String text) {
        this.text = text;
        this.hint = "";
    }
}
