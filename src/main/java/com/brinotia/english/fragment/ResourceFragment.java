/*
 * Lists course categories from the local database in a grid and refreshes them from a server list.
 * onActivityCreated runs show, load and query in that order. show binds an adapter to the empty
 * data list, load fills that list from CourseDao at once, and query fetches the remote list
 * asynchronously, stores it and loads again. Tapping a category hands its id to
 * CourseUtils.showCategory.
 */
package com.brinotia.english.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.CourseUtils;
import cn.quavotia.utils.RetrofitUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.WebCourseListItemAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ResourceFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Shared with the adapter; load clears and refills it in place rather than replacing it.
     */
    private List<CourseType> data;

    private CourseDao dao;

    private WebCourseListItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.english_fragment_resource, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dao = CourseDao.getInstance(getActivity());
        data = new ArrayList<>();
        show();
        // Stored categories show right away, so the grid is filled while the request is pending.
        load();
        query();
    }

    public void show() {
        GridView listView = getView().findViewById(R.id.course_list);
        listView.setOnItemClickListener(this);
        adapter = new WebCourseListItemAdapter(getActivity(), data);
        listView.setAdapter(adapter);
    }

    /**
     * 查询服务器下载资源集
     * */
    public void query() {
        Retrofit retrofit = RetrofitUtils.buildDataServer();
        DataInterface dataInterface = retrofit.create(DataInterface.class);

        // Requests a fixed resource name from the data server; the response is saved, not shown
        // directly.
        Call<List<CourseType>> result = dataInterface.getCourseTypes("catenglish24.json");
        result.enqueue(new QuavotiaCallback<List<CourseType>>() {
            @Override
            public void onSuccess(List<CourseType> courseTypes) {
                // Saving before load means the grid shows what loadAvailableCourseType returns
                // after the save, not the raw response.
                dao.saveCourseTypes(courseTypes);
                load();
            }
        });
    }

    /**
     * 加载本地数据库的下载资源集
     * */
    private void load() {
        // Must follow show, since it notifies the adapter that show creates.
        data.clear();
        List<CourseType> types = dao.loadAvailableCourseType();
        data.addAll(types);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes data, the same list the adapter displays.
        CourseType courseType = data.get(position);
        CourseUtils.showCategory(getActivity(), courseType.getId());
    }
}
