/*
 * Study home page whose tiles each open another screen. initViews makes this fragment the click
 * listener of six tiles and hides the word tile when the channel name contains "mi". onClick then
 * maps the tapped view id to an activity. The banner and test tiles open the same screen.
 */
package com.brinotia.english.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.quavotia.search.activity.SearchIdiomActivity;
import cn.quavotia.search.activity.SearchPoemActivity;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.english.R;
import com.brinotia.english.activity.course.DailySentenceActivity;
import com.brinotia.english.activity.course.ShowEnglishWordBookListActivity;
import com.brinotia.english.activity.course.ShowEnglishWordMainActivity;
import com.brinotia.english.model.DailySentence;
import com.brinotia.english.view.course.ChallengeGameSpellListActivity;

public class StudyFragment extends BaseFragment implements View.OnClickListener {

    private ScrollView svContent;

    private DailySentence ds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.english_fragment_study, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Views are looked up through the activity rather than getView, so the layout must already be
     * attached when this runs.
     */
    private void initViews() {
        LinearLayout llBanner = getActivity().findViewById(R.id.ll_study_banner);
        llBanner.setOnClickListener(this);

        LinearLayout llWord = getActivity().findViewById(R.id.ll_study_word);
        llWord.setOnClickListener(this);

        String channel = QuavotiaUtils.getChannel(getContext());
        // A substring test, so any channel name containing "mi" matches; the hidden tile keeps its
        // listener and only its visibility changes.
        if (channel.contains("mi")) {
            llWord.setVisibility(View.GONE);
        }

        LinearLayout llSentence = getActivity().findViewById(R.id.ll_study_sentence);
        llSentence.setOnClickListener(this);

        LinearLayout llTest = getActivity().findViewById(R.id.ll_study_test);
        llTest.setOnClickListener(this);
        LinearLayout llPoem = getActivity().findViewById(R.id.ll_study_poem);
        llPoem.setOnClickListener(this);
        LinearLayout llIdiom = getActivity().findViewById(R.id.ll_study_idiom);
        llIdiom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below do nothing.
        switch (v.getId()) {

            // Banner and test share one case and open the same word main screen without extras.
            case R.id.ll_study_banner:
            case R.id.ll_study_test: {
                Intent intent = new Intent(getActivity(), ShowEnglishWordMainActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.ll_study_word: {
                Intent intent = new Intent(getActivity(), ShowEnglishWordBookListActivity.class);
                // Passes 3 under "param_1_" to the word book list screen.
                intent.putExtra("param_1_", 3);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.ll_study_poem: {
                Intent intent = new Intent(getActivity(), SearchPoemActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.ll_study_idiom: {
                Intent intent = new Intent(getActivity(), SearchIdiomActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.ll_study_sentence: {
                Intent intent = new Intent(getActivity(), DailySentenceActivity.class);
                getActivity().startActivity(intent);
                break;
            }
        }
    }

    /**
     * 旧版主页（view.MainTabActivity）的拼单词闯关入口。
     */
    public void showCourseGame(View view) {
        // Opens the spelling challenge list with no extras.
        getActivity().startActivity(new Intent(getActivity(), ChallengeGameSpellListActivity.class));
    }
}
