package unnamed;

public final class Binding {
    TripleKey view;
    Model model;

    public Binding(Model model, TripleKey view) {
        this.view = view;
        this.model = model;
    }
}
