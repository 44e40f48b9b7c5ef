package unnamed;

public interface Listener {
    void onOpen();
    void onClose();
    void onSelect(int index);
}
