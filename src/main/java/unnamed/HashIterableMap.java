/*
 * Adds a HashMap from key to node on top of IterableMap's linked chain, so key lookups no longer
 * need the base class's linear scan. Insertion order and iteration still come from the chain, and
 * putIfAbsent and remove keep the hash index and the chain in step.
 */
package unnamed;

import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class HashIterableMap<K, V> extends IterableMap<K, V> {
    private HashMap<K, Node<K, V>> map = new HashMap<>();

    @Override
    protected final Node<K, V> findEntry(K k) {
        return map.get(k);
    }

    @Override
    public final V putIfAbsent(K k, V v) {
        Node<K, V> current = findEntry(k);
        if (current != null) {
            return current.value;
        } else {
            map.put(k, addEntry(k, v));
            return null;
        }
    }

    @Override
    public final V remove(K toRemove) {
        // super.remove finds the node through the overridden findEntry, which uses this map, so
        // the key has to be dropped from map only afterwards.
        V oldValue = super.remove(toRemove);
        map.remove(toRemove);
        return oldValue;
    }

    public final boolean contains(K k) {
        return map.containsKey(k);
    }

    public final Map.Entry<K, V> getEntry(K k) {
        return contains(k) ? map.get(k).prev : null;
    }
}
