package com.pelsaza.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelsaza.model.ValueEntry;
import com.mobikin.pelsaza.R;

import java.util.Vector;

/**
 * List adapter for image albums (image_folder_item): per row the album name (getValue), its image
 * count (getCount) and a Glide-loaded cover (the path in getTitle).
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private RecyclerView mRecyclerView;
    private Vector<ValueEntry> folders;
    private Context context;

    public interface FolderItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    private FolderItemClickListener itemClickListener;

    public void setOnItemClickListener(FolderItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The RecyclerView is kept so each holder can size its cover from the list's measured height.
     */
    public FolderAdapter(Context context, RecyclerView recyclerView, Vector<ValueEntry> list) {
        this.mRecyclerView = recyclerView;
        folders = list;
        this.context = context;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_folder_item, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, final int position) {
        ValueEntry folder = folders.get(position);
        holder.count.setText("Total " + folder.getCount());
        holder.folderName.setText(folder.getValue());
        // An empty album has no cover path; Glide then shows the error image.
        Glide.with(context).load(folder.getTitle())
                .centerCrop()
                .placeholder(R.mipmap.image)
                .error(R.mipmap.image)
                .dontAnimate()
                .into(holder.image);

        // Listeners are only attached when a listener was set before binding.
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

    /**
     * ImageManager.getAlbums() gives null before any scan, which shows as an empty list.
     */
    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    public synchronized void setData(Vector<ValueEntry> list) {
        folders = list;
        notifyDataSetChanged();
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView folderName;
        TextView count;
        ImageView image;

        public FolderViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            folderName = (TextView) itemView.findViewById(R.id.name);
            count = (TextView) itemView.findViewById(R.id.count);
            // Cover side is a quarter of the list's measured height minus one pixel, e.g. 800
            // gives 199.
            int height = mRecyclerView.getMeasuredHeight() / 4;
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = height - 1;
            layoutParams.height = height - 1;
        }
    }
}
