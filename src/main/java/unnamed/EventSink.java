package unnamed;

public interface EventSink {
    void onStateChanged(int state);

    void onProgress(int marker, int total);

    void onRange(int min, int max);

    void onError(int code, int position);
}
