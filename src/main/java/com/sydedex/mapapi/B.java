/*
 * Keeps a size-bounded map from key to value, with each value wrapped together with a stamp taken
 * from S.a(). A put into a full map sorts the entries by ascending stamp, removes the
 * lowest-stamped ones and recycles the bitmap of each removed Tile. When refreshOnGet is set, a
 * lookup re-stamps the entry it returns.
 */
package com.sydedex.mapapi;

import android.util.Log;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class B<K, V> {
	private Lock e = new ReentrantLock();
	private Hashtable<K, a<V>> d;

	/**
	 * Threshold and extra count: a put at size 110 or more first removes size - 110 + 10 entries,
	 * e.g. 115 - 110 + 10 = 15, which leaves 100.
	 */
	private int a = 110;
	private int b = 10;
	private boolean c;

	public B(boolean refreshOnGet, byte unused) {
		this(refreshOnGet);
	}

	private B(boolean refreshOnGet) {
		this.d = new Hashtable<K, a<V>>();
		this.c = refreshOnGet;
	}

	public final void a(K key, V value) {
		int size = this.d.size();
		
		// evict the least recently used entries and recycle their bitmaps
		if (size >= this.a && this.e.tryLock()) {
			Map.Entry[] entry = a(this.d);
			int index = size - this.a + this.b;
			for (int i = 0; i < index; i++) {
				a removeEntry = (a) this.d.remove(entry[i].getKey());
				if ((removeEntry != null) && (!(((Tile) removeEntry.a).b.isRecycled()))) {
					((Tile) removeEntry.a).b.recycle();
				}
			}
			this.e.unlock();
		}

		a _entry = new a();
		_entry.a = value;
		_entry.b = S.a();
		this.d.put(key, _entry);
	}

	public final V a(K key)
	{
		a entry = (a) this.d.get(key);
		if (entry != null) {
			if (this.c) {
				entry.b = S.a();
			}
			return (V) entry.a;
		}

		return null;
	}

	public final void a() {
		this.d.clear();
	}

	private static Map.Entry[] a(Hashtable hashtable) {
		Set set = hashtable.entrySet();
		Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);
		try {
			Arrays.sort(entries, new Comparator() {
				public final int compare(Object o1, Object o2) {
					B.a entry1 = (B.a) ((Map.Entry) o1).getValue();
					B.a entry2 = (B.a) ((Map.Entry) o2).getValue();
					return Long.valueOf(entry1.b).compareTo(Long.valueOf(entry2.b));
				}
			});
		} catch (Exception e) {
			Log.e("Sydedex", "in the sort cach!");
		}
		return entries;
	}

	private static final class a<V> {
		public long b;
		public V a;
	}
}
