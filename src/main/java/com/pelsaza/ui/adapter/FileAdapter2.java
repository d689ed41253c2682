/*
 * Binds a Vector of AppInfo entries to data-bound rows inflated from file_item. Each bind hands
 * the row a FileItemState built from the entry, then sets the title, icon, 1-based number and an
 * optional selection check box directly on the views. Entries whose version is "folder" get their
 * title only while the path in getSummary exists on disk. setFiles provides the list, and putItem,
 * updateItem, removeItem and clearItems change it under the adapter's lock, which binding also
 * takes. Delete clicks go to OnItemClickListener, and row clicks and long clicks go to
 * ItemEventListener, with a RecyclerItemTouchListener added on attach.
 */
package com.pelsaza.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsaza.binding.SimpleItemBinding;
import com.pelsaza.model.AppInfo;
import com.pelsaza.ui.viewGroup.RecyclerItemTouchListener;
import com.pelsaza.viewmodel.FileItemState;
import com.mobikin.pelsaza.R;

import java.io.File;
import java.util.Vector;

public class FileAdapter2 extends RecyclerView.Adapter<FileAdapter2.FileViewHolder> implements RecyclerItemTouchListener.ChildViewProvider
{
    /**
     * A Vector, so each of its own calls is synchronized on the vector, and the adapter also locks
     * itself around compound steps such as contains followed by add. It stays null until setFiles
     * runs.
     */
    public Vector<AppInfo> files;
    private boolean showCheck = false;

    private Context context;

    private OnItemClickListener buttonClickListener;

    private ItemEventListener itemClickListener;

    private RecyclerView recyclerView;

    class FileViewHolder extends RecyclerView.ViewHolder
    {
        View itemView;
        TextView positionText, nameText;
        ImageView iconImage;
        CheckBox checkBox;
        Button deleteButton;
        // file_item is a data-bound layout: its SimpleItemBinding shows the row's FileItemState
        SimpleItemBinding binding;

        public FileViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            binding = DataBindingUtil.bind(itemView);
            positionText = (TextView) itemView.findViewById(R.id.file_position);
            iconImage = (ImageView) itemView.findViewById(R.id.file_image);
            nameText = (TextView) itemView.findViewById(R.id.file_name);
            deleteButton = (Button) itemView.findViewById(R.id.delete);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
        }
    }

    public FileAdapter2(Context context)
    {
        this.context = context;
    }

    /**
     * Matches entries by AppInfo.equals. A new entry goes to the end and index size-1 is
     * announced, so 2 entries become 3 and index 2 is inserted; a matching one is replaced in
     * place and rebound.
     */
    public synchronized void putItem(AppInfo file)
    {
        if(!files.contains(file)) {
            files.add(file);
            notifyItemInserted(files.size()-1);
        }else {
            files.set(files.indexOf(file),file);
            notifyItemChanged(files.indexOf(file));
        }
    }

    public synchronized void clearItems()
    {
        files.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position)
    {

        // Uses the same monitor as the synchronized mutators, so an entry cannot be removed or
        // replaced between reading it and filling the row.
        synchronized(this) {
            AppInfo file = files.get(position);
            if(file != null) {
                // getVersion must not be null here, because equals is called on it.
                if(file.getVersion().equals("folder")) {  //文件夹需要判断路径是否存在
                    File f = null;
                    try {
                        f = new File(file.getSummary());
                    }catch(Exception e) {
                        Log.i("-------------",e.toString());
                    }
                    // When the folder path is gone, the name view keeps whatever text the recycled
                    // row showed before.
                    if(f.exists()) {
                        holder.nameText.setText(file.getTitle());
                    }
                }else {
                    holder.nameText.setText(file.getTitle());
                }
                // The bound state names a folder with its entry count; the lines below then set
                // the number, check box and icon as before.
                holder.binding.setItem(new FileItemState(file));
                // Applies the new binding at once instead of on the next frame, so the row already
                // holds its new values when RecyclerView measures it.
                holder.binding.executePendingBindings();
                holder.iconImage.setImageDrawable(file.getIcon());
                // Numbered from 1: position 0 shows "1".
                holder.positionText.setText("" + (position + 1));
                holder.checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
                holder.checkBox.setChecked(files.get(position).isSelected());
                // The delete listener is looked up at click time, and the position comes from
                // getLayoutPosition, so it reflects where the row sits when tapped.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = holder.getLayoutPosition();
                        buttonClickListener.onClick(holder.itemView, pos);
                    }
                });
            }
        }

        // Set outside the lock, and only after setOnItemClickListener has supplied a listener; the
        // long click returns true so no plain click follows it.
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
     * Below API level 11 (HONEYCOMB) these provider methods return null or 0, so no row is
     * reported to the touch listener.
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
     * With check boxes shown, measures the row's first child. Otherwise it measures the second
     * child of a two-child LinearLayout, and anything else gives 0. The width is the declared
     * LayoutParams value, so MATCH_PARENT is -1 and WRAP_CONTENT is -2.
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

    /**
     * Not locked on the adapter, but Vector.size is itself synchronized.
     */
    @Override
    public int getItemCount()
    {
        return files.size();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item, parent, false);

        return new FileViewHolder(itemView);
    }

    /**
     * Sends no RecyclerView notification, so the caller has to notify after removing.
     * Vector.remove throws ArrayIndexOutOfBoundsException for a position outside the list.
     */
    public synchronized void removeItem(int position)
    {
        files.remove(position);
    }

    public void setShowCheck(boolean showCheck)
    {
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's Vector itself, so later changes through this adapter change it too.
     */
    public synchronized void setFiles(Vector<AppInfo> files)
    {
        this.files = files;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemEventListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setOnButtonClickListener(OnItemClickListener listener)
    {
        this.buttonClickListener = listener;
    }

    /**
     * Position must already exist; Vector.set replaces the entry and only that row is rebound.
     */
    public synchronized void updateItem(AppInfo file, int position)
    {
        files.set(position, file);
        notifyItemChanged(position);
    }

    /**
     * Stores the RecyclerView for the provider methods and adds one touch listener per attach.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(recyclerView.getContext(),this));
    }

    public interface ItemEventListener
    {
        void onItemClick(View view, int postion);
        void onItemLongClick(View view, int postion);
    }

    public interface OnItemClickListener
    {
        void onClick(View view, int position);
    }
}
