/*
 * Lists FileInfo items in a RecyclerView, one row each with a number, icon, name, modification
 * date, size, a delete button and a checkbox shown only in selection mode. Clicks, long clicks and
 * delete taps are passed out as layout positions through its listener interfaces. On attachment it
 * adds an ItemSlideHelper touch listener and serves as its callback, supplying the row under a
 * touch point, a view's holder and the row's slide range. The synchronized item methods edit the
 * held list and send the matching change notices.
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
import com.pelsaza.model.FileInfo;
import com.pelsaza.ui.viewGroup.ItemSlideHelper;

import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ImageViewHolder> implements ItemSlideHelper.Callback{

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnClickLitener {
        void onClick(View view, int position);
    }

    private boolean isCheckBoxVisibility = false;
    /**
     * Null until setItems runs; getItemCount reads it directly, so setItems must be called before
     * the first layout.
     */
    public List<FileInfo> fileList;
    private Context context;
    private OnItemClickLitener mOnItemClickListener;
    private OnClickLitener mOnClickListener;
    private RecyclerView mRecyclerView;

    public DocumentAdapter(Context context) {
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        // Binding is skipped when the position is past the list end or the entry is null, which
        // leaves the holder's views as they last were. With 5 items, position 5 returns here
        // because 5 < 6.
        if (fileList.size() < position + 1) return;
        FileInfo mInfo = fileList.get(position);
        if (mInfo == null) return;
        holder.name.setText(mInfo.getName());
        holder.lastModify.setText(mInfo.getLastModifyDate());
        holder.size.setText(mInfo.getSize());
        // The value from getImageId is passed to setImageDrawable, so it has to be a Drawable.
        holder.image.setImageDrawable(mInfo.getImageId());
        // One-based row number for display: position 0 shows "1".
        holder.position.setText(position + 1 + "");
        holder.cb.setVisibility(isCheckBoxVisibility ? View.VISIBLE : View.GONE);
        // Recycled holders keep old state, so the checkbox is set from the model on every bind.
        holder.cb.setChecked(fileList.get(position).getIsChecked());
        holder.bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, because rows can shift after later
                // inserts or removals without being rebound.
                int position = holder.getLayoutPosition();
                mOnClickListener.onClick(holder.itemView, position);
            }
        });
        // Row click and long-click handlers exist only if an item listener was set before this
        // bind.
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

                    // Returning true consumes the long press so that no ordinary click follows it.
                    return true;
                }
            });

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // Each attachment adds a new ItemSlideHelper that queries this adapter.
        mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(mRecyclerView.getContext(), this));
    }

    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        // Returns 0 below Honeycomb. In selection mode the range is the first child's declared
        // layout width. Otherwise a two-child LinearLayout row yields its second child's width: a
        // 96px delete area yields 96. Any other layout yields 0. These are requested widths, so
        // MATCH_PARENT or WRAP_CONTENT would be negative.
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
            // Relies on mRecyclerView, which is set only in onAttachedToRecyclerView.
            viewHolder = mRecyclerView.getChildViewHolder(childView);
        }
        return viewHolder;
    }

    @Override
    public View findTargetView(float x, float y) {
        View targetView = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Gives the child whose bounds contain the point in RecyclerView coordinates, or null.
            targetView = mRecyclerView.findChildViewUnder(x, y);
        }
        return targetView;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        View item;
        TextView name, size, lastModify, position;
        ImageView image;
        Button bt;
        CheckBox cb;

        public ImageViewHolder(View item) {
            super(item);
            this.item = item;
            position = (TextView) item.findViewById(R.id.file_position);
            image = (ImageView) item.findViewById(R.id.file_image);
            name = (TextView) item.findViewById(R.id.file_name);
            lastModify = (TextView) item.findViewById(R.id.file_modify);
            size = (TextView) item.findViewById(R.id.file_size);
            cb = (CheckBox) item.findViewById(R.id.check);
            bt = (Button) item.findViewById(R.id.delete);
        }
    }

    @Override
    public synchronized int getItemCount() {
        return fileList.size();
    }

    public void setCheckBoxVisibility(boolean visibility) {
        this.isCheckBoxVisibility = visibility;
        notifyDataSetChanged();
    }

    public synchronized void setItems(List<FileInfo> items) {
        // The caller's list is stored as is, not copied.
        this.fileList = items;
        notifyDataSetChanged();
    }

    public synchronized void addItem(FileInfo info) {
        // Matching goes through FileInfo's equals. An equal entry is overwritten at its index, and
        // a change is signalled instead of an insertion.
        if (!fileList.contains(info)) {
            fileList.add(info);
            notifyItemInserted(fileList.size() - 1);
        } else {
            fileList.set(fileList.indexOf(info), info);
            notifyItemChanged(fileList.indexOf(info));
        }
    }

    public synchronized void removeItem(int item) {
        // List.remove shifts later items down by one, in step with notifyItemRemoved.
        fileList.remove(item);
        notifyItemRemoved(item);
    }

    public synchronized void updateItem(FileInfo mInfo, int item) {
        // An index outside the list throws before the change notice is sent.
        fileList.set(item, mInfo);
        notifyItemChanged(item);
    }

    public synchronized void clearItem() {
        fileList.clear();
        notifyDataSetChanged();
    }
}
