package com.telrodor.app;

import com.telrodor.base.src.EntityObj;

import java.util.List;

/**
 * Research entities shared between screens: entities are the ones the detail screen pages
 * through, cacheEntities the ones already loaded. Callers create the lists when they are null.
 */
public class DetailsData {

	public static List<EntityObj> entities;

	public static List<EntityObj> cacheEntities;

	public static List<EntityObj> getEntities() {
		return entities;
	}
}
