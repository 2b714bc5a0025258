/*
 * Supplies one flip page per FeedEntity in newsList to a page-flip controller and handles what
 * happens inside each page's WebView. getView builds a LinearLayout holding a fresh WebView and a
 * progress view, then posts a lookup through the private getItem overload, whose listener calls
 * loadHtml to fill the WebView through HtmlContract. onTouch sorts WebView touches into vertical
 * drags, which redraw the page, and taps, which post a delayed message that shows or hides the
 * header. Link clicks are also sent to the handler: it cancels any pending tap and passes the URL
 * to dealUrl, which either opens an in-app screen through jumpActivity or hands the link to the
 * system. newsList, rootView and controller are shared by all of these, so only the four-argument
 * constructor leaves the adapter usable.
 */
package com.telrodor.app.feed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.aphidmobile.flip.FlipViewController;
import com.api.android.GBApp.R;
import com.telrodor.activity.AccountManagerActivity;
import com.telrodor.activity.BaseActivity;
import com.telrodor.activity.DrugReferenceListActivity1;
import com.telrodor.activity.MarketActivity;
import com.telrodor.activity.NewDrugReferenceActivity;
import com.telrodor.activity.NewSurveyActivity;
import com.telrodor.activity.TabCalcList_NewActivity;
import com.telrodor.app.DetailsData;
import com.telrodor.app.account.Validation;
import com.telrodor.app.research.DetailItemClickListener;
import com.telrodor.app.research.ResearchPageActivity;
import com.telrodor.app.research.SpecialListActivity;
import com.telrodor.app.userbehavior.UserBehaviorEntity;
import com.telrodor.app.userbehavior.UserBehaviorTracker;
import com.telrodor.base.src.EntityObj;
import com.telrodor.common.Util;
import com.telrodor.data.entity.FeedEntity;
import com.telrodor.dbhelper.DrugAlertSQLAdapter;
import com.telrodor.dbhelper.FeedDaoAdapter;
import com.telrodor.entity.DrugInfo;
import com.telrodor.net.AsyncSoapResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * News detail page adapter
 * 
 */
public class FeedDetailAdapter extends BaseAdapter implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/** Click on the WebView of the news details page */
	private static final int CLICK_ON_WEBVIEW = 1;
	/** Web click link */
	private static final int CLICK_ON_URL = 2;
	/** Handle page bar */
	private static final int HIDE_PAGE_BAR = 3;
	/** Page flip controller */
	private FlipViewController controller;
	/** Layout root view */
	private View rootView;
	/** Context */
	private BaseActivity ctx;
	/** Data source */
	private ArrayList<FeedEntity> newsList;
	/** Used to load layout */
	private LayoutInflater inflater;
	/**
	 * Every event seen in onTouch is passed to this detector, with the adapter itself as listener.
	 * Only onFling has a side effect.
	 */
	private GestureDetector gd;
	/** The last slide movement position X */
	private float lastPositionX;
	/** The last slide movement position Y */
	private float lastPositionY;
	/** Whether a vertical slide happened */
	private boolean moved;

	private FeedDaoAdapter dbAdapter;

	private DrugAlertSQLAdapter drugAlertAdapter;

	/**
	 * handler
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HIDE_PAGE_BAR:
				rootView.findViewById(R.id.pagebar).setVisibility(View.GONE);
				break;
			case CLICK_ON_WEBVIEW:
				scaleView();
				break;
			case CLICK_ON_URL:
				// A link tap also ends in ACTION_UP, which queues CLICK_ON_WEBVIEW for 500 ms
				// later. Removing it here keeps a link click from also toggling the header.
				handler.removeMessages(CLICK_ON_WEBVIEW);
				dealUrl((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Sets only the context. getCount, getView and the refresh methods need the list, inflater,
	 * controller and root view set by the other constructor.
	 */
	public FeedDetailAdapter(BaseActivity context) {
		ctx = context;

	}

	/**
	 * newsList belongs to this adapter; its NewsDetailResponseHandler reads the same list.
	 */
	public FeedDetailAdapter(ArrayList<FeedEntity> content,
			BaseActivity context, FlipViewController controller, View rootView) {
		ctx = context;
		newsList = content;
		this.controller = controller;
		this.rootView = rootView;
		inflater = LayoutInflater.from(context);
		gd = new GestureDetector(this);
		dbAdapter = new FeedDaoAdapter(context);

	}

	/**
	 * Handling web page links
	 * 
	 * @param url
	 */
	private void dealUrl(String url) {

		// Matches only URLs that begin with "gbi".
		if (url.indexOf("gbi") == 0) {
			String parts[] = url.split("/", -1);

			JumpBean jumpBean = new JumpBean();

			jumpBean.nType = parts[3];
			jumpBean.pType = parts[5];
			jumpBean.nID = parts[7];

			jumpActivity(jumpBean);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			ctx.startActivity(intent);
		}

	}

	/**
	 * Activity jumps
	 * 
	 * @param jumpBean
	 */
	private void jumpActivity(JumpBean jumpBean) {
		// Records which branch ran, for the tracking call at the end. The fallback branch leaves
		// it empty.
		String pageType = "";

		if ("20".equals(jumpBean.pType)) {
			pageType = "News";
			String id = jumpBean.nID;
			// The detail activity receives a one-item list holding an entity built from the id
			// alone.
			FeedEntity entiy = new FeedEntity(id);
			ArrayList<FeedEntity> list = new ArrayList<FeedEntity>();
			list.add(entiy);
			Intent intent = new Intent(ctx, FeedDetailActivity.class);
			intent.putParcelableArrayListExtra("news_list", list);
			intent.putExtra("isNews", true);
			intent.putExtra("pushFeedDetail", false);
			ctx.startActivity(intent);
		} else if ("21".equals(jumpBean.pType)) {
			pageType = "drugAlert";
			String id = jumpBean.nID;
			FeedEntity entiy = new FeedEntity(id);
			ArrayList<FeedEntity> list = new ArrayList<FeedEntity>();
			list.add(entiy);
			Intent intent = new Intent(ctx, FeedDetailActivity.class);
			intent.putParcelableArrayListExtra("news_list", list);
			intent.putExtra("isSafetyAlert", true);
			intent.putExtra("pushFeedDetail", false);
			ctx.startActivity(intent);
		} else if ("22".equals(jumpBean.pType)) {
			pageType = "research";
			String id = jumpBean.nID;
			EntityObj eo = new EntityObj(id);
			// The shared static lists are created on demand so that the contains/add below never
			// works on null. The contains check keeps an equal entry from being added twice.
			if (DetailsData.cacheEntities == null) {
				DetailsData.cacheEntities = new ArrayList<EntityObj>();
			}
			if (DetailsData.entities == null) {
				DetailsData.entities = new ArrayList<EntityObj>();
			}
			if (!DetailsData.getEntities().contains(eo)) {
				DetailsData.getEntities().add(eo);
			}

			DetailItemClickListener.openResearch(ctx, eo, null, null);

		} else if ("23".equals(jumpBean.pType)) {
			pageType = "DrugReference";
			String id = jumpBean.nID;
			DrugInfo drugInfo = new DrugInfo(id);
			// With more than one match, the list screen opens searching by the first match's name.
			// With exactly one, the detail screen opens with a DrugInfo built from the link id.
			// With none, the list screen opens with no search text.
			List<DrugInfo> drugs = ctx.daoSession.getDrugInfoDao().queryDrug(jumpBean.nID);
			Intent intent = null;
			if (drugs != null && drugs.size() > 0) {
				if (drugs.size() > 1) {
					intent = new Intent(ctx, DrugReferenceListActivity1.class);
					intent.putExtra("search_text", drugs.get(0).getName(ctx));
				} else {
					intent = new Intent(ctx, NewDrugReferenceActivity.class);
					intent.putExtra("mode", 0); // Search mode
					intent.putExtra("MAINPAGE", true);
					intent.putExtra("drugInfo", drugInfo);
				}
			} else {
				intent = new Intent(ctx, DrugReferenceListActivity1.class);
			}
			ctx.startActivity(intent);
		} else if ("24".equals(jumpBean.pType)) {
			pageType = "calc";
			startActivity(TabCalcList_NewActivity.class);
		} else if ("25".equals(jumpBean.pType)) {
			pageType = "Market";
			startActivity(MarketActivity.class);
		} else if ("26".equals(jumpBean.pType)) {
			pageType = "ResearchPage";
			// Types 26 and 27 open the same research page, category 2, tagged as coming from push.
			Intent itent = new Intent(ctx, ResearchPageActivity.class);
			itent.putExtra("category", 2);
			itent.putExtra("from", "push");
			itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(itent);
		} else if ("27".equals(jumpBean.pType)) {
			pageType = "ResearchPage";
			Intent itent = new Intent(ctx, ResearchPageActivity.class);
			itent.putExtra("category", 2);
			itent.putExtra("from", "push");
			itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(itent);
		} else if ("28".equals(jumpBean.pType)) {
			pageType = "survey";
			startActivity(NewSurveyActivity.class);
		} else if ("29".equals(jumpBean.pType)) {
			// Special list, jumpBean.nID is the special id
			pageType = "research";

			Intent itent = new Intent(ctx, SpecialListActivity.class);
			itent.putExtra("specialDir", "");
			itent.putExtra("specialid", jumpBean.nID);
			itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(itent);
		} else if ("30".equals(jumpBean.pType)) {
			// Only an nType of exactly "Validation" opens validation. Any other value, including
			// empty, opens account management.
			if (!Util.isEmpty(jumpBean.nType) && "Validation".equals(jumpBean.nType)) {
				pageType = "Validation";
				startActivity(Validation.class);
			} else {
				pageType = "AccountManager";
				startActivity(AccountManagerActivity.class);
			}
		} else if ("31".equals(jumpBean.pType)) {
			// With an id, the single news item opens. Without one, the feed list opens instead.
			if (!Util.isEmpty(jumpBean.nID)) {
				String id = jumpBean.nID;
				FeedEntity entiy = new FeedEntity(id);
				ArrayList<FeedEntity> list = new ArrayList<FeedEntity>();
				list.add(entiy);
				Intent intent = new Intent(ctx, FeedDetailActivity.class);
				intent.putParcelableArrayListExtra("news_list", list);
				intent.putExtra("isNews", true);
				intent.putExtra("pushFeedDetail", false);
				ctx.startActivity(intent);
			} else {
				ctx.startActivity(new Intent(ctx, FeedListActivity.class));
			}
		} else {
			// Any other type opens the feed home page
			startActivity(FeedHomeActivity.class);
		}

		// Index 0 stays null. Indexes 1 to 3 carry the type, id and page label, and the event is
		// sent after whichever screen was started.
		String[] behaviorParams = new String[4];
		behaviorParams[1] = jumpBean.pType;
		behaviorParams[2] = jumpBean.nID;
		behaviorParams[3] = pageType;
		UserBehaviorTracker.sendPost(ctx, new UserBehaviorEntity("Feed_detail", "Jump", behaviorParams));
	}

	/**
	 * Activity jumps
	 * 
	 * @param cls
	 */
	private void startActivity(Class<?> cls) {
		// For screens that need no extras.
		ctx.startActivity(new Intent(ctx, cls));
	}

	/**
	 * Filled by dealUrl from segments 3, 5 and 7 of a "gbi" link.
	 */
	public class JumpBean {
		public String nID;
		public String nType;
		/**
		 * 20: News 21: Drug alert 22: Research 23: Drug reference 24: Calculator
		 * 25: Market 26/27: Research page 28: Survey 29: Special list
		 * 30: Validation / Account manager 31: Feed
		 */
		public String pType;
	}

	@Override
	public int getCount() {
		// The page count follows newsList, so adding to or removing from that list changes the
		// number of pages.
		return newsList.size();
	}

	@Override
	public FeedEntity getItem(int position) {
		// Page content is delivered instead through the private getItem overload and its listener.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast expects recycled views to be layouts built by this method.
		LinearLayout layout = (LinearLayout) convertView;
		View proView;

		// Loading layout
		if (convertView == null) {
			// A new page starts with only the progress view. The WebView is inserted ahead of it
			// at index 0 below.
			layout = new LinearLayout(ctx);
			proView = inflater.inflate(R.layout.flipprogress, null);
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			layout.setGravity(Gravity.CENTER);
			layout.setBackgroundResource(R.drawable.light_bg);
			layout.addView(proView);
		} else {
			// In a recycled page the WebView sits at index 0, so the progress view is at index 1.
			// The old WebView is then removed so that a new one takes its place.
			proView = layout.getChildAt(1);
			layout.removeViewAt(0);
		}
		// Loading web pages
		final View loadingView = proView;
		// Each call builds a new WebView, so nothing from the previous page's content is reused.
		final WebView web = createWebView();
		layout.addView(web, 0);
		web.setOnTouchListener(this);
		// onFling finds the selected page's WebView by this id.
		web.setId(100);
		web.setDrawingCacheEnabled(true);
		web.setAlwaysDrawnWithCacheEnabled(true);

		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from navigating itself. The URL goes to the
				// handler instead, on the handler's thread.
				Message msg = new Message();
				msg.what = CLICK_ON_URL;
				msg.obj = url;
				handler.sendMessage(msg);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Swaps the progress view for the WebView once rendering ends.
				loadingView.setVisibility(View.GONE);
				web.setVisibility(View.VISIBLE);
			}
		});

		// Load content
		web.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		// Posting lets getView return the layout first. If the failure callback fires, it does
		// nothing, so the progress view stays on screen.
		web.post(new Runnable() {

			@Override
			public void run() {
				getItem(position, new OnDataSetListener() {
					@Override
					public void onDataSetSuccessListener(FeedEntity obj, int position) {
						loadHtml(obj, position, web, loadingView);
					}

					@Override
					public void onDataSetFailedListener() {
					}
				}, ctx);
			}
		});

		return layout;
	}

	/**
	 * Load html data
	 * 
	 * @param obj
	 *            data
	 * @param position
	 *            data location
	 * @param web
	 *            web
	 * @param proView
	 *            view
	 */
	public void loadHtml(FeedEntity obj, final int position, WebView web, View proView) {
		// A null entity leaves the progress view showing.
		if (obj != null) {
			// load data complete
			web.setVisibility(View.VISIBLE);
			// Hide the loading view
			proView.setVisibility(View.GONE);

			// Fills the WebView from the entity, using a newly inflated header view and the shared
			// root view.
			HtmlContract.updateWebContent(web, obj, inflater.inflate(R.layout.detail_header, null), rootView);

			refreshPage();

		}
	}

	public void refreshPage() {
		// Redraws the page at the controller's selected position.
		controller.refreshPage(controller.getSelectedItemPosition());// Reload the current page
	}

	private void refreshPreviousPage() {
		// At position 0 there is no earlier page to redraw.
		if (controller.getSelectedItemPosition() == 0) {

		} else {
			controller.refreshPage(controller.getSelectedItemPosition() - 1);// Reload the previous page
		}

	}

	private void refreshNextPage() {
		// On the last page, at index size − 1, there is no later page to redraw.
		if (controller.getSelectedItemPosition() + 1 == newsList.size()) {

		} else {
			controller.refreshPage(controller.getSelectedItemPosition() + 1);// Reload the next page
		}

	}

	/**
	 * Change top view
	 */
	public void scaleView() {
		// The visibility of counterfeitContent decides the direction. If it is hidden, it and the
		// header are shown and the page bar is hidden. If it is shown, both are hidden. The
		// current page and its neighbours are then redrawn so that all cached pages match.
		if (rootView.findViewById(R.id.counterfeitContent).getVisibility() == View.GONE) {
			rootView.findViewById(R.id.counterfeitContent).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.header_panel).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.pagebar).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.counterfeitContent).setVisibility(View.GONE);
			rootView.findViewById(R.id.header_panel).setVisibility(View.GONE);
		}

		refreshPage();
		refreshPreviousPage();
		refreshNextPage();
	}


	/**
	 * Synchronized on the adapter. The listener runs at once, on the calling thread. A position at
	 * or beyond the list size does nothing, and the listener is never called. Any exception is
	 * printed and swallowed.
	 */
	private synchronized void getItem(int position, OnDataSetListener listener, BaseActivity ctx) {
		try {
			if (position < newsList.size()) {
				FeedEntity en = newsList.get(position);
				if (en != null) {
					listener.onDataSetSuccessListener(en, position);
					// Removing and re-inserting at the same index leaves the list contents and
					// order unchanged before it is handed to the activity.
					newsList.remove(position);
					newsList.add(position, en);
					if (ctx instanceof FeedDetailActivity) {
						((FeedDetailActivity) ctx).setCurrentList(newsList);
					}
				} else if (!TextUtils.isEmpty(en.getBody())) {
					listener.onDataSetSuccessListener(en, position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Success delivers the entity and its page position. In the code shown, the failure callback
	 * is called only by NewsDetailResponseHandler.onFailure.
	 */
	public interface OnDataSetListener {
		public void onDataSetSuccessListener(FeedEntity obj, int position);

		public void onDataSetFailedListener();

	}

	/**
	 * create a webview
	 * 
	 * @return
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private WebView createWebView() {
		// The root of news_webview must itself be a WebView, or this cast throws.
		WebView web = (WebView) LayoutInflater.from(ctx).inflate(
				R.layout.news_webview, null);
		// Set the background color of the webview to transparent
		web.setBackgroundColor(Color.TRANSPARENT);
		// The most basic settings
		WebSettings mWebSettings = web.getSettings();
		// Pages render with a base font size of 19, with JavaScript and DOM storage turned on.
		mWebSettings.setDefaultFontSize(19);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		return web;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consume = false;
		// Only DOWN, MOVE and UP are handled. Any other action returns false without reaching the
		// detector.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastPositionX = event.getX();
			lastPositionY = event.getY();
			consume = gd.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetX = lastPositionX - event.getX();
			float offsetY = lastPositionY - event.getY();
			// A drag counts as vertical once it is more than 50 px vertically and further
			// vertically than sideways. For example, DOWN at (100,300) and MOVE to (110,230) give
			// offsets of −10 and 70, so moved becomes true.
			if (Math.abs(offsetY) > 50 && Math.abs(offsetY) > Math.abs(offsetX)) {
				moved = true;
			}
			consume = gd.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			// A vertical drag redraws the page and clears the flag. Anything else counts as a tap
			// 500 ms later, unless a link click cancels it first.
			if (moved) {
				moved = false;
				refreshPage();// Reload the current page
			} else {// Not scrolling, treat as a click
				handler.sendEmptyMessageDelayed(CLICK_ON_WEBVIEW, 500);
			}
			// Clearing the start point means the next gesture measures from its own DOWN.
			lastPositionX = 0;
			lastPositionY = 0;
			consume = gd.onTouchEvent(event);
			break;
		}

		// The detector callbacks here all return false, so events generally go on to the WebView.
		return consume;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Height plus scrollY is the bottom edge of the visible area. For example, a height of 800
		// and a scrollY of 1200 give 2000.
		int webViewH = 0;

		webViewH = controller.getSelectedView().findViewById(100).getHeight() + controller.getSelectedView().findViewById(100).getScrollY();

		float webViewContH = ((WebView) controller.getSelectedView()
				.findViewById(100)).getContentHeight();
		// Content height is scaled to screen pixels, so 1000 at scale 2.0 gives 2000. Matching the
		// 2000 above means the page is scrolled exactly to its end.
		int webViewScH = (int) (webViewContH * ((WebView) controller
				.getSelectedView().findViewById(100)).getScale());

		// The page bar appears only at the exact bottom while the header is hidden, and is hidden
		// again by HIDE_PAGE_BAR after one second.
		if (webViewH == webViewScH
				&& rootView.findViewById(R.id.header_panel).getVisibility() == View.GONE) {
			// Display prompt sliding view
			rootView.findViewById(R.id.pagebar).setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(HIDE_PAGE_BAR, 1000);
		}
		return false;
	}


	/**
	 * An inner class, so it reads the enclosing adapter's newsList. onStart and onFinish raise and
	 * lower the activity's request counter. The decrement is skipped if the activity is finishing.
	 */
	public class NewsDetailResponseHandler extends
			AsyncSoapResponseHandler {
		private BaseActivity act;
		private OnDataSetListener listener;
		private int position;

		public NewsDetailResponseHandler(BaseActivity act,OnDataSetListener listener, int position) {
			this.listener = listener;
			this.act =act;
			this.position = position;
		}

		@Override
		public void onStart() {
			if (act != null) {
				try {
					// The increment is wrapped so that a failure here cannot stop the request from
					// starting.
					act.curReqTimes++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFinish() {
			if (act != null && !act.isFinishing()) {
				act.curReqTimes--;
			}
		}

		@Override
		public void onSuccess(Object content, int tid) {
			if (act != null && !act.isFinishing()) {
				// The response content is not read; the listener receives the entry at this
				// position in this adapter's list.
				listener.onDataSetSuccessListener(newsList.get(position),position);

				if (act instanceof FeedDetailActivity) {
					((FeedDetailActivity) act).setCurrentList(newsList);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// The failure listener is called only while the activity is still live.
			if (act != null && !act.isFinishing()) {
				listener.onDataSetFailedListener();
			}
		}

	}

}
