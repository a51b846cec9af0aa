/*
 * Supplies a comparator using case-sensitive String.compareTo order; a null argument throws
 * NullPointerException.
 */
package unnamed;

import java.util.Comparator;

public final class ComparatorFactory {
    public static Comparator<String> create() {
        return new StringComparator();
    }
}

final class StringComparator implements Comparator<String> {
    @Override
    public final int compare(String first, String second) {
        return first.compareTo(second);
    }
}
