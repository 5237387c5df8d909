/*
 * Lists Promote entries as rows of list_item_promote with image, name, description, and either an
 * open button or an install text. Which of the two shows depends on QuavotiaUtils.isAppInstalled
 * for the entry's package name, checked each time a row is bound. The button carries the package
 * name as its tag. All rows share the onOpenClick listener given to the constructor, which can
 * read that tag to tell the rows apart.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.model.Promote;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;

import java.util.List;

public class PromoteListItemAdapter extends BaseAdapter {

    /**
     * Child views of one row, looked up once per inflated row and reused when the row is recycled.
     */
    class ViewHolder {
        ImageView image;
        TextView name;
        TextView install;

        TextView description;
        Button action;
    }

    private Context context;
    private List<Promote> data;

    private View.OnClickListener onOpenClick;

    public PromoteListItemAdapter(Context context, List<Promote> data, View.OnClickListener onOpenClick) {
        this.context = context;
        this.data = data;
        this.onOpenClick = onOpenClick;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_promote, null);
            holder.image = (ImageView) convertView.findViewById(R.id.promote_image);
            holder.name = (TextView) convertView.findViewById(R.id.promote_name);
            holder.description = (TextView) convertView.findViewById(R.id.promote_desc);
            holder.action = (Button) convertView.findViewById(R.id.btn_action);
            holder.install = (TextView) convertView.findViewById(R.id.tv_install);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Promote promote = data.get(position);
        // The cache key is the id with a fixed prefix, e.g. id 7 gives "cahce_promote7".
        new ImageWare(holder.image, context, promote.getImage(), "cahce_promote" + promote.getId());
        holder.name.setText(promote.getName());
        holder.description.setText(promote.getDescription());
        // The package name goes in the tag so the shared click handler can tell which app this row
        // refers to.
        holder.action.setTag(promote.getPackageName());
        holder.action.setOnClickListener(onOpenClick);

        // An empty package name is treated like an app that is not installed: the button is hidden
        // and the install text shown. Only an installed package brings up the open button.
        if (StringUtils.isEmpty(promote.getPackageName()) || !QuavotiaUtils.isAppInstalled(context, promote.getPackageName())) {
            holder.action.setVisibility(View.GONE);
            holder.install.setVisibility(View.VISIBLE);
        } else {
            holder.action.setVisibility(View.VISIBLE);
            holder.install.setVisibility(View.GONE);
        }


        return convertView;
    }

}
