package unnamed;

import java.util.Comparator;

public final class ComparatorFactory {
    public static Comparator<String> create() {
        return new StringComparator();
    }
}
