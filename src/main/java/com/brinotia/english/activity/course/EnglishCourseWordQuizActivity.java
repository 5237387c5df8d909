/*
 * Reuses the spelling game unchanged and only replaces its result step. After the last word it
 * records a score for the book and unit through ScoreDao instead of raising the level or giving
 * gold. Earlier words still lead to showNext.
 */
package com.brinotia.english.activity.course;

import cn.quavotia.component.QuavotiaDialog;

import com.brinotia.english.db.dao.ScoreDao;
import com.brinotia.english.model.Word;

/**
 * @title: 字词小测
 */
public class EnglishCourseWordQuizActivity extends EnglishCourseSpellActivity{

    /**
     * 答题结束, 不再判定升级
     */
    public void showGameOver(){
        // The last word saves a score with the book id, 1 and the unit id. The dialog shows 0
        // gold, and "返回" closes the screen.
        Word r = words.get(index);
        if(index>=words.size()-1) {

            // 保存成绩
            ScoreDao.getInstance(this.getApplicationContext()).saveOrUpdate(jcid, 1, dyid);

            // 显示大关过关提示
            QuavotiaDialog.showDialog(this, "恭喜过关", 0, r.getName() + "\n" + r.getSpell() + "\n" + r.getDescription() +
                    "\n恭喜你完成本单元测试。", "返回", null, null, new QuavotiaDialog.DialogListener() {
                @Override
                public void submit() {
                    finish();
                }

                @Override
                public void cancel() {
                }

                @Override
                public void check(boolean check) {
                }
            });
        }else{
            // Any earlier word continues with the inherited showNext.
            QuavotiaDialog.showDialog(this, "回答正确", r.getName() +"\n"+ r.getSpell() + "\n" + r.getDescription(), "下一题", null, null, new QuavotiaDialog.DialogListener(){
                @Override
                public void submit() {
                    showNext();
                }

                @Override
                public void cancel() {
                }

                @Override
                public void check(boolean check) {
                }
            });
        }
    }
}
