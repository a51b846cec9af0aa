/*
 * Gives NodeIterator its steps: forward follows a node's next link, backward its prev link.
 */
package unnamed;

/**
 * Walks from head to tail.
 */
final class AscendingIterator<K, V> extends NodeIterator<K, V> {
    AscendingIterator(Node<K, V> head, Node<K, V> tail) {
        super(head, tail);
    }

    @Override
    final Node<K, V> nextOf(Node<K, V> node) {
        return node.next;
    }

    @Override
    final Node<K, V> prevOf(Node<K, V> node) {
        return node.prev;
    }
}
