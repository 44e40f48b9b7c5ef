package unnamed;

public interface EventSink {
    void onStateChanged(int key);

    void onProgress(int x, int y);

    void onRange(int x, int y);

    void onError(int x, int y);
}
