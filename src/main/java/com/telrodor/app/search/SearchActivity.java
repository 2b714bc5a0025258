/*
 * Runs a search screen with four tabs (drug, news, research and calc), where typed text shows
 * suggestion rows and empty text shows saved search history filtered by the tab's category. Each
 * edit is debounced: afterTextChanged cancels the tab's pending runnable and posts a new one on
 * sendHandler a second later. That runnable fills the shared searchList from the local tips
 * database, a feed POST or a research request. Results reach the list through searchHandler:
 * message 10 builds a new AssociateAdapter over searchList, and message 0 hands a grown list to
 * the existing adapter after a footer load. The isLoad flag chooses between replacing and
 * appending rows, while lastRetrievedKey and the footer listener's row offset carry news and
 * research paging. Picking a row or pressing the editor action opens the tab's result screen with
 * SEARCH_TEXT and, when text was typed, records a history entry.
 */
package com.telrodor.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.Config;
import com.telrodor.GBApplication;
import com.telrodor.activity.BaseSearchActivity;
import com.telrodor.activity.DrugReferenceListActivity1;
import com.telrodor.activity.TabCalcList_NewActivity;
import com.telrodor.adapter.AssociateAdapter;
import com.telrodor.adapter.FeedSearchHistoryAdapter;
import com.telrodor.app.feed.FooterView;
import com.telrodor.app.news1.NewsSearchActivity;
import com.telrodor.app.research.SearchPageActivity;
import com.telrodor.app.userbehavior.UserBehaviorEntity;
import com.telrodor.app.userbehavior.UserBehaviorTracker;
import com.telrodor.base.src.EntityObj;
import com.telrodor.common.Constant;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.common.SoapRes;
import com.telrodor.common.Util;
import com.telrodor.dao.DBFactory;
import com.telrodor.data.EntityObjPaser;
import com.telrodor.data.entity.DrugInteractEntity;
import com.telrodor.data.entity.FeedEntity;
import com.telrodor.data.entity.SearchHistoryEntity;
import com.telrodor.dbhelper.SearchHistoryDao;
import com.telrodor.dbhelper.SearchTipsAdapter;
import com.telrodor.net.BaseResponseHandler;
import com.telrodor.net.async.parser.FeedListParser;
import com.telrodor.net.sync.PostRequest;
import com.telrodor.util.DateUtil;
import com.telrodor.util.Logs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class SearchActivity extends BaseSearchActivity {
    /**
     * The four tab indexes stored in searchFlag; its default 0 makes drug the active tab until
     * another tab is clicked.
     */
    private static final int                searchFlagDrug       = 0;
    private static final int                searchFlagNews       = 1;
    private static final int                searchFlagResearch   = 2;
    private static final int                searchFlagCalc       = 3;
    /**
     * Intent extra key that carries the chosen suggestion, history title or typed text to the
     * result screen.
     */
    public final static String SEARCH_ID          = "search_id";
    public final static String SEARCH_TEXT        = "search_text";
    
    private EditText                        mSearchEdit;
    private PullListView                    listView;
    private FooterView                      footerView;
    private FeedSearchHistoryAdapter        historyAdapter;
    private AssociateAdapter                associateAdapter;
    private SearchHistoryDao                searchHistoryDao;
    private List<SearchHistoryEntity>       historyList;
    private String                          localLanguage;
    /**
     * Rows shown by AssociateAdapter and read by position on item click. getDrugNameByPinyin and
     * getCalData assign a new list rather than filling this one, so only message 10 makes their
     * rows visible, because it builds a fresh adapter over the current reference.
     */
    List<String>                            searchList            = new ArrayList<String>();
    
    /**
     * The last runnable posted for each source, kept so afterTextChanged can cancel a
     * still-pending search before posting the next one.
     */
    private Runnable                        drugRun;
    private Runnable                        newsRun;
    private Runnable                        rearchRun;
    private Runnable                        calRun;
    private int                             searchFlag;
    private Context                         curContext;
    public BaseResponseHandler              baseHandler           = new BaseResponseHandler(this, false);
    
    /**
     * Both handlers are created with the activity on the UI thread, so their runnables and
     * messages run there; sendHandler carries the delayed searches and searchHandler the adapter
     * updates.
     */
    public Handler                          sendHandler           = new Handler();
    /**
     * Delay in milliseconds before a posted search runs, and also the gap below which a new
     * keystroke cancels the pending search.
     */
    public long                             searhInterval         = 1000;
    public Handler                          searchHandler         = new Handler() {
                                                                      @Override
                                                                      public void handleMessage(Message msg) {
                                                                          super.handleMessage(msg);
                                                                          // Message 10 replaces the adapter with one over the
                                                                          // current searchList for a new search. Message 0
                                                                          // goes through loadMoreData, which appends rows and
                                                                          // ends a footer load. Message 7 only refreshes the
                                                                          // existing adapter.
                                                                          switch (msg.what) {
                                                                              case 0:
                                                                                  loadMoreData();
                                                                                  break;
                                                                              case 7:
                                                                                     Logs.i("rebind --");
                                                                                  associateAdapter
                                                                                          .notifyDataSetChanged();
                                                                                  break;
                                                                              case 10:
                                                                            	  Logs.i("haschanged"+searchList.size());
                                                                            	  associateAdapter = new AssociateAdapter(
                                                                                          curContext, searchList);
                                                                            	  listView.setAdapter(associateAdapter);
                                                                                  associateAdapter
                                                                                          .notifyDataSetChanged();
                                                                                  break;
                                                                              default:
                                                                                  break;
                                                                          }
                                                                      }
                                                                  };
    private TextView                        drugTxt;
    private TextView                        newsTxt;
    private TextView                        researchTxt;
    private TextView                        clacTxt;
    /**
     * Local database queried for drug names and calc tags.
     */
    private SearchTipsAdapter               dao;
    /**
     * True while a footer load is appending a page, false when a new keyword or tab replaces the
     * rows; onReqResponse and feedMethod read it to choose between clear and append and between
     * message 10 and 0.
     */
    protected boolean                       isLoad                = true;
    /**
     * Total number of matching drug names, used only to clamp the starting offset of the name
     * query.
     */
    private int                             drugCount             = 0;
    /**
     * News paging cursor: sent with each feed request and set to the feed key of the last item
     * received; reset to empty for a new keyword or when the news tab loads again.
     */
    private String                          lastRetrievedKey      = "";
    protected int                           count;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        curContext = this;
        // findView must run first, because initializeVar and historyView use listView and
        // mSearchEdit.
        findView();
        initializeVar();
    }
    
    private void findView() {
        mSearchEdit = (EditText) findViewById(R.id.searchBox);
        ImageView btnBack = (ImageView) findViewById(R.id.bt_back);
        listView = (PullListView) findViewById(R.id.listView);
        drugTxt = (TextView) findViewById(R.id.drug_text);
        researchTxt = (TextView) findViewById(R.id.research_text);
        newsTxt = (TextView) findViewById(R.id.news_text);
        clacTxt = (TextView) findViewById(R.id.calc_text);
        listView.setOnItemClickListener(new InteratItemClickListener());
        drugTxt.setOnClickListener(new MyOnClickListener());
        researchTxt.setOnClickListener(new MyOnClickListener());
        newsTxt.setOnClickListener(new MyOnClickListener());
        clacTxt.setOnClickListener(new MyOnClickListener());
        mSearchEdit.addTextChangedListener(new ACTVTextWatcher());
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
    
    private void initializeVar() {
        curContext = this;
        // Maps the device language to the tag the drug query takes: "en" becomes "en-US" and "zh"
        // becomes "zh-CN", while any other code, such as "fr", is passed unchanged.
        localLanguage = Locale.getDefault().getLanguage();
        if ("en".equals(localLanguage)) {
            localLanguage = "en-US";
        } else if ("zh".equals(localLanguage)) {
            localLanguage = "zh-CN";
        }
        app = (GBApplication) getApplication();
        dao = new SearchTipsAdapter(context, DBFactory.SDCard_SCHEMA_VERSION);
        // initViewPager registers the footer listener before historyView fills the list with the
        // drug tab's history.
        initViewPager();
        
        historyView();
        
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_UNSPECIFIED with non-empty text opens a result screen. The
                // intent class and history category follow the active tab, and after startActivity
                // the typed text is saved as the latest history entry. Returning false leaves the
                // event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    String searchText = mSearchEdit.getText().toString();
                    SearchHistoryEntity searchHistory = new SearchHistoryEntity();
                    Intent intent = null;
                    if (searchText != null && !searchText.equals("")) {
                        switch (searchFlag) {
                            case searchFlagDrug:
                                intent = new Intent(curContext, DrugReferenceListActivity1.class);
                                searchHistory.setCategory("drug");
                                break;
                            case searchFlagNews:
                                intent = new Intent(curContext, NewsSearchActivity.class);
                                searchHistory.setCategory("news");
                                break;
                            case searchFlagResearch:
                                intent = new Intent(curContext, SearchPageActivity.class);
                                searchHistory.setCategory("research");
                                break;
                            case searchFlagCalc:
                                intent = new Intent(curContext, TabCalcList_NewActivity.class);
                                searchHistory.setCategory("cal");
                                break;
                        }
                        intent.putExtra(SEARCH_TEXT, searchText);
                        startActivity(intent);
                        
                        searchHistory.setTitle(searchText);
                        searchHistory.setIsLatest("1");
                        searchHistoryDao.insertSearchHistory(curContext, searchHistory);
                    }
                    
                }
                return false;
            }
        });
    }
    
    public void historyView() {
        searchHistoryDao = new SearchHistoryDao(context);
        // The empty argument loads the stored history; the adapter's filter later narrows it to
        // one category, starting with "drug" for the default tab.
        historyList = searchHistoryDao.selectSearchHistory("");
        historyAdapter = new FeedSearchHistoryAdapter(context, historyList);
        setListView("drug");
    }
    
    /**
     * Shows the rows for the active tab: with empty text, the history filtered by category;
     * otherwise a fresh search of the current text from offset 0. Footer loading and refreshing
     * are stopped first, so an open load from the previous state is ended.
     */
    private void setListView(String category) {
        String searchText = mSearchEdit.getText().toString();
        listView.stopLoad();
        listView.stopRefresh();
        if (Util.isEmpty(searchText)) {
        	listView.setAdapter(historyAdapter);
            historyAdapter.getFilter().filter(category);
        } else {
        	Logs.i(searchFlag+"");
            switch (searchFlag) {
                case searchFlagDrug:
                    getDrugData(searchText, localLanguage, 0);
                    break;
                case searchFlagNews:
                    // News starts over: the rows are cleared, the cursor is reset so the feed
                    // returns its first page, and replace mode is set before the request.
                    searchList.clear();
                    lastRetrievedKey = "";
                    isLoad = false;
                	getNewsData(searchText);
                    break;
                case searchFlagResearch:
                    // Research asks for start 0 here; footer loads then continue from 20.
                    isLoad = false;
                    getRearchData(searchText, 0);
                    break;
                case searchFlagCalc:
                    getCalData(searchText);
                    break;
            }
        }
    }
    
    /**
     * Posted after searhInterval on sendHandler. The tag query's results are de-duplicated through
     * a HashSet, so the query's order is not kept. The list is shown with message 10, which
     * replaces the adapter even when the call comes from a footer load.
     */
    private void getCalData(final String tag) {
    	calRun = new Runnable() {
    		
    		@Override
    		public void run() {
    			searchList.clear();
    			List<String> list = dao.selectCalculaterByTag(tag);
    			Set<String>hSet=new HashSet<String>(list);
    			searchList=new ArrayList<String>(hSet);
    			searchHandler.sendEmptyMessage(10);
    		}
    	};
    	sendHandler.postDelayed(calRun, searhInterval);
    }
    
    /**
     * researchFrom is the row offset sent as 'start'; the reply comes back through onReqResponse.
     */
    private void getRearchData(final String keyword,final int researchFrom) {
        rearchRun = new Runnable() {
            
            @Override
            public void run() {
                sendSearchResearch(keyword, researchFrom);
            }
        };
        sendHandler.postDelayed(rearchRun, searhInterval);
    }
    
    private void getNewsData(final String keyword) {
        newsRun = new Runnable() {
            
            @Override
            public void run() {
                // The request runs on a worker thread; its page is applied on the UI thread while
                // the news tab still shows the keyword.
                new Thread() {
                    public void run() {
                        // Asks for 20 items, using whatever lastRetrievedKey holds when the worker
                        // runs.
                        final List<FeedEntity> page = getFeed(keyword, 20);
                        searchHandler.post(new Runnable() {
                            public void run() {
                                if (searchFlag == searchFlagNews
                                        && keyword.equals(mSearchEdit.getText().toString())) {
                                    feedMethod(page);
                                }
                            }
                        });
                    }
                }.start();
            }
        };
        sendHandler.postDelayed(newsRun, searhInterval);
    }
    
    /**
     * from is -1 when typing and 0 after a tab or history switch. Message 10 is sent only after
     * getDrugNameByPinyin has assigned the sorted names to searchList.
     */
    private void getDrugData(final String keyword, final String localLanguage, final int from) {
        drugRun = new Runnable() {
            
            @Override
            public void run() {
                getDrugNameByPinyin(keyword, localLanguage, from);
                
                searchHandler.sendEmptyMessage(10);
            }
        };
        sendHandler.postDelayed(drugRun, searhInterval);
    }
    
    /**
     * Counts the matches and clamps from to that count: 50 with 30 matches becomes 30, while -1
     * and 0 pass unchanged. It then loads the names for the language, drops null and empty names
     * and duplicates, and sorts case-insensitively. Example: rows "Bx", "aspirin", "aspirin" and
     * "" give ["aspirin", "Bx"].
     */
    public void getDrugNameByPinyin(String pinyin, String local, int from) {
        searchList.clear();
        drugCount = dao.selectCountDrugNameByPinyin(pinyin);
        from = (from > drugCount) ? drugCount : from;
        
        List<DrugInteractEntity> list = dao.selectDrugNameByPinyin(pinyin, local, from);
        Iterator<DrugInteractEntity> iterator = list.iterator();
        Set<String> names = new HashSet<String>();
        while (iterator.hasNext()) {
            DrugInteractEntity interact = iterator.next();
            if (interact.drugName != null && !interact.drugName.equals("")) {
                names.add(interact.drugName);
            }
        }
        // set-list
        List<String> nameList = new ArrayList<String>(names);
        // Names that differ only in case, such as "A" and "a", both stay; their relative order
        // follows the HashSet iteration, since the comparison returns 0 for them.
        Collections.sort(nameList, new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareToIgnoreCase(obj2);
            }
        });
        searchList = nameList;
    }
    
    /**
     * Sends the query as a single-quoted JSON-like string under 'strSearch', with an empty 'sign',
     * as request 509 to URLRESEARCH. Results are sorted by Top and then PubDate descending, the
     * text is matched against Title or Abstract, and the fq term asks for AbstractIsEmpty false.
     */
    private void sendSearchResearch(String searchStr, int researchFrom) {
        Logs.i("research send");
        Properties propertyInfo = new Properties();
        propertyInfo.put("sign", "");
        // The page is selected by 'start' (researchFrom) and 'rows' (fixed at 20), which must stay
        // equal to the 20-row step in OnFooterLoad. With researchFrom 40 the value carries
        // 'start':'40'. The text's backslashes and apostrophes are escaped with a backslash for the
        // query; an apostrophe's takes two, since getMappedJson sends a backslash before ' as it is.
        searchStr = searchStr.replace("\\", "\\\\").replace("'", "\\\\'");
        // Example: the text O'Neil goes into q as 'Title:\'O\\'Neil\' OR Abstract:\'O\\'Neil\' ',
        // and the text a\b as a\\b.
        String searchValue = "{" + "'sort':" + "'Top desc,PubDate desc',"+"'start':'"+researchFrom+"',"
                + "'q':" + "'Title:\\'" + searchStr + "\\' OR Abstract:\\'"+searchStr+"\\' '," + "'fq':"
                + "'AbstractIsEmpty:false '," + "'rows':" + "'20'}";
        Logs.w(searchValue);
        propertyInfo.put("strSearch", searchValue);
        sendRequest(SoapRes.URLRESEARCH, 509, propertyInfo, baseHandler);
        
    }
    
    @Override
    public void onReqResponse(Object obj, int soapId) {
        Logs.i("research receive");
        if (obj instanceof EntityObjPaser) {
            EntityObjPaser codePaser = (EntityObjPaser) obj;
            List<EntityObj> entityList = codePaser.getObjs();
            if (!isLoad) {
                searchList.clear();
            }
            for (EntityObj entityObj : entityList) {
                String title = (String) (entityObj.fieldContents.get("Title"));
                searchList.add(title);
            }
            if (!isLoad) {
                searchHandler.sendEmptyMessage(10);

            } else {
                searchHandler.sendEmptyMessage(0);
            }
        }
    }
    
    /**
     * Enables only the footer. Each footer load reads the current text: for non-empty text it
     * loads the next page of the active tab, and for empty text it only ends the load.
     */
    private void initViewPager() {
        listView.setHeaderShow(false);
        listView.setFooterShow(true);
        listView.setOnListViewExtListener(new PullListView.OnListViewExtListener() {
            // num is the research row offset for the next page, preStatus is the tab of the
            // previous footer load and preText its text. They live in the listener, so they
            // persist across loads and typing does not reset them.
            private int num=0;
            private int preStatus = -1; //0:drug, 1:news, 2:research, 3:calc
            private String preText = "";
            @Override
            public void OnHeaderRefresh() {
                Logs.d("-- OnHeaderRefresh --");
            }
            
            @Override
            public void OnFooterLoad() {
            	final String searchText = mSearchEdit.getText().toString();
                Logs.d("-- OnFooterLoad --");
                if(!Util.isEmpty(searchText)){
                	// Research paging advances 20 rows per footer load only while the tab and text
                	// are unchanged. The typed search already loaded start 0, so the first load for
                	// a text asks for start 20, the second for start 40. Any change of text or tab
                	// starts again at 20.
                	if(preStatus == 2 && searchText.equals(preText)){
                		num += 20;
                	}else{
                		preText = searchText;
                		num = 20;
                	}
                    switch (searchFlag) {
                    // Drug and calc have no further pages: drug ends the load at once, and calc
                    // reruns the whole tag query, which replaces the rows.
                    case searchFlagDrug:
                        preStatus = 0;
                        listView.stopLoad();
                        listView.stopRefresh();
                        break;
                    case searchFlagNews:
                        // News continues from the lastRetrievedKey left by the previous page; with
                        // isLoad true, feedMethod appends the titles and sends message 0.
                        isLoad = true;
                        preStatus = 1;
                        getNewsData(searchText);
                        break;
                    case searchFlagResearch:
                        isLoad = true;
                        preStatus = 2;
                        getRearchData(searchText, num);
                        break;
                    case searchFlagCalc:
                        preStatus = 3;
                        getCalData(searchText);
                        listView.stopLoad();
                        listView.stopRefresh();
                        break;
                }
                }else{
                	listView.stopLoad();
                	listView.stopRefresh();
                }
            }
        });
    }
    
    /**
     * Hands the grown searchList to the existing adapter and ends the footer load. If the text was
     * cleared in the meantime, or no AssociateAdapter exists yet, the rows stay as they are and
     * only the load ends.
     */
    private void loadMoreData() {
        if (!Util.isEmpty(mSearchEdit.getText().toString())) {
            if (associateAdapter != null) {
                associateAdapter.setList(searchList);
                associateAdapter.notifyDataSetChanged();
            }
        }
        listView.stopLoad();
        listView.stopRefresh();
    }
    
    private class ACTVTextWatcher implements TextWatcher {
        
        /**
         * Time in milliseconds of the previous non-empty change. On the first change it is set to
         * now, so the gap reads 0 and the cancel branch runs.
         */
        long lastTimeStmp = 0;
        
        public ACTVTextWatcher() {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
            // Every edit, clearing included, switches to replace mode, so the next result replaces
            // the rows instead of being appended.
            isLoad = false;
            
            Logs.i("textchange:" + s.toString());
            if (s != null && !s.toString().equals("")) {
                String category = "";
                // Example: keystrokes at 0 and 400 ms are 400 ms apart, which is below
                // searhInterval, so the first search is cancelled and only one runs, at 1400 ms. A
                // keystroke 1500 ms after the previous one cancels nothing, because the earlier
                // search has normally already run.
                long nowTimeStmp = System.currentTimeMillis();
                if (lastTimeStmp == 0) {
                    lastTimeStmp = nowTimeStmp;
                }
                Logs.i((nowTimeStmp - lastTimeStmp) + "");
                switch (searchFlag) {
                    case searchFlagDrug:
                        category = "drug";
                        if (nowTimeStmp - lastTimeStmp < searhInterval) {
                            sendHandler.removeCallbacks(drugRun);
                        }
                        // -1 is the drug offset used for typing; getDrugNameByPinyin leaves it
                        // unchanged because it is never above the count.
                        getDrugData(s.toString(), localLanguage, -1);
                        break;
                    case searchFlagNews:
                        category = "news";
                        // A new keyword restarts news paging from the first page.
                        lastRetrievedKey = "";
                        if (nowTimeStmp - lastTimeStmp < searhInterval) {
                            sendHandler.removeCallbacks(newsRun);
                        }
                        getNewsData(s.toString());
                        break;
                    case searchFlagResearch:
                        category = "research";
                        if (nowTimeStmp - lastTimeStmp < searhInterval) {
                            sendHandler.removeCallbacks(rearchRun);
                        }
                        getRearchData(s.toString(), 0);
                        break;
                    case searchFlagCalc:
                        category = "calc";
                        if (nowTimeStmp - lastTimeStmp < searhInterval) {
                            sendHandler.removeCallbacks(calRun);
                        }
                        getCalData(s.toString());
                        break;
                }
                lastTimeStmp = nowTimeStmp;
                // Each non-empty change is reported as a "Typed" event with the tab's category;
                // calc reports "calc" here, while its history entries and filter use "cal".
                UserBehaviorTracker.sendPost(
                        context,
                        new UserBehaviorEntity("", "Search", new String[] { "Typed", category, "",
                                s.toString() }));
                
            } else {
                // Clearing the text cancels every pending search, so none of them later replaces
                // the history, and then shows the active tab's history.
                sendHandler.removeCallbacks(newsRun);
                sendHandler.removeCallbacks(calRun);
                sendHandler.removeCallbacks(rearchRun);
                sendHandler.removeCallbacks(drugRun);
                switch (searchFlag) {
                    case searchFlagDrug:
                        setListView("drug");
                        break;
                    case searchFlagNews:
                        setListView("news");
                        break;
                    case searchFlagResearch:
                        setListView("research");
                        break;
                    case searchFlagCalc:
                        setListView("cal");
                        break;
                }
            }
            
        }
        
    }
    
    /**
     * Opens the active tab's result screen for the clicked row. The tap is tracked as a "selected"
     * event with the typed text before anything else, so the event is sent even when the method
     * then returns early.
     */
    private class InteratItemClickListener implements AdapterView.OnItemClickListener {
        private Intent intent;
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SearchHistoryEntity searchHistory = new SearchHistoryEntity();
            String searchText = mSearchEdit.getText().toString();
            String category = "";
            switch (searchFlag) {
                case searchFlagDrug:
                    intent = new Intent(curContext, DrugReferenceListActivity1.class);
                    category = "drug";
                    searchHistory.setCategory("drug");
                    break;
                case searchFlagNews:
                    intent = new Intent(curContext, NewsSearchActivity.class);
                    category = "news";
                    searchHistory.setCategory("news");
                    break;
                case searchFlagResearch:
                    intent = new Intent(curContext, SearchPageActivity.class);
                    category = "research";
                    searchHistory.setCategory("research");
                    break;
                case searchFlagCalc:
                    intent = new Intent(curContext, TabCalcList_NewActivity.class);
                    category = "calc";
                    searchHistory.setCategory("cal");
                    break;
            }
            UserBehaviorTracker.sendPost(
                    context,
                    new UserBehaviorEntity("", "Search", new String[] { "selected", category, "",
                            searchText }));
            if (!Util.isEmpty(searchText)) {
                // With text typed, the row is a suggestion, and an empty searchList returns
                // without opening anything; with empty text, the row is a history item and is
                // opened without being saved again.
                if(searchList.size()==0) return;
                // searchList and the history adapter are indexed at position - 1, so the row
                // reported at position 1 is index 0; the suggestion is both the intent extra and a
                // new latest history entry.
                searchHistory.setTitle(searchList.get(position - 1));
                intent.putExtra(SEARCH_TEXT, searchList.get(position - 1));
                
                searchHistory.setIsLatest("1");
                searchHistoryDao.insertSearchHistory(curContext, searchHistory);
            } else {
                intent.putExtra(SEARCH_TEXT, ((SearchHistoryEntity) historyAdapter.getItem(position - 1)).title);
            }
            
            startActivity(intent);
        }
    }
    
    /**
     * Switches tabs: setTxtTagBackgroud resets all four labels, the clicked label is highlighted,
     * the hint and searchFlag change, and setListView shows that tab's history or searches the
     * current text. The footer is shown for news and research, the two tabs that page, and hidden
     * for drug and calc.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int id;
        
        @Override
        public void onClick(View v) {
            id = v.getId();
            setTxtTagBackgroud();
            switch (id) {
                case R.id.drug_text:
                	listView.hideFooter();
                	mSearchEdit.setHint(R.string.hint_drug);
                    drugTxt.setBackgroundResource(R.drawable.s_left_c);
                    drugTxt.setTextColor(getResources().getColor(R.color.jibo));
                    searchFlag = searchFlagDrug;
                    setListView("drug");
                    break;
                case R.id.news_text:
                    listView.showFooter();
                    mSearchEdit.setHint(R.string.hint_news);
                    newsTxt.setBackgroundResource(R.drawable.s_medium_c);
                    newsTxt.setTextColor(getResources().getColor(R.color.jibo));
                    searchFlag = searchFlagNews;
                    setListView("news");
                    break;
                case R.id.research_text:
                    listView.showFooter();
                    mSearchEdit.setHint(R.string.hint_research);
                    researchTxt.setBackgroundResource(R.drawable.s_medium_c);
                    researchTxt.setTextColor(getResources().getColor(R.color.jibo));
                    searchFlag = searchFlagResearch;
                    setListView("research");
                    break;
                
                case R.id.calc_text:
                    listView.hideFooter();
                    mSearchEdit.setHint(R.string.hint_calc);
                    clacTxt.setBackgroundResource(R.drawable.s_rith_c);
                    clacTxt.setTextColor(getResources().getColor(R.color.jibo));
                    searchFlag = searchFlagCalc;
                    setListView("cal");
                    break;
                default:
                    break;
            }
            
        }
        
        private void setTxtTagBackgroud() {
            drugTxt.setBackgroundResource(R.drawable.feed_search_left_btn);
            researchTxt.setBackgroundResource(R.drawable.feed_search_medium_btn);
            newsTxt.setBackgroundResource(R.drawable.feed_search_medium_btn);
            clacTxt.setBackgroundResource(R.drawable.feed_search_right_btn);
            drugTxt.setTextColor(getResources().getColor(R.color.white));
            newsTxt.setTextColor(getResources().getColor(R.color.white));
            researchTxt.setTextColor(getResources().getColor(R.color.white));
            clacTxt.setTextColor(getResources().getColor(R.color.white));
        }
        
    }
    
    class SearchEntity{
        String id;
        String name;
    }
    
    private void feedMethod(List<FeedEntity> tmpFeedList) {
		// A null (failed request) or empty page leaves the list as it was and only ends a footer
		// load.
		if (tmpFeedList == null || tmpFeedList.size() <= 0) {
			listView.stopLoad();
			return;
		}
		// In replace mode the page replaces the rows of the previous keyword or tab.
		if (!isLoad) {
			searchList.clear();
		}
		for (FeedEntity feedEntity : tmpFeedList) {
			searchList.add(feedEntity.getTitle());
		}
		
		if (!isLoad) {
            searchHandler.sendEmptyMessage(10);

        } else {
            searchHandler.sendEmptyMessage(0);
        }
		// The last item's feed key becomes the cursor that the next getFeed sends, so a following
		// footer load asks for the page after this one.
		lastRetrievedKey = tmpFeedList.get(tmpFeedList.size()-1).getFeedKey();
    }
    
    /**
     * 获得feeds
     * 
     * @param keyword
     *            keyword
     * @param count
     *            count
     * @return feeds, or null on failure
     */
    public List<FeedEntity> getFeed(String keyword, int count) {
        String url = Util.postUrl(Config.URL, Constant.JiboService, "QueryFeed");
        
        // Request body: Count items after LastRetrievedKey for Keyword in descending order,
        // stamped with the current time and the stored user name; Tag and Type are left empty.
        Map<String, Object> postParam = new HashMap<String, Object>();
        postParam.put("Count", count);
        postParam.put("LastRetrievedKey", lastRetrievedKey);
        postParam.put("Keyword", keyword);
        postParam.put("LastSynchronizedStamp", DateUtil.getCurrent(DateUtil.getCurrentFormat()));
        postParam.put("OrderDesc", "true");
        postParam.put("Tag", "");
        postParam.put("Type", "");
        postParam.put("UserId", SharedPreferencesMgr.getUserName());
        
        String result = "";
        List<FeedEntity> list = null;
        // Any exception in the POST or the parsing is logged and leaves list null, which
        // feedMethod handles like an empty page.
        try {
            result = PostRequest.postRequest(url, postParam);
            FeedListParser parser = new FeedListParser();
            list = parser.parseJSON(result);
        } catch (Exception e) {
            Logs.e(e.getMessage());
        }
        return list;
    }
}
