/*
 * A checked exception that carries three integer codes, a category, a code and a detail, with no
 * message text.
 */
package unnamed;

public final class ScreenFormatException extends Exception {
    public final int category;
    public final int code;
    public final int detail;

    public ScreenFormatException(int category, int code, int detail) {
        this.category = category;
        this.code = code;
        this.detail = detail;
    }
}
