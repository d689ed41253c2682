package com.pelsaza.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelsaza.model.CheckedItem;
import com.mobikin.pelsaza.R;

import java.util.Vector;

/**
 * Grid adapter for one album's images (image_item): the picture at the item's path (getName) and,
 * in select mode, a checkbox showing isChecked.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private RecyclerView mRecyclerView;
    private Vector<CheckedItem> images;
    private Context context;

    /**
     * Public and read by every bind; change it through setSelectMode so rows are redrawn.
     */
    public boolean selectMode = false;

    public interface ImageItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    private ImageItemClickListener itemClickListener;

    public void setOnItemClickListener(ImageItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ImageAdapter(Context context, RecyclerView recyclerView, Vector<CheckedItem> list) {
        this.mRecyclerView = recyclerView;
        images = list;
        this.context = context;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        final CheckedItem image = images.get(position);
        if (image != null) {
            Glide.with(context).load(image.getName())
                    .centerCrop()
                    .placeholder(R.mipmap.image)
                    .error(R.mipmap.image)
                    .dontAnimate()
                    .into(holder.image);
            holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(image.isChecked());
        }

        // Long-click returns true so no plain click follows it.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemLongClick(holder.itemView, pos);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public synchronized void setData(Vector<CheckedItem> list) {
        images = list;
        notifyDataSetChanged();
    }

    /**
     * An equal item already in the list overwrites its slot and that row is refreshed instead of
     * appended.
     */
    public synchronized void addItem(CheckedItem item) {
        if (!images.contains(item)) {
            images.add(item);
            notifyItemInserted(images.size() - 1);
        } else {
            images.set(images.indexOf(item), item);
            notifyItemChanged(images.indexOf(item));
        }
    }

    public synchronized void removeItem(int position) {
        images.remove(position);
        notifyItemRemoved(position);
    }

    public synchronized void updateItem(CheckedItem item, int position) {
        images.set(position, item);
        notifyItemChanged(position);
    }

    public synchronized void clearData() {
        images.clear();
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        CheckBox checkBox;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            // Each cell is a quarter of the list's measured height minus one pixel, e.g. 1000
            // gives 249.
            int height = mRecyclerView.getMeasuredHeight() / 4;
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = height - 1;
            layoutParams.height = height - 1;
        }
    }
}
