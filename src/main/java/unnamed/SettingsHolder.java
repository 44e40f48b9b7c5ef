package unnamed;

public final class SettingsHolder {
    public Binding settings;
}
