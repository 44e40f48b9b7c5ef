package unnamed;

/**
 * Gives an implementing type a single text label.
 */
public interface Labeled {
    String label();
}
