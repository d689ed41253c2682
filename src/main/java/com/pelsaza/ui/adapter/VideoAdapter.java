package com.pelsaza.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsaza.model.AppCard;
import com.pelsaza.ui.viewGroup.RecyclerItemTouchListener;
import com.mobikin.pelsaza.R;

import java.util.Vector;

/**
 * Adapter for AppCard rows in the video_item layout: title, label (duration), subtitle (size) and
 * the card's bitmap or the movie icon. It also acts as the ChildViewProvider for its touch
 * listener.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> implements RecyclerItemTouchListener.ChildViewProvider
{
    public Vector<AppCard> videos;
    private boolean editable = false;

    private Context context;

    private DeleteClickListener buttonClickListener;

    private VideoItemListener itemClickListener;

    private RecyclerView recyclerView;
    class VideoViewHolder extends RecyclerView.ViewHolder
    {
        View itemView;
        TextView nameText, positionText, sizeText, playtimeText;
        ImageView iconImage;
        CheckBox checkBox;
        Button deleteButton;

        public VideoViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;

            positionText = (TextView) itemView.findViewById(R.id.file_position);
            iconImage = (ImageView) itemView.findViewById(R.id.file_image);
            nameText = (TextView) itemView.findViewById(R.id.file_name);
            sizeText = (TextView) itemView.findViewById(R.id.file_size);
            playtimeText = (TextView) itemView.findViewById(R.id.file_playtime);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            deleteButton = (Button) itemView.findViewById(R.id.delete);
        }
    }

    public VideoAdapter(Context context, Vector<AppCard> videos)
    {
        this.context = context;
        this.videos = videos;
    }

    /**
     * An item equal to an existing one replaces it in place and refreshes that row; otherwise it
     * is appended.
     */
    public synchronized void addOrUpdate(AppCard video)
    {
        if(!videos.contains(video)) {
            videos.add(video);
            notifyItemInserted(videos.size()-1);
        }else {
            videos.set(videos.indexOf(video),video);
            notifyItemChanged(videos.indexOf(video));
        }
    }

    public synchronized void clear()
    {
        videos.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position)
    {
        AppCard video = videos.get(position);
        holder.nameText.setText(video.getTitle());
        holder.positionText.setText("" + (position + 1));
        holder.sizeText.setText(video.getSubtitle());
        holder.playtimeText.setText(video.getLabel());
        if (video.getBitmap() != null) {
            holder.iconImage.setImageBitmap(video.getBitmap());
        } else {
            holder.iconImage.setImageResource(R.mipmap.movie);
        }
        holder.checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Reset on every bind so recycled holders don't keep a stale tick.
        holder.checkBox.setChecked(video.isSelected());
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final int pos = holder.getLayoutPosition();
                buttonClickListener.onClick(holder.itemView, pos);
            }
        });

        // Item listeners are attached only if one was set before this bind.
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
                    // Consumes the long press so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View v) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return recyclerView.getChildViewHolder(v);
        }else {
            return null;
        }
    }

    @Override
    public View findChildViewUnder(float x, float y) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return recyclerView.findChildViewUnder(x,y);
        }else {
            return null;
        }
    }

    @Override
    public int getChildWidth(RecyclerView.ViewHolder viewHolder){
        // The same rule as the other adapters: first child in edit mode, else the second child
        // (the delete button) of a two-child LinearLayout, else 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View view = null;
            if(editable) {
                view = ((ViewGroup)viewHolder.itemView).getChildAt(0);
            }else if(viewHolder.itemView instanceof LinearLayout && ((LinearLayout) viewHolder.itemView).getChildCount() == 2) {
                view = ((LinearLayout) viewHolder.itemView).getChildAt(1);
            }else {
                return 0;
            }
            return view.getLayoutParams().width;
        }else {
            return 0;
        }
    }

    @Override
    public int getItemCount()
    {
        return videos.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);

        return new VideoViewHolder(itemView);
    }

    public synchronized void removeAt(int position)
    {
        videos.remove(position);
        notifyItemRemoved(position);
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * Stores the given list by reference.
     */
    public synchronized void setItems(Vector<AppCard> videos)
    {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setImageAdapter(VideoItemListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setFolderAdapter(DeleteClickListener listener)
    {
        this.buttonClickListener = listener;
    }

    public synchronized void updateAt(AppCard video, int position)
    {
        videos.set(position, video);
        notifyItemChanged(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(recyclerView.getContext(),this));
    }

    public interface VideoItemListener
    {
        void onItemClick(View view, int postion);
        void onItemLongClick(View view, int postion);
    }

    public interface DeleteClickListener
    {
        void onClick(View view, int position);
    }
}
