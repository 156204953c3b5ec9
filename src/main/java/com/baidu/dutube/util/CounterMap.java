/*
 * Keeps string-keyed counters in one public static instance. Callers read a counter with get, add
 * to it themselves, and write it back with put, which replaces the earlier value.
 */
package com.baidu.dutube.util;

import java.util.HashMap;

/**
 * Holds named integer counters; a missing counter reads as 0.
 */
public class CounterMap {

	public static CounterMap instance = new CounterMap();

	public HashMap<String, Integer> counters;

	public CounterMap() {
		counters = new HashMap<String, Integer>();
	}

	public int get(String key) {
		Integer count = counters.get(key);

		return count == null ? 0 : count;
	}

	public void put(String key, int value) {
		counters.put(key, value);
	}

	public void clear() {
		counters.clear();
	}

}
