/*
 * Card rank labels from two up to ace, at indexes 0 to 12.
 */
package unnamed;

public final class RankLabels {
    public static final String[] LABELS = {
        "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"
    };
}
