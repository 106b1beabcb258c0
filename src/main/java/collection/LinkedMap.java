package collection;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 基于双向链表的Map
 * map with predictable iteration order. It has supports of removal listener.
 * More memory usage: each element has link to next and previous elements
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Open iterators register here as removal listeners. Weak keys let them drop out once
     * unreferenced, and the Boolean values are never read.
     */
    private WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<RemovalListener<K, V>, Boolean>();
    private Node2<K, V> tail;                                   //指向双向链表的最后一个Node，往tail插入数据
    private Node2<K, V> head;                                   //指向双向链表的第一个Node，用来遍历该双向链表，拿出数据
    private int count = 0;                                      //记录LinkedMap的数量

    /**
     * @param key the name of the binding
     * @return LinkedMap中找到name的节点
     */
    protected Node2<K, V> findNode(K key) {
        // Linear scan from head; HashLinkedMap replaces this with an index lookup.
        for (Node2<K, V> item = head; item != null; item = item.next) {
            if (item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Associates the specified value with the specified key in this map.
     *
     * @param key   key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     * @return 如果put存入的name对应的已存在， 返回对应的value，否则， 调用addNode，并返回null
     */
    public V put(@NonNull K key, @NonNull V value) {
        // put never replaces: for an existing key the stored value is returned and kept.
        Node2<K, V> node = findNode(key);
        if (node != null) {
            return node.value;
        } else {
            addNode(key, value);
            return null;
        }
    }

    /**
     * 增加双向链表节点,Node2的prev指向父节点，Node2的next指向子节点
     * 判断增加元素是否是第一个元素
     * 否:将该元素增加到链表尾
     * 是:将head和tail都指向该元素
     *
     * @return Returns created LinkedMap node
     */
    protected Node2<K, V> addNode(@NonNull K key, @NonNull V value) {
        Node2<K, V> node = new Node2<K, V>(key, value);
        ++count;
        // An empty list has head and tail both null, so the first node becomes both.
        if (tail == null) {
            tail = head = node;
        } else {
            //current tail's next is the new node
            tail.next = node;
            //new node's previous is the current tail
            node.prev = tail;
            //new node now tail
            tail = node;
        }
        return node;
    }

    /**
     * 获取node 节点
     * Removes the mapping for a key
     * 判断是否存在node
     * 否：返回null
     * 是: 返回node.value
     * @param key the name of the binding
     * @return the previous value associated with key, or null if there was no value for key
     */
    public V remove(@NonNull K key) {
        Node2<K, V> node = findNode(key);
        if (node == null) {
            return null;
        }
        --count;
        // Listeners run before unlinking so iterators can still follow the node's prev and next
        // links to step past it.
        if (!listeners.isEmpty()) {
            for (RemovalListener<K, V> listener : listeners.keySet()) {
                listener.onRemove(node);
            }
        }
        if (node.prev != null) {
            node.prev.next = node.next; //point previous.next to node.next, if node has previous
        } else {
            head = node.next;           //point head to node.next, if node has no previous
                                        //所以应 head 指向node.next
        }
        if (node.next != null) {
            node.next.prev = node.prev; //point next.previous to node.previous, if node has next
        } else {
            tail = node.prev;           //point tail to node.previous, if node has no next
        }
        // The links are cleared only after listeners have used them.
        node.next = null;
        node.prev = null;
        return node.value;
    }

    public int size() {
        return count;
    }

    @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The range is fixed to the current head and tail, so nodes added later lie beyond end and
        // are not visited.
        ForwardIterator<K, V> iterator = new ForwardIterator<K, V>(head, tail);
        listeners.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> reverseIterator() {
        ReverseIterator<K, V> iterator = new ReverseIterator<K, V>(tail, head);
        listeners.put(iterator, false);
        return iterator;
    }

    /**
     * Unlike the bounded iterators, this follows head and next links live, so nodes added during
     * iteration are visited.
     */
    public HeadIterator safeIterator() {
        HeadIterator iterator = new HeadIterator();
        listeners.put(iterator, false);
        return iterator;
    }

    public Map.Entry<K, V> eldest() {
        return head;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedMap)) {
            return false;
        }
        LinkedMap map = (LinkedMap) obj;
        // Sizes are checked first, then entries are compared pairwise in order. The same entries
        // in another order are unequal.
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator2 = iterator();
        Iterator iterator1 = map.iterator();
        while (iterator2.hasNext() && iterator1.hasNext()) {
            Map.Entry<K, V> next1 = iterator2.next();
            Object next2 = iterator1.next();

            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return (!iterator2.hasNext() && !iterator1.hasNext());
    }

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

    static class Node2<K, V> implements Map.Entry<K, V> {
        @NonNull
        final K key;                    //used to  find the value
        @NonNull
        final V value;                  //constant
        Node2<K, V> next;               //next entry (towards tail)
        Node2<K, V> prev;               //previous entry (towards head)

        Node2(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @NonNull
        @Override
        public K getKey() {
            return key;
        }

        @NonNull
        @Override
        public V getValue() {
            return value;
        }

        /**
         * Modification operations (now)是不支持的
         */
        @Override
        public V setValue(V object) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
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
            // Two entries match only when both key and value are equal.
            return key.equals(node.key) && value.equals(node.value);
        }
    }

    interface RemovalListener<K, V> {
        void onRemove(@NonNull Node2<K, V> p);
    }

    private abstract static class BaseIterator<K, V> implements RemovalListener<K, V>, Iterator {
        Node2<K, V> next;
        Node2<K, V> end;

        BaseIterator(Node2<K, V> next, Node2<K, V> end) {
            this.end = end;
            this.next = next;
        }

        @Override
        public Object next() {
            return nextEntry();
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        @Override
        public void onRemove(@NonNull Node2<K, V> entry) {
            // Removing the only remaining node in the range ends the iteration.
            if (end == entry && entry == next) {
                next = null;
                end = null;
            }

            // end is moved before next is recomputed so that computeNext sees the new bound.
            if (end == entry) {
                end = backward(end);
            }

            if (next == entry) {
                next = computeNext();
            }
        }

        private Node2<K, V> computeNext() {
            // Iteration stops once end has been returned; a null end means the range is empty.
            if (next == end || end == null) {
                return null;
            }
            return forward(next);
        }

        public Map.Entry<K, V> nextEntry() {
            Node2<K, V> result = next;
            next = computeNext();
            return result;
        }

        // 抽象类，实现该抽象类的前，后遍历方法
        abstract Node2<K, V> forward(Node2<K, V> entry);
        abstract Node2<K, V> backward(Node2<K, V> entry);
    }

    /**
     * forward方法实现为父类的next，向后指向下一个节点
     * backward方法实现为父类的prev，向前指向上一个节点
     */
    static class ForwardIterator<K, V> extends BaseIterator<K, V> {
        ForwardIterator(Node2<K, V> next, Node2<K, V> end) {
            super(next, end);
        }

        @Override
        Node2<K, V> forward(Node2<K, V> entry) {
            return entry.next;
        }

        @Override
        Node2<K, V> backward(Node2<K, V> entry) { return entry.prev; }
    }

    /**
     * forward and backward are swapped so the shared logic walks from tail to head.
     */
    private static class ReverseIterator<K, V> extends BaseIterator<K, V> {
        ReverseIterator(Node2<K, V> next, Node2<K, V> end) {
            super(next, end);
        }

        @Override
        Node2<K, V> forward(Node2<K, V> entry) {
            return entry.prev;
        }

        @Override
        Node2<K, V> backward(Node2<K, V> entry) {
            return entry.next;
        }
    }

    private class HeadIterator implements RemovalListener<K, V>, Iterator {
        private Node2<K, V> current;
        private boolean atStart = true;

        @Override
        public Object next() {
            return nextEntry();
        }

        @Override
        public void onRemove(@NonNull Node2<K, V> entry) {
            // Stepping back to prev makes the following next() return the removed node's
            // successor. With no prev, the iterator restarts from the new head.
            if (entry == current) {
                current = current.prev;
                atStart = current == null;
            }
        }

        @Override
        public boolean hasNext() {
            return atStart ? head != null : (current != null && current.next != null);
        }

        public Map.Entry<K, V> nextEntry() {
            if (atStart) {
                atStart = false;
                current = head;
            } else {
                current = current != null ? current.next : null;
            }
            return current;
        }
    }
}
