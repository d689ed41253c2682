/*
 * Binds PackageInfo2 entries to rows inflated from audio_item, writing title, package name,
 * version and a 1-based number into text views, with a selection check box shown when showCheck is
 * on. setItems provides the list, and putItem, updateItem, removeItem and clearItems change it,
 * each locked on the adapter and followed by the matching RecyclerView notification. Delete clicks
 * go to OnFileClickListener, and row clicks and long clicks go to OnFileItemListener. On attach
 * the adapter registers a RecyclerItemTouchListener that calls back into the ChildViewProvider
 * methods here.
 */
package com.pelsaza.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsaza.model.PackageInfo2;
import com.pelsaza.ui.viewGroup.RecyclerItemTouchListener;
import com.mobikin.pelsaza.R;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.AudioViewHolder> implements RecyclerItemTouchListener.ChildViewProvider
{
    /**
     * Starts null, so setItems must run before any other list call. The adapter keeps the caller's
     * list by reference.
     */
    public List<PackageInfo2> audios;
    private boolean showCheck = false;

    private Context context;

    private OnFileClickListener buttonClickListener;

    private OnFileItemListener itemClickListener;

    private RecyclerView recyclerView;
    class AudioViewHolder extends RecyclerView.ViewHolder
    {
        View itemView;
        TextView nameText, positionText, sizeText, playtimeText;
        CheckBox checkBox;
        Button deleteButton;

        public AudioViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;

            positionText = (TextView) itemView.findViewById(R.id.file_position);
            nameText = (TextView) itemView.findViewById(R.id.file_name);
            sizeText = (TextView) itemView.findViewById(R.id.file_size);
            playtimeText = (TextView) itemView.findViewById(R.id.file_playtime);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            deleteButton = (Button) itemView.findViewById(R.id.delete);
        }
    }

    public FileListAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Matches entries by PackageInfo2.equals. An unseen entry is appended and index size-1 is
     * announced, so a list of 4 becomes 5 and index 4 is inserted. A matching entry is replaced at
     * its first index and that row alone is rebound.
     */
    public synchronized void putItem(PackageInfo2 audio)
    {
        if(!audios.contains(audio)) {
            audios.add(audio);
            notifyItemInserted(audios.size()-1);
        }else {
            audios.set(audios.indexOf(audio),audio);
            notifyItemChanged(audios.indexOf(audio));
        }
    }

    public synchronized void clearItems()
    {
        audios.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, int position)
    {
        PackageInfo2 audio = audios.get(position);
        holder.nameText.setText(audio.getTitle());
        holder.positionText.setText("" + (position + 1));
        // The package name fills the view named sizeText and the version fills playtimeText.
        holder.sizeText.setText(audio.getPackageName());
        holder.playtimeText.setText(audio.getVersion());
        holder.checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        // The box's checked state mirrors isSelected on every bind, so a recycled row never keeps
        // another entry's tick.
        holder.checkBox.setChecked(audios.get(position).isSelected());
        // The listener and the position are both read at click time, via getLayoutPosition, so a
        // tap reports where the row is now. The delete listener must have been set first.
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final int pos = holder.getLayoutPosition();
                buttonClickListener.onClick(holder.itemView, pos);
            }
        });


        // Row listeners are added only after setOnItemClickListener has been called; returning
        // true from the long click stops a plain click from following it.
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
                    return true;
                }
            });
        }
    }

    /**
     * Below API level 11 (HONEYCOMB) these provider methods return null or 0, so the touch
     * listener sees no row.
     */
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

    /**
     * With check boxes shown, measures the first child of the row. Otherwise it measures the
     * second child of a LinearLayout with exactly two children, and any other row gives 0.
     * LayoutParams.width can be -1 for MATCH_PARENT or -2 for WRAP_CONTENT.
     */
    @Override
    public int getChildWidth(RecyclerView.ViewHolder viewHolder){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View view = null;
            if(showCheck) {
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
        return audios.size();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false);

        return new AudioViewHolder(itemView);
    }

    /**
     * Position must be in range or List.remove throws IndexOutOfBoundsException; the removal is
     * announced so RecyclerView can animate it.
     */
    public synchronized void removeItem(int position)
    {
        audios.remove(position);
        notifyItemRemoved(position);
    }

    public void setShowCheck(boolean showCheck)
    {
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }

    /**
     * Stores the given list itself, so later changes here also change the caller's list.
     */
    public synchronized void setItems(List<PackageInfo2> audios)
    {
        this.audios = audios;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnFileItemListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setOnButtonClickListener(OnFileClickListener listener)
    {
        this.buttonClickListener = listener;
    }

    /**
     * Replaces the entry at an existing position and rebinds only that row.
     */
    public synchronized void updateItem(PackageInfo2 audio, int position)
    {
        audios.set(position, audio);
        notifyItemChanged(position);
    }

    /**
     * Keeps the RecyclerView for findChildViewUnder and getChildViewHolder and adds one touch
     * listener each time the adapter is attached.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(recyclerView.getContext(),this));
    }

    public interface OnFileItemListener
    {
        void onItemClick(View view, int postion);
        void onItemLongClick(View view, int postion);
    }

    public interface OnFileClickListener
    {
        void onClick(View view, int position);
    }
}
