/*
 * Shows a paged list of feed items of one kind, chosen by the "type" intent extra, first from the
 * local database and then from the server. onCreate loads cached rows into feedEntityList, hands
 * that same list object to FeedListAdapter and calls feedMethod(true). feedMethod sets the refresh
 * flag and the cursor, and getFeed sends the query whose reply arrives in feedCallBack. The
 * callback clears or extends feedEntityList, moves lastRetrievedKey to the last received key,
 * stores the items and posts to feedHandler, which redraws the list and stops its loading
 * indicators. Tapping a row opens FeedDetailActivity with a window of nearby items and records a
 * click event.
 */
package com.telrodor.app.feed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.Config;
import com.telrodor.activity.BaseSearchActivity;
import com.telrodor.app.search.PullListView;
import com.telrodor.app.userbehavior.SessionInstance;
import com.telrodor.app.userbehavior.UserBehaviorEntity;
import com.telrodor.app.userbehavior.UserBehaviorTracker;
import com.telrodor.common.Constant;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.common.Util;
import com.telrodor.data.entity.FeedEntity;
import com.telrodor.dbhelper.FeedDaoAdapter;
import com.telrodor.net.async.DataCallback;
import com.telrodor.net.async.RequestVo;
import com.telrodor.net.async.parser.FeedListParser;
import com.telrodor.net.sync.PostRequest;
import com.telrodor.util.DateUtil;
import com.telrodor.util.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * feed列表
 */
public class FeedListActivity extends BaseSearchActivity {
    private FeedListActivity mContext;

    private PullListView mListContent;

    private FeedListAdapter mAdapter;


    private List<FeedEntity> feedEntityList;

    /**
     * Key of the last item received from the server; empty means no page has been fetched yet, so
     * the next request starts from the top.
     */
    private String lastRetrievedKey = "";

    /**
     * Raw "type" intent extra; getStringExtra gives null when the extra is absent, and then
     * neither the News nor the SafetyAlert branch below matches.
     */
    private String type = "";

    private boolean isNews = false;

    private boolean isSafetyAlert = false;

    /**
     * Category name sent with click tracking; onCreate replaces it with a per-type value for News
     * and SafetyAlert.
     */
    protected String TAG = "Feed_List";
    private FeedDaoAdapter feedAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feed_list_activity);

        super.onCreate(savedInstanceState);

        mContext = this;
        type = getIntent().getStringExtra("type");

        TextView title = (TextView) findViewById(R.id.txt_header_title);
        // Filter for the cached rows: News reads Type 0 and SafetyAlert reads Type 2, the same
        // codes getTypeString maps back to names; any other type leaves the map empty.
        Map<String, String> wheres = new HashMap<String, String>();
        if ("News".equals(type)) {
            isNews = true;
            TAG = "News_List";
            title.setText(R.string.col_news);
            wheres.put("Type", "0");
        } else if ("SafetyAlert".equals(type)) {
            isSafetyAlert = true;
            TAG = "saretyAlert_List";
            title.setText(R.string.drugalert);
            wheres.put("Type", "2");
        }

        // 获取控件句柄
        mListContent = (PullListView) findViewById(R.id.main_content);
        mListContent.setHeaderShow(false);
        mListContent.setFooterShow(true);

        mAdapter = new FeedListAdapter(mContext);
        feedAdapter = new FeedDaoAdapter(mContext);

        // The list object loaded here is the one the adapter draws from and the one feedCallBack
        // later clears and extends, so every change reaches the screen once notifyDataSetChanged
        // runs.
        feedEntityList = feedAdapter.selectData(wheres);
        mAdapter.setList(feedEntityList);

        mListContent.setAdapter(mAdapter);

        // Initial server request; a non-empty reply replaces the cached rows that are shown until
        // then.
        feedMethod(true);

        mListContent.setOnListViewExtListener(new PullListView.OnListViewExtListener() {

            private int num = 0;
            private int preStatus = -1;
            private String preText = "";
            private boolean isLoad;

            @Override
            public void OnHeaderRefresh() {
                Logs.d("-- OnHeaderRefresh --");

            }

            @Override
            public void OnFooterLoad() {
                Logs.d("-- OnFooterLoad --");
                // Asks for the page after lastRetrievedKey. The message sent right after redraws
                // the list and stops the footer indicator at once, without waiting for the reply;
                // feedCallBack posts again when data arrives.
                feedMethod(false);
                feedHandler.sendEmptyMessage(0);
            }
        });

        mListContent.setOnItemClickListener(new FeedItemClick());

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Created on the thread that builds the activity. The message code is never read, so any
     * message redraws the list and ends both the pull-refresh and footer-load states.
     */
    Handler feedHandler = new Handler() {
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

    /**
     * Turns a numeric feed type code into the name used for click tracking, for example "4" gives
     * "Subscription"; null or any unlisted code such as "3" falls back to "Feed".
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
     * 判断是取新的feed还是加载更多的feed
     *
     * @param refresh
     */
    private void feedMethod(boolean refresh) {
        // The callback reads this flag to choose between replacing the list and appending to it.
        // Without a cursor (no page received yet) a footer load asks for the first page too, so
        // its reply replaces the list as well.
        this.refresh = refresh || Util.isEmpty(lastRetrievedKey);
        if (refresh) {
            lastRetrievedKey = "";
        }
        // Page size is fixed at 20 items per request.
        getFeed(20);

    }


    public class FeedItemClick implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            SessionInstance.getInstance(context, SessionInstance.END, "Feed").upload();

            Intent i = new Intent(mContext,
                    FeedDetailActivity.class);
            // Only up to 30 items around the click are passed to the detail screen. For example,
            // position = 40 with 50 items gives from 25, to 50 (55 clamped) and newsPosition 14.
            int from = position - 15;
            int to = position + 15;
            if (from < 0) {
                from = 0;
            }
            if (to >= feedEntityList.size()) {
                to = feedEntityList.size();
            }
            int newsPosition = position - from - 1;


            List<FeedEntity> list = feedEntityList.subList(from, to);
            // Copied into an ArrayList because putParcelableArrayListExtra takes that type, and a
            // subList view is not one.
            ArrayList<FeedEntity> tmpList = new ArrayList<FeedEntity>(list);
            i.putParcelableArrayListExtra("news_list", tmpList);
            i.putExtra("news_position", newsPosition);
            // These locals are recomputed from type here instead of reading the fields of the same
            // names.
            boolean isSafetyAlert = false;
            boolean isNews = false;
            if ("News".equals(type)) {
                isNews = true;
            } else if ("SafetyAlert".equals(type)) {
                isSafetyAlert = true;
            }
            i.putExtra("isSafetyAlert", isSafetyAlert);
            i.putExtra("isNews", isNews);
            startActivity(i);

            // Looks up the clicked item inside the copied window with the same newsPosition that
            // was passed to the detail screen.
            FeedEntity feedEntity = tmpList.get(newsPosition);
            // Index 0 is left null; 1 holds the type name, 2 the feed key and 3 the title.
            String[] params = new String[4];
            params[1] = getTypeString(feedEntity.getType());
            params[2] = feedEntity.getFeedKey();
            params[3] = feedEntity.getTitle();
            UserBehaviorTracker.sendPost(context, new UserBehaviorEntity(
                    TAG, "Click", params));

        }

    }

    // 是否刷新数据
    private boolean refresh;
    private DataCallback feedCallBack = new DataCallback<List<FeedEntity>>() {

        @Override
        public void processData(List<FeedEntity> tmpFeedList, boolean success) {

            // Null or empty replies change nothing: the list, the cursor and the stored rows stay
            // as they were.
            if (tmpFeedList != null && tmpFeedList.size() > 0) {
                if (refresh) {
                    feedEntityList.clear();
                }
                Logs.i("tmpFeedList.size()" + tmpFeedList.size());
                feedEntityList.addAll(tmpFeedList);
                // 最后一条Feed的Key传递到服务端，返回其以后的Feed
                lastRetrievedKey = tmpFeedList.get(tmpFeedList.size() - 1).getFeedKey();
                // The redraw is queued through feedHandler before the items below are written to
                // the database.
                feedHandler.sendEmptyMessage(0);
                for (FeedEntity feedEntity : tmpFeedList) {
                    // Each insert is wrapped separately, so one failing row is logged and the
                    // remaining rows are still stored.
                    try {
                        feedAdapter.insertData(feedEntity);
                    } catch (Exception e) {
                        Logs.i("error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

        }


    };

    /**
     * 获取服务器反馈过来的数据
     *
     * @param count
     * @return
     */
    public List<FeedEntity> getFeed1(int count) {
        String url = Util.postUrl(Config.URL, Constant.JiboService,
                "QueryFeed");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Count", count);
        map.put("LastRetrievedKey", lastRetrievedKey);
        map.put("Keyword", "");
        map.put("LastSynchronizedStamp", DateUtil.getCurrent(DateUtil.getCurrentFormat()));
        map.put("OrderDesc", "true");
        map.put("Tag", "");
        map.put("Type", type);
        map.put("UserId", SharedPreferencesMgr.getUserName());

        List<FeedEntity> feedEntityList = null;
        try {
            String s = PostRequest.postRequest(url, map);
            FeedListParser parser = new FeedListParser();
            feedEntityList = parser.parseJSON(s);
        } catch (Exception e) {
            Logs.e(e.getMessage());
        }

        return feedEntityList;
    }

    /**
     * The result is delivered to feedCallBack. Page size and position come from count and
     * lastRetrievedKey.
     */
    public void getFeed(int count) {
        // Query built with the current cursor. Type carries the raw intent string such as "News",
        // not the numeric code used for the local filter, and the timestamp is the current time in
        // DateUtil's current format.
        String url = Util.postUrl(Config.URL, Constant.JiboService, "QueryFeed");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Count", count);
        map.put("LastRetrievedKey", lastRetrievedKey);
        map.put("Keyword", "");
        map.put("LastSynchronizedStamp", DateUtil.getCurrent(DateUtil.getCurrentFormat()));
        map.put("OrderDesc", "true");
        map.put("Tag", "");
        map.put("Type", type);
        map.put("UserId", SharedPreferencesMgr.getUserName());
        RequestVo requestVo = new RequestVo(mContext, url);
        requestVo.request = map;

        requestVo.jsonParser = new FeedListParser();
        // Handed to the base activity together with feedCallBack, which receives the list produced
        // by FeedListParser.
        super.getDataFromServer(requestVo, feedCallBack);
    }


}
