/*
 * Keeps key-value entries in a doubly linked list in the order they were added, and finds keys by
 * a linear scan from the eldest entry. Entries are added only through putIfAbsent and never change
 * afterwards. Every iterator handed out is stored as a removal listener in a weak map. Before
 * remove unlinks a node, it notifies each live iterator, so iterators step past removed entries
 * instead of landing on detached nodes. Because the map holds its keys weakly, iterators that are
 * no longer referenced can drop out of it.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

public class InsertionOrderMap<K, V> implements Iterable<Entry<K, V>> {

  /**
   * The Boolean values are placeholders. Only the weakly held iterator keys are used.
   */
  private WeakHashMap<EntryRemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();

  Node2<K, V> head;
  private Node2<K, V> tail;
  private int size = 0;

  public InsertionOrderMap() { }

  public Iterator<Entry<K, V>> descendingIterator() {
    // Walks from newest to eldest. The range is fixed when the iterator is created, so entries
    // appended later are not returned.
    DescendingIterator<K, V> descendingIterator = new DescendingIterator<>(tail, head);
    listeners.put(descendingIterator, false);
    return descendingIterator;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof InsertionOrderMap)) {
      return false;
    }

    InsertionOrderMap<?, ?> other = (InsertionOrderMap<?, ?>) obj;

    if (size() != other.size()) {
      return false;
    }

    Iterator<Entry<K, V>> thisIterator = iterator();
    Iterator<?> otherIterator = other.iterator();

    while(thisIterator.hasNext() && otherIterator.hasNext()) {
      Entry<K, V> firstEntry = thisIterator.next();
      Object secondEntry = otherIterator.next();
      if (firstEntry == null && secondEntry != null || firstEntry != null && !firstEntry.equals(secondEntry)) {
        return false;
      }
    }

    // True only when both iterators run out together. With equal sizes and no mismatch, this means
    // the same entries appear in the same order.
    return !thisIterator.hasNext() && !otherIterator.hasNext();
  }

  public Entry<K, V> eldest() {
    return head;
  }

  /**
   * Calls equals on each stored key, from eldest to newest, and returns the first match or null.
   */
  protected Node2<K, V> findNode(K key) {
    Node2<K, V> node = head;
    while(node != null && !node.key.equals(key)) {
      node = node.next;
    }
    return node;
  }

  public HeadIterator headIterator() {
    HeadIterator headIterator = new HeadIterator();
    listeners.put(headIterator, false);
    return headIterator;
  }

  @Override
  public int hashCode() {
    // Sums the entry hashes. Equal maps hold equal entries, so their sums always match.
    int h = 0;
    for (Entry<K, V> entry : this) {
      h += entry.hashCode();
    }
    return h;
  }

  public Entry<K, V> newest() {
    return tail;
  }



  @Override
  public Iterator<Entry<K, V>> iterator() {
    AscendingIterator<K, V> ascendingIterator = new AscendingIterator<>(head, tail);
    listeners.put(ascendingIterator, false);
    return ascendingIterator;
  }

  /**
   * Links a new node after the tail, and on an empty map the node becomes both head and tail. This
   * method does not check whether the key is already present.
   */
  protected Node2<K, V> append(K key, V value) {
    Node2<K, V> node = new Node2<>(key, value);
    size++;
    if (tail == null) {
      head = tail = node;
      return node;
    } else {
      tail.next = node;
      node.prev = tail;
      tail = node;
      return node;
    }
  }

  /**
   * When the key is found, the existing entry stays untouched and its value is returned. Otherwise
   * the pair is appended and null is returned.
   */
  public V putIfAbsent(K key, V value) {
    Node2<K, V> node = findNode(key);
    if (node != null) {
      return node.value;
    } else {
      append(key, value);
      return null;
    }
  }

  public V remove(K key) {
    Node2<K, V> node = findNode(key);
    if (node == null) {
      return null;
    }
    size --;
    // Listeners run before unlinking, so their advance and retreat calls can still follow this
    // node's links to its neighbours.
    if (!listeners.isEmpty()) {
      Set<EntryRemovalListener<K, V>> listenersSet = listeners.keySet();
      for (EntryRemovalListener<K, V> entryRemovalListener : listenersSet) {
        entryRemovalListener.onNodeRemoved(node);
      }
    }
    Node2<K, V> prev = node.prev;
    if (prev != null) {
      prev.next = node.next;
    } else {
      head = node.next;
    }
    Node2<K, V> next = node.next;
    if (next != null) {
      next.prev = prev;
    } else {
      tail = prev;
    }
    node.next = node.prev = null;
    return node.value;
  }

  public int size() {
    return size;
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("[");
    Iterator<Entry<K, V>> iterator = iterator();
    while(iterator.hasNext()) {
      buffer.append(iterator.next().toString());
      if (iterator.hasNext()) {
        buffer.append(", ");
      }
    }
    buffer.append("]");
    return buffer.toString();
  }

  static class AscendingIterator<K,V> extends NodeIterator<K,V> {

    AscendingIterator(Node2<K, V> start, Node2<K, V> end) {
      super(start, end);
    }

    @Override Node2<K, V> retreat(Node2<K, V> terminal) {
      return  terminal.prev;
    }

    @Override Node2<K, V> advance(Node2<K, V> start) {
      return start.next;
    }
  }

  private static class DescendingIterator<K, V> extends NodeIterator<K, V> {
    DescendingIterator(Node2<K, V> start, Node2<K, V> end) {
      super(start, end);
    }

    @Override Node2<K, V> retreat(Node2<K, V> terminal) {
      return terminal.next;
    }

    @Override Node2<K, V> advance(Node2<K, V> start) {
      return  start.prev;
    }
  }

  /**
   * start is the next node to return and end is the last one, inclusive. For example, over A, B, C
   * after A has been returned, start is B. Removing B then moves start to C, while removing C
   * instead moves end back to B.
   */
  private abstract static class
  NodeIterator<K, V> implements Iterator<Entry<K, V>>, EntryRemovalListener<K, V> {

    NodeIterator(Node2<K, V> start, Node2<K, V> end) {
      this.end = end;
      this.start = start;
    }

    Node2<K, V> start;
    Node2<K, V> end;

    private Node2<K, V> computeNext() {
      // Once end has been returned, or no end remains, there is no next node.
      if (start == end || end == null) {
        return null;
      }
      return advance(start);
    }

    @Override
    public void onNodeRemoved(Node2<K, V> node) {
      // Removing the only node left in the range empties it, so hasNext becomes false.
      if (end == node && node == start) {
        start = end = null;
      }
      if (end == node) {
        end = retreat(end);
      }
      if (start == node) {
        start = computeNext();
      }
    }

    @Override
    public Entry<K, V> next() {
      Entry<K, V> temp = start;
      start = computeNext();
      return temp;
    }

    @Override
    public boolean hasNext() {
      return start != null;
    }

    abstract Node2<K, V> retreat(Node2<K, V> terminal);
    abstract Node2<K, V> advance(Node2<K, V> start);
  }

  /**
   * An entry that is also a list link. Its key and value are final, and both are used in equality;
   * the hash is the key hash XOR the value hash.
   */
  static class Node2<K, V> implements Entry<K, V> {

    final K key;
    final V value;

    Node2<K, V> next;
    Node2<K, V> prev;

    Node2(K key, V value) {
      this.key = key;
      this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }
      if (!(obj instanceof Node2)) {
        return false;
      }
      Node2 node = (Node2) obj;
      return !key.equals(node.key) || !value.equals(node.value) ? false : true;
    }

    @Override
    public K getKey() {
      return key;
    }

    @Override
    public V getValue() {
      return value;
    }

    @Override
    public int hashCode() {
      return key.hashCode() ^ value.hashCode();
    }

    @Override
    public V setValue(V value) {
      throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public String toString() {
      return key + "=" + value;
    }
  }

  interface EntryRemovalListener<K, V> {
    void onNodeRemoved(Node2<K, V> node);
  }

  /**
   * Reads head live, so unlike the range iterators it also returns entries appended after it was
   * created. current is the last entry returned. If that entry is removed, current steps back to
   * its predecessor, and if there is none, atStart is set again so the next call begins at head.
   */
  private class HeadIterator implements Iterator<Entry<K, V>>, EntryRemovalListener<K, V>{
    private boolean atStart = true;
    private Node2<K, V> current;

    @Override
    public void onNodeRemoved(Node2<K, V> node) {
      Node2<K, V> thisCurrent = current;
      if (node == thisCurrent) {
        atStart = (current = current.prev) == null;
      }
    }

    @Override
    public Entry<K, V> next() {
      if (atStart) {
        atStart = false;
        return current = head;
      }
      return  current = current != null ? current.next : null;
    }

    @Override
    public boolean hasNext() {
      // Before the first call, any non-empty map has a next entry. After that, a next entry exists
      // only when the last returned node has a successor.
      return  atStart ? head != null : current != null && current.next != null;
    }
  }
}
