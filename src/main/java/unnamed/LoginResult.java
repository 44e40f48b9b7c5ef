/*
 * Outcome of a login attempt: success flag and message.
 */
package unnamed;

public interface LoginResult {

    boolean isSuccess();

    String getMessage();
}
