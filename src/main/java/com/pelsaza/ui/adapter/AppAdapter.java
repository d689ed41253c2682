/*
 * Binds a list of FileInfo entries to rows inflated from app_item, showing name, icon, a 1-based
 * number and the extra, playtime and size fields, with two optional check boxes switched by
 * showCheck and showStopCheck. setItems must supply the list before the adapter is used, because
 * apps starts null and getItemCount reads it directly. Uninstall-button clicks go to
 * OnAppClickListener, and row clicks and long clicks go to OnItemEventListener. On attach the
 * adapter keeps the RecyclerView and registers a RecyclerItemTouchListener, which calls back into
 * the ChildViewProvider methods here to find the row under a touch and its width.
 */
package com.pelsaza.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsaza.model.FileInfo;
import com.pelsaza.ui.viewGroup.RecyclerItemTouchListener;
import com.mobikin.pelsaza.R;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> implements RecyclerItemTouchListener.ChildViewProvider
{
    /**
     * Holds the caller's own list, because setItems stores the reference, so clearItems,
     * removeItem and updateItem change that same list.
     */
    public List<FileInfo> apps;

    /**
     * Also decides which child getChildWidth measures, so changing it through setShowCheck alters
     * the width reported to the touch listener.
     */
    public boolean showCheck = false;

    public boolean showStopCheck = false;

    private Context context;

    private OnAppClickListener buttonClickListener;

    private OnItemEventListener itemClickListener;

    private RecyclerView recyclerView;

    class AppViewHolder extends RecyclerView.ViewHolder
    {
        View itemView;

        TextView positionText, nameText, sizeText;

        TextView versionText, dateText;

        ImageView iconImage;

        CheckBox checkBox, stopCheckBox;

        Button uninstallButton;

        public AppViewHolder(View itemView)
        {
            super(itemView);

            this.itemView = itemView;
            positionText = (TextView) itemView.findViewById(R.id.app_position);
            iconImage = (ImageView) itemView.findViewById(R.id.app_image);
            nameText = (TextView) itemView.findViewById(R.id.app_name);
            sizeText = (TextView) itemView.findViewById(R.id.app_size);
            dateText = (TextView) itemView.findViewById(R.id.app_date);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            stopCheckBox = (CheckBox) itemView.findViewById(R.id.check_stop);
            versionText = (TextView) itemView.findViewById(R.id.app_version);
            uninstallButton = (Button) itemView.findViewById(R.id.uninstall);
        }
    }

    public AppAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Clears the caller's list itself, not a copy, then redraws every row.
     */
    public synchronized void clearItems()
    {
        apps.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position)
    {
        FileInfo app = apps.get(position);
        holder.nameText.setText(app.getName());
        holder.iconImage.setImageDrawable(app.getIcon());
        // Rows are numbered from 1, so position 0 shows "1" and position 4 shows "5".
        holder.positionText.setText("" + (position + 1));
        holder.sizeText.setText("size:" + app.getExtra());
        holder.versionText.setText("Version:" + app.getPlaytime());
        holder.dateText.setText(app.getSize());
        // The stop box's background drawable follows isChecked, while the checked state of both
        // boxes follows isVisible.
        if (!app.isChecked())
        {
            holder.stopCheckBox.setBackgroundResource(R.mipmap.check);
        }else {
            holder.stopCheckBox.setBackgroundResource(R.drawable.checkbox);
        }
        holder.stopCheckBox.setVisibility(showStopCheck ? View.VISIBLE : View.GONE);
        holder.stopCheckBox.setChecked(apps.get(position).isVisible());

        holder.checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(apps.get(position).isVisible());
        // Listeners are set again on every bind because holders are recycled. The position is read
        // when the click happens, through getLayoutPosition, so it matches where the row is now. A
        // button listener must be set before the first click, because it is called without a null
        // check.
        holder.uninstallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final int pos = holder.getLayoutPosition();
                buttonClickListener.onClick(holder.itemView, pos);
            }
        });

        // Row listeners are attached only after setOnItemClickListener has supplied a listener.
        if(itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    final int pos = holder.getLayoutPosition();
                    itemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, parent, false);
        return new AppViewHolder(itemView);
    }

    /**
     * Relies on the RecyclerView kept by onAttachedToRecyclerView, so it fails if called before
     * the adapter is attached.
     */
    @Override
    public View findChildViewUnder(float x, float y) {
        return recyclerView.findChildViewUnder(x,y);
    }

    /**
     * With check boxes shown, reports the first child of the row. Otherwise it reports the second
     * child of a LinearLayout row that has exactly two children, and any other row gives 0. The
     * value is LayoutParams.width, so MATCH_PARENT or WRAP_CONTENT come back as -1 or -2 rather
     * than a measured pixel size.
     */
    @Override
    public int getChildWidth(RecyclerView.ViewHolder viewHolder) {
        View view = null;
        if(showCheck) {
            view = ((ViewGroup)viewHolder.itemView).getChildAt(0);
        }else if(viewHolder.itemView instanceof LinearLayout && ((LinearLayout) viewHolder.itemView).getChildCount() == 2) {
            view = ((LinearLayout) viewHolder.itemView).getChildAt(1);
        }else {
            return 0;
        }
        return view.getLayoutParams().width;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View v) {
        return recyclerView.getChildViewHolder(v);
    }

    @Override
    public int getItemCount()
    {
        return apps.size();
    }

    /**
     * Position must be within the list or List.remove throws IndexOutOfBoundsException.
     * notifyItemRemoved lets RecyclerView animate just that row away.
     */
    public synchronized void removeItem(int position)
    {
        apps.remove(position);
        notifyItemRemoved(position);
    }

    public void setShowCheck(boolean showCheck)
    {
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }

    public synchronized void setItems(List<FileInfo> items)
    {
        this.apps = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemEventListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setShowStopCheck(boolean showStopCheck)
    {
        this.showStopCheck = showStopCheck;
        notifyDataSetChanged();
    }

    public void setOnButtonClickListener(OnAppClickListener listener)
    {
        this.buttonClickListener = listener;
    }

    /**
     * Replaces the entry at an existing position and rebinds only that row.
     */
    public synchronized void updateItem(FileInfo app, int position)
    {
        apps.set(position, app);
        notifyItemChanged(position);
    }

    /**
     * Each attach adds another touch listener to the given RecyclerView and replaces the stored
     * reference used by findChildViewUnder and getChildViewHolder.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(recyclerView.getContext(),this));
    }

    public interface OnAppClickListener
    {
        void onClick(View view, int position);
    }

    public interface OnItemEventListener
    {
        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }
}
