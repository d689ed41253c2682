/*
 * Shows a grid of images; each row loads the CheckedItem's name as the Glide source and carries a
 * checkbox for multi-select. The public selectMode flag decides on every bind whether the
 * checkboxes show, and setSelectMode changes it and redraws all rows. The adapter keeps the
 * caller's Vector and edits it in synchronized methods. Clicks and long clicks go to an optional
 * listener, which gets the row's position at tap time.
 */
package com.pelsaza.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobikin.pelsaza.R;
import com.pelsaza.model.CheckedItem;
import com.bumptech.glide.Glide;

import java.util.Vector;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private RecyclerView mRecyclerView;
    /**
     * Shared with the caller, not copied; each row's checkbox state comes from its item's
     * isChecked.
     */
    private Vector<CheckedItem> fileList;
    private Context context;

    /**
     * Public and read by every bind; change it through setSelectMode so rows are redrawn.
     */
    public boolean selectMode=false;

    public interface ImageItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private ImageItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(ImageItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public ImageAdapter(Context context, RecyclerView recyclerView, Vector<CheckedItem> list) {
        this.mRecyclerView = recyclerView;
        fileList = list;
        this.context = context;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        int pos = holder.getLayoutPosition();
        final CheckedItem imageInfo = fileList.get(pos);
        // A null entry skips this block, so the recycled row keeps the image and checkbox state
        // from its previous binding.
        if (imageInfo != null) {
            Glide.with(context).load(imageInfo.getName())
                    .centerCrop()
                    .placeholder(R.mipmap.image_loading)
                    .error(R.mipmap.image_failed)
                    .dontAnimate()
                    .into(holder.image);
            // Outside select mode the checkbox is GONE and takes no space, but its checked state
            // is still set so it is correct as soon as it is shown.
            holder.cb.setVisibility(selectMode?View.VISIBLE:View.GONE);
            holder.cb.setChecked(fileList.get(position).isChecked());
        }

        // Handlers are attached only if a listener was set before this row was bound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so the listener gets the row's current position even after
                    // rows above it have changed.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(holder.itemView, pos);
                    // Consumes the long press so no ordinary click follows it.
                    return true;
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    //update
    public synchronized void setData(Vector<CheckedItem> list) {
        fileList = list;
        notifyDataSetChanged();
    }

    /**
     * Matches by CheckedItem.equals. A new item is appended and announced at index size-1; an
     * equal item replaces the stored one at its index, and that row is redrawn.
     */
    public synchronized void addItem(CheckedItem info) {
        if (!fileList.contains(info)) {
            fileList.add(info);
            notifyItemInserted(fileList.size() - 1);
        } else {
            fileList.set(fileList.indexOf(info), info);
            notifyItemChanged(fileList.indexOf(info));
        }
    }

    /**
     * The position must lie in 0..size-1, or the Vector throws.
     */
    public synchronized void removeItem(int position) {
        fileList.remove(position);
    }

    public synchronized void updateItem(CheckedItem info, int position) {
        fileList.set(position, info);
        notifyItemChanged(position);
    }

    public synchronized void clearData() {
        fileList.clear();
        notifyDataSetChanged();
    }

    /**
     * Every row is redrawn because each checkbox's visibility is only set during bind.
     */
    public void setSelectMode(boolean b){
        selectMode =b;
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        CheckBox cb;
        View item;

        public ImageViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            image = (ImageView) itemView.findViewById(R.id.image);
            cb=(CheckBox)itemView.findViewById(R.id.checkbox);
            // The image is a square of a quarter of the list's measured height minus one; 800
            // gives 199 by 199. A height of 0 before the list is measured gives -1, which
            // LayoutParams reads as MATCH_PARENT.
            int screenHeight = mRecyclerView.getMeasuredHeight();
            int height = screenHeight / 4;
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = height - 1;
            layoutParams.height = height - 1;
        }
    }

}
