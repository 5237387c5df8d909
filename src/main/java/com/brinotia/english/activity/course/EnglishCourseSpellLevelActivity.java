/*
 * Shows the level grid for the spelling game, 12 levels per page up to 1130. The highest open
 * level is the saved "key_setting_level" value. Tapping an open level starts
 * EnglishCourseSpellActivity with that level number.
 */
package com.brinotia.english.activity.course;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.common.GameLevelActivity;
import cn.quavotia.game.common.LevelDto;
import cn.quavotia.utils.ToastUtils;

import java.util.ArrayList;

public class EnglishCourseSpellLevelActivity extends GameLevelActivity {
    /**
     * 1130 levels give 95 pages (94 full pages and one of 2).
     */
    private int MAX_LEVEL = 1130;

    @Override
    protected int getCurLevelId() {
        return SettingDao.getInstance(getApplicationContext()).getIntValue("key_setting_level", 1);
    }

    @Override
    protected void initData() {
        checkPage();

        if(levels==null){
            levels = new ArrayList<LevelDto>();
        }
        levels.clear();
        // Page 2 gives start 25 and end 37, so levels 25–36. The last page, 94, gives start 1129
        // and end min(1141, 1131) = 1131, so levels 1129–1130.
        int start = page * 12 + 1;
        int end = Math.min(start + 12, MAX_LEVEL + 1);
        for(int i=start;i<end;i++){
            LevelDto dto = new LevelDto(i, i);
            levels.add(dto);
        }
        if(adapter!=null) {
            adapter.update(levels,getCurLevelId());
        }
    }
    @Override
    protected void checkPage() {
        if(page<0){
            page = 0;
        }
        // Ceiling division, 1130/12 = 94 remainder 2, gives 95 pages; page is clamped to 0–94.
        int max = MAX_LEVEL/12;
        if(MAX_LEVEL%12>0){
            max++;
        }
        if(page>=max){
            page = max-1;
        }
    }

    @Override
    protected boolean isOnlineData() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LevelDto dto = levels.get(position);
        // Levels above the saved level, which defaults to 1, are locked.
        if(dto.getLevel()>getCurLevelId()){
            ToastUtils.showSystemLongToast(getApplicationContext(),"关卡尚未开启");
            return;
        }
        Intent intent = new Intent(this, EnglishCourseSpellActivity.class);
        // The spell activity reads this as its level and loads page level-1; key and level are
        // both i here.
        intent.putExtra("key_setting_level", dto.getKey() );

        startActivity(intent);
    }
}
