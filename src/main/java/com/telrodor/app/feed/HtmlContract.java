package com.telrodor.app.feed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.data.entity.FeedEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Puts one feed entity on a detail page: the header (title, source, date) above the page and
 * the body HTML in the page's WebView.
 */
public class HtmlContract {

	/**
	 * Fills headerView (an inflated detail_header), shows it in the screen's counterfeitContent
	 * area in place of the previous page's header, and loads the entity's body into web.
	 */
	public static void updateWebContent(WebView web, FeedEntity entity, View headerView, View rootView) {
		((TextView) headerView.findViewById(R.id.detail_title)).setText(entity.getTitle());
		((TextView) headerView.findViewById(R.id.detail_source)).setText(entity.getSourceName());
		((TextView) headerView.findViewById(R.id.detail_date)).setText(formatDate(entity.getCreatedStamp()));
		ViewGroup holder = (ViewGroup) rootView.findViewById(R.id.counterfeitContent);
		holder.removeAllViews();
		holder.addView(headerView);
		web.loadDataWithBaseURL(null, entity.getBody(), "text/html", "utf-8", null);
	}

	/**
	 * The service sends stamps as "/Date(ms)/" or "/Date(ms+zone)/"; those become yyyy-MM-dd,
	 * anything else is shown as sent.
	 */
	private static String formatDate(String stamp) {
		if (stamp == null || !stamp.startsWith("/Date("))
			return stamp;
		String ms = stamp.substring(6).split("[+)]|(?<=\\d)-")[0];
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(ms)));
	}
}
