/*
 * Pairs a public value, the first argument, with its DSA parameters.
 */
package unnamed;

public final class DsaPublicKey {
    DsaParameters params;
    BigNumber publicValue;

    public DsaPublicKey(BigNumber model, DsaParameters view) {
        this.params = view;
        this.publicValue = model;
    }
}
