/*
 * Feeds a RecyclerView with one row per AudioInfo, showing its number, name, size, play time, a
 * delete button and a checkbox that appears only in selection mode. Row clicks, long clicks and
 * delete taps are passed out as layout positions through the two listener interfaces. On
 * attachment the adapter adds an ItemSlideHelper touch listener and acts as its callback,
 * reporting the row under a touch point, the holder for a view and how far a row may slide. The
 * item methods edit the held list and each sends the matching change notice.
 */
package com.pelsaza.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.model.AudioInfo;
import com.pelsaza.ui.viewGroup.ItemSlideHelper;

import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ImageViewHolder> implements ItemSlideHelper.Callback  {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnClickLitener {
        void onClick(View view, int position);
    }

    private boolean isCheckBoxVisibility = false;
    /**
     * Null until setItems is called; getItemCount and onBindViewHolder read it directly, so
     * setItems has to come before the RecyclerView asks for items.
     */
    public List<AudioInfo> fileList;
    private Context context;
    private OnItemClickLitener mOnItemClickListener;
    private OnClickLitener mOnClickListener;
    private RecyclerView mRecyclerView;

    public AudioAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setmOnClickLitener(OnClickLitener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        AudioInfo mInfo = fileList.get(position);
        holder.name.setText(mInfo.getName());
        // Row numbers are one-based for display: position 0 shows "1".
        holder.position.setText(position + 1 + "");
        holder.size.setText(mInfo.getSize());
        holder.playTime.setText(mInfo.getPlayTime());
        holder.cb.setVisibility(isCheckBoxVisibility ? View.VISIBLE : View.GONE);
        // Holders are recycled, so the checkbox is reset from the model on every bind instead of
        // keeping the state of the row it last showed.
        holder.cb.setChecked(fileList.get(position).getIsChecked());
        holder.bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, because
                // rows shift after inserts and removals without being rebound.
                int position = holder.getLayoutPosition();
                mOnClickListener.onClick(holder.itemView, position);
            }
        });
        // Row handlers are attached only if an item listener was set before this bind.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(holder.itemView, position);

                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

        }
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // A new ItemSlideHelper is added on each attachment, with this adapter as its callback.
        mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(mRecyclerView.getContext(), this));
    }

    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        // Below Honeycomb the range is 0. With checkboxes shown, the range is the declared layout
        // width of the row's first child. Otherwise a two-child LinearLayout row gives its second
        // child's width: a second child declared 80px wide gives 80. These are requested widths,
        // so MATCH_PARENT or WRAP_CONTENT come back negative.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (isCheckBoxVisibility) {
                return ((ViewGroup)holder.itemView).getChildAt(0).getLayoutParams().width;
            } else if (holder.itemView instanceof LinearLayout) {
                ViewGroup itemGroup = (ViewGroup) holder.itemView;
                if (itemGroup.getChildCount() == 2) {
                    return itemGroup.getChildAt(1).getLayoutParams().width;
                }
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        RecyclerView.ViewHolder viewHolder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Uses the RecyclerView stored by onAttachedToRecyclerView, so it works only after
            // attachment.
            viewHolder = mRecyclerView.getChildViewHolder(childView);
        }
        return viewHolder;
    }

    @Override
    public View findTargetView(float x, float y) {
        View targetView = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Returns the child whose bounds contain the point, in RecyclerView coordinates, or
            // null if there is none.
            targetView = mRecyclerView.findChildViewUnder(x, y);
        }
        return targetView;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        View item;
        TextView name, size, playTime, position;
        ImageView image;
        Button bt;
        CheckBox cb;

        public ImageViewHolder(View item) {
            super(item);
            this.item = item;
            position = (TextView) item.findViewById(R.id.file_position);
            name = (TextView) item.findViewById(R.id.file_name);
            size = (TextView) item.findViewById(R.id.file_size);
            playTime = (TextView) item.findViewById(R.id.file_playtime);
            cb = (CheckBox) item.findViewById(R.id.check);
            bt = (Button) item.findViewById(R.id.delete);
        }
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    public void setCheckBoxVisibility(boolean visibility) {
        this.isCheckBoxVisibility = visibility;
        notifyDataSetChanged();
    }

    public synchronized void setItems(List<AudioInfo> items) {
        this.fileList = items;
        notifyDataSetChanged();
    }

    public synchronized void addItem(AudioInfo info) {
        // AudioInfo does not override equals, so this matches only the same instance. Re-adding it
        // replaces it at its index and signals a change instead of an insertion.
        if (!fileList.contains(info)) {
            fileList.add(info);
            notifyItemInserted(fileList.size() - 1);
        } else {
            fileList.set(fileList.indexOf(info), info);
            notifyItemChanged(fileList.indexOf(info));
        }
    }

    public synchronized void removeItem(int item) {
        // List.remove shifts later items down by one, which matches what notifyItemRemoved tells
        // the RecyclerView.
        fileList.remove(item);
        notifyItemRemoved(item);
    }

    public synchronized void updateItem(AudioInfo mInfo, int item) {
        // Replaces in place; an index outside the list throws before any notice is sent.
        fileList.set(item, mInfo);
        notifyItemChanged(item);
    }

    public synchronized void clearItem() {
        fileList.clear();
        notifyDataSetChanged();
    }
}
