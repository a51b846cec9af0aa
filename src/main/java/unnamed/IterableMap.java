/*
 * Keeps entries in insertion order as a doubly linked chain of Node objects, from head (oldest) to
 * tail (newest), with count tracking the size. Every iterator it hands out is registered in a
 * WeakHashMap, so remove can notify each live iterator before unlinking a node and iteration can
 * carry on past removals. Iterators that are no longer referenced elsewhere drop out of that
 * registry by themselves. Lookup here is a linear equals scan that subclasses may replace.
 * putIfAbsent never overwrites an existing key, and entries cannot be modified once added.
 */
package unnamed;

import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class IterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    Node<K, V> head; // oldest elements
    private Node<K, V> tail; // newest elements
    // Works as a weak set of listeners: the Boolean values are always false and are never read.
    private WeakHashMap<NodeRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    private int count = 0;

    public final int size() {
        return count;
    }

    // Returns the first node from head whose key equals k, or null, after up to count comparisons;
    // equals is called on each stored key, so stored keys must not be null.
    protected Node<K, V> findEntry(K k) {
        for (Node<K, V> next = head; next != null; next = next.next)
            if (next.key.equals(k))
                return next;
        return null;
    }

    // When the key already exists, its old value is returned and kept. A null return means the
    // pair was appended at the tail.
    public V putIfAbsent(K k, V v) {
        Node<K, V> current = findEntry(k);
        if (current != null) {
            return current.value;
        } else {
            addEntry(k, v);
            return null;
        }
    }

    // Appends without checking for duplicates, so callers must first look the key up, as
    // putIfAbsent does. Example: on an empty map, adding A sets head and tail to A; adding B then
    // gives A.next = B, B.prev = A and tail = B.
    protected final Node<K, V> addEntry(K k, V v) {
        Node<K, V> newNode = new Node<>(k, v);
        count++;
        if (tail == null) {
            head = newNode;
            tail = head;
        } else {
            tail.next = newNode;
            newNode.prev = tail;
            tail = newNode;
        }
        return newNode;
    }

    public V remove(K toRemove) {
        Node<K, V> nodeToRemove = findEntry(toRemove);
        if (nodeToRemove != null) {
            count--;
            // Listeners are notified before unlinking, while the node's prev and next still point
            // to its neighbours, because NodeIterator uses them to step past the removed node.
            if (!iterators.isEmpty()) {
                for (NodeRemovalListener<K, V> old : iterators.keySet()) {
                    old.onNodeRemoved(nodeToRemove);
                }
            }

            // Removing the head moves head to its successor, and removing the tail below moves
            // tail to its predecessor. Removing the only node sets both to null.
            if (nodeToRemove.prev != null) {
                nodeToRemove.prev.next = nodeToRemove.next;
            } else {
                head = nodeToRemove.next;
            }

            if (nodeToRemove.next != null) {
                nodeToRemove.next.prev = nodeToRemove.prev;
            } else {
                tail = nodeToRemove.prev;
            }
            // The removed node's links are cleared, so it no longer refers back into the chain.
            nodeToRemove.prev = null;
            nodeToRemove.next = null;
            return nodeToRemove.value;
        }
        return null;
    }

    // Runs from the newest entry to the oldest. It is registered like the other iterators, so
    // removals made during iteration adjust it.
    public final Iterator<Map.Entry<K, V>> descendingIterator() {
        final DescendingIterator<K, V> descendingIterator = new DescendingIterator<>(tail, head);
        iterators.put(descendingIterator, false);
        return descendingIterator;
    }

    public final MutableIterator iteratorWithAdditions() {
        final MutableIterator iterator = new MutableIterator(this);
        iterators.put(iterator, false);
        return iterator;
    }

    // Both eldest and newest return null on an empty map.
    public final Map.Entry<K, V> eldest() {
        return head;
    }

    public final Map.Entry<K, V> newest() {
        return tail;
    }

    // Two maps are equal only when they have the same size and their entries are pairwise equal in
    // iteration order. For example, a=1 then b=2 is not equal to b=2 then a=1.
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IterableMap)) {
            return false;
        }
        final IterableMap map = (IterableMap) obj;
        if (size() != map.size()) return false;
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        @SuppressWarnings("unchecked") Iterator<Map.Entry<K, V>> iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            //noinspection SimplifiableIfStatement
            if (next1 == null && next2 != null || next1 != null && !next1.equals(next2)) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        final AscendingIterator<K, V> ascendingIterator = new AscendingIterator<>(head, tail);
        iterators.put(ascendingIterator, false);
        return ascendingIterator;
    }

    // Joins the entries in ascending order using Node.toString, giving, for example, [a=1, b=2],
    // or [] when the map is empty.
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
