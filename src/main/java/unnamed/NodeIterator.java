/*
 * Iterates nodes from cursor up to and including end, in a direction chosen by the subclass
 * through nextOf and prevOf. As a removal listener, it moves end back one step and cursor forward
 * one step when either of them is unlinked.
 */
package unnamed;

import java.util.Iterator;

abstract class NodeIterator<K, V> implements Iterator, NodeRemovalListener<K, V> {
    Node<K, V> cursor;
    Node<K, V> end;

    NodeIterator(Node<K, V> cursor, Node<K, V> end) {
        this.end = end;
        this.cursor = cursor;
    }

    private Node<K, V> nextNode() {
        // Once end has been returned, cursor becomes null and hasNext turns false. Example: with
        // cursor A and end B, next returns A and moves cursor to B, then returns B and sets cursor
        // to null.
        if (cursor == end || end == null) {
            return null;
        }
        return nextOf(cursor);
    }

    abstract Node<K, V> nextOf(final Node<K, V> node);

    @Override
    public final void onNodeRemoved(@SuppressWarnings("NullableProblems") Node<K, V> node) {
        if (end == node && node == cursor) {
            end = null;
            cursor = null;
        }

        if (end == node) {
            end = prevOf(end);
        }

        if (cursor == node) {
            cursor = nextNode();
        }
    }

    abstract Node<K, V> prevOf(final Node<K, V> node);

    @Override
    public boolean hasNext() {
        return cursor != null;
    }

    @Override
    public Object next() {
        Node<K, V> result = cursor;
        cursor = nextNode();
        return result;
    }
}
