/*
 * Immutable pair of a numeric kind code and a message text.
 */
package unnamed;

public final class TableWarning {
	public final int kind;
	public final String message;

	public TableWarning(int code, String message) {
		this.kind = code;
		this.message = message;
	}
}
