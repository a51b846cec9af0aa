/*
 * Walks the node chain from tail to head by swapping the links NodeIterator follows, so forward
 * means prev and backward means next.
 */
package unnamed;

final class DescendingIterator<K, V> extends NodeIterator<K, V> {
    DescendingIterator(Node<K, V> tail, Node<K, V> head) {
        super(tail, head);
    }

    @Override
    final Node<K, V> nextOf(Node<K, V> node) {
        return node.prev;
    }

    @Override
    final Node<K, V> prevOf(Node<K, V> node) {
        return node.next;
    }
}
