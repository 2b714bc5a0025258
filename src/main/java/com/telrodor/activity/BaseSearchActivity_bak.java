/*
 * Adds a search bar to every page built on it: it finds the bar's views, derives the search mode
 * from the activity's own type, and sends each search to the matching list page. The mode lives in
 * searchFlag as a localized hint string; the drop-down picker, the Enter key, the search button
 * and suggestion clicks all read or set it. While the user types or touches the field, drug or
 * calculator names are looked up on a serial background executor. Each lookup replaces searchList,
 * and searchHandler then binds that list to the field on the UI thread. An empty field shows the
 * stored search history instead.
 */
package com.telrodor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.api.android.GBApp.R;
import com.telrodor.GBApplication;
import com.telrodor.adapter.AssociateAdapter;
import com.telrodor.adapter.SearchHistoryAdapter;
import com.telrodor.app.feed.FeedHomeActivity;
import com.telrodor.app.news1.NewsDetailActivity;
import com.telrodor.app.news1.NewsListActivity;
import com.telrodor.app.news1.NewsSearchActivity;
import com.telrodor.app.research.PaperDetailActivity;
import com.telrodor.app.research.PaperDetailLinkActivity;
import com.telrodor.app.research.ResearchPageActivity;
import com.telrodor.app.research.SearchPageActivity;
import com.telrodor.app.research.SpecialDetailActivity;
import com.telrodor.app.research.SpecialListActivity;
import com.telrodor.app.userbehavior.UserBehaviorEntity;
import com.telrodor.app.userbehavior.UserBehaviorTracker;
import com.telrodor.dao.DBFactory;
import com.telrodor.data.entity.DrugInteractEntity;
import com.telrodor.dbhelper.SearchTipsAdapter;
import com.telrodor.dbhelper.StoreSearchHistoryAdapter;
import com.telrodor.util.Logs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 *
 *@brif  ## 控制搜索栏的显示和交互行为
 */

public class BaseSearchActivity_bak  extends BaseSearchActivity{
    /**
     * Extra key under which the search text goes into every intent that starts a search page.
     */
    public static final String SEARCH_TEXT = "search_text";
    // 被子类继承的搜索栏操作组件
    public  AutoCompleteTextView mSearchEdit; // 搜索框

    /**
     * Looked up in initializeVar; a click opens the search-type picker from showItemList.
     */
    protected ImageButton mSearchSelect;// 选择框，下拉按钮或向下箭头
    protected ImageButton mSearch;// 搜索按钮
    protected ImageButton mHome;// Home按钮
    /**
     * Trimmed field text, refreshed at the start of every header click and read later by the
     * sub-dialog OK handlers.
     */
    protected String searchData;
    /**
     * Holds the text of a string resource (drug, hint_drug, news, hint_calc, event...), not an
     * index. Every branch compares it with getString results, so the same value is both the shown
     * hint and the mode.
     */
    private  String searchFlag;// 保存当前搜索标签
    /**
     * Locale code passed to the drug-name lookup; see initializeVar for how it is mapped.
     */
    public  String localLanguage;// 保存当前语言

    protected ACTVTextWatcher actvTextWatcher;

    private  Context curContext;
    private  AlertDialog.Builder builder;// 弹出窗口

    /**
     * One checked flag per research sub-dialog item. It is created once in initializeVar, so
     * choices carry over to the next time the dialog opens.
     */
    private  boolean[] mCheckedItemsArticle;// 初始化文献搜索子选框
    /**
     * Event sub-dialog choices, written by the item listener and sent with the intent as
     * "select_item".
     */
    private  boolean[] mCheckedItemsEvent;// 初始化事件子对话框

    /**
     * Local database model that getCalData and getDrugData query off the UI thread; created at the
     * end of initializeVar.
     */
    private  SearchTipsAdapter dao;// 药名，计算器表数据模型

    /**
     * Created on message 10 and reused by message 7, which only refreshes it.
     */
    private AssociateAdapter associateAdapter;

    /**
     * History store: search stores non-empty text, and the empty-field paths read it to build the
     * history drop-down.
     */
    private  StoreSearchHistoryAdapter searchListManager;// 操作历史搜索数据模块

    /**
     * Replaced as a whole by each background lookup, never changed in place, and wrapped by a new
     * AssociateAdapter on message 10.
     */
    List<String> searchList = new ArrayList<String>();// 输入栏数据来源
    /**
     * 全局的UI初始化。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must already be set by the superclass call, because initializeVar looks up
        // the bar's views by id.
        super.onCreate(savedInstanceState);
        // Every page built on this class gets its bar wired up here, once per creation.
        initializeVar();// 初始化搜索栏
    }

    /**
     * 初始化默认搜索类型-药品
     * 设置searchList监听器
     * 更新当前语言
     */
    private void initializeVar() {
        // Must be set before setCurrentSearchIndex, which picks the mode from curContext's type.
        curContext = this;
        // Only a bare "en" or "zh" is widened; for example "en" becomes "en-US", while "fr" stays
        // "fr" and is passed on unchanged.
        localLanguage = Locale.getDefault().getLanguage();
        if ("en".equals(localLanguage)) {
            localLanguage = "en-US";
        } else if ("zh".equals(localLanguage)) {
            localLanguage = "zh-CN";
        }
        app = (GBApplication) getApplication();
        //搜索历史操作(add,del)
        searchListManager = new StoreSearchHistoryAdapter(this, 1);
        mSearch = (ImageButton) findViewById(R.id.imgbtn_search);// 搜索按钮
        mSearchSelect = (ImageButton) findViewById(R.id.imgbtn_searchDropDown);
        mSearchEdit = (AutoCompleteTextView) findViewById(R.id.actv_searchEdit);
        mSearchEdit.setCursorVisible(true);
        mHome = (ImageButton) findViewById(R.id.imgbtn_home);
        // Placed after the views are found because it calls setHint and removeTextChangedListener
        // on mSearchEdit.
        setCurrentSearchIndex();// 更具Context判断搜索类型
        // 初始化各选项对话框列表
        mCheckedItemsArticle = new boolean[6];
        mCheckedItemsEvent = new boolean[4];

        // 各按钮操作监听器
        mSearch.setOnClickListener(new HeaderClickListener());
        // Both buttons get separate listener instances, so each keeps its own searchKey between
        // clicks.
        mSearchSelect.setOnClickListener(new HeaderClickListener());// 下拉列表
        // Its id is imgbtn_home, so the shared handler takes the home branch.
        mHome.setOnClickListener(new HomeHeaderClickListener());
        mSearchEdit.setOnKeyListener(new EdtKeyListener());
        mSearchEdit.setOnTouchListener(new ViewTouchListener());
        mSearchEdit.setOnClickListener(new ViewClickedListener());
		/* 设置searchEdit下拉列表的属性 */
        Display dispaly = getWindowManager().getDefaultDisplay();
        mSearchEdit.setDropDownAnchor(R.id.history_panel);
        // Drop-down is 16 pixels narrower than the screen and 350 pixels tall, anchored under
        // history_panel.
        mSearchEdit.setDropDownWidth(dispaly.getWidth() - 16);
        mSearchEdit.setDropDownHeight(350);
        // With a threshold of 1, one typed character is enough for the field to filter and show
        // its suggestion list.
        mSearchEdit.setThreshold(1);// 设置输入多少个字符后开始查找
        // 文本框监听
        mSearchEdit.addTextChangedListener(new ACTVTextWatcher());
        mSearchEdit.setOnItemClickListener(new ItemClickListener());
            // 实例化药品术语数据模型
        dao = new SearchTipsAdapter(context,
                DBFactory.SDCard_SCHEMA_VERSION);
    }
    /**
     * 关闭软键盘、收回下拉列表
     */
    public  void closeInput() {
        // Reverses the cursor shown in initializeVar and hides any open suggestion list before a
        // search page opens.
        mSearchEdit.setCursorVisible(false);
        mSearchEdit.dismissDropDown();
        // The window mode keeps the keyboard hidden when the window regains focus. Flag 0 hides it
        // also when the user opened it with a tap on the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
    }/**
     * 关闭软键盘
     * @param activity 调用此方法的活动
     * @param v 此活动中的当前输入控件
     */
    public static void closeInput(Activity activity, View v) {
        // Same keyboard hiding without touching cursor or drop-down; v supplies the window token,
        // so it has to be attached to the window.
        activity.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(INPUT_METHOD_SERVICE);// 得到InputMethodManager的实例
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    /**
     * Picker dialog that changes the search mode. For example, choosing item 1 on a page that is
     * not FeedHomeActivity sets both the hint and searchFlag to hint_news, so the next search
     * opens NewsSearchActivity.
     */
    private void showItemList() {
        builder = new AlertDialog.Builder(this);
        String[] arr = getResources().getStringArray(R.array.drop_down_list);
        builder.setTitle(R.string.select_dialog);
        builder.setIcon(R.drawable.icon);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clears the old query so that text typed for one mode is not carried into the
                // next.
                mSearchEdit.setText(null);
                String select = null;
                // The feed home page stores the short names (drug, news...), and every other page
                // stores the hint_ texts. The search branches accept some short names only on
                // HomePageActivity.
                if (curContext instanceof FeedHomeActivity) {
                    switch (which) {// 0:为药品
                        case 0:
                            select = getString(R.string.drug);
                            break;
                        case 1:// 1:为资讯
                            select = getString(R.string.news);
                            break;
                        case 2:// 2：为学术
                            select = getString(R.string.research);
                            break;
                        case 3:// 3：为计算器
                            select = getString(R.string.calculator);
                            break;
                    }
                } else {
                    switch (which) {
                        case 0:// 0:为药品
                            select = getString(R.string.hint_drug);
                            break;
                        case 1:// 1:为资讯
                            select = getString(R.string.hint_news);
                            break;
                        case 2:// 2：为学术
                            select = getString(R.string.hint_research);
                            break;
                        case 3:// 3：为计算器
                            select = getString(R.string.hint_calc);
                            break;
                    }
                }
                mSearchEdit.setHint(select);
                // A "which" outside 0..3 leaves select null, so hint and flag both become null.
                searchFlag = select;
                // 收集用户行为
                UserBehaviorTracker.sendPost(BaseSearchActivity_bak.this, null,
                        "Search_Magnifier",
                        null, null, null, null, searchFlag);
            }
        });
        builder.create().show();
    }
    /**
     * ## 显示文献和事件搜索对话门
     * @param tag 当前搜索类型
     */
    private void showSubDialog(String tag) {
        builder = new AlertDialog.Builder(this);
        final String[] items;
        if (getResources().getString(R.string.hint_research).equals(searchFlag)) {
            items = this.getResources().getStringArray(R.array.research_sub_dialog);
            // The listener is empty; the OK handler sends mCheckedItemsArticle as it stands.
            builder.setMultiChoiceItems(items, mCheckedItemsArticle,
                            new DialogInterface.OnMultiChoiceClickListener() {
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                                }
                            });
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                /**
                 * ## 确认按钮监听器
                 * @param dialog   当前对话框
                 * @param which 当前按钮ID
                 */
                public void onClick(DialogInterface dialog, int which) {
                    // OK opens CategoryArticlesActivity in advanced-search mode with searchData
                    // and the six flags.
                    Intent intent = new Intent(curContext,
                            CategoryArticlesActivity.class);
                    intent.putExtra("category_articles_type",
                            "type_advanced_search");// 文章类型
                    intent.putExtra(SEARCH_TEXT, searchData);// 输入栏搜索关键词
                    intent.putExtra("select_item", mCheckedItemsArticle);// 高级搜索选项信息
                    curContext.startActivity(intent);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else if (getResources().getString(R.string.event).equals(searchFlag)) {
            builder.setTitle(R.string.select_dialog);
            items = this.getResources().getStringArray(R.array.event_sub_dialog);
            builder.setMultiChoiceItems(items, mCheckedItemsEvent,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                            // Writes each toggle into the field so that OK sends the current
                            // choices and they stay checked next time.
                            mCheckedItemsEvent[which] = isChecked;
                        }
                    });
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // If starting EventsActivity throws, the stack trace is printed and the dialog
                    // is closed.
                    try {
                        Intent intent = new Intent(curContext,
                                EventsActivity.class);
                        intent.putExtra(SEARCH_TEXT, searchData);// 设置搜索框关键词
                        intent.putExtra("select_item", mCheckedItemsEvent);
                        curContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        builder.create().show();
    }
    private class EdtKeyListener implements View.OnKeyListener {
        private boolean clickFlag;
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Runs the search only on key down, so one press of Enter does not fire again on key
            // up.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                // A fresh listener is used, so searchKey starts empty for this search unless a
                // branch sets it.
                new HeaderClickListener().onClick(mSearch);
            }
            // Returns false so the field still gets its normal key handling.
            return false;
        }
    }
    /**
     * 搜索栏的搜索按钮操作行为
     */
    private class HeaderClickListener implements View.OnClickListener {
        /**
         * Kept per listener instance, so a button click that matches no branch sends the previous
         * search's key.
         */
        String searchKey = "";
        @Override
        public void onClick(View v) {
            // Every click, including home and the picker button, overwrites searchData; for
            // example "  abc " becomes "abc".
            searchData = mSearchEdit.getText().toString().trim();
            Intent intent;
            switch (v.getId()) {
                case R.id.imgbtn_home://设置主页按钮监听
                    if (!(curContext instanceof HomePageActivity)) {// 如果当前页不是主页，则返回主页
                        intent = new Intent(curContext, FeedHomeActivity.class);
                        // CLEAR_TOP closes activities above an existing FeedHomeActivity in the
                        // task and returns to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    break;
                case R.id.imgbtn_searchDropDown:// 显示列表选择框
                    showItemList();// 搜索类型选择下拉框
                    break;
                case R.id.imgbtn_search:// 搜索按钮监听
                    // Blank searches still run but are not added to history.
                    if (!searchData.equals("")) {// 记录搜索历史
                        searchListManager.storeSearchHistory(searchData);
                    }
                    // ## 判断搜索类型，并实例化相应搜索页
                    // 药品名称搜索
                    if ((getResources().getString(R.string.hint_drug).equals(searchFlag) ||
                            (getResources().getString(R.string.drug).equals(searchFlag) &&
                                    (curContext instanceof HomePageActivity)))) {
                        intent = new Intent(BaseSearchActivity_bak.this,
                                DrugReferenceListActivity1.class);
                        intent.putExtra(SEARCH_TEXT, searchData);
                        startActivity(intent);
                        searchKey = "Drug";
                    }
                    // 事件搜索或者在Home页面选择事件搜索
                    else if ((getResources().getString(R.string.event).equals(searchFlag)
                            || (getResources().getString(R.string.event).equals(searchFlag) &&
                            (curContext instanceof HomePageActivity)))) {
                        showSubDialog(searchFlag);// 显示下级对话框
                        searchKey = "Event";
                    }
                    // 资讯搜索
                    else if (getResources().getString(R.string.hint_news).equals(searchFlag) ||
                            getResources().getString(R.string.news).equals(searchFlag)) {
                        // News searches send an extra tracking entity before opening
                        // NewsSearchActivity.
                        UserBehaviorTracker.sendPost(context,
                                new UserBehaviorEntity("News",
                                        "News", "Search",
                                        new String[]{ "",
                                                "News",
                                                "", "Search_Magnifier"}));

                        intent = new Intent(curContext, NewsSearchActivity.class);
                        intent.putExtra(SEARCH_TEXT, searchData);
                        startActivity(intent);
                        searchKey = "News";
                    }
                    // 文献搜索
                    else if (getResources().getString(R.string.hint_research).equals(searchFlag) ||
                            (getResources().getString(R.string.research).equals(searchFlag)) &&
                                    (curContext instanceof HomePageActivity)) {
                        searchKey = "Research";
                        // Exact class test, so a subclass of SearchPageActivity still starts a new
                        // page. On SearchPageActivity itself, launchChild runs in its place and
                        // the return skips the final tracking post.
                        if (context.getClass() == SearchPageActivity.class) {
                            launchChild();
                            closeInput();
                            return;
                        }
                        intent = new Intent(curContext,
                                SearchPageActivity.class);
                        intent.putExtra(SEARCH_TEXT, searchData);
                        startActivity(intent);
                    }
                    // 计算器搜索
                    else if (getResources().getString(R.string.hint_calc).equals(searchFlag)
                            || getResources().getString(R.string.calculator).equals(searchFlag)&&
                            (curContext instanceof HomePageActivity)){
                        intent = new Intent(curContext, TabCalcList_NewActivity.class);
                        // Sends the untrimmed field text, unlike the other modes, which send
                        // searchData.
                        intent.putExtra(SEARCH_TEXT, mSearchEdit.getText().toString());
                        startActivity(intent);
                        searchKey = "Calc";
                    }
                    // Runs after every search-button branch, and also when no branch matched and
                    // no page was started.
                    closeInput();
                    break;
                default:
                    break;
            }
            // Runs for home and picker clicks too, with whatever searchKey holds at that point.
            UserBehaviorTracker.sendPost(BaseSearchActivity_bak.this, searchKey, "Search",
                    null, null, null, null, searchData);
        }
    }
    /**
     * Empty hook that the research search calls while already on SearchPageActivity; a subclass
     * can override it to rerun the search in place.
     */
    public void launchChild() {
    }
    /**
     * Home监听器。
     */
    private class HomeHeaderClickListener extends HeaderClickListener
            implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Needs no behaviour of its own: the home id selects the home branch of the shared
            // handler.
            super.onClick(v);
        }
    }
    /**
     * 自动提示中历史记录栏与项目监听器关系
     */
    protected class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        /**
         * AutoCompleteTextView has already put the chosen suggestion into the field, so
         * performClick searches that text.
         */
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // 获取元素对象
            String str = (String) mSearchEdit.getAdapter().getItem(position);
            // (元素在集合末尾 && 为清除历史) {清除历史记录，刷新数据}
            if (position == mSearchEdit.getAdapter().getCount() - 1 &&
                    str.equals(getString(R.string.clearhistory))) {
                StoreSearchHistoryAdapter storeSearch = new StoreSearchHistoryAdapter(
                        context, 1);
                // After deleting, the list is rebuilt from searchListManager. Setting the text to
                // "" then also makes the watcher bind the now-empty history.
                storeSearch.delSearchHistory();
                SearchHistoryAdapter adapter = new SearchHistoryAdapter(
                        curContext, searchListManager.getHistory());
                mSearchEdit.setAdapter(adapter);
                mSearchEdit.setText("");
            }
            // 否则执行搜索操作
            else {
                mSearch.performClick();
            }
        }
    }

    /**
     * 文本框(ACTV)触摸事件监听器。
     */
    private class ViewTouchListener implements View.OnTouchListener {
        /**
         * Runs for every motion event of a touch, so one tap on a non-empty field can queue a
         * lookup for each down, move and up event.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 输入栏为空，自动显示历史记录
            if (mSearchEdit.getText().toString().equals("")) {
                SearchHistoryAdapter adapter = new SearchHistoryAdapter(
                        curContext, searchListManager.getHistory());
                mSearchEdit.setAdapter(adapter);// 更换适配器
            }
            // 绑定药品本地数据
            else if (getString(R.string.hint_drug).equals(searchFlag) ||
                    getString(R.string.drug).equals(searchFlag)) {
                getDrugData(mSearchEdit.getText().toString(), localLanguage);
            }
            // 绑定计算器本地数据
            else if (getString(R.string.hint_calc).equals(searchFlag)) {
                getCalData(mSearchEdit.getText().toString());
            }
            // Returning false lets the field go on handling the touch, so focus and cursor
            // placement still work.
            return false;
        }
    }

    /**
     * 连接文本框点中效果
     */
    private class ViewClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * 文本框文本输入监听器
     */
    private class ACTVTextWatcher implements TextWatcher {
        public ACTVTextWatcher() {
            // Prints a line to standard output each time a watcher is built.
            System.out.println("ACTVTextWatcher   ");
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // 文本内容不为空
            if (s != null
                    && !s.toString().equals("")) {
                // 药品名称类型
                if (getString(R.string.hint_drug).equals(searchFlag) ||
                        getString(R.string.drug).equals(searchFlag)) {
                    getDrugData(s.toString(), localLanguage);// 绑定药品数据
                }
                // 计算器类型
                else if (getString(R.string.hint_calc).equals(searchFlag)) {
                    getCalData(s.toString());// 绑定术语数据
                }
            }
            // 文本框为空时绑定历史数据
            else {
                // An emptied field swaps the suggestions back to stored history.
                SearchHistoryAdapter adapter = new SearchHistoryAdapter(
                        curContext, searchListManager.getHistory());
                mSearchEdit.setAdapter(adapter);
            }

        }
    }

    /**
     * 获取计算器数据源
     * data 预处理后的搜索字符串
     */
    private  void getCalData( final String data) {

        // Queries off the UI thread, one lookup after another in typing order. The result replaces
        // searchList without changing the list the handler may be reading, and message 10 has the
        // handler bind it.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {// 创建子线程
            public void run() {
                searchList = dao
                        .selectCalculaterByTag(data);
                // 数据就绪后通知重新绑定适配器
                searchHandler
                        .sendEmptyMessage(10);
            }
        });
    }
    /**
     * Built with the thread that creates the activity, so handleMessage runs there and may touch
     * the views. Message 10 binds new data and message 7 only redraws the bound adapter.
     */
    public Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:// 刷新列表
                    Logs.i("rebind --");
                    associateAdapter.notifyDataSetChanged();
                    break;
                case 10:// 加载新数据
                    // Wraps the list current at delivery time; a later lookup that assigns
                    // searchList again does not change this adapter's list.
                    associateAdapter = new AssociateAdapter(curContext, searchList);
                    mSearchEdit.setAdapter(associateAdapter);
                    associateAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 获取药品数据源
     * data 预处理后的搜索字符串,
     * local 当前区域
     */
    private  void getDrugData(final String data,
                                        final String local) {
        // Like getCalData: one lookup after another in typing order.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {// 创建子线程
            public void run() {
                // Fills searchList on this worker thread; the message below then has the UI thread
                // bind it.
                getDrugNameByPinyin(data, local);
                searchHandler.sendEmptyMessage(10);
            }
        });
    }
    /**
     * 从药品数据集中取出药品名称信息，再进行规格化存放到相应List形成新的数据集
     *
     * @param data  搜索字符串（可以是拼音或汉字）
     * @param local 当前区域
     */
    public void getDrugNameByPinyin(String data, String local) {
        // Runs on the worker thread getDrugData uses. It only replaces searchList and does not
        // notify the handler itself.
        List<DrugInteractEntity> entities = dao.selectDrugNameByPinyin(data, local);
        // Called through getDrugData and run off the UI thread. For example, names "beta", "",
        // "Alpha" become ["Alpha", "beta"]; duplicates are kept.
        Iterator<DrugInteractEntity> iter = entities.iterator();
        DrugInteractEntity drugEntity;
        List<String> mObjects = new ArrayList<String>();
        while (iter.hasNext()) {
            drugEntity = iter.next();
            // Null or empty names are skipped so that blank rows do not appear in the suggestions.
            if (drugEntity.drugName == null || drugEntity.drugName.equals("")) continue;
            mObjects.add(drugEntity.drugName);
        }
        Collections.sort(mObjects, new Comparator<String>() {
            public int compare(String object1, String object2) {
                // Case-insensitive order, so "apple" sorts before "Banana".
                return object1.compareToIgnoreCase(object2);
            }
        });
        searchList = mObjects;
    }
    /**
     * ## 根据当前Context设置搜索类型
     */
    private void setCurrentSearchIndex() {
        // Default when no branch below matches; several branches set the same drug value again.
        searchFlag = getString(R.string.drug);// 默认显示药品
        //判断是否是功能区的几个子模块
        if (curContext instanceof NetworkCoauthorActivity
                || curContext instanceof AccountManagerActivity || curContext instanceof SurveyActivity) {
            searchFlag = getString(R.string.drug);// 默认显示药品
        }
        //如果是功能——心电 医学工具 NCCN
        else if (curContext instanceof ECGListActivity  || curContext instanceof ECGArticleActivity
                || curContext instanceof MedicalToolsActivity || curContext instanceof NCCNListActivity ){
            searchFlag = getString(R.string.drug);// 默认显示药品
        }
        // 肿瘤模块
        else if (curContext instanceof TumorActivity || curContext instanceof TumorArticleActivity ){
            searchFlag = getString(R.string.drug);// 默认显示药品
        }
        // 历史／收藏模块
        else if (curContext instanceof HistoryFavoriteActivity) {
            searchFlag = getString(R.string.drug);// 默认显示药品
        }
        // 主页面搜索的默认显示为药品
        else if (curContext instanceof FeedHomeActivity) {
            searchFlag = getString(R.string.drug);// 默认显示药品
        }
        // 药品模块
        else if (curContext instanceof DrugReferenceListActivity1
                || curContext instanceof DrugReferenceAcademicActivity
                || curContext instanceof NewDrugReferenceActivity
                || curContext instanceof DrugDetailActivity) {
            // Drug pages use the hint form, which turns on drug suggestions in both listeners and
            // the drug search branch.
            searchFlag = getString(R.string.hint_drug);// 设置搜索提示为 药品搜索
        }
        // 计算器模块
        else if  (curContext instanceof TabCalcList_NewActivity
                || curContext instanceof TabCalcInfoActivity2 ) {
            searchFlag = getString(R.string.hint_calc);// 设置搜索提示为 计算器搜索
        }
        // 事件模块
        else if (curContext instanceof EventsActivity
                || curContext instanceof RelatedEventsActivity) {
            searchFlag = getString(R.string.event);// 设置搜索提示为 事件搜索
        }
        // 资讯模块
        else if (curContext instanceof NewsDetailActivity
                || curContext instanceof NewsListActivity || curContext instanceof NewsSearchActivity) {
            searchFlag = getString(R.string.news);// 设置搜索提示为 资讯搜索
        }
        // 文献模块
        else if (curContext instanceof ResearchActivity
                || curContext instanceof CategoryArticlesActivity
                || curContext instanceof RelatedArticlesActivity
                || curContext instanceof WebViewActivity
                || curContext instanceof ResearchPageActivity
                || curContext instanceof SearchPageActivity
                || curContext instanceof PaperDetailActivity
                || curContext instanceof PaperDetailLinkActivity
                || curContext instanceof SpecialDetailActivity
                || curContext instanceof SpecialListActivity
                ) {
            searchFlag = getString(R.string.hint_research);// 设置搜索提示为 学术搜索
            // The research branch also calls removeTextChangedListener, passing the
            // actvTextWatcher field.
            mSearchEdit.removeTextChangedListener(actvTextWatcher);
        }
        // The chosen mode becomes the visible hint because searchFlag holds the display string.
        mSearchEdit.setHint(searchFlag);// 设置搜索提示词
    }



}
