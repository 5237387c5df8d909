/*
 * Word-book home screen: it shows the books from StudyDao in a grid, tracks one selected book id
 * that is saved in settings, and shows studied and total word counts with a completion bar for
 * that selection. Tapping a book opens its word list. A long press toggles the selection, saves it
 * and recomputes the counts. The remaining handlers open the study, review, search, full-list and
 * book-list screens. initData runs again in onResume, so coming back from any of those screens
 * reloads the books, the selection and the progress.
 */
package com.brinotia.english.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.component.WrapContentGridView;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.R;
import com.brinotia.english.adapter.EnglishWordBookAdapter;
import com.brinotia.english.db.dao.EnglishWordDao;
import com.brinotia.english.db.dao.StudyDao;
import com.brinotia.english.model.EnglishWordBook;

import java.util.ArrayList;
import java.util.List;

public class ShowEnglishWordMainActivity extends BaseActivity {
    private List<EnglishWordBook> books = new ArrayList<>();
    private EnglishWordBookAdapter adapter;
    private WrapContentGridView gridView;
    /**
     * Holds a book id, not a grid position; 0 means no book is selected.
     */
    private int current_selection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("单词本");
        initData();
    }

    private void initData() {
        books = StudyDao.getInstance(this).getEnglishWordBooks();
        LinearLayout ll_hint = (LinearLayout) findViewById(R.id.ll_english_word_book_hint);
        // A null or empty result shows the hint instead of hiding it.
        if (books != null && books.size() > 0) {
            ll_hint.setVisibility(View.GONE);
        } else {
            ll_hint.setVisibility(View.VISIBLE);
        }

        // The selection is saved as a string and read back here as an int.
        current_selection = SettingDao.getInstance(this).getIntValue(EnglishWordBook.KEY_SETTING_ENGLISH_BOOK_SELECTION, 0);
        adapter = new EnglishWordBookAdapter(this, books, current_selection);
        gridView = (WrapContentGridView) findViewById(R.id.gv_englis_word_book_list);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            EnglishWordBook book = this.books.get(position);
            Intent intent = new Intent(this, ShowEnglishWordBookWordListActivity.class);
            intent.putExtra("param_1_", book.getId());
            intent.putExtra("param_2_", book.getName());
            startActivity(intent);
        });

        gridView.setOnItemLongClickListener((parent, view, position, id) -> {
            EnglishWordBook book = this.books.get(position);
            // 当前选择
            if (current_selection == book.getId()) {
                current_selection = 0;
            } else {
                current_selection = book.getId();
            }

            // 记录全局当前的选择
            SettingDao.getInstance(this).saveSetting(EnglishWordBook.KEY_SETTING_ENGLISH_BOOK_SELECTION, String.valueOf(current_selection));
            adapter.updateSelection(current_selection);
            // 刷新数据
            refreshProgress();
            // Returning true consumes the long press, so the tap handler does not also open the
            // book.
            return true;
        });
        refreshProgress();
    }

    private void refreshProgress() {
        // Both counts are queried for the current selection, so they change whenever the long
        // press toggles it.
        int total_words = EnglishWordDao.getInstance(ShowEnglishWordMainActivity.this).getTotalWords(current_selection);
        int studied_words = EnglishWordDao.getInstance(ShowEnglishWordMainActivity.this).getStudiedWords(current_selection);

        Button btn_studied = (Button) findViewById(R.id.btn_english_word_studied);
        btn_studied.setText("已学习:" + studied_words);
        Button btn_total = (Button) findViewById(R.id.btn_english_word_total);
        btn_total.setText("共" + total_words + "单词");

        ProgressBar pb = (ProgressBar) findViewById(R.id.pb_english_word_completion);
        // A total of zero fills the bar instead of dividing by zero; otherwise integer division
        // truncates, e.g. 37 studied of 120 gives 3700 / 120 = 30.
        if (total_words <= 0) {
            pb.setProgress(100);
        } else {
            pb.setProgress(studied_words * 100 / total_words);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_english_word_main;
    }

    public void showStartReview(View view) {
        Intent intent = new Intent(this, ShowEnglishWordStudyActivity.class);
        // Review passes a boolean true under param_1_, while study passes the selected book id
        // under param_2_; the receiver tells the two modes apart by these keys.
        intent.putExtra("param_1_", true);
        startActivity(intent);
    }

    public void showStartStudy(View view) {
        Intent intent = new Intent(this, ShowEnglishWordStudyActivity.class);
        intent.putExtra("param_2_", current_selection);
        startActivity(intent);
    }

    public void showSearchEnglishWord(View view) {
        Intent intent = new Intent(this, ShowEnglishWordSearchActivity.class);
        startActivity(intent);
    }

    public void showTotalWords(View view) {
        Intent intent = new Intent(this, ShowEnglishWordListActivity.class);
        startActivity(intent);
    }

    public void showEnglishWordBook(View view) {
        Intent intent = new Intent(this, ShowEnglishWordBookListActivity.class);
        intent.putExtra("param_1_", 1);
        startActivity(intent);
    }
}
