/*
 * Shows folders in a RecyclerView, and each row has a cover image loaded by Glide, a name and an
 * item count taken from a ValueEntry. The adapter holds the caller's Vector directly. Its
 * synchronized edit methods change that Vector and then make the matching RecyclerView notify call
 * so the rows redraw. Clicks and long clicks on a row go to an optional listener, which gets the
 * row's position at the moment of the tap.
 */
package com.pelsaza.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobikin.pelsaza.R;
import com.pelsaza.model.ValueEntry;
import com.bumptech.glide.Glide;

import java.util.Vector;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ImageViewHolder> {

    /**
     * Read only by the view holder, which sizes each image from this view's measured height.
     */
    private RecyclerView mRecyclerView;
    /**
     * This is the caller's Vector itself, not a copy, so edits made here and edits made by the
     * caller are seen by both.
     */
    private Vector<ValueEntry> fileList;
    private Context context;

    public interface FolderItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    private FolderItemClickListener mOnItemClickListener;

    /**
     * Takes effect only for rows bound after the call; rows bound earlier keep the handlers they
     * already have, or none.
     */
    public void setOnItemClickListener(FolderItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public FolderAdapter(Context context, RecyclerView recyclerView, Vector<ValueEntry> list) {
        this.mRecyclerView = recyclerView;
        fileList = list;
        this.context = context;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_folder_item, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        int pos = holder.getLayoutPosition();
        ValueEntry imageFolders = fileList.get(pos);
        holder.count.setText("Total " + imageFolders.getCount());
        holder.folderName.setText(imageFolders.getValue());
        // Glide loads getTitle as the image source, while getValue is the displayed name. The
        // placeholder shows during the load and the failure image shows if it fails. dontAnimate
        // stops a recycled row from fading between its old and new image.
        Glide.with(context).load(imageFolders.getTitle())
                .centerCrop()
                .placeholder(R.mipmap.image_loading)
                .error(R.mipmap.image_failed)
                .dontAnimate()
                .into(holder.image);

        // Handlers are attached only when a listener was set before this row was bound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so after rows are inserted or removed
                    // above this one the listener gets the row's current place, not its place at
                    // binding.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press, so no plain click fires after it.
                    return true;
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // ImageManager.getAlbums() gives null when there are no albums, which shows as an empty list.
        return fileList == null ? 0 : fileList.size();
    }

    //update
    public synchronized void setData(Vector<ValueEntry> list) {
        // Swaps the list reference and redraws every row, since the old rows cannot be matched to
        // the new ones.
        fileList=list;
        notifyDataSetChanged();
    }

    /**
     * Matches by ValueEntry.equals. A new entry is appended and announced at the last index; with
     * 3 rows it lands at index 3. An equal entry replaces the stored element in place, and that
     * row is redrawn.
     */
    public synchronized void addItem(ValueEntry info){
        if (!fileList.contains(info)) {
            fileList.add(info);
            notifyItemInserted(fileList.size() - 1);
        }else{
            fileList.set(fileList.indexOf(info),info);
            notifyItemChanged(fileList.indexOf(info));
        }
    }

    /**
     * Removes and notifies with the same index, so the rows below move up by one; an index outside
     * 0..size-1 makes the Vector throw.
     */
    public synchronized void removeItem(int position){
        fileList.remove(position);
        notifyItemRemoved(position);
    }

    public synchronized void updateItem(ValueEntry info,int position){
        fileList.set(position,info);
        notifyItemChanged(position);
    }

    public synchronized void clearItem(){
        fileList.clear();
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        TextView folderName;
        TextView count;
        ImageView image;
        View item;

        public ImageViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            image = (ImageView) itemView.findViewById(R.id.image);
            folderName = (TextView) itemView.findViewById(R.id.name);
            count = (TextView) itemView.findViewById(R.id.count);
            // Each image is a square a quarter of the RecyclerView's measured height, less one
            // pixel; a height of 800 gives 200 and so a 199 by 199 square. An unmeasured height of
            // 0 gives -1, which LayoutParams reads as MATCH_PARENT.
            int screenHeight = mRecyclerView.getMeasuredHeight();
            int height = screenHeight / 4;
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = height - 1;
            layoutParams.height = height - 1;
        }
    }

}
