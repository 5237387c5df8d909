/*
 * Lists every course type as a checkable row and writes each toggle straight to the database. The
 * names list is built in the same order as types, so one list position indexes both. The checked
 * state comes from state == 1, and every click stores 1 or 0 for that type's id.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;

import com.brinotia.english.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目管理：勾选的资源分类在“资源”页显示，取消勾选的隐藏（CourseDao 中的 state）。
 */
public class CategoryManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private List<CourseType> types;
    private CourseDao courseDao;

    @Override
    public int getLayoutId() {
        return R.layout.quavotia_activity_category_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.metab_category_manage_title);
        courseDao = CourseDao.getInstance(getApplicationContext());
        types = courseDao.loadCourseTypes();
        List<String> names = new ArrayList<>();
        for (CourseType type : types) {
            names.add(type.getName());
        }
        ListView lvCategory = findViewById(R.id.lv_category);
        lvCategory.setEmptyView(findViewById(R.id.tv_empty));
        lvCategory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Only state 1 counts as shown, so any other stored value starts unchecked.
        for (int i = 0; i < types.size(); i++) {
            lvCategory.setItemChecked(i, types.get(i).getState() == 1);
        }
        lvCategory.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A multiple-choice ListView toggles the row before onItemClick runs, so isItemChecked
        // already gives the new state to save.
        boolean shown = ((ListView) parent).isItemChecked(position);
        courseDao.updateCourseTypeState(types.get(position).getId(), shown ? 1 : 0);
    }
}
