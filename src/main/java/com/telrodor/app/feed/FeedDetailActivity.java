/*
 * Shows feed items one per page in a page-flip view. The items come either from a list and start
 * position in the launching intent or from a single pushed item key. onCreate reads the intent,
 * picks the current entity, requests a missing body asynchronously and builds the adapter. From
 * then on the flip listener keeps offset and currEntity in step with the visible page and records
 * history, usage events and the favorite icon. The toolbar listeners attached in onStart act on
 * whatever currEntity is at click time, and fetched entities return through feedInfoCallBack,
 * which replaces matching entries in feedList and notifies the adapter.
 */
package com.telrodor.app.feed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;
import com.api.android.GBApp.R;
import com.telrodor.Config;
import com.telrodor.GBApplication;
import com.telrodor.PushEnv;
import com.telrodor.activity.BaseSearchActivity;
import com.telrodor.app.favorite.UserFavorite;
import com.telrodor.app.umengfb.UmengFB;
import com.telrodor.app.userbehavior.UserBehaviorEntity;
import com.telrodor.app.userbehavior.UserBehaviorTracker;
import com.telrodor.base.dynaImage.Utillocal;
import com.telrodor.common.Constant;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.common.Util;
import com.telrodor.data.entity.FeedEntity;
import com.telrodor.dbhelper.FavoritDataAdapter;
import com.telrodor.dbhelper.HistoryAdapter;
import com.telrodor.dbhelper.MySqlLiteHelper;
import com.telrodor.net.async.DataCallback;
import com.telrodor.net.async.RequestVo;
import com.telrodor.net.async.parser.FeedEntityParser;
import com.telrodor.net.sync.PostRequest;
import com.telrodor.util.ActivityPool;
import com.telrodor.util.Logs;
import com.telrodor.util.tips.Mask;
import com.telrodor.util.tips.TipHelper;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailActivity extends BaseSearchActivity implements
        GestureDetector.OnGestureListener {
    private FlipViewController flipView;

    /**
     * Index of the visible page in feedList. It is seeded from the intent, updated by every flip
     * and read by setCurrentList, so it must stay below the list size.
     */
    private int offset;
    /**
     * Font sizes cycled by the font button, in the order 25, 32, 38, 19; the list is filled on the
     * first click only.
     */
    private List<Integer> sizes = new ArrayList<Integer>(0);
    private FeedEntity currEntity;
    private ArrayList<FeedEntity> feedList = new ArrayList<FeedEntity>();
    private FeedDetailAdapter feedDetailAdapter = null;
    /**
     * Position in sizes of the last applied font size; -1 means not yet known, which makes getSize
     * seed it from the current web view.
     */
    private int indicaterSize = -1;
    /**
     * Denominator of the page counter, taken from the intent list before a pushed entity is
     * appended.
     */
    private int newsListSize = 0;
    private GestureDetector returnGesture;
    private boolean isFavor;
    private HistoryAdapter historyAdapter = null;
    private View btnFavor;
    private View btnFeedback;
    private View btnFonts;
    private View btnShare;
    private View rootView;
    private MySqlLiteHelper mDbHelper;
    private UserFavorite userFavorite;
    private FavoritDataAdapter fData;
    private String feedKey;
    private boolean isPush = false; // 通知栏点击进入
    private Mask mask;
    private boolean isNews;
    private boolean isSafetyAlert;
    /**
     * Screen name sent with every usage event; onCreate may replace it according to the news and
     * safety-alert flags.
     */
    protected String TAG = "Feed_detail";
    /**
     * Sets the favorite icon from a message whose obj is cast to Boolean, so a sender must put a
     * Boolean there; true selects the highlighted drawable, false the normal one.
     */
    private Handler favorHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean shine = (Boolean) msg.obj;
            if (shine) {
                FeedDetailActivity.this.findViewById(R.id.tgbtn_2nd).setBackgroundResource(R.drawable.btn_favorite_select);
            } else {
                FeedDetailActivity.this.findViewById(R.id.tgbtn_2nd).setBackgroundResource(R.drawable.btn_favorite_normal);
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newsdetail);
        super.onCreate(savedInstanceState);
        userFavorite = new UserFavorite(context);
        mDbHelper = new MySqlLiteHelper(getBaseContext(), MySqlLiteHelper.VERSION);
        fData = new FavoritDataAdapter(this);
        historyAdapter = new HistoryAdapter(GBApplication.getInstance(),
                1, "mysqllite.db");
        // The intent must carry news_list, since its size is read below; without news_position the
        // first page is shown.
        offset = getIntent().getIntExtra("news_position", 0);
        feedList = getIntent().getParcelableArrayListExtra("news_list");
        isPush = getIntent().getBooleanExtra("pushFeedDetail", false);
        isNews = getIntent().getBooleanExtra("isNews", false);
        isSafetyAlert = getIntent().getBooleanExtra("isSafetyAlert", false);
        if (isNews) {
            TAG = "News_detail";
        }
        // This check runs after the news check, so when both flags are set the safety-alert tag
        // wins.
        if (isSafetyAlert) {
            TAG = "saretyAlert_detail";
        }
        newsListSize = feedList.size();

        // A pushed launch has no page counter; its single entity is built from the key held in
        // PushEnv and added to the end of the list.
        if (isPush) { // 判断是否推送
            feedKey = PushEnv.id;
            currEntity = new FeedEntity(feedKey); // its body is fetched below
            feedList.add(currEntity);
        } else {
            ((TextView) findViewById(R.id.currpage))
                    .setText(new StringBuilder(String.valueOf(offset + 1))
                            .append("/").append(newsListSize).toString());
            if (offset == 0)
                ((TextView) findViewById(R.id.prepage))
                        .setTextColor(Color.WHITE);
            if (offset == newsListSize - 1)
                ((TextView) findViewById(R.id.nextpage))
                        .setTextColor(Color.WHITE);

            currEntity = feedList.get(offset);
        }
        // An entity without a body is refetched in full. The callback later swaps it into the list
        // at the page of its feed key.
        if (Util.isEmpty(currEntity.getBody())) {
            getFeedInfo(currEntity.getFeedKey());
        }
        TextView title = (TextView) findViewById(R.id.txt_header_title);
        String type = currEntity.getType();
        // Type codes map to header strings; any other code, including null, leaves the header text
        // from the layout unchanged.
        if ("0".equals(type)) {
            title.setText(R.string.news);
        } else if ("1".equals(type)) {
            title.setText(R.string.Appnotice);
        } else if ("2".equals(type)) {
            title.setText(R.string.drugalert);
        } else if ("4".equals(type)) {
            title.setText(R.string.Subscription);
        }
        btnFavor = findViewById(R.id.tgbtn_2nd);
        btnFeedback = findViewById(R.id.btn_1st);
        btnFonts = findViewById(R.id.btn_3rd);
        btnShare = findViewById(R.id.btn_share);
        flipView = (FlipViewController) findViewById(R.id.filpview);
        findViewById(R.id.dialogprogress).setVisibility(View.GONE);
        // The adapter is built only after currEntity is chosen and the toolbar views are found,
        // and it opens at offset.
        getContent();
        returnGesture = new GestureDetector(this);
        // The favorite state is read from stored records rather than from the entity, so it
        // reflects earlier toggles.
        isFavor = userFavorite
                .isExist(Constant.FAV_FEED, currEntity.getFeedKey());
        if (isFavor) {
            btnFavor.setBackgroundResource(R.drawable.btn_favorite_select);
        } else {
            btnFavor.setBackgroundResource(R.drawable.btn_favorite_normal);
        }
    }

    /**
     * Creates the adapter over feedList and the decor view, then installs the flip listener that
     * drives all per-page state.
     */
    private void getContent() {
        rootView = this.getWindow().getDecorView();
        feedDetailAdapter = new FeedDetailAdapter(feedList, this, flipView,
                rootView);
        flipView.setAdapter(feedDetailAdapter, offset);
        flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {
            @Override
            public void onViewFlipped(View view, int position) {
                TextView currPage = (TextView) rootView.findViewById(R.id.currpage);
                offset = position;
                currEntity = feedList.get(offset);
                if (!Util.isEmpty(currEntity.getFeedKey())) {
                    // A page without a body is fetched in full off the main thread. The callback
                    // swaps the fetched entity into the list so the adapter redraws it.
                    if (Util.isEmpty(currEntity.getBody())) {
                        getFeedInfo(currEntity.getFeedKey());
                    }
                    storeHistory(currEntity.getFeedKey(), currEntity.getTitle(), context,
                            historyAdapter);
                    // Each flip to a keyed page counts as a "Click" event carrying type, key and
                    // title, with an empty first field.
                    UserBehaviorTracker.sendPost(
                            context,
                            new UserBehaviorEntity(TAG, "Click", new String[] { "",
                                    currEntity.getType(), currEntity.getFeedKey(),
                                    currEntity.getTitle() }));
                    if (currEntity != null) {
                        isFavor = userFavorite.isExist(Constant.FAV_FEED,
                                currEntity.getFeedKey());
                        if (isFavor) {
                            rootView.findViewById(R.id.tgbtn_2nd).setBackgroundResource(
                                    R.drawable.btn_favorite_select);
                        } else {
                            rootView.findViewById(R.id.tgbtn_2nd).setBackgroundResource(
                                    R.drawable.btn_favorite_normal);
                        }
                    }
                    // The previous marker turns white on the first page and the next marker on the
                    // last. For position 0 of 5 the counter reads "1/5", prev is white and next is
                    // black.
                    if (position == 0) {
                        ((TextView) rootView.findViewById(R.id.prepage))
                                .setTextColor(Color.WHITE);
                    } else {
                        ((TextView) rootView.findViewById(R.id.prepage))
                                .setTextColor(Color.BLACK);
                    }
                    if (position + 1 == newsListSize) {
                        ((TextView) rootView.findViewById(R.id.nextpage))
                                .setTextColor(Color.WHITE);
                    } else {
                        ((TextView) rootView.findViewById(R.id.nextpage))
                                .setTextColor(Color.BLACK);
                    }
                    currPage.setText(new StringBuilder(String.valueOf(position + 1))
                            .append("/").append(newsListSize).toString());
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        btnFavor = findViewById(R.id.tgbtn_2nd);
        btnFeedback = findViewById(R.id.btn_1st);
        btnFonts = findViewById(R.id.btn_3rd);
        btnShare = findViewById(R.id.btn_share);
        btnFavor.setVisibility(View.VISIBLE);
        btnFeedback.setVisibility(View.VISIBLE);
        btnFonts.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        btnFonts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After finish clears currEntity, this and the other toolbar buttons do nothing.
                if (currEntity != null) {
                    if (sizes.isEmpty()) {
                        sizes.add(25);
                        sizes.add(32);
                        sizes.add(38);
                        sizes.add(19);
                    }
                    // the content web view of the current page has id 100
                    WebView web = (WebView) flipView.getSelectedView()
                            .findViewById(100);
                    // A hidden web view is left at its current size.
                    if (web.getVisibility() == View.VISIBLE) {
                        // getSize advances to the next index in sizes, wrapping around, so
                        // repeated clicks cycle 25, 32, 38, 19 and back to 25; the redraw is
                        // posted a second later.
                        web.getSettings().setDefaultFontSize(sizes.get(getSize()));
                        web.postInvalidateDelayed(1000);
                    }
                    UserBehaviorTracker
                            .sendPost(
                                    context,
                                    new UserBehaviorEntity(TAG, "FontSize", new String[] {
                                            "", currEntity.getType(),
                                            currEntity.getFeedKey(), currEntity.getTitle() }));
                }
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currEntity != null) {
                    // A page whose body has not arrived shares its title and link alone.
                    Spanned content = Html.fromHtml(Util.isEmpty(currEntity.getBody()) ? "" : currEntity.getBody());
                    String titleContent = "[" + currEntity.getTitle() + "]"
                            + content;
                    String share_weibo_tail = getString(R.string.from_jibo);
                    // The link body joins the share address, the entity's reference and the user
                    // ID, each followed by a dot.
                    String share_weibo_linkbody = context.getString(R.string.share_url) + currEntity.getReference() + "." + SharedPreferencesMgr.getUserID() + ".";

                    String linkSuffix = "...\n" + share_weibo_linkbody
                            + ".2.tqq " + share_weibo_tail;
                    // Only the length of linkSuffix is used; it reserves room so title plus link
                    // fit in 140 characters with 10 spare.
                    int linkLeng = linkSuffix.length();
                    // With a 60-character suffix the limit is 140 - 60 - 10 = 70, so a
                    // 100-character text is cut to its first 70 characters plus "...\n".
                    if (titleContent.length() > 140 - linkLeng - 10) {
                        titleContent = titleContent.substring(0,
                                140 - linkLeng - 10)
                                + "...\n";
                    }

                    String share_picUrl = Utillocal.getLocalPath(currEntity.getImageUrl());
                    String share_desc = titleContent;

                    String share_link = getShareUrl(currEntity.getFeedKey());

                    // The share dialog receives the item array, the value 1, no title, and the
                    // trimmed text, local image path, link body, tail and page link.
                    sharing(R.array.items3, 1, null, share_desc, share_picUrl, share_weibo_linkbody, share_weibo_tail, share_link);

                }
            }
        });
        
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currEntity != null) {
                    // The activity class is marked true in the pool's blacklist before the
                    // feedback screen opens.
                    ActivityPool.getInstance().activityBlackList.put(FeedDetailActivity.this.getClass(), true);
                    UmengFB.popFeedBack(currEntity.getTitle(),"Feed", FeedDetailActivity.this);
                    UserBehaviorTracker.sendPost(context,
                            new UserBehaviorEntity(TAG, "Feedback",
                                    new String[] { "", currEntity.getType(),
                                            currEntity.getFeedKey(),
                                            currEntity.getTitle() }));
                }
            }
        });

        btnFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currEntity == null)
                    return;
                // The stored state is read again on each click instead of trusting isFavor, so
                // toggles made on other pages or before a flip are honored.
                isFavor = userFavorite.isExist(Constant.FAV_FEED,
                        currEntity.getFeedKey());
                if (isFavor) {
                    // The icon flips before the record call, so the button responds at once
                    // whatever the upload does.
                    btnFavor.setBackgroundResource(R.drawable.btn_favorite_normal);
                    userFavorite.delAndUploadRecord(Constant.FAV_FEED,
                            currEntity.getFeedKey());
                    UserBehaviorTracker.sendPost(context,
                            new UserBehaviorEntity(TAG, "Unfavorite",
                                    new String[] { "", currEntity.getType(),
                                            currEntity.getFeedKey(),
                                            currEntity.getTitle()}));
                } else {
                    btnFavor.setBackgroundResource(R.drawable.btn_favorite_select);
                    userFavorite.saveAndUploadRecord(Constant.FAV_FEED,
                            currEntity.getFeedKey());
                    UserBehaviorTracker.sendPost(context,
                            new UserBehaviorEntity(TAG, "Favorite",
                                    new String[] { "", currEntity.getType(),
                                            currEntity.getFeedKey(),
                                            currEntity.getTitle() }));
                }
            }
        });
    }

    /**
     * Replaces the page list and reselects the entity at the current offset; the new list must
     * have more than offset entries. newsListSize is not changed, so the counter keeps the old
     * total.
     */
    public void setCurrentList(ArrayList<FeedEntity> list) {
        this.feedList = list;
        currEntity = feedList.get(offset);
        if (currEntity != null) {
            storeHistory(currEntity.getFeedKey(), currEntity.getTitle(),
                    context, historyAdapter);
            isFavor = userFavorite.isExist(Constant.FAV_FEED,
                    currEntity.getFeedKey());
            if (isFavor) {
                rootView.findViewById(R.id.tgbtn_2nd).setBackgroundResource(
                        R.drawable.btn_favorite_select);
            } else {
                rootView.findViewById(R.id.tgbtn_2nd).setBackgroundResource(
                        R.drawable.btn_favorite_normal);
            }
        }
    }

    /**
     * Records a view under the current user name in the column whose ID is looked up by the feed
     * string; an empty key records nothing.
     */
    private void storeHistory(String id, String title, Context context,
            HistoryAdapter historyAdapter) {
        int colID = GBApplication.getInstance().getColID(
                context.getString(R.string.feed));

        if(!Util.isEmpty(id)){
            historyAdapter.storeViewHistory(
                    SharedPreferencesMgr.getUserName(), id, colID, -1, title);
        }
    }

    /**
     * Appends the feed key as is to a fixed article address used as the share link.
     */
    private String getShareUrl(String id) {
        return "http://www.newsportal.example/news.asp?tp=3&toF=&newsLevel=single&newsid=" + id;
    }

    /**
     * Returns the next index into sizes. When the index is unknown it is seeded with indexOf of
     * the web view's text-size setting, which gives -1 if absent and so leads to index 0. At the
     * last index (3) it wraps to -1, so the pre-increment yields 0; from 1 it yields 2, that is
     * size 38.
     */
    private int getSize() {
        if (indicaterSize == -1)
            indicaterSize = sizes.indexOf(((WebView) flipView.getSelectedView()
                    .findViewById(100))
                    .getSettings().getTextSize());
        if (indicaterSize == sizes.size() - 1)
            indicaterSize = -1;
        return ++indicaterSize;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        currEntity = null;
        mDbHelper.close();
        super.finish();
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

    /**
     * Feeds touches to the gesture detector and returns false, so the view's own handling still
     * runs.
     */
    public boolean onTouch(View v, MotionEvent event) {
        returnGesture.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mask = (Mask) findViewById(R.id.mask);
        mask = new Mask(this, null);
        TipHelper.registerTips(this, 1);
        TipHelper.runSegments(this);
        findViewById(R.id.closeTips).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closing the tips signs them with false and true, then hides the tip
                        // view.
                        TipHelper.sign(false, true);
                        TipHelper.disableTipViewOnScreenVisibility();
                    }
                });
    }

    /**
     * Posts the feed key to the GetFeedInfoByKey endpoint and parses the reply on the calling
     * thread. Any exception from the request or the parser is logged by message and leads to a
     * null return.
     */
    public FeedEntity getFeedInfoSync(String feedID) {
        String postUrl = Util.postUrl(Config.URL, Constant.JiboService,
                "GetFeedInfoByKey");
        FeedEntity feedEntity = null;
        try {
            String response = PostRequest.postRequest(postUrl, feedID);
            FeedEntityParser parser = new FeedEntityParser();
            feedEntity = parser.parseJSON(response);
        } catch (Exception e) {
            Logs.e(e.getMessage());

        }
        return feedEntity;
    }



    /**
     * Asynchronous request. Its result arrives in feedInfoCallBack, not as a return value.
     */
    public void getFeedInfo(String feedID) {
        // Same endpoint and parser as getFeedInfoSync; the base class runs the request and hands
        // the parsed entity to feedInfoCallBack.
        String postUrl = Util.postUrl(Config.URL, Constant.JiboService,
                "GetFeedInfoByKey");
        RequestVo vo = new RequestVo(context, postUrl);
        vo.request = feedID;
        vo.jsonParser = new FeedEntityParser();
        super.getDataFromServer(vo, feedInfoCallBack);
    }

    /**
     * Writes the fetched entity into the slot of the page with its feed key when the reply
     * arrives, whichever page is current then. A null entity changes nothing.
     */
    private DataCallback feedInfoCallBack = new DataCallback<FeedEntity>() {

        @Override
        public void processData(FeedEntity entity, boolean success) {
            // The success flag is not read; only a non-null entity counts. Every entry whose key
            // matches is replaced, so duplicate keys all receive the new entity.
            if (entity != null) {
                // send data to update UI
                for (int i = 0; i < feedList.size(); i++) {
                    if (TextUtils.equals(feedList.get(i).getFeedKey(), entity.getFeedKey())) {
                        feedList.set(i, entity);
                    }
                }
                // The adapter is told to redraw once after the scan, even if no key matched.
                feedDetailAdapter.notifyDataSetChanged();
            }

        }

    };

}
