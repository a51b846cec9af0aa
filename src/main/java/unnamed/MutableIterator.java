package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterates from the map's head and also sees entries added while it runs. A removed current entry
 * moves the cursor back to its predecessor, so the next step lands on the entry after it.
 */
final class MutableIterator<K, V> implements Iterator<Map.Entry<K, V>>, NodeRemovalListener<K, V> {
    private final IterableMap<K, V> map;
    private Node<K, V> current;
    private boolean beforeStart = true;

    MutableIterator(IterableMap<K, V> map) {
        this.map = map;
    }

    @Override
    public final void onNodeRemoved(Node<K, V> node) {
        if (node == current) {
            current = current.prev;
            beforeStart = current == null;
        }
    }

    @Override
    public final boolean hasNext() {
        if (beforeStart) {
            return map.head != null;
        }
        return current != null && current.next != null;
    }

    @Override
    public final Map.Entry<K, V> next() {
        if (beforeStart) {
            beforeStart = false;
            current = map.head;
        } else {
            current = current != null ? current.next : null;
        }
        return current;
    }
}
