package com.pelsaza.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaza.model.ItemInfo;
import com.mobikin.pelsaza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The junk list of the clean-storage screen: one group per place scanned, one child per file or
 * folder found there. Each row shows icon, title, size text (getPath) and tick. The lists are the
 * caller's own, so the caller's changes show after notifyDataSetChanged.
 */
public class CleanStorageAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ItemInfo> groups = new ArrayList<>();
    private List<List<ItemInfo>> children = new ArrayList<>();
    private OnCheckBoxClickListener onCheckBoxClickListener;

    public CleanStorageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ItemInfo> groups, List<List<ItemInfo>> children) {
        this.groups = groups;
        this.children = children;
        notifyDataSetChanged();
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener) {
        this.onCheckBoxClickListener = listener;
    }

    /** Drops the ticked children (the files just deleted); the groups stay. */
    public void removeSelected() {
        for (List<ItemInfo> items : children) {
            List<ItemInfo> selected = new ArrayList<>();
            for (ItemInfo item : items) {
                if (item.isChecked()) {
                    selected.add(item);
                }
            }
            items.removeAll(selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = bind(convertView, R.layout.clean_group_item, parent, groups.get(groupPosition));
        // the tick of a group ticks all of its children (done by the listener)
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckBoxClickListener.onCheckBoxClick(groupPosition);
            }
        });
        return holder.view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(convertView, R.layout.clean_child_item, parent, children.get(groupPosition).get(childPosition)).view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private ViewHolder bind(View convertView, int layout, ViewGroup parent, ItemInfo item) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.view = LayoutInflater.from(context).inflate(layout, parent, false);
            holder.icon = (ImageView) holder.view.findViewById(R.id.icon);
            holder.title = (TextView) holder.view.findViewById(R.id.title);
            holder.size = (TextView) holder.view.findViewById(R.id.size);
            holder.check = (CheckBox) holder.view.findViewById(R.id.check);
            holder.view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageDrawable(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.size.setText(item.getPath());
        holder.check.setChecked(item.isChecked());
        return holder;
    }

    static class ViewHolder {
        View view;
        ImageView icon;
        TextView title, size;
        CheckBox check;
    }

    public interface OnCheckBoxClickListener {
        void onCheckBoxClick(int groupPosition);
    }
}
