/*
 * Maps activity class names, and a few plain names, to the labels under which behavior sessions
 * are reported. SessionInstance.getInstance looks a key up in loginRegistry for START and in
 * onstopRegistry for END. The label it gets is both the session name sent to the server and the
 * key of the shared session map. Both maps are filled once in the static initializer.
 */
package com.telrodor.app.userbehavior;

import com.telrodor.GBApplication;
import com.telrodor.activity.AccountManagerActivity;
import com.telrodor.activity.AdvertisingActivity;
import com.telrodor.activity.DrugAlertsActivity;
import com.telrodor.activity.DrugReferenceListActivity1;
import com.telrodor.activity.FirstStartForChooseActivity;
import com.telrodor.activity.LoginActivity;
import com.telrodor.activity.MarketActivity;
import com.telrodor.activity.MedicalToolsActivity;
import com.telrodor.activity.NewSurveyActivity;
import com.telrodor.activity.TabCalcList_NewActivity;
import com.telrodor.app.feed.FeedDetailActivity;
import com.telrodor.app.feed.FeedHomeActivity;
import com.telrodor.app.feed.FeedListActivity;
import com.telrodor.app.interact.InteractIndex;
import com.telrodor.app.manufacturer.ContactManufactureActivity;
import com.telrodor.app.news1.NewsListActivity;
import com.telrodor.app.research.ResearchPageActivity;
import com.telrodor.util.ComparatorRepo;

import java.util.Map;
import java.util.TreeMap;

public class BehaviorRegistry {

	/**
	 * Keys the START lookup. A class missing here, such as AdvertisingActivity or InteractIndex,
	 * yields no label, so its START upload does nothing.
	 */
	public static Map<String, String> loginRegistry = new TreeMap<String, String>(
			ComparatorRepo.stringKey);
	/**
	 * Keys the END lookup; it holds every key of loginRegistry plus the splash and interaction
	 * entries.
	 */
	public static Map<String, String> onstopRegistry;
	static {
		// The application object itself is labelled App, which SessionInstance treats specially
		// when uploading.
		loginRegistry.put(GBApplication.class.getName(), "App");
		loginRegistry.put(LoginActivity.class.getName(), "RegLogin");
		loginRegistry.put(FirstStartForChooseActivity.class.getName(),
				"WelcomePage");

		loginRegistry.put(ResearchPageActivity.class.getName(), "Research");
		loginRegistry.put(NewsListActivity.class.getName(), "News");
		loginRegistry.put(FeedHomeActivity.class.getName(), "Feed");
		// Three feed screens share the label Feed and therefore one SessionInstance, so opening
		// another feed screen reuses the session object of the first.
		loginRegistry.put(FeedDetailActivity.class.getName(), "Feed");
		loginRegistry.put(FeedListActivity.class.getName(), "Feed");


		loginRegistry.put(DrugReferenceListActivity1.class.getName(),
				 "Drug");
		loginRegistry.put(TabCalcList_NewActivity.class.getName(), 
				"Calc");
		loginRegistry.put(ContactManufactureActivity.class.getName(), "Manuf");
		loginRegistry.put(NewSurveyActivity.class.getName(), "Survey");
		loginRegistry.put(MedicalToolsActivity.class.getName(), "Tool");
		loginRegistry.put(DrugAlertsActivity.class.getName(), 
				"SafetyAlert");
		loginRegistry.put(MarketActivity.class.getName(), "ToolMarket");
		loginRegistry.put(AccountManagerActivity.class.getName(), "Setting");
		
		// These plain-name keys serve callers that pass a name to getInstance instead of relying
		// on a context's class. Their labels equal their keys, and SafeteAlert stays distinct from
		// the SafetyAlert label used for DrugAlertsActivity.
		loginRegistry.put("SafeteAlert", "SafeteAlert");
		loginRegistry.put("News", "News");
		loginRegistry.put("Feed", "Feed");

		onstopRegistry = new TreeMap<String, String>(
				ComparatorRepo.stringKey);

		onstopRegistry.put(GBApplication.class.getName(), "App");
		onstopRegistry.put(FirstStartForChooseActivity.class.getName(),
				"WelcomePage");

		onstopRegistry.put(LoginActivity.class.getName(), "RegLogin");

		onstopRegistry.put(ResearchPageActivity.class.getName(), "Research");
		onstopRegistry.put(NewsListActivity.class.getName(), "News");
		onstopRegistry.put(FeedHomeActivity.class.getName(), "Feed");
		onstopRegistry.put(FeedDetailActivity.class.getName(), "Feed");
		onstopRegistry.put(FeedListActivity.class.getName(), "Feed");


		onstopRegistry.put(AdvertisingActivity.class.getName(),
				"SplashPage");
		onstopRegistry.put(DrugReferenceListActivity1.class.getName(),
				 "Drug");
		onstopRegistry.put(TabCalcList_NewActivity.class.getName(), 
				"Calc");
		onstopRegistry.put(InteractIndex.class.getName(),
				"Interaction");
		onstopRegistry.put(ContactManufactureActivity.class.getName(), "Manuf");
		onstopRegistry.put(NewSurveyActivity.class.getName(), "Survey");
		onstopRegistry.put(MedicalToolsActivity.class.getName(), "Tool");
		onstopRegistry.put(DrugAlertsActivity.class.getName(), 
				"SafetyAlert");
		onstopRegistry.put(MarketActivity.class.getName(), "ToolMarket");
		onstopRegistry.put(AccountManagerActivity.class.getName(), "Setting");
		

		onstopRegistry.put("SafeteAlert", "SafeteAlert");
		onstopRegistry.put("News", "News");
		onstopRegistry.put("Feed", "Feed");
	}
}
