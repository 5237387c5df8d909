/*
 * Lists the word books of one type fetched from the data server and reacts to taps by type. Type 3
 * stores the book and opens its unit list. Type 1 downloads the book unless it is already stored.
 * The download reports back through handleMsg. Code 1 closes the progress dialog, code 2 shows the
 * percentage, and code 3 deletes the book row saved before the download, so it can be fetched
 * again.
 */
package com.brinotia.english.activity.course;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.BookVersionAdapter;
import com.brinotia.english.data.CourseInterface;
import com.brinotia.english.db.dao.StudyDao;
import com.brinotia.english.model.EnglishWordBook;
import com.brinotia.english.model.EnglishWordBookVersion;
import com.brinotia.english.utils.EnglishWordDownloader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ShowEnglishWordBookListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    protected BookVersionAdapter adapter;
    protected ProgressDialog dialog;
    protected StudyDao studyDao;

    protected List<EnglishWordBookVersion> data = new ArrayList<>();
    /**
     * Taken from "param_1_"; header titles exist for 1, 2 and 3, and taps act only for 1 and 3.
     */
    protected int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settingDao = SettingDao.getInstance(getApplicationContext());
        this.studyDao = StudyDao.getInstance(getApplicationContext());

        this.type = getIntent().getIntExtra("param_1_", 1);

        if(data==null){
            data = new ArrayList<>();
        }
        // The adapter shares the data list, so refilling data and notifying is enough to update
        // the view.
        adapter = new BookVersionAdapter(this, data ,this );

        ListView listView = findViewById(R.id.course_list);

        listView.setAdapter(adapter);
        queryCourse();

        if(type == 1) {
            this.setHeaderText("单词学习");
        }else if(type == 2) {
            this.setHeaderText("常用口语");
        }else if(type == 3){
            this.setHeaderText("英语朗读");
        }
    }

    /**
     * 查询当前类别的单词书列表
     */
    private void queryCourse(){
        retrofit2.Retrofit retrofit = RetrofitUtils.buildDataServer();
        CourseInterface courseInterface = retrofit.create(CourseInterface.class);
        // Runs asynchronously. A non-null result replaces the list's contents; a null result
        // leaves the list as it was.
        Call<List<EnglishWordBookVersion>> call = courseInterface.getEnglishBookByType(this.type);
        call.enqueue( new QuavotiaCallback<List<EnglishWordBookVersion>>(){
            @Override
            public void onSuccess(List<EnglishWordBookVersion> versions) {
                if(versions!=null) {
                    data.clear();
                    data.addAll(versions);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn whenever the screen returns to the front.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 点击课程列表
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = view.findViewById(R.id.iv_book_name);
        // The tapped book is read from the tag on the row's name view.
        EnglishWordBook jc = (EnglishWordBook)tv.getTag();

        StudyDao dao = StudyDao.getInstance(this);
        if(type == 3){
            // The book is stored before the unit screen opens with its id.
            dao.saveJiaoCai(jc);

            Intent intent = new Intent(this, CourseWordUnitActivity.class );
            intent.putExtra( "param_1_", jc.getId() );
            startActivity(intent);
        }else if(type == 1){
            // A book already in the store is not downloaded twice; the user only gets a toast.
            EnglishWordBook jiaocai = dao.getJiaoCai( jc.getId() );
            if(jiaocai!=null){
                ToastUtils.showSystemLongToast(this,"单词书已存在");
            }else{
                downloadEnglishWordBook(jc);
            }
        }
    }

    /**
     * 英语教程下载
     */
    private void downloadEnglishWordBook( EnglishWordBook book ){
        this.showDialog( this.getResources().getString(R.string.info_loading) );

        // 更改为下载中
        book.setState(1);
        // The book is saved with state 1 before the download, so it counts as existing during it;
        // a failure removes it in handleMsg.
        StudyDao.getInstance(this.getApplicationContext()).saveJiaoCai(book);

        // The archive URL is the download server plus "english/<id>.zip", and progress messages go
        // to the handler hd.
        EnglishWordDownloader.start(this, book.getId(), QuavotiaSDK.getInstance().getDownloadServer() + "english/"+ book.getId()+".zip", this.hd);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what){
            case 1:
                // 关闭窗口
                this.closeDialog();
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // For example, arg2 of 45 shows the loading text followed by "45%".
                this.setDialog( this.getString(R.string.info_loading) + msg.arg2 + "%");
                break;
            case 3:
                // 下载失败：删除下载前保存的单词书（obj 为 ".../english/<id>.zip"），以便重新下载
                String url = String.valueOf(msg.obj);
                // For ".../english/12.zip", the text between the last '/' and the last '.' is
                // "12", so book 12 is deleted.
                studyDao.deleteJiaoCai(Integer.parseInt(url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'))));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jiaocai_list;
    }
}
