/*
 * Search screen for scenic spots. On start it shows the soft keyboard after a delay, asks the
 * server for hot words and lays them out in wrapping rows, and loads the saved history. Each text
 * change with network sends a suggestion request, and answers for text that is no longer in the
 * box are dropped. Picking a keyword opens ScenicListActivity, and picking a spot opens
 * ScenicDetailActivity with its id. Handlers first put the chosen text in searchwords, and
 * saveSearchHistory then moves it to the front of a comma-joined list in SharedPreferences.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.SearchAutoAdapter;
import com.elvirix.ticket.adapter.scenic.SearchRetrieveAdapter;
import com.elvirix.ticket.bean.scenic.HotWords;
import com.elvirix.ticket.bean.scenic.HotWordsInfo;
import com.elvirix.ticket.bean.scenic.SearchAutoData;
import com.elvirix.ticket.bean.scenic.SearchWords;
import com.elvirix.ticket.bean.scenic.SearchWordsInfo;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.common.view.ReboundScrollView;
import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SearchActivity extends SwipeBackActivity implements View.OnClickListener{

	/**
	 * Used both as the SharedPreferences file name and as the key of the single comma-joined
	 * history string inside it.
	 */
	public static final String SEARCH_HISTORY = "search_history";
	private MyListView history_listview,retrieve_listview;
	private ReboundScrollView scrollview;
	
	private LinearLayout history_ll,content_ll,clear_history_ll;
	private RelativeLayout hotwords_rl;
	private ImageView back_btn,delete_btn;
	
	private TextView search_btn,head_str;
	private EditText searchEditText;
	private View hotwords_line;
	private HotWordsInfo hotWordsInfo;
	private List<HotWords> list=new ArrayList<HotWords>();
	/**
	 * Mirrors the rows of the current suggestion adapter, so a click at list position p maps to
	 * list_words index p-1 (position 0 is the header).
	 */
	private List<SearchWords> list_words=new ArrayList<SearchWords>();
	private List<SearchAutoData> history_list;
	private SearchRetrieveAdapter mSearchRetrieveAdapter;
	private SearchAutoAdapter mSearchAutoAdapter;
	private SearchWordsInfo searchWordsInfo;
	
	private View headerView;
	private Intent intent = null;

	final int itemMargins = 20;
	final int lineMargins = 40;
	private Context context;
	private ViewGroup container = null;
	/**
	 * Shared by the click handlers; each sets it before calling saveSearchHistory, which reads it
	 * instead of taking a parameter.
	 */
	private String searchwords="";
	
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();
	}
	
	/**
	 * Guards the single addHeaderView call, so that repeated suggestion results do not stack extra
	 * headers.
	 */
	private boolean hasHead = false;

	public void init() {
		context = this;
		mAsyncHttpHelper =AndroidAsyncHttpHelper.getInstance();
		headerView=getLayoutInflater().inflate(R.layout.searchwords_list_header, null);
		head_str=(TextView) headerView.findViewById(R.id.head_str);
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		scrollview = (ReboundScrollView) findViewById(R.id.scrollview);
		searchEditText = (EditText) findViewById(R.id.searchContentEditText);
		delete_btn = (ImageView) findViewById(R.id.delete_btn);
		search_btn = (TextView) findViewById(R.id.search_btn);
		content_ll=(LinearLayout) findViewById(R.id.content_ll);
		hotwords_rl=(RelativeLayout) findViewById(R.id.hotwords_rl);
		container = (ViewGroup) findViewById(R.id.container);
		hotwords_line = (View) findViewById(R.id.hotwords_line);
		history_ll=(LinearLayout) findViewById(R.id.history_ll);
		clear_history_ll=(LinearLayout) findViewById(R.id.clear_history_ll);
		history_listview=(MyListView) findViewById(R.id.history_listview);
		retrieve_listview=(MyListView) findViewById(R.id.retrieve_listview);
		history_listview.setFocusable(false);
		retrieve_listview.setFocusable(false);
		
		// Hides the delete button at start, because the box is empty.
		setDrawable();

		// One-shot timer: after 500 ms it asks for the keyboard on the edit box, then cancels
		// itself so its thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searchEditText
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchEditText, 0);
				timer.cancel();
			}
		}, 500);
		
		getHotSearchWords();
		
        initSearchHistory();
        // content_ll and history_ll are shown only when at least one stored entry exists;
        // otherwise they stay as the layout set them.
        if(history_list!=null&&history_list.size() > 0){
        	content_ll.setVisibility(View.VISIBLE);
			history_ll.setVisibility(View.VISIBLE);
			mSearchAutoAdapter = new SearchAutoAdapter(context,history_list);
			history_listview.setAdapter(mSearchAutoAdapter);
		}
        
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setDrawable();
				// Non-empty text hides hot words and history and requests suggestions when online.
				// Clearing the text hides suggestions and rebuilds the history list from
				// preferences, so entries saved since the last load appear.
				if(!searchEditText.getText().toString().equals("")){
					content_ll.setVisibility(View.GONE);
					if(InternetUtil.checkNet(context)){
						getSearchData();
					}
				}else{
					retrieve_listview.setVisibility(View.GONE);
					content_ll.setVisibility(View.VISIBLE);
					
					// history_list is never null here, because init already ran initSearchHistory,
					// which always assigns a new list.
					history_list.clear();
					
					initSearchHistory();
			        if(history_list!=null&&history_list.size() > 0){
			        	
						history_ll.setVisibility(View.VISIBLE);
						mSearchAutoAdapter = new SearchAutoAdapter(context,history_list);
						history_listview.setAdapter(mSearchAutoAdapter);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
					// Re-saving a history entry moves it to the front of the stored order.
					searchwords = history_list.get(position).getContent();
					if(!searchwords.equals("")){
						saveSearchHistory();
						Bundle bundle=new Bundle();
						bundle.putString("keyword",searchwords );
						intent=new Intent(SearchActivity.this,ScenicListActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
			}
		});
		
		retrieve_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is the header row ("all tickets for <text>"), which searches by the
				// trimmed text without saving it to history.
				if(position==0){
					Bundle bundle=new Bundle();
					bundle.putString("keyword",searchEditText.getText().toString().trim() );
					intent=new Intent(SearchActivity.this,ScenicListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					searchwords = list_words.get(position-1).getName();
					if(!searchwords.equals("")){
						saveSearchHistory();
						Bundle bundle=new Bundle();
						bundle.putString("id", list_words.get(position-1).getId());
						intent=new Intent(SearchActivity.this,ScenicDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		
		back_btn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		clear_history_ll.setOnClickListener(this);
		delete_btn.setOnClickListener(this);
	}
	
	/**
	 * Toggles the delete button on emptiness only, so a box holding only spaces still shows it.
	 */
	private void setDrawable() {
    	if(searchEditText.getText().length()<1){//无内容
    		delete_btn.setVisibility(View.GONE);
    	}else{//有内容
    		delete_btn.setVisibility(View.VISIBLE);
    	}
    	
	}
	
	/**
	 * Builds the new history with the newest entry first. For example, stored "a,b,c" and
	 * searchwords "b" become the list [a,b,c], then [a,c], then [b,a,c], which is saved as
	 * "b,a,c". At most one entry is added per call, so dropping the last one keeps the list at 10.
	 */
	private void saveSearchHistory(){
        if(searchwords.length()>0){
        	SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        	String longhistory = sp.getString(SEARCH_HISTORY, "");
        	String[] tmpHistory = longhistory.split(",");
                	
        	ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
        	// With nothing stored, split yields a single empty element, so this branch is skipped
        	// and the else branch below stores the word alone.
        	if(longhistory.length()>0){
	        	for(int i = 0;i<history.size();i++){
	        		if(searchwords.equals(history.get(i)))
	        			history.remove(i);
	        	}
	        	
	        	history.add(0, searchwords);
        	}

        	if(longhistory.length()>0){
	        	if(history.size() > 10){
	        		history.remove(history.size()-1);
	        	}
	        	StringBuilder sb = new StringBuilder();  
	        	 
	        	for(int i = 0; i < history.size(); i++) {  
	        	  sb.append(history .get(i) + ",");  
	        	}  

	        	// Drops the trailing comma added by the loop above.
	        	String str = sb.substring(0,sb.toString().length()-1);
	        	
	        	sp.edit().putString(SEARCH_HISTORY, str).commit();
        	}else{
        		sp.edit().putString(SEARCH_HISTORY, searchwords).commit();
        	}
        }
	}
	
	/**
	 * Clears every key in the history preferences file. The in-memory history_list is left as it
	 * is until the next initSearchHistory call.
	 */
	private void deleteSearchHistory(){
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear().commit();
	}
	
	
	/**
	 * Always replaces history_list with a fresh list. The length check stops an empty stored
	 * string from producing one blank entry.
	 */
	public void  initSearchHistory(){
		String longhistory=context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE).getString(SEARCH_HISTORY, "");
		String[] hisArrays = longhistory.split(",");
			history_list = new ArrayList<SearchAutoData>();
			if(longhistory.length()>0){
				for(int i = 0; i < hisArrays.length; i++) {
					history_list.add(new SearchAutoData().setContent(hisArrays[i]));
				}
			}
	}
	
	/**
	 * Requests the hot words with no parameters. Only a response with success true and a non-empty
	 * data list reaches setHotWords. A failure, or an exception while parsing, leaves the hot-word
	 * area untouched.
	 */
	private void getHotSearchWords(){
		Map<String,Object> map=new HashMap<String,Object>();
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "attractions/hotSearchWords",map, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers,
									 JSONObject response) {
				System.out.println("response.toString()------------------->" + response.toString());
				try {
					String succ = response.optBoolean("success") + "";
					if (succ.equals("true")) {
						Gson gson=new Gson();
						hotWordsInfo = gson.fromJson(response.toString(), HotWordsInfo.class);
						list=hotWordsInfo.getData();
						if(list!=null&&list.size()>0){
							setHotWords();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			public void onFailure(int statusCode,
								  Header[] headers, String responseString,
								  Throwable throwable) {}
			
		});
	}
	
	/**
	 * The keyword is captured at request time. Requests can overlap while typing, so each callback
	 * compares it with the current text and ignores stale answers.
	 */
	private void getSearchData(){
		Map<String,Object> map=new HashMap<String,Object>();
		final String keyword = searchEditText.getText().toString();
		map.put("keyword", keyword);
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "attractions/simpleSearchResult",map, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers,
									 JSONObject response) {
				if (!keyword.equals(searchEditText.getText().toString())) {
					return;
				}
				try {
					String succ = response.optBoolean("success") + "";
					if (succ.equals("true")) {
						
						// Cleared before parsing, so an empty or failed answer does not leave rows
						// from an older result behind.
						list_words.clear();
						Gson gson=new Gson();
						searchWordsInfo = gson.fromJson(response.toString(), SearchWordsInfo.class);
						List<SearchWords> list_word=new ArrayList<SearchWords>();
						list_word=searchWordsInfo.getData();
						if(list_word!=null&&list_word.size()>0){
							list_words.addAll(list_word);
							head_str.setText(searchEditText.getText().toString()+"的所有景点门票");
							// The adapter gets the same data as list_words, keeping click
							// positions aligned. setSearch passes the current text to the adapter.
							mSearchRetrieveAdapter=new SearchRetrieveAdapter(context, list_word);
							mSearchRetrieveAdapter.setSearch(searchEditText.getText().toString());
							if(!hasHead){
								retrieve_listview.addHeaderView(headerView);
								hasHead=true;
							}
							retrieve_listview.setAdapter(mSearchRetrieveAdapter);
							retrieve_listview.setVisibility(View.VISIBLE);
						}else{
							retrieve_listview.setVisibility(View.GONE);
							content_ll.setVisibility(View.GONE);
						}
					}else{
					   retrieve_listview.setVisibility(View.GONE);
					   content_ll.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					retrieve_listview.setVisibility(View.GONE);
					content_ll.setVisibility(View.GONE);
				}
			}
			
			
			public void onFailure(int statusCode,
								  Header[] headers, String responseString,
								  Throwable throwable) {
                                  if (!keyword.equals(searchEditText.getText().toString())) {
                                      return;
                                  }
                                  retrieve_listview.setVisibility(View.GONE);
                                  content_ll.setVisibility(View.GONE);
                                  }

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Routes the JSON error callback into the string variant, so both kinds of failure
				// share the stale-keyword check and the hiding.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
			
		});
	}
	
	/**
	 * 添加热词到 ViewGroup 显示，一行放不下时换行
	 */
	private void setHotWords() {
		// Wraps words greedily. Each word's width is its measured text plus the TextView's left
		// and right compound padding, followed by a 20 px right margin. Rows after the first get a
		// 40 px top margin. The last word of each row loses its right margin.
		content_ll.setVisibility(View.VISIBLE);
		hotwords_rl.setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);hotwords_line.setVisibility(View.VISIBLE);
		// The available width is taken from the scroll view's measured size, so it assumes layout
		// has already run. A zero width would put each word on its own row.
		int containerWidth = scrollview.getMeasuredWidth()
				- container.getPaddingRight()
				- container.getPaddingLeft();

		LayoutInflater inflater = getLayoutInflater();
		LinearLayout layout = null;

		Paint paint = new Paint();

		// 每个 TextView 左右的 padding 值
		TextView textView = (TextView) inflater.inflate(R.layout.hotwords_item, null);
		int itemPadding = textView.getCompoundPaddingLeft()
				+ textView.getCompoundPaddingRight();

		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, 0, this.itemMargins, 0);

		// 用来测量字符串的宽度
		paint.setTextSize(textView.getTextSize());

		layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(layout);

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, this.lineMargins, 0, 0);

		int remainWidth = containerWidth;

		float itemWidth;
		String text;
		for (int i = 0; i < list.size(); i++) {

			text = list.get(i).getName();

			itemWidth = paint.measureText(text) + itemPadding;

			// The child-count test places a word wider than the whole row anyway when the row is
			// empty, so the loop cannot get stuck.
			if (remainWidth > itemWidth || layout.getChildCount() == 0) {
				addItemView(inflater, layout, tvParams, text);
			} else {
				// 一行之内放不下，这里， *移除最后一个布局的 Margins*, 然后添加到新的 layout
				resetTextViewMarginsRight(layout);

				// 换行
				layout = new LinearLayout(this);
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				addItemView(inflater, layout, tvParams, text);
				container.addView(layout);
				remainWidth = containerWidth;
			}

			/*
			 * 四舍五入是关键！ 删除 + 0.5 的话，累积的结果会让 hotwords 宽度大于父容器。
			 */
			remainWidth = (int) (remainWidth - itemWidth + 0.5F);

			// 减去 item 的右边距
			remainWidth -= this.itemMargins;
		}

		// *移除最后一个布局 Margins*
		resetTextViewMarginsRight(layout);
	}
	
	/**
	 * Replaces the last child's params with plain WRAP_CONTENT, which removes its margins. This
	 * needs at least one child, and each row gets one before it is reset.
	 */
	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup
				.getChildCount() - 1);
		tempTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Builds one clickable hot word. A click looks up every hot word with the same name and opens
	 * the detail screen with its id, so duplicate names start one activity each.
	 */
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup,
							 android.view.ViewGroup.LayoutParams params, String text) {
		final TextView tvItem = (TextView) inflater.inflate(R.layout.hotwords_item, null);
		tvItem.setText(text);
		
		tvItem.setOnClickListener(this);
		tvItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchwords = tvItem.getText().toString();
				if(!searchwords.equals("")){
					for(int i=0;i<list.size();i++){
						if(list.get(i).getName().equals(searchwords)){
							Bundle bundle=new Bundle();
							bundle.putString("id",list.get(i).getId());
							intent=new Intent(SearchActivity.this,ScenicDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			}
		});
		viewGroup.addView(tvItem, params);

	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// 搜索
		case R.id.search_btn:
			searchwords = searchEditText.getText().toString();
			if(!searchwords.equals("")){
				saveSearchHistory();
				Bundle bundle=new Bundle();
				bundle.putString("keyword", searchwords);
				intent=new Intent(this,ScenicListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
			
		// Setting empty text fires onTextChanged, which hides the suggestions and reloads the
		// history.
		case R.id.delete_btn:
			searchEditText.setText("");
			break;
		case R.id.clear_history_ll:
			deleteSearchHistory();
			// Only the history block is hidden. The hot words in content_ll stay visible.
			history_ll.setVisibility(View.GONE);
			break;
		}
	}
	
	protected void onResume() {
		super.onResume();
		// Reports page resume and pause to the Baidu StatService analytics library, paired with
		// onPause below.
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
