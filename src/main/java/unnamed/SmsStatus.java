/*
 * Holds one mutable status byte, set to 1 on construction.
 */
package unnamed;

public final class SmsStatus {
    public byte value;

    public SmsStatus() {
        this.value = 1;
    }
}
