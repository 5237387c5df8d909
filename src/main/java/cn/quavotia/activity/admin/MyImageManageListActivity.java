/*
 * Shows the PNG files from the app's image directory in a grid, with full-screen viewing and
 * deletion. loadImages rebuilds the shared images list from disk and notifies ImageAdapter, an
 * inner class that reads that same list. It runs once in onCreate and again after each confirmed
 * deletion. Grid taps open a full-screen dialog, and each cell's delete button goes through
 * confirmDelete.
 */
package cn.quavotia.activity.admin;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.component.QuavotiaCommonDialog;
import cn.quavotia.utils.StorageUtils;

import com.brinotia.english.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 我的图片：孩子在绘画、填色中保存的图片（StorageUtils.getMyImageDir 中的 PNG），最新的在前。
 * 点击查看大图，删除按钮确认后删除。
 */
public class MyImageManageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Shared with ImageAdapter; cleared and refilled, never replaced.
     */
    private final List<File> images = new ArrayList<>();
    private ImageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.quavotia_activity_my_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.metab_my_image_title);
        adapter = new ImageAdapter();
        GridView gvImage = findViewById(R.id.gv_my_image);
        gvImage.setEmptyView(findViewById(R.id.tv_empty));
        gvImage.setAdapter(adapter);
        gvImage.setOnItemClickListener(this);
        loadImages();
    }

    private void loadImages() {
        images.clear();
        // Only names ending in lowercase .png are kept. listFiles returns null if the directory
        // cannot be read, which leaves the list empty and shows the empty view.
        File[] files = StorageUtils.getMyImageDir(this).listFiles((dir, name) -> name.endsWith(".png"));
        if (files != null) {
            images.addAll(Arrays.asList(files));
        }
        // 文件名含保存时间，按名称倒序即最新的在前
        Collections.sort(images, (a, b) -> b.getName().compareTo(a.getName()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A bare Dialog with a fullscreen, no-title theme serves as the viewer, holding one
        // ImageView that closes the dialog when tapped.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView ivImage = new ImageView(this);
        ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivImage.setOnClickListener(v -> dialog.dismiss());
        Glide.with(this).load(images.get(position)).into(ivImage);
        dialog.setContentView(ivImage);
        dialog.show();
    }

    private void confirmDelete(final File image) {
        final QuavotiaCommonDialog dialog = new QuavotiaCommonDialog(this, getString(R.string.metab_image_delete_confirm),
                getString(R.string.metab_delete), getString(R.string.quavotia_utils_cancel));
        dialog.setOnActionListener(v -> {
            dialog.dismiss();
            // The list is reloaded from disk rather than edited in place, so it shows whatever
            // files actually remain.
            image.delete();
            loadImages();
        });
        dialog.show();
    }

    /**
     * Adapter over the outer images list; item ids are simply positions.
     */
    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled: a view is inflated only when none is passed in, and its image
            // and delete listener are set again each time so a reused cell never keeps the
            // previous file.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyImageManageListActivity.this)
                        .inflate(R.layout.quavotia_item_my_image, parent, false);
            }
            final File image = images.get(position);
            Glide.with(MyImageManageListActivity.this).load(image)
                    .into((ImageView) convertView.findViewById(R.id.iv_my_image));
            ImageButton ibDelete = convertView.findViewById(R.id.ib_my_image_delete);
            // The listener captures this cell's File rather than its index, so it targets the
            // image that was shown when the cell was bound.
            ibDelete.setOnClickListener(v -> confirmDelete(image));
            return convertView;
        }
    }
}
