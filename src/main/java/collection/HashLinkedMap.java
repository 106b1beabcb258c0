package collection;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

/**
 * 利用一个HashMap加速查找的LinkedMap
 * @see LinkedMap
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class HashLinkedMap<K, V> extends LinkedMap<K, V> {

    /**
     * Every linked node must also be here under its key, because findNode reads only this index.
     */
    private HashMap<K, Node2<K, V>> index = new HashMap<K, Node2<K, V>>();

    /**
     * 直接从index获取对应的数据
     * @param key the name of the binding
     */
    @Override
    protected Node2<K, V> findNode(K key) {
        return index.get(key);
    }

    /**
     * 已存在时返回对应的value，否则调用{@link LinkedMap#addNode(Object, Object)}添加节点并加入index
     * @param key key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     */
    @Override
    public V put(@NonNull K key, @NonNull V value) {
        Node2<K, V> node = findNode(key);
        if (node != null) {
            return node.value;
        } else {
            // An existing key keeps its old value; only a new key is linked and indexed.
            index.put(key, addNode(key, value));
            return null;
        }
    }

    /**
     * 调用父类{@link LinkedMap#remove(Object)} 方法再从index中删除
     * @param key the name of the binding
     */
    @Override
    public V remove(@NonNull K key) {
        // This must run before the index removal, since super.remove finds the node through the
        // overridden findNode.
        V v = super.remove(key);
        index.remove(key);
        return v;
    }

    public boolean containsKey(K key) {
        return index.containsKey(key);
    }

    /**
     * 返回key所在节点的前一个节点，key不存在时返回null
     */
    public Map.Entry<K, V> getEntry(K key) {
        if (containsKey(key)) {
            // This is the node before key's node, and it is null when key is the eldest.
            return index.get(key).prev;
        }
        return null;
    }
}
