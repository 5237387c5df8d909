/*
 * Looks up a typed word through a Retrofit search service, shows the first match, and lets the
 * user add that word to or remove it from the local word book through EnglishWordDao. The search
 * key on the keyboard and the search button both go through queryEnglishWord. Its response sets
 * result, which the display and the add or remove toggle then read. The action icon always
 * reflects whether the result's id is stored locally.
 */
package com.brinotia.english.activity.course;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.english.R;
import com.brinotia.english.data.CourseInterface;
import com.brinotia.english.db.dao.EnglishWordDao;
import com.brinotia.english.model.EnglishWord;

import java.util.List;

public class ShowEnglishWordSearchActivity extends BaseActivity {
    private EditText etWord;
    private ImageButton ibAction;
    private LinearLayout llResult;
    private TextView tvError, tvWord, tvTrans;
    /**
     * Null until a search returns a match, and set back to null whenever a response carries no
     * matches.
     */
    private EnglishWord result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("单词查询");
        initView();
    }

    private void initView() {
        etWord = (EditText) findViewById(R.id.et_english_word_search);
        llResult = (LinearLayout) findViewById(R.id.ll_english_word_result);
        tvError = (TextView) findViewById(R.id.tv_english_word_error);
        tvWord = (TextView) findViewById(R.id.tv_english_word_name);
        tvTrans = (TextView) findViewById(R.id.tv_english_word_trans);
        ibAction = (ImageButton) findViewById(R.id.ib_english_word_action);
        // Returns true for every editor action, so all of them are consumed, but only the search
        // action starts a query.
        etWord.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                queryEnglishWord();
            }
            return true;
        });
    }

    public void addEnglishWord(View view) {
        // Before any successful match there is nothing to add or remove.
        if (result == null) {
            return;
        }
        // The toggle works on the result's id: a stored word is deleted, otherwise the whole
        // result is saved; the icon is then reread from the DAO.
        if (EnglishWordDao.getInstance(this).isWordExisted(result.getId())) {
            EnglishWordDao.getInstance(this).deleteEnglishWord(result.getId());
            ToastUtils.showSystemLongToast(this, "已移除单词本");
        } else {
            EnglishWordDao.getInstance(this).saveEnglishWord(result);
            ToastUtils.showSystemLongToast(this, "已加入单词本");
        }
        refreshActionFlag();
    }

    private void refreshActionFlag() {
        // Reads result without a null check; both callers reach it only with a non-null result.
        if (EnglishWordDao.getInstance(this).isWordExisted(result.getId())) {
            ibAction.setImageResource(R.drawable.quavotia_icon_right);
        } else {
            ibAction.setImageResource(R.drawable.quavotia_icon_plus_green);
        }
    }

    private void queryEnglishWord() {
        String word = etWord.getText().toString();
        // Input rejected by StringUtils.isEmpty sends no request and leaves the previous result on
        // screen.
        if (StringUtils.isEmpty(word)) {
            return;
        }
        CourseInterface service = RetrofitUtils.buildDataServer().create(CourseInterface.class);
        // The request is asynchronous; only onSuccess is overridden, so the screen changes only
        // when a response arrives through it.
        service.searchEnglishWord(word).enqueue(new QuavotiaCallback<List<EnglishWord>>() {
            @Override
            public void onSuccess(List<EnglishWord> list) {
                result = null;
                // Only the first match is kept; a null or empty list shows the error text and
                // hides the result panel.
                if (list != null && list.size() > 0) result = list.get(0);
                showSearchResults();
            }
        });
        // The keyboard is hidden as soon as the request is queued, before any response arrives.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etWord.getWindowToken(), 0);
        }
    }

    private void showSearchResults() {
        if (result == null) {
            tvError.setVisibility(View.VISIBLE);
            llResult.setVisibility(View.GONE);
        } else {
            tvError.setVisibility(View.GONE);
            llResult.setVisibility(View.VISIBLE);
            tvWord.setText(result.getWord());
            tvTrans.setText(result.getTrans());
            refreshActionFlag();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_english_word_search;
    }

    /**
     * The search button follows the same path as the keyboard's search action.
     */
    public void startSearch(View view) {
        queryEnglishWord();
    }
}
