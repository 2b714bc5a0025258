/*
 * Shows the home screen: a feed list topped by a header row, a sliding left menu, a user bar and
 * shortcut tiles. onCreate builds the views and then starts a worker thread that opens the
 * database session, loads the first feed page through feedMethod and asks the server for menu
 * badge counts in sendRedSpot; work from that thread reaches the views only through runOnUiThread
 * or feedHandler. Paging state is the lastRetrievedKey cursor, which feedMethod clears on refresh
 * and moves to the last received row so footer loads continue from there. Badges live in the
 * newEvent flags of mLeftMenuData at fixed indexes, and validation status fetched on each resume
 * is applied in onReqResponse.
 */
package com.telrodor.app.feed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.Config;
import com.telrodor.activity.AboutGbiActivity;
import com.telrodor.activity.AccountManagerActivity;
import com.telrodor.activity.BaseSearchActivity;
import com.telrodor.activity.DrugAlertsActivity;
import com.telrodor.activity.DrugReferenceListActivity1;
import com.telrodor.activity.FeedBackActivity;
import com.telrodor.activity.NewSurveyActivity;
import com.telrodor.activity.SetDepartmentActivity;
import com.telrodor.app.invite.ContactSearchActivity;
import com.telrodor.app.invite.Data;
import com.telrodor.app.research.ResearchPageActivity;
import com.telrodor.app.search.SearchActivity;
import com.telrodor.app.umengfb.UmengFB;
import com.telrodor.app.userbehavior.SessionInstance;
import com.telrodor.app.userbehavior.UserBehaviorEntity;
import com.telrodor.app.userbehavior.UserBehaviorTracker;
import com.telrodor.common.Constant;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.common.SoapRes;
import com.telrodor.common.Util;
import com.telrodor.dao.DBFactory;
import com.telrodor.dao.DBHelper;
import com.telrodor.dao.DaoManager;
import com.telrodor.dao.DaoSession;
import com.telrodor.data.GetUserLicenseValidationsPaser;
import com.telrodor.data.entity.FeedEntity;
import com.telrodor.data.entity.FeedRedPointEntity;
import com.telrodor.data.entity.UserLicenseValidationsEntity;
import com.telrodor.dbhelper.DrugAlertSQLAdapter;
import com.telrodor.dbhelper.FeedDaoAdapter;
import com.telrodor.dbhelper.FeedHistoryDaoAdapter;
import com.telrodor.net.BaseResponseHandler;
import com.telrodor.net.async.parser.FeedListParser;
import com.telrodor.net.async.parser.FeedRedPointParser;
import com.telrodor.net.sync.PostRequest;
import com.telrodor.ui.HomePageLayout;
import com.telrodor.util.DateUtil;
import com.telrodor.util.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class FeedHomeActivity extends BaseSearchActivity {

	private Context mContext = null;
	private RelativeLayout mLayoutMask = null;
	private ListViewExt mListContent = null;
	private FeedListAdapter mAdapter = null;
	private ListView mListLeftMenu = null;
	private RelativeLayout userbar;
	public TextView imgVersion;
	private UIScrollLayout mParentView;
	/**
	 * Static, so every instance of this activity shares the last value written in onCreate.
	 */
	private static String localLanguage;
	/**
	 * Department read at the end of onCreate; onResume compares the stored department against it
	 * to decide whether to reload the feed.
	 */
	private String dept;
	private LeftAdapter leftAdapter;
	private DrugAlertSQLAdapter drugAlertAdapter;
	private FeedHistoryDaoAdapter feedHistoryDaoAdapter;
	protected FeedDaoAdapter feedAdapter;
	private DaoSession daoSession;
	private DBHelper dbHelper1;
	/**
	 * Menu rows in display order, read by index elsewhere: 2 news, 3 drug alerts, 6 research, 7
	 * survey. Entries 0 and 8 use the one-argument constructor, so they carry no icon, text or
	 * target class. The home row uses getClass(), the runtime class of this activity, so the click
	 * handler's isInstance test matches it.
	 */
	private LeftMenuData[] mLeftMenuData = { new LeftMenuData(0),
			new LeftMenuData(R.drawable.feed_left_btn_home, R.string.home,
					false, getClass()),
			new LeftMenuData(R.drawable.feed_left_btn_news, R.string.news,
					false, 2, FeedListActivity.class),
			new LeftMenuData(R.drawable.feed_left_btn_alerts, R.string.drugalert,
					false, 2, DrugAlertsActivity.class),
			new LeftMenuData(R.drawable.feed_left_btn_drug,
					R.string.drug_reference, false,
					DrugReferenceListActivity1.class),
			new LeftMenuData(R.drawable.feed_left_btn_tool, R.string.tool,
					false, ToolsActivity.class),
			new LeftMenuData(R.drawable.feed_left_btn_research,
					R.string.research, false, ResearchPageActivity.class),
			new LeftMenuData(R.drawable.feed_left_btn_survey,
					R.string.survey, false, NewSurveyActivity.class),
			new LeftMenuData(0),
			new LeftMenuData(R.drawable.feed_left_btn_feedback,
					R.string.myinfset, false, FeedBackActivity.class),
			new LeftMenuData(R.drawable.feed_left_btn_invite,
					R.string.invitefri, false, ContactSearchActivity.class),
			new LeftMenuData(R.drawable.feed_left_btn_about,
					R.string.aboutus, false, AboutGbiActivity.class) };

	private ImageView ivCheck;
	/**
	 * Passed to sendRequest in getValidation.
	 */
	public BaseResponseHandler baseHandler = new BaseResponseHandler(this, false);
	protected List<FeedEntity> feedEntityList;
	private ProgressDialog pd;
	private HorizontalScrollView topMenu;
	/**
	 * Paging cursor sent to the server; an empty value asks for the newest page.
	 */
	private String lastRetrievedKey = "";
	/**
	 * Category names for behavior events: TAG for actions on the feed screen, TAG2 for actions
	 * taken from the left menu.
	 */
	protected String TAG= "Feed_list";
	protected String TAG2= "Feed_Sidebar";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		/** 去掉系统标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_activity_main);

		mContext = this;

		// Only English and Chinese get a region suffix: "en" becomes "en-US" and "zh" becomes
		// "zh-CN", while a language such as "fr" stays "fr".
		localLanguage = Locale.getDefault().getLanguage();
		if ("en".equals(localLanguage)) {
			localLanguage = "en-US";
		} else if ("zh".equals(localLanguage)) {
			localLanguage = "zh-CN";
		}

		// initViews must run first, because the thread started by initData calls feedMethod, which
		// uses feedEntityList and mAdapter created in initViewPager.
		initViews();
		initData();

		// The return value is ignored here: with no department set, the setup screen opens on top
		// and this screen stays underneath.
		checkDepartment(FeedHomeActivity.class.getName());
		dept = SharedPreferencesMgr.getDept();
	}

	@Override
	protected void onRestart() {
		// These checks only clear badges whose stored flag is off, which the menu handlers do when
		// a section is opened; they never switch a badge on.
		if(!SharedPreferencesMgr.getRedSpotPaper()){
			mLeftMenuData[6].newEvent=false;
		}
		
		if(!SharedPreferencesMgr.getRedSpotDrugAlert()){
			mLeftMenuData[3].newEvent=false;
		}
		
		if(!SharedPreferencesMgr.getRedSpotSurvey()){
			mLeftMenuData[7].newEvent=false;
		}
		
		if(!SharedPreferencesMgr.getRedSpotNews()){
			mLeftMenuData[2].newEvent=false;
		}

		// A new adapter is set so the changed flags are drawn again.
		mListLeftMenu.setAdapter(new LeftAdapter(mLeftMenuData, mContext));
		super.onRestart();
		Logs.i("onRestart");
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		mListContent.moveVisible();
		// A different stored department means the user changed it on another screen, so the feed
		// is reloaded from the first page. The reload runs on a new thread because getFeed blocks
		// on a network request.
		if (!SharedPreferencesMgr.getDept().equals(dept)) {
			Logs.i("dept");
			new Thread() {
				@Override
				public void run() {
					super.run();
					feedMethod(true);
				}
			}.start();
		}
		// Validation and the user bar are refreshed on every resume, so changes made on other
		// screens show up here.
		getValidation();
		initUserbar();
		Logs.i("onResume");
	}

	
	private void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// getFeed looks up the department key through daoSession, so the session must be
				// built here before the first feedMethod call on this thread.
				dbHelper1 = new DBHelper(context, DBFactory.SDCard_DB_NAME,
						DBFactory.SDCard_SCHEMA_VERSION, true);
				daoSession = new DaoManager(dbHelper1).newSession();
				
				HomePageLayout.s_pageID = 0;
				drugAlertAdapter = new DrugAlertSQLAdapter(getBaseContext());

				// The first page load and the badge query run one after the other on this worker
				// thread, never on the main thread.
				feedMethod(true);
				sendRedSpot();
			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		// The reference database helper initData opened for this screen.
		if (dbHelper1 != null) {
			dbHelper1.close();
		}
		super.onDestroy();
	}

	/**
	 * Fetches one page of up to 20 items and merges it into the shown list. It must run on a
	 * worker thread because getFeed makes a blocking network call.
	 */
	private void feedMethod(boolean refresh) {
		
		// Clearing the cursor makes getFeed ask for the newest items again.
		if (refresh) {
			lastRetrievedKey = "";
		}
		// Without a cursor (no page received yet) a footer load asks for the first page too, so its
		// rows replace the list as a refresh's do.
		final boolean replace = refresh || Util.isEmpty(lastRetrievedKey);

		final List<FeedEntity> tmpFeedList = getFeed(20);
		// A null or empty reply leaves the list and the cursor as they are; the handler message
		// below still runs, so the loading indicators stop.
		if (tmpFeedList != null && tmpFeedList.size() > 0) {
			// The adapter's list changes on the main thread, together with its notice.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (replace) {
						feedEntityList.clear();
						feedEntityList.add(0, feedTitle());
					}
					feedEntityList.addAll(tmpFeedList);
					mAdapter.notifyDataSetChanged();
				}
			});
			Logs.i(tmpFeedList.size() + "");
			// The cursor moves to the key of the last received row; for a page of 20 that is the
			// row at index 19, and the next footer load continues after it.
			lastRetrievedKey = tmpFeedList.get(tmpFeedList.size() - 1)
					.getFeedKey();
			// Each received row is also stored locally, and initViewPager shows these stored rows
			// on the next start. A failing insert is printed and skipped, so the remaining rows
			// are still stored.
			for (FeedEntity feedEntity : tmpFeedList) {
				try {
					feedAdapter.insertData(feedEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		// The adapter and list view are touched only on the main thread (above and in feedHandler),
		// because feedMethod runs on background threads.
		feedHandler.sendEmptyMessage(0);
	}

	/**
	 * Created while the activity object is constructed on the main thread, so its messages are
	 * handled there. It stops both pull indicators whether or not any rows arrived.
	 */
	Handler feedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			if (mListContent != null) {
				mListContent.stopRefresh();
				mListContent.stopLoad();
			}
		}

	};

	private void initViews() {
		initTitleAndMask();
		initMenus();
		initScrollLayout();
		initViewPager();
	}

	private void initTitleAndMask() {
		// 屏蔽titlebar的点击事件
		findViewById(R.id.titlebar).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		ImageView iv = (ImageView) findViewById(R.id.title_left_menu);
		iv.setClickable(true);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Logs.i("title_left_menu");
				// The tap is logged before the left menu slides open.
				UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG,"Sidebar"));
				mParentView.triggerLeftMenu();
			}
		});

		findViewById(R.id.bt_search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// As in most navigation handlers here, the END session instance is uploaded before
				// the next screen starts.
				SessionInstance.getInstance(context, SessionInstance.END).upload();
				startActivity(new Intent(FeedHomeActivity.this,
						SearchActivity.class));

			}
		});

		// The mask starts hidden and is handed to mParentView in initScrollLayout, so it must be
		// looked up before that call, as initViews orders it. Tapping it closes the open menu.
		mLayoutMask = (RelativeLayout) findViewById(R.id.layoutMask);
		mLayoutMask.setVisibility(View.GONE);
		mLayoutMask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG2,"GoFeed"));
				mParentView.triggerMenu();

			}
		});
	}

	private void initMenus() {
		mListLeftMenu = (ListView) findViewById(R.id.left_menu_content);
		leftAdapter = new LeftAdapter(mLeftMenuData, mContext);
		mListLeftMenu.setAdapter(leftAdapter);

		mListLeftMenu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Spacer rows have no class, so taps on them do nothing.
				if (mLeftMenuData[position].clazz != null) {
					// The home row toggles the menu instead of starting a new copy of this screen.
					if (mLeftMenuData[position].clazz
							.isInstance(FeedHomeActivity.this)) {
						UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG2,"GoFeed"));
						mParentView.triggerMenu();

					} else if (mLeftMenuData[position].clazz
							.isAssignableFrom(DrugReferenceListActivity1.class)) {
						// checkDepartment returns true when it has sent the user to department
						// setup, so the section opens only when a department is already stored.
						if(!checkDepartment(DrugReferenceListActivity1.class.getName())){
							SessionInstance.getInstance(context, SessionInstance.END).upload();
							UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG2,"Drug"));
							startDrugSection();
						}
					} else if (mLeftMenuData[position].clazz
							.isAssignableFrom(ResearchPageActivity.class)) {
						if(!checkDepartment(ResearchPageActivity.class.getName())){
							SessionInstance.getInstance(context, SessionInstance.END).upload();
							UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG2,"Research"));
							startResearch();
							// Opening research clears its badge flag and resets the stored journal
							// count that sendRedSpot adds to the server count.
							SharedPreferencesMgr.setRedSpotPaper(false);
							SharedPreferencesMgr.setRedSpotJournalNum(0);
						}

					} else if (mLeftMenuData[position].clazz
							.isAssignableFrom(AboutGbiActivity.class)) {
						SessionInstance.getInstance(context, SessionInstance.END).upload(); 
						UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG2,"setting_about_us"));
						Intent intent = new Intent(mContext,
								AboutGbiActivity.class);
						startActivity(intent);
					} else if (mLeftMenuData[position].clazz
							.isAssignableFrom(ContactSearchActivity.class)) {
						SessionInstance.getInstance(context, SessionInstance.END).upload();
						UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG2,"InviteColleagues"));
						// A progress dialog stays up while a worker thread loads contacts into the
						// static Data.info; loadPimHler then opens the contact screen on the main
						// thread and closes the dialog.
						pd = new ProgressDialog(context);
						pd.setMessage(context
								.getString(R.string.loadingPeople));
						pd.show();
						pd.setOnCancelListener(new OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {

								if (dialog != null) {
									dialog.dismiss();
									dialog.cancel();
								}
							}
						});
						new Thread(new Runnable() {

							@Override
							public void run() {
								Data.info = ContactSearchActivity
										.getSourceContacts("", context);
								loadPimHler.sendEmptyMessage(0);
							}
						}).start();
					}else if(mLeftMenuData[position].clazz
							.isAssignableFrom(DrugAlertsActivity.class)){
						SharedPreferencesMgr.setRedSpotDrugAlert(false);//药学消息
						SharedPreferencesMgr.setDrugAlertsUpdateCount(0);//药学消息的数量
						
						UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG2,"SafeteAlert"));
						SessionInstance.getInstance(context, SessionInstance.END).upload();
						  // The drug-alerts row opens FeedListActivity with type "SafetyAlert",
						  // not the DrugAlertsActivity class stored in the row.
						  startActivity(new Intent(mContext,FeedListActivity.class).putExtra("type", "SafetyAlert"));
					} else if(mLeftMenuData[position].clazz
							.isAssignableFrom(NewSurveyActivity.class)){
						// The condition is false only when the sponsor name is "MSD" and the tag
						// is "IVF" together, so survey opens for every other pair. For example,
						// name "MSD" with tag "ABC" still opens it.
						if(!SharedPreferencesMgr.getSponsorName().equalsIgnoreCase("MSD")||!SharedPreferencesMgr.getSponsorTag().equalsIgnoreCase("IVF")){//警告
							SessionInstance.getInstance(context, SessionInstance.END).upload();
							UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG2,"Survey"));
						SharedPreferencesMgr.setRedSpotSurvey(false);
						startSurvey();
						}
					} else if(mLeftMenuData[position].clazz
							.isAssignableFrom(FeedListActivity.class)){
						SharedPreferencesMgr.setRedSpotNews(false);//最新消息
						SharedPreferencesMgr.setRedSpotNewsNum(0);
						UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG2,"News"));
						SessionInstance.getInstance(context, SessionInstance.END).upload();
						  startActivity(new Intent(mContext,FeedListActivity.class).putExtra("type", "News"));
					} else if(mLeftMenuData[position].clazz
							.isAssignableFrom(FeedBackActivity.class)){
						SessionInstance.getInstance(context, SessionInstance.END).upload();
						UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG2,"Feedback"));
						// The feedback row opens the UmengFB feedback popup instead of starting
						// FeedBackActivity.
						UmengFB.popFeedBack("", "Other",
								FeedHomeActivity.this);
					}
						else {
						// Of the rows defined in mLeftMenuData, only the tools row reaches this
						// branch, and it starts its class directly.
						startActivity(new Intent(FeedHomeActivity.this,mLeftMenuData[position].clazz));
						SessionInstance.getInstance(context, SessionInstance.END).upload();
					}
				}
			}
		});

	}

	/**
	 * Runs on the main thread after the contacts worker finishes. It reads pd, which the invite
	 * branch set, and then clears it.
	 */
	Handler loadPimHler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			mContext.startActivity(new Intent(mContext,
					ContactSearchActivity.class));
			pd.dismiss();
			pd.cancel();
			pd = null;
		}
	};

	/**
	 * Called from onResume, so name, department, validation icon and edition label are read again
	 * from preferences each time the screen comes back.
	 */
	private void initUserbar() {
		userbar = (RelativeLayout) findViewById(R.id.userbar);
		TextView nameTv = (TextView) userbar.findViewById(R.id.user_name);
		String name = SharedPreferencesMgr.getGBName();
		nameTv.setTextColor(getResources().getColor(R.color.jibo));

		// An empty name shows a placeholder in gray. A name longer than four characters is cut, so
		// "Alexander" shows as "Alex...".
		if (Util.isEmpty(name)) {
			name = getResources().getString(R.string.yourname);
			nameTv.setTextColor(getResources().getColor(R.color.gray));
		} else if (name.length() > 4) {
			name = name.substring(0, 4) + "...";
		}
		nameTv.setText(name);

		TextView categoryTv = (TextView) userbar.findViewById(R.id.user_category);

		categoryTv.setText(SharedPreferencesMgr.getDept());
		ivCheck = (ImageView) userbar.findViewById(R.id.ivCheck);
		setValidationImg();

		imgVersion=(TextView)userbar.findViewById(R.id.ivEdition);
		Util.setInvitecodeExperied(SharedPreferencesMgr.getInviteCodeExpiredDate());

		// The edition label reads standard when no invite code is stored and professional when one
		// is.
		if (TextUtils.isEmpty(SharedPreferencesMgr.getInviteCode())) {
			imgVersion.setText(R.string.standard);
		} else {
			imgVersion.setText(R.string.professional);
		}
		userbar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SessionInstance.getInstance(context, SessionInstance.END).upload();
				UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG2,"Setting"));
				startActivity(new Intent(mContext, AccountManagerActivity.class));

			}
		});
	}

	private void setValidationImg() {
		String valid = "Valid";
		// One "Valid" status among the three is enough for the checked icon.
		if (valid.equals(SharedPreferencesMgr.getCheckedPhone())
				|| valid.equals(SharedPreferencesMgr.getCheckedCertificate())
				|| valid.equals(SharedPreferencesMgr.getCheckedLicence())) {
			ivCheck.setImageResource(R.drawable.vadition_c);
		} else {
			ivCheck.setImageResource(R.drawable.vadition_n);
		}
	}
	private void initScrollLayout() {
		mParentView = (UIScrollLayout) findViewById(R.id.scrollLayout);
		mParentView.setScrolledView(findViewById(R.id.midContent));
		mParentView.setMaskView(mLayoutMask);
		TextView tvBlock1 = (TextView) findViewById(R.id.tvBlock1);
		tvBlock1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!checkDepartment(DrugReferenceListActivity1.class.getName())){
					SessionInstance.getInstance(context, SessionInstance.END).upload();
					UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG,"Drug"));
					startDrugSection();
				}
			}
		});
		TextView tvBlock2 = (TextView) findViewById(R.id.tvBlock2);
		tvBlock2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				SessionInstance.getInstance(context, SessionInstance.END).upload();
				UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG,"Tool"));
				startActivity(new Intent(FeedHomeActivity.this,
						ToolsActivity.class));
			}
		});
		TextView tvBlock3 = (TextView) findViewById(R.id.tvBlock3);
		tvBlock3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!checkDepartment(ResearchPageActivity.class.getName())){
					SessionInstance.getInstance(context, SessionInstance.END).upload();
					UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG,"Research"));
				startResearch();
				}
			}
		});
		TextView tvBlock4 = (TextView) findViewById(R.id.tvBlock4);
		// Tile 4 gets a listener only when the sponsor name is not "MSD" and the tag is not "IVF".
		// If either one matches, tapping the tile does nothing. This condition is stricter than
		// the one used for the menu's survey row.
		if(!SharedPreferencesMgr.getSponsorName().equalsIgnoreCase("MSD")&&!SharedPreferencesMgr.getSponsorTag().equalsIgnoreCase("IVF")){//警告
			tvBlock4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SessionInstance.getInstance(context, SessionInstance.END).upload();
					UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG,"Survey"));
					startSurvey();
				}
			});
		}
	}
	
	//用于header 显示
	private FeedEntity feedTitle() {
		// Builds the synthetic header row kept at index 0 of feedEntityList. Its title is the
		// department followed by the header string, and layout "title" marks it apart from feed
		// rows.
		FeedEntity header = new FeedEntity();
		header.setTitle(SharedPreferencesMgr.getDept()
				+ getResources().getString(R.string.feed_header));
		header.setSummary("");
		header.setLayout("title");
		return header;
	}

	private void initViewPager() {
		mListContent = (ListViewExt) findViewById(R.id.main_content);
		topMenu=(HorizontalScrollView)findViewById(R.id.topMenu);
		mListContent.setHideOrShowView(topMenu);
		
	

		mAdapter = new FeedListAdapter(mContext);
		feedAdapter = new FeedDaoAdapter(mContext);
		feedHistoryDaoAdapter = new FeedHistoryDaoAdapter(mContext);
		
		// The list starts from rows stored by earlier feedMethod calls, with the header put in
		// front. The adapter holds this same list object, which feedMethod later changes in place.
		feedEntityList = feedAdapter.selectData(null);
		feedEntityList.add(0, feedTitle());
		
		mAdapter.setList(feedEntityList);
		mListContent.setAdapter(mAdapter);
		mListContent
				.setOnListViewExtListener(new ListViewExt.OnListViewExtListener() {
					@Override
					public void OnHeaderRefresh() {
						Log.d("Dana", "-- OnHeaderRefresh --");
						// Both pull actions wait 2000 ms on the main thread and then start a
						// worker. Refresh loads from the first page; footer load continues from
						// lastRetrievedKey.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								
								UserBehaviorTracker.sendPost(context,new UserBehaviorEntity(TAG,"Refresh"));
								new Thread() {
									@Override
									public void run() {
										feedMethod(true);
									}
								}.start();
							}
						}, 2000);
					}

					@Override
					public void OnFooterLoad() {
						Log.d("Dana", "-- OnFooterLoad --");
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {

								new Thread() {
									@Override
									public void run() {
										feedMethod(false);
									}
								}.start();
							}
						}, 2000);
					}
				});
		mListContent.setOnItemClickListener(new FeedItemClick());
	}

	public class FeedItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Positions reported by the list are one ahead of feedEntityList indices, so list
			// position maps to index position-1. Index 0 is the header row, which is no page, and a
			// position of 0 would give index -1, so neither opens anything.
			if (position - 1 < 1)
				return;
			FeedEntity feedEntity =  feedEntityList.get(position-1);
			
			// the first slot of the behavior parameters is left empty
			String[] params = new String[4];
			// getTypeString turns the numeric type code into the event name.
			params[1] = getTypeString(feedEntity.getType());
			params[2] = feedEntity.getFeedKey();
			params[3] = feedEntity.getTitle();
			UserBehaviorTracker.sendPost(context, new UserBehaviorEntity(TAG, "Click", params));

							SessionInstance.getInstance(context, SessionInstance.END).upload();
			Intent i = new Intent(mContext, FeedDetailActivity.class);

			// Only a window of up to 15 rows on each side of the tapped row goes into the intent.
			// For example, with position = 20 and 50 rows, start = 5 and end = 35.
			int start = position - 15;
			int end = position + 15;

			// Index 0 of feedEntityList is the header row, so the window starts at index 1.
			if (start < 1)
				start = 1;
			// subList treats end as exclusive, so clamping to size keeps the last row. With 50
			// entries and position 45, end drops from 60 to 50, start is 30 and newsPosition is
			// 14, which is index 44.
			if (end >= feedEntityList.size()){
				end = feedEntityList.size();
			}

			// This converts the list position into an index inside the window. With position = 20 and
			// start = 5 it gives 14, which is full-list index 19 (position - 1).
			int newsPosition = (position - start) - 1;
			List<FeedEntity> list = feedEntityList.subList(start, end);
			ArrayList<FeedEntity> tmpList = new ArrayList<FeedEntity>(list);
			i.putParcelableArrayListExtra("news_list", tmpList);
			i.putExtra("news_position", newsPosition);
			startActivity(i);
		}
	}

	/**
	 * Maps "0", "1", "2" and "4" to event names; any other code, null included, gives "Feed".
	 */
	public String getTypeString(String type) {
		String result = "Feed";
		if ("0".equals(type)) {
			result = "News";
		} else if ("1".equals(type)) {
			result = "AppNotice";
		} else if ("2".equals(type)) {
			result = "SafetyAlert";
		} else if ("4".equals(type)) {
			result = "Subscription";
		}
		return result;
	}

	/**
	 * Row model for the left menu. The one-argument constructor makes a spacer with no class, the
	 * four-argument one sets type 1, and the five-argument one lets the caller choose the type (2
	 * for news and drug alerts).
	 */
	public class LeftMenuData {
		public int res_icon_id;
		public int res_name_string_id;
		public boolean newEvent;
		public Class<?> clazz;
		public int type;

		public LeftMenuData(int type) {
			this.res_icon_id = 0;
			this.res_name_string_id = 0;
			this.newEvent = false;
			this.type = type;
			this.clazz = null;
		}

		public LeftMenuData(int res_icon_id, int res_name_string_id,
				boolean newEvent, Class<?> clazz) {
			this.res_icon_id = res_icon_id;
			this.res_name_string_id = res_name_string_id;
			this.newEvent = newEvent;
			this.type = 1;
			this.clazz = clazz;
		}

		public LeftMenuData(int res_icon_id, int res_name_string_id,
				boolean newEvent,int type, Class<?> clazz) {
			this.res_icon_id = res_icon_id;
			this.res_name_string_id = res_name_string_id;
			this.newEvent = newEvent;
			this.type = type;
			this.clazz = clazz;
		}
	}
	/**
	 * Treats both an empty department and the literal text "null" as unset. In that case it opens
	 * department setup with className as the "clazzName" extra and returns true; otherwise it
	 * returns false and starts nothing.
	 */
	private boolean checkDepartment(String className) {
		
		if(TextUtils.isEmpty(SharedPreferencesMgr.getDept())||"null".equalsIgnoreCase(SharedPreferencesMgr.getDept())){
			Intent intent=new Intent(mContext,SetDepartmentActivity.class);
			intent.putExtra("clazzName", className);
			startActivity(intent);
			return true;
		}else{
			return false;
		}
	}

	public void startDrugSection() {
		Intent intent = new Intent(mContext, DrugReferenceListActivity1.class);
		// The drug reference screen gets the stored department in the "departMent" extra.
		intent.putExtra("departMent", SharedPreferencesMgr.getDept());
		startActivity(intent);
	}
	public void startResearch(){
		Intent intent = new Intent();
		intent.putExtra("category", 0);
		intent.putExtra("from", "homepage");
		intent.setClass(mContext, ResearchPageActivity.class);
		startActivity(intent);
	}
	private void startSurvey() {
		// The survey opens only when hospital, geo, department, user name and contact number are
		// all non-empty; otherwise the dialog with id 232 is shown.
		if ((!"".equals(SharedPreferencesMgr.getHospitalName()))
				&& (!"".equals(SharedPreferencesMgr.getGeo()))
				&& (!"".equals(SharedPreferencesMgr.getDept()))
				&& (!"".equals(SharedPreferencesMgr.getUserName()))
				&& (!"".equals(SharedPreferencesMgr.getContactNb()))) {
			startActivity(new Intent(this, NewSurveyActivity.class));
		} else
			showDialog(232);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back on key-down shows dialog 3 and consumes the event unless isPopflg reports true; all
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& !isPopflg()) {
             showDialog(3);
             flag=true;
        } else {
		flag = super.onKeyDown(keyCode, event);
		}
	
		return flag;
	}
	
	private void sendRedSpot() {
		FeedRedPointEntity re = new FeedRedPointEntity();
		// Used as FromStamp when no badge date has been stored yet.
		String defaultStamp = "2012-01-01";
		String postUrl = Util.postUrl(Config.URL, Constant.JiboService,
				"QueryFeedUpdateSummary");
		Map<String, Object> map = new HashMap<String, Object>();
		if (!Util.isEmpty(SharedPreferencesMgr.getRedSpotModuleDate())) {
			map.put("FromStamp", SharedPreferencesMgr.getRedSpotModuleDate());
		} else {
			map.put("FromStamp", defaultStamp);
		}
		map.put("UserKey", SharedPreferencesMgr.getUserName());

		try {
			String s = PostRequest.postRequest(postUrl, map);
			FeedRedPointParser parser = new FeedRedPointParser();
			FeedRedPointEntity feedRedPointEntity = parser.parseJSON(s);
			if (feedRedPointEntity != null) {

				// The badge comes on when the stored count plus the server count is above zero,
				// and the stored flag is then set. For example, stored 0 and server 3 turns it on.
				// With a total of zero, the badge follows the stored flag, which the menu handler
				// clears once news is opened.
				if((SharedPreferencesMgr.getRedSpotNewsNum()+feedRedPointEntity.getNews())>0){
					mLeftMenuData[2].newEvent=true;//最新消息
					SharedPreferencesMgr.setRedSpotNews(true);
				}else{
					mLeftMenuData[2].newEvent=false;
					if(SharedPreferencesMgr.getRedSpotNews()){
						mLeftMenuData[2].newEvent=true;
					}
				}
				if((SharedPreferencesMgr.getRedSpotJournalNum()+feedRedPointEntity.getJournalSubscription())>0){
					mLeftMenuData[6].newEvent=true;//期刊红点
					SharedPreferencesMgr.setRedSpotPaper(true);
				}else{
					mLeftMenuData[6].newEvent=false;
					if(SharedPreferencesMgr.getRedSpotPaper()){
						mLeftMenuData[6].newEvent=true;
					}
				}
				// A new adapter is set on the main thread so the changed newEvent flags are redrawn.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListLeftMenu.setAdapter(new LeftAdapter(mLeftMenuData, mContext));
					}
				});
				}
		} catch (Exception e) {
			
		}

	}
	/**
	 * Blocking POST for one feed page, newest first, after lastRetrievedKey. It returns null when
	 * the request or parsing throws, and it needs daoSession to be built already.
	 */
	public List<FeedEntity> getFeed(int count) {
		String departmentUid = daoSession.getDepartmentDao().queryDepartmentUid(
				context, SharedPreferencesMgr.getDept());
		String postUrl = Util
				.postUrl(Config.URL, Constant.JiboService, "QueryFeed");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Count", count);
		map.put("LastRetrievedKey", lastRetrievedKey);
		map.put("DepartmentKey", departmentUid);
		map.put("Keyword", "");
		map.put("LastSynchronizedStamp",
				DateUtil.getCurrent(DateUtil.getCurrentFormat()));
		map.put("OrderDesc", "true");
		map.put("Tag", "");
		map.put("Type", "");
		map.put("UserId", SharedPreferencesMgr.getUserName());
		List<FeedEntity> feedEntityList = null;
		try {
			String s = PostRequest.postRequest(postUrl, map);

			FeedListParser parser = new FeedListParser();
			feedEntityList = parser.parseJSON(s);

		} catch (Exception e) {
			Logs.e(e.getMessage());
		}

		return feedEntityList;

	}
	@Override
	public void onReqResponse(Object result, int comd) {

		if (result != null) {
			if (result instanceof GetUserLicenseValidationsPaser) {
				GetUserLicenseValidationsPaser codePaser = (GetUserLicenseValidationsPaser) result;
				String rescode = codePaser.getRescode();
				// Only a "200" result is applied. Each known validation type stores its key and
				// status, and unknown types are skipped.
				if ("200".equals(rescode)) {

					List<UserLicenseValidationsEntity> list = codePaser
							.getValidationList();

					for (UserLicenseValidationsEntity userLicenseValidationsEntity : list) {

						if ("DoctorQualificationLicense"
								.equals(userLicenseValidationsEntity.getValiType())) {

							SharedPreferencesMgr.setCheckedLicenceKey(userLicenseValidationsEntity
									.getValiKey());
							SharedPreferencesMgr.setCheckedLicence(userLicenseValidationsEntity.getValiStatus());
						}
						else if ("DoctorPracticeLicenses"
								.equals(userLicenseValidationsEntity.getValiType())) {
							
							SharedPreferencesMgr.setCheckedCertificateKey(userLicenseValidationsEntity
									.getValiKey());
							SharedPreferencesMgr.setCheckedCertificate(userLicenseValidationsEntity.getValiStatus());
						}
						else if ("DoctorServeHospital"
								.equals(userLicenseValidationsEntity.getValiType())) {
							
							SharedPreferencesMgr.setCheckedPhoneKey(userLicenseValidationsEntity
									.getValiKey());
							SharedPreferencesMgr.setCheckedPhone(userLicenseValidationsEntity.getValiStatus());
						}
					}
					// The icon is redrawn from the statuses just stored, and only after a "200"
					// reply.
					setValidationImg();
				}
			}
		}
	}
	/**
	 * Sends the user id through baseHandler; a GetUserLicenseValidationsPaser result is applied in
	 * onReqResponse.
	 */
	public void getValidation() {
		Properties propertyInfo = new Properties();
		propertyInfo.put("userId", SharedPreferencesMgr.getUserName());
		
		sendRequest(SoapRes.URLValidation, 709, propertyInfo, baseHandler);
	}

}
