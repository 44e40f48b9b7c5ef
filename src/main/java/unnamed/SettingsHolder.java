package unnamed;

public final class SettingsHolder {
    public DsaPublicKey settings;
}
