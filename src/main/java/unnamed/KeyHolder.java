/*
 * Mutable holder for one DSA public key reference, null until assigned.
 */
package unnamed;

public final class KeyHolder {
    public DsaPublicKey key;
}
