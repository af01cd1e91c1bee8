package com.dorrira.MyDroidLib.inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 双层key的并发容器：第一级key对应一个由第二级key到value的映射
 */
public class DoubleKeyValueMap<K1, K2, V> {
	private final ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> k1_k2V_map = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();

	/**
	 * clear:清空所有数据 <br/>
	 */
	public void clear() {
		if (k1_k2V_map.size() > 0) {
			// Inner maps are emptied first, so a map obtained earlier through get(key1) is seen
			// empty too.
			for (ConcurrentHashMap<K2, V> k2v_map : k1_k2V_map.values()) {
				k2v_map.clear();
			}
			k1_k2V_map.clear();
		}
	}

	/**
	 * containsKey:查找是否包含该一级key <br/>
	 * 
	 * @param key1
	 *            第一级key
	 * @return true:包含，false:不包含
	 */
	public boolean containsKey(K1 key1) {
		return k1_k2V_map.containsKey(key1);
	}

	/**
	 * containsKey:查找是否包含该二级key <br/>
	 * 
	 * @param key1
	 *            第一级key
	 * @param key2
	 *            第二级key
	 * @return true：包含，false：不包含
	 */
	public boolean containsKey(K1 key1, K2 key2) {
		ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(key1);
		return k2V_map != null && k2V_map.containsKey(key2);
	}

	/**
	 * get:查找value <br>
	 * 
	 * @param key1
	 *            第一级key
	 * @param key2
	 *            第二级key
	 * @return 第二级内对应的value
	 */
	public V get(K1 key1, K2 key2) {
		ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(key1);
		return k2V_map == null ? null : k2V_map.get(key2);
	}

	/**
	 * get:查找某一级容器下面的所有元素 <br>
	 * 
	 * @param key1
	 *            第一级key
	 * @return 该一级的容器
	 */
	public ConcurrentHashMap<K2, V> get(K1 key1) {
		// Returns the live inner map. Writes through it change this container.
		return k1_k2V_map.get(key1);
	}

	/**
	 * getAllValues:得到所有的值 <br/>
	 */
	public Collection<V> getAllValues() {
		Set<K1> set = k1_k2V_map.keySet();
		Collection<V> col = null;
		if (null != set) {
			// Returns a new list copied from all inner maps. It is empty, not null, when the
			// container is empty.
			col = new ArrayList<V>();
			for (K1 key : set) {
				ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(key);
				if (k2V_map != null) {
					col.addAll(k2V_map.values());
				}
			}
		}
		return col;
	}

	/**
	 * getAllValues:得到某一级容器下面的所有值 <br/>
	 * 
	 * @param key1
	 *            第一级key
	 */
	public Collection<V> getAllValues(K1 key1) {
		ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(key1);
		return k2V_map == null ? null : k2V_map.values();
	}

	/**
	 * getFirstKeys:得到当前容器中所有一级key <br>
	 * 
	 * @return 所有一级key
	 */
	public Set<K1> getFirstKeys() {
		return k1_k2V_map.keySet();
	}

	/**
	 * put:存放数据 <br/>
	 * 
	 * @param key1
	 *            第一级key
	 * @param key2
	 *            第二级key
	 * @param value
	 *            值
	 */
	public synchronized void put(K1 key1, K2 key2, V value) {
		// Null keys or values are ignored because ConcurrentHashMap rejects nulls. As a result, a
		// null from get always means absent.
		if (null == key1 || null == key2 || null == value) {
			return;
		}
		ConcurrentHashMap<K2, V> k2V_map = null;
		// An existing inner map is reused. A new one is made only when key1 is absent.
		if (k1_k2V_map.containsKey(key1)) {
			k2V_map = k1_k2V_map.get(key1);
			if (null != k2V_map) {
				k2V_map.put(key2, value);
				return;
			}
		}
		k2V_map = new ConcurrentHashMap<K2, V>();
		k2V_map.put(key2, value);
		k1_k2V_map.put(key1, k2V_map);
	}

	/**
	 * remove:移除某一级容器 <br/>
	 * 
	 * @param key1
	 *            第一级key值
	 */
	public void remove(K1 key1) {
		k1_k2V_map.remove(key1);
	}

	/**
	 * remove:移除数据 <br/>
	 * 
	 * @param key1
	 *            第一级key
	 * @param key2
	 *            第二级key
	 * 
	 */
	public synchronized void remove(K1 key1, K2 key2) {
		ConcurrentHashMap<K2, V> k2V_map = k1_k2V_map.get(key1);
		if (null != k2V_map) {
			k2V_map.remove(key2);
		}
		// The first-level entry is dropped once its inner map is empty. After the last key2 goes,
		// containsKey(key1) is false.
		if (null == k2V_map || k2V_map.isEmpty()) {
			k1_k2V_map.remove(key1);
		}
	}

	/**
	 * size:得到当前容器里总容量大小 <br/>
	 */
	public int size() {
		if (k1_k2V_map.isEmpty()) {
			return 0;
		}
		int size = 0;
		// Sums the inner sizes. For example, {a:{x,y}, b:{z}} gives 3.
		for (ConcurrentHashMap<K2, V> map : k1_k2V_map.values()) {
			size += map.size();
		}
		return size;
	}

}
