/*
 * Splash screen whose jumpToMain opens MainTabActivity and whose two process overrides route
 * launch targets. A course of type 2 opens ShowLessonsActivity, and a type code of 101 opens
 * FeedListActivity. Each process method returns true only when it started an activity, and false
 * otherwise.
 */
package com.brinotia.english;

import android.app.Activity;
import android.content.Intent;

import cn.quavotia.activity.base.BaseSplashActivity;
import cn.quavotia.model.data.Course;

import com.brinotia.english.activity.MainTabActivity;
import com.brinotia.english.activity.english.ShowLessonsActivity;
import com.brinotia.english.activity.resource.FeedListActivity;
import com.brinotia.english.db.DB;

public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void jumpToMain() {
        Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean process(Activity currentActivity,Course c){
        boolean hasProcesed = false;

        if (c.getType() == 2) {
            Intent intent = new Intent();
            intent.setClass(currentActivity, ShowLessonsActivity.class);
            // The extra carries the local course id looked up from the course's network id, not
            // the network id itself.
            intent.putExtra("param_1_", DB.findCourseIdByNetId(getApplicationContext(),c.getId()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
            hasProcesed = true;
        }

        return hasProcesed;
    }

    @Override
    public boolean process(Activity currentActivity,int type) {
        boolean hasProcesed = false;

        if (type == 101) {
            Intent intent = new Intent();
            intent.setClass(currentActivity, FeedListActivity.class);
            intent.putExtra("param_1_", type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
            hasProcesed = true;
        }
        return hasProcesed;
    }
}
