/*
 * Login result that always reports failure; it keeps the given message and reads a boolean and a
 * string from the reader into public fields.
 */
package unnamed;

public final class LoginFailure implements LoginResult {
    private String  message;

    public boolean  isSuccess;

    public String   strSuccess;

    private LoginFailure(String message, ByteReader in, byte dummy) {
        this.message = message;
        this.isSuccess = in.readBoolean();
        this.strSuccess = in.readString();
    }


    public final String getMessage() {
        return this.message;
    }

    public final boolean isSuccess() {
        // Returns false whatever the isSuccess field read from the data holds.
        return false;
    }


    /*package*/LoginFailure(String message, ByteReader in) {
        this(message, in, (byte) 0);
    }
}
