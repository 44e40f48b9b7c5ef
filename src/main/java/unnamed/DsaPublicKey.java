package unnamed;

public final class DsaPublicKey {
    TripleKey params;
    BigNumber publicValue;

    public DsaPublicKey(BigNumber model, TripleKey view) {
        this.params = view;
        this.publicValue = model;
    }
}
