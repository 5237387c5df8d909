/*
 * Search screen for courses. On create it fetches the hot keywords on a worker thread and wires up
 * the result list, the filter box and the keyword grid. A search starts from the keyboard's search
 * action or from a tapped keyword. A worker thread calls the course API and sends the parsed list
 * to the handler `hd`, which refills `data` on the main thread and redraws. Clearing the filter
 * brings the keyword panel back and empties the results. Tapped results are routed by category,
 * and the favourite button toggles a flag through `courseDao`.
 */
package com.brinotia.english.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.data.Config;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.KeyWord;
import cn.quavotia.model.SearchResult;
import cn.quavotia.utils.AdUtils;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.KeywordAdapter;
import com.brinotia.english.adapter.SearchResultAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchCourseActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Backing list of `adapter`. It is cleared and refilled in place, never replaced, so the
	 * adapter keeps seeing the same list. It is changed only on the main thread, in `hd` and in
	 * `afterTextChanged`.
	 */
	public List<SearchResult> data = new ArrayList<>();
	private CourseDao courseDao;
	private SearchResultAdapter adapter;
	private KeywordAdapter kwAdapter;
	private EditText etFilter;

	private List<KeyWord> keywords = new ArrayList<>();
	
	/**
	 * Values of `Message.what` that `hd` handles. The plain code 99, sent from `onResume`, only
	 * redraws the result list.
	 */
	private static final int MESSAGE_SHOW_KEYWORD = 9999;
	private static final int MESSAGE_SHOW_COURSE_TYPE = 10001;
	private static final int MESSAGE_SHOW_COURSE = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any favourite click, because `onFavClick` reads and writes through
		// it.
		courseDao = CourseDao.getInstance(getApplicationContext());

		// Calling this before `initCourse` still works: the keyword reply reaches `hd` on the main
		// looper only after `onCreate` returns, so `kwAdapter` exists by then.
		queryKeyword();
		initCourse();
	}

	private void initCourse() {
		// `onFavClick` is a field initializer, so it is already non-null here and each row's
		// favourite button gets it.
		adapter = new SearchResultAdapter(this, data, onFavClick);
		ListView lvLesson = (ListView) findViewById(R.id.course_list);
		lvLesson.setAdapter(adapter);
		lvLesson.setOnItemClickListener(this);
		etFilter = (EditText) findViewById(R.id.et_course_filter);
		etFilter.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = etFilter.getText().toString();
				LinearLayout llHot = (LinearLayout) findViewById(R.id.ll_search_footer_hot);
				// An empty filter shows the hot keywords again and clears the results
				if (StringUtils.isEmpty(keyword)) {
					llHot.setVisibility(View.VISIBLE);
					data.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
		etFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					queryCourse();
					break;
				default:
					break;
				}
				// Returning true consumes every editor action, not only search.
				return true;
			}
		});

		kwAdapter = new KeywordAdapter(this, keywords);
		GridView gvKeyword = (GridView) findViewById(R.id.gv_search_hot);
		gvKeyword.setAdapter(kwAdapter);
		gvKeyword.setOnItemClickListener(onKeywordClick);
	}

	/**
	 * Created without a looper argument, so it is bound to the thread that builds the activity.
	 * Worker threads use it to hand results to the UI. Every message first closes any open dialog.
	 */
	public Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.d("DevTag", "received message:" + msg.what);
			closeDialog();
			switch (msg.what) {
			case 99:
				adapter.notifyDataSetChanged();
				Log.d("DevTag", "refresh data size=" + data.size());
				break;
			case MESSAGE_SHOW_KEYWORD:
				keywords.clear();
				// Unchecked cast; `queryKeyword` always sends a `List<KeyWord>` under this code.
				keywords.addAll((List<KeyWord>) msg.obj);
				kwAdapter.notifyDataSetChanged();
				break;
			case MESSAGE_SHOW_COURSE:
				data.clear();
				data.addAll((List<SearchResult>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	

	// 查询课程
	private void queryCourse() {
		// Without a network nothing happens: no request, no toast, and the keyword panel stays
		// visible.
		if (HttpUtils.isNetworkConnected(this)) {
			LinearLayout llHot = (LinearLayout) findViewById(R.id.ll_search_footer_hot);
			llHot.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// Hides the soft keyboard so the results are not covered.
				imm.hideSoftInputFromWindow(etFilter.getWindowToken(), 0);
			}
			new Thread() {
				public void run() {
					// An empty keyword sends no request, but the hot panel is already hidden at
					// this point.
					String keyword = etFilter.getText().toString();
					if (!StringUtils.isEmpty(keyword)) {
						try {
							// For example, the keyword "red car" becomes `search?q=red+car` after
							// URL encoding.
							String url = Config.getInstance().getCourseApi() + "search?q=" + URLEncoder.encode(keyword);
							String courseIndex = HttpUtils.httpGet(url);
							List<SearchResult> courses = Constant.gson.fromJson(courseIndex, new TypeToken<List<SearchResult>>() {
							}.getType());
							// Gson returns null for an empty reply. That case is turned into an
							// exception so it ends in the same failure toast as a network or parse
							// error.
							if (courses == null) {
								throw new IOException("empty reply: " + url);
							}
							hd.obtainMessage(MESSAGE_SHOW_COURSE, courses).sendToTarget();
						} catch (Exception ex) {
							// Posted through `hd` so the toast shows on the main thread. The
							// previous results stay in place.
							hd.post(() -> toast(getString(R.string.metab_search_failed)));
						}
					}
				}
			}.start();
		}
	}

	private void queryKeyword() {
		if (HttpUtils.isNetworkConnected(this)) {
			new Thread() {
				public void run() {
					try {
						String url = Config.getInstance().getCourseApi() + "keyword/9";
						String courseIndex = HttpUtils.httpGet(url);
						List<KeyWord> kws = Constant.gson.fromJson(courseIndex, new TypeToken<List<KeyWord>>() {
						}.getType());
						// If the reply is empty or the request fails, no message is sent and the
						// keyword grid stays empty.
						if (kws != null) {
							hd.obtainMessage(MESSAGE_SHOW_KEYWORD, kws).sendToTarget();
						}
					} catch (Exception ex) {

					}
				}
			}.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws the rows on every resume, including the first one, so favourite marks reflect
		// the current database.
		hd.sendEmptyMessage(99);
	}

	// 单词课程（type 2）由启动页的 process 打开
	private void showCourse(SearchResult sr) {
		Course course = sr.generateCourse();
		QuavotiaUtils.showCourse(this, course);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header, so `position` maps straight into `data`.
		SearchResult sr = data.get(position);
		// "COURSE" opens a course built from the result, and "GAME" opens a category by id. Any
		// other category string is handed to `AdUtils` as an action with the result's target and
		// params.
		switch(sr.getCategory()){
		case "COURSE":
			showCourse(sr);
			break;
		case "GAME":
			QuavotiaUtils.showCategory(this, sr.getId());
			break;
		default:
			AdUtils.processAction(this, sr.getCategory(), sr.getTarget(), sr.getParams());
			break;
		}
	}
	
	AdapterView.OnItemClickListener onKeywordClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			KeyWord kw = keywords.get(position);
			// Setting non-empty text leaves `afterTextChanged` idle, and the search below then
			// reads this text.
			etFilter.setText(kw.getName());
			queryCourse();
		}
	};

	View.OnClickListener onFavClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each favourite button's tag holds the course id as text. A stored `fav` greater than
			// 0 counts as favourited, and the click flips it to 0 or to 1.
			int courseId = Integer.parseInt(v.getTag().toString());
			Course cou = courseDao.getCourse(courseId);
			if (cou.getFav() > 0) {
				courseDao.favCourse(courseId, 0);
			} else {
				courseDao.favCourse(courseId, 1);
			}
			// Redraws the rows so the new favourite state shows.
			adapter.notifyDataSetChanged();

		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_search_course;
	}

	@Override
	public void onClick(View view) {
	}
}
