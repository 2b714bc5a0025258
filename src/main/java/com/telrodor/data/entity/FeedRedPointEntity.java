/*
 * Holds five int counts, one per feed category, through plain getters and setters; each count
 * starts at 0 and changes only through its setter.
 */
package com.telrodor.data.entity;

public class FeedRedPointEntity {
	private int News;	
	private int AppNotice;
	private int SafetyAlert;
	private int JournalSubscription;
	private int Guideline;
	
	public int getNews() {
		return News;
	}
	public void setNews(int news) {
		this.News = news;
	}
	
	public int getAppNotice() {
		return AppNotice;
	}
	public void setAppNotice(int appNotice) {
		AppNotice = appNotice;
	}
	public int getSafetyAlert() {
		return SafetyAlert;
	}
	public void setSafetyAlert(int safetyAlert) {
		SafetyAlert = safetyAlert;
	}
	public int getJournalSubscription() {
		return JournalSubscription;
	}
	public void setJournalSubscription(int journalSubscription) {
		JournalSubscription = journalSubscription;
	}
	public int getGuideline() {
		return Guideline;
	}
	public void setGuideline(int guideline) {
		Guideline = guideline;
	}
	
	

}
