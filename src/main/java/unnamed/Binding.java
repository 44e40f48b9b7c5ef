package unnamed;

public final class Binding {
    TripleKey view;
    BigNumber model;

    public Binding(BigNumber model, TripleKey view) {
        this.view = view;
        this.model = model;
    }
}
