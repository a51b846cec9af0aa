package unnamed;

/**
 * Told by IterableMap about a node that is about to be unlinked, so live iterators can step past it.
 */
interface NodeRemovalListener<K, V> {
    void onNodeRemoved(Node<K, V> node);
}
