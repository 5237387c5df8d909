/*
 * Lists the units of one grade and opens a tapped unit in one of three modes chosen by a radio
 * group: word study, spelling game or text reading. onCreate loads units from the local database
 * and shows them. loadResource then fetches course metadata on a background thread, merges name,
 * data and version into the matching units, and posts 103 so hd refreshes the list. Text mode
 * needs a downloaded file per unit: a settings flag records that it is present, and when the flag
 * is missing EnglishDownloader runs and reports progress, completion or failure to hd, which saves
 * the flag and opens the text screen.
 */
package com.brinotia.english.view.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.data.Config;
import cn.quavotia.data.Constant;
import cn.quavotia.utils.HttpUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.UnitItemAdapter;
import com.brinotia.english.db.DB;
import com.brinotia.english.model.Grade;
import com.brinotia.english.model.Unit;
import com.brinotia.english.utils.EnglishDownloader;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class UnitListActivity extends BaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	
	/**
	 * 适配器
	 */
	private UnitItemAdapter adapter;
	 /**
     * 数据源
     */
    private List<Unit> data = new ArrayList<Unit>();
	/**
	 * Grade from the intent, defaulting to 1; it also forms the settings keys for downloaded
	 * units.
	 */
	private int grade = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 当前选择的年级
		grade = getIntent().getIntExtra("key_current_grade", 1);
		// 数据源
		data = DB.findUnitsByGrade(getApplicationContext(), grade);
		// 适配器
		adapter = new UnitItemAdapter(this, data);
		ListView lvUnits = (ListView)findViewById(R.id.lv_unit_list);
        lvUnits.setAdapter(adapter);
        lvUnits.setOnItemClickListener(this);
        
        RadioButton rbWord=(RadioButton)findViewById(R.id.rb_unit_word);
	    // Word mode is checked before the listener is attached, so this initial check does not
	    // reach onCheckedChanged.
	    rbWord.setChecked(true);
        
        RadioGroup rgUnit = (RadioGroup)findViewById(R.id.rg_unit_mode);
        rgUnit.setOnCheckedChangeListener(this);
        Grade currentGrade = DB.findGradeById(getApplicationContext(), grade);
        // Header combines the grade's name and description from the database.
        setHeaderText(currentGrade.getName() + " " + currentGrade.getDescription());
        
        loadResource();
	}
	
	private void loadResource(){
		new Thread(){
			@Override
			public void run() {
				try {
					//读取web service资源
					String strCourse= HttpUtils.httpGet(Config.getInstance().getCourseApi() + "english/course/"+grade);
					// Server units are matched to local ones only by unit number.
					List<Unit> units = Constant.gson.fromJson(strCourse, new TypeToken<List<Unit>>(){}.getType());
					// Units missing from the reply keep their local values. Example: local unit 3
					// gets server unit 3's data, name and version.
					for(Unit unit:data){
						for(Unit u:units){
							if(unit.getUnit() == u.getUnit()){
								unit.setData(u.getData());
								unit.setName(u.getName());
								unit.setVersion(u.getVersion());
							}
						}
					}
					// The list is refreshed through hd so the adapter is notified on the main
					// thread.
					hd.sendEmptyMessage(103);
				} catch (Exception e) {
					// Any network or parse failure leaves the local data shown and sends no
					// refresh.
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_unit_list;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RadioGroup rgUnit = (RadioGroup)findViewById(R.id.rg_unit_mode);
		Unit unit = data.get(position);
		if(rgUnit.getCheckedRadioButtonId() == R.id.rb_unit_game) {
			Intent intent = new Intent(this, ChallengeGameSpellActivity.class);
	    	intent.putExtra("key_current_grade", unit.getGrade());
	    	intent.putExtra("key_current_unit", unit.getUnit());
	    	startActivity(intent);
	   	} else if(rgUnit.getCheckedRadioButtonId() == R.id.rb_unit_text) {
	   		// Key per grade and unit, e.g. grade 2 unit 5 gives "key_current_unit2_5". A value
	   		// above 0 means the text was downloaded.
	   		int unitState = settingDao.getIntValue("key_current_unit" + grade + "_" + unit.getUnit(), 0);
    		if(unitState > 0) {
    			showTextActivity(unit.getUnit());
    		} else {
    			showDialog(getString(R.string.info_loading));
    			// The unit number is passed as the id, and hd's case 1 reads msg.arg1 as the unit
    			// to open.
    			EnglishDownloader.start(getApplicationContext(), unit.getDataUrl(), unit.getUnit(), unit.getVersion(), hd);
    		}
	   	} else {
			// Any other checked button, including the default word mode, opens word study.
			Intent intent = new Intent(this, ShowCoursesActivity.class);
	    	intent.putExtra("key_current_grade", unit.getGrade());
	    	intent.putExtra("key_current_unit", unit.getUnit());
	    	startActivity(intent);
	   	}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The adapter gets the mode so each row can redraw for it.
		adapter.setCheckId(checkedId);
		adapter.notifyDataSetChanged();
	}
	
	private void showTextActivity(int unit){
		Intent intent = new Intent(this, UnitShowTextActivity.class);
		intent.putExtra("key_current_grade", grade);
		intent.putExtra("key_current_unit", unit);
    	startActivity(intent);
	 }
	
	/**
     * 更新状态
     */
    public Handler hd = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    			case 1:
    				closeDialog();
    				// Stores at least 1, so a completion with version 0 still marks the unit as
    				// downloaded; arg2 0 is saved as "1".
    				settingDao.saveSetting("key_current_unit" + grade + "_" + msg.arg1, String.valueOf(msg.arg2 > 0 ? msg.arg2 : 1));
    				showTextActivity(msg.arg1);
    				break;
    			case 2:
    				// 加载中
    				setDialog(getString(R.string.info_loading) + msg.arg2 + "%");
    				break;
    			case 3:
    				// 关闭等待框
    				closeDialog();
    				Toast.makeText(getApplicationContext(), "课程下载失败，请稍后再试。", Toast.LENGTH_LONG).show();
    				break;
    			case 99:
    				// Shows the text sent in msg.obj.
    				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
    				break;
    			case 103:
    				adapter.notifyDataSetChanged();
    				break;
    		}
    	};
    };
    
    @Override
    public void onResume() {
    	super.onResume();
    	// 刷新按钮
    	if(adapter != null) {
    		// Redraws rows on return, so state saved while another screen was open shows up.
    		adapter.notifyDataSetChanged();
    	}
    }
}
