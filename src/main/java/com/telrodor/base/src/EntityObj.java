package com.telrodor.base.src;

import java.util.HashMap;
import java.util.Map;

/**
 * A server document (e.g. a research article) known by its key, with its fields by name. Two
 * objects with the same key are equal.
 */
public class EntityObj {

	public String key;

	public Map<String, Object> fieldContents = new HashMap<String, Object>();

	public EntityObj(String key) {
		this.key = key;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof EntityObj)) {
			return false;
		}
		String otherKey = ((EntityObj) o).key;
		return key == null ? otherKey == null : key.equals(otherKey);
	}

	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}
}
