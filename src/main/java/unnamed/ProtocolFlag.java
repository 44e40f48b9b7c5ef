package unnamed;

public final class ProtocolFlag {
    public byte value;

    public ProtocolFlag() {
        this.value = 1;
    }
}
