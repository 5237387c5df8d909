/*
 * Shows the user's score and a list of promoted apps, both fetched asynchronously from the config
 * server through Retrofit. The score reads 0 until loadScore's callback replaces it, and
 * loadPromotes refills the list shared with PromoteListItemAdapter. Row buttons launch an
 * installed app using the package name in their tag. Row taps open that package in the market
 * through MarketUtils.
 */
package cn.quavotia.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.model.Promote;
import cn.quavotia.utils.MarketUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.UniqueIDUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.PromoteListItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分：配置服务器上的积分与推荐应用。已安装的推荐应用可以直接打开，点击其他的到应用市场安装。
 */
public class ScoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final List<Promote> promotes = new ArrayList<>();
    private PromoteListItemAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.quavotia_activity_score;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.metab_score_title);
        // Shows 0 at once so the label has a value before the network reply arrives, or if none
        // does.
        showScore(0);
        adapter = new PromoteListItemAdapter(this, promotes, onOpenClick);
        ListView lvPromote = findViewById(R.id.lv_promote);
        lvPromote.setAdapter(adapter);
        lvPromote.setOnItemClickListener(this);
        loadScore();
        loadPromotes();
    }

    private void showScore(int score) {
        ((TextView) findViewById(R.id.tv_score)).setText(getString(R.string.metab_score_amount, score));
    }

    private void loadScore() {
        String unionId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        // Sends the device's unique id with whatever union id settings hold; after sign-out that
        // is an empty string.
        RetrofitUtils.buildConfigServer(getApplicationContext()).create(ConfigInterface.class)
                .getScore(UniqueIDUtils.getUniqueId(getApplicationContext()), unionId)
                .enqueue(new QuavotiaCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer score) {
                        // The finished flag, set by BaseActivity in finish and onDestroy, keeps a
                        // late reply from updating a closed page; a null score leaves the shown
                        // value.
                        if (!finished && score != null) {
                            showScore(score);
                        }
                    }
                });
    }

    private void loadPromotes() {
        RetrofitUtils.buildConfigServer(getApplicationContext()).create(ConfigInterface.class)
                .getPromotes()
                .enqueue(new QuavotiaCallback<List<Promote>>() {
                    @Override
                    public void onSuccess(List<Promote> list) {
                        // Same guard as the score; a null list keeps the current rows instead of
                        // clearing them.
                        if (finished || list == null) {
                            return;
                        }
                        promotes.clear();
                        promotes.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 打开已安装的推荐应用（按钮的 tag 是包名）。
     */
    private final View.OnClickListener onOpenClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry, and then the click does nothing.
            Intent intent = getPackageManager().getLaunchIntentForPackage(String.valueOf(v.getTag()));
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes promotes directly, since the adapter wraps that same list.
        MarketUtils.showMarket(this, promotes.get(position).getPackageName());
    }
}
