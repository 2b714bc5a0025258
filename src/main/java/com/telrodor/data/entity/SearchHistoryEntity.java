package com.telrodor.data.entity;

/**
 * One search history row: the searched text, its tab ("drug", "news", "research", "cal") and
 * whether it is the latest ("1").
 */
public class SearchHistoryEntity {

	public String title;

	private String category;

	private String isLatest;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIsLatest() {
		return isLatest;
	}

	public void setIsLatest(String isLatest) {
		this.isLatest = isLatest;
	}
}
