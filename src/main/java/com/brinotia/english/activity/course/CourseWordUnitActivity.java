/*
 * Shows one textbook's word units and text units for the id passed as "param_1_", defaulting to 1.
 * loadData first renders the copy stored through studyDao, then asks the server for the current
 * book. The reply either replaces jc, is saved and is rendered again, or, when it has neither a
 * word id nor a text id, has its stored copy deleted and closes the screen. Word units are counted
 * from a local JSON file named after the word id; when that file is empty a zip download starts
 * and handleMsg reloads on message 1. Text units come from studyDao and, when none are stored,
 * from the server.
 */
package com.brinotia.english.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.EmptyCallback;
import cn.quavotia.component.GlideWare;
import cn.quavotia.component.WrapContentGridView;
import cn.quavotia.utils.JsonUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.DanYuanListAdapter;
import com.brinotia.english.adapter.WordUnitAdapter;
import com.brinotia.english.data.CourseInterface;
import com.brinotia.english.db.dao.StudyDao;
import com.brinotia.english.model.DanYuan;
import com.brinotia.english.model.EnglishWordBook;
import com.brinotia.english.model.Grade;
import com.brinotia.english.model.Word;
import com.brinotia.english.utils.EnglishDownloader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CourseWordUnitActivity extends BaseActivity {
	private int jcid;
	private EnglishWordBook jc;
	private List<Word> lessons;
	private List<Grade> grades;
	private WordUnitAdapter wordAdapter;
	protected List<DanYuan> data = new ArrayList<DanYuan>();
	protected DanYuanListAdapter textAdapter;
	private StudyDao studyDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		studyDao = StudyDao.getInstance(this);
		jcid = getIntent().getIntExtra("param_1_", 1);
		loadData();
	}

	private void loadData() {
		// Cleared so that the counts line drops the word count when a re-render cannot read the
		// word file, instead of showing the previous count.
		lessons = null;
		jc = studyDao.getJiaoCai(jcid);
		CourseInterface service = RetrofitUtils.buildDataServer().create(CourseInterface.class);
		service.getJiaoCaiById(jcid).enqueue(new QuavotiaCallback<EnglishWordBook>() {
			public void onSuccess(EnglishWordBook data) {
				jc = data;
				// Both ids 0 means the book has no words and no texts, so it is removed locally
				// and the user is sent back to choose again.
				if (jc.getTextId() == 0 && jc.getWordId() == 0) {
					studyDao.deleteJiaoCai(jc.getId());
					ToastUtils.showSystemLongToast(getApplicationContext(), "教材已过期，请重新选择。");
					finish();
				} else {
					studyDao.saveJiaoCai(jc);
					showEnglishBook();
				}
			}
		});
		// Renders at once from the stored copy; when nothing is stored jc is null, showEnglishBook
		// returns early, and the screen stays empty until the server reply arrives.
		showEnglishBook();
	}

	private void showEnglishBook() {
		if (jc == null) {
			return;
		}
		setHeaderText(jc.getName());
		if (jc.getWordId() > 0) {
			((LinearLayout) findViewById(R.id.ll_course_word)).setVisibility(View.VISIBLE);
			String vocabularies = StorageUtils.readFileAsString(getApplicationContext(), jc.getWordId() + ".json");// 读取本地现有的单词
			if (StringUtils.isEmpty(vocabularies)) {
				downloadWord(jc.getWordId());
			} else {
				Type type = new TypeToken<List<Word>>() {
				}.getType();
				lessons = JsonUtils.GSON.fromJson(vocabularies, type);
				// Needed on re-render: addGrade increments existing entries, so without clearing,
				// every reload would double each unit's count.
				if (grades != null) {
					grades.clear();
				}
				// Each word adds one to its unit, e.g. units 1, 1, 2 give [id 1 version 2, id 2
				// version 1], in first-seen order.
				for (Word less : lessons) {
					addGrade(less.getUnit());
				}
				wordAdapter = new WordUnitAdapter(getApplicationContext(), grades, jc.getId());
				WrapContentGridView gridView = (WrapContentGridView) this.findViewById(R.id.gv_course_word);
				gridView.setAdapter(wordAdapter);
				gridView.setOnItemClickListener(onWordClick);
			}
		}

		if (jc.getTextId() > 0) {
			((LinearLayout) findViewById(R.id.ll_course_text)).setVisibility(View.VISIBLE);
			if (data == null) {
				data = new ArrayList<DanYuan>();
			}
			data.clear();
			// Text units are looked up by the book's text id, not its own id.
			data.addAll(studyDao.getDyByJc(jc.getTextId()));
			this.textAdapter = new DanYuanListAdapter(this, data);
			ListView listView = (ListView) this.findViewById(R.id.lv_course_text);
			listView.setAdapter(textAdapter);
			listView.setOnItemClickListener(onTextClick);
			// Only an empty local result triggers the server query, whose callback refills this
			// same list and notifies textAdapter.
			if (data == null || data.size() <= 0) {
				queryCourse(jc.getTextId());
			}
		}
		ImageView imageView = (ImageView) findViewById(R.id.iv_jc_image);
		if (!StringUtils.isEmpty(jc.getImage())) {
			new GlideWare(imageView, getApplicationContext(), QuavotiaSDK.getInstance().getImageServer() + jc.getImage());
		}
		((TextView) findViewById(R.id.tv_jiaocai_name)).setText(jc.getName());
		((TextView) findViewById(R.id.tv_jiaocai_type)).setText(jc.getDescription());
		TextView tv_jc_desc = (TextView) findViewById(R.id.tv_jiaocai_desc);
		// With 120 words and 8 texts this gives "共 120 单词 8 课文"; text units that arrive later from
		// queryCourse are not counted until the next render.
		String desc = "共";
		if (lessons != null && lessons.size() > 0) {
			desc += " " + lessons.size() + " 单词";
		}
		if (data != null && data.size() > 0) {
			desc += " " + data.size() + " 课文";
		}
		tv_jc_desc.setText(desc);

	}

	private void queryCourse(int jcid) {
		CourseInterface service = RetrofitUtils.buildDataServer().create(CourseInterface.class);
		service.loadDanYuanByJC(jcid).enqueue(new QuavotiaCallback<List<DanYuan>>() {
			public void onSuccess(List<DanYuan> data) {
				if (data != null) {
					CourseWordUnitActivity.this.data.clear();
					CourseWordUnitActivity.this.data.addAll(data);
					studyDao.saveDanYuan(data);
					textAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Grade's version field is used here as the number of words in unit id; a linear search keeps
	 * units in the order they first appear.
	 */
	private void addGrade(int id) {
		if (grades == null) {
			grades = new ArrayList<Grade>();
		}
		for (Grade g : grades) {
			if (g.getId() == id) {
				g.setVersion(g.getVersion() + 1);
				return;
			}
		}
		Grade grade = new Grade();
		grade.setId(id);
		grade.setVersion(1);
		grades.add(grade);
	}

	/**
	 * Shows a loading dialog and starts the zip download with handler hd; handleMsg treats what 2
	 * as progress with the percent in arg2 and what 1 as the end. The downloadJiaoCai request is
	 * sent alongside, and its reply is ignored.
	 */
	private void downloadWord(int jcid) {
		showDialog(getResources().getString(R.string.info_loading));
		EnglishDownloader.start(this, QuavotiaSDK.getInstance().getDownloadServer() + "voice/" + jcid + ".zip", hd);
		CourseInterface service = RetrofitUtils.buildDataServer().create(CourseInterface.class);
		service.downloadJiaoCai(jcid).enqueue(new EmptyCallback());
	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case 1:
			closeDialog();
			// Sets the stored book's state to 1, then loadData reads the word file again and
			// re-renders.
			studyDao.stateJiaoCai(jc.getId(), 1);
			loadData();
			break;
		case 2:// 下载进度消息
			setDialog(getString(R.string.info_loading) + msg.arg2 + "%");
			break;
		default:
			break;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_word_unit;
	}

	// 课文的点击事件
	private AdapterView.OnItemClickListener onTextClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list has no header offset here, so position indexes data directly.
			DanYuan dy = data.get(position);
			Intent intent = new Intent(CourseWordUnitActivity.this, CourseStudyListenActivity.class);
			intent.putExtra("param_1_", dy.getId());
			startActivity(intent);
		}
	};
	// 篇章的点击事件
	private AdapterView.OnItemClickListener onWordClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// grades is in the same order the grid adapter received it, so position maps to a unit
			// whose id is passed along with the book id.
			Grade grade = grades.get(position);
			Intent intent = new Intent(CourseWordUnitActivity.this, CourseStudyWordActivity.class);
			intent.putExtra("param_1_", jc.getId());
			intent.putExtra("param_2_", grade.getId());
			startActivity(intent);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Redraws both lists on returning from the study screens, without reloading their data.
		if (wordAdapter != null) {
			wordAdapter.notifyDataSetChanged();
		}
		if (textAdapter != null) {
			textAdapter.notifyDataSetChanged();
		}
	}
}
