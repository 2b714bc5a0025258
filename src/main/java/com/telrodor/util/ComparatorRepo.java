package com.telrodor.util;

import java.util.Comparator;

/**
 * Comparators for the sorted maps of the behaviour tracking.
 */
public class ComparatorRepo {

	/** Orders string keys alphabetically (String.compareTo). */
	public static final Comparator<String> stringKey = new Comparator<String>() {
		@Override
		public int compare(String lhs, String rhs) {
			return lhs.compareTo(rhs);
		}
	};
}
