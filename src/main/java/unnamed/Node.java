/*
 * A link in IterableMap's doubly linked chain: key and value are fixed, while next and prev are
 * relinked by the map. Two nodes are equal when their keys and values are equal, whatever their
 * links. setValue always throws, so an entry cannot be changed through the Map.Entry interface.
 */
package unnamed;

import java.util.Map;

final class Node<K, V> implements Map.Entry<K, V> {
    final K key;
    final V value;
    Node<K, V> next;
    Node<K, V> prev;

    Node(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;

        if (!(obj instanceof Node)) return false;
        Node pair1 = (Node) obj;
        //noinspection SimplifiableIfStatement
        if (!key.equals(pair1.key)) return false;
        return value.equals(pair1.value);
    }

    @Override
    public final K getKey() {
        return this.key;
    }

    @Override
    public final V getValue() {
        return this.value;
    }

    @Override
    public final V setValue(V v) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        return key + "=" + value;
    }
}
