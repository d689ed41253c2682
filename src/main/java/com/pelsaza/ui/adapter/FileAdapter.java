/*
 * Binds AppInfo entries to rows inflated from document_item, showing title, label, path, icon and
 * a 1-based number, with a check box that mirrors isSelected when showCheck is on. setItems
 * provides the list, and putItem, updateItem, removeItem and clearItems change it, each locked on
 * the adapter and followed by the matching RecyclerView notification. Delete-button clicks go to
 * ItemDeleteListener, and row clicks and long clicks go to ItemClickListener. On attach a
 * RecyclerItemTouchListener is registered that asks this adapter for the row under a touch and its
 * width.
 */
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

import com.pelsaza.model.AppInfo;
import com.pelsaza.ui.viewGroup.RecyclerItemTouchListener;
import com.mobikin.pelsaza.R;

import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.DocumentViewHolder> implements RecyclerItemTouchListener.ChildViewProvider
{
    /**
     * Starts null, so setItems must run before putItem, getItemCount or binding. The adapter keeps
     * the caller's list by reference.
     */
    public List<AppInfo> documents;
    private boolean showCheck = false;

    private Context context;

    private ItemDeleteListener buttonClickListener;

    private ItemClickListener itemClickListener;

    private RecyclerView recyclerView;
    class DocumentViewHolder extends RecyclerView.ViewHolder
    {
        View itemView;
        TextView nameText, positionText, modifyText, sizeText;
        ImageView iconImage;
        CheckBox checkBox;
        Button deleteButton;

        public DocumentViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            positionText = (TextView) itemView.findViewById(R.id.file_position);
            iconImage = (ImageView) itemView.findViewById(R.id.file_image);
            nameText = (TextView) itemView.findViewById(R.id.file_name);
            modifyText = (TextView) itemView.findViewById(R.id.file_modify);
            sizeText = (TextView) itemView.findViewById(R.id.file_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            deleteButton = (Button) itemView.findViewById(R.id.delete);
        }
    }

    public FileAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Matches entries by AppInfo.equals, and both contains and indexOf scan the list. A new entry
     * is appended and announced at size-1 after the add, so a list of 3 grows to 4 and index 3 is
     * inserted. A matching entry is replaced at its first index and only that row is rebound.
     */
    public synchronized void putItem(AppInfo document)
    {
        if(!documents.contains(document)) {
            documents.add(document);
            notifyItemInserted(documents.size()-1);
        }else {
            documents.set(documents.indexOf(document),document);
            notifyItemChanged(documents.indexOf(document));
        }
    }

    public synchronized void clearItems()
    {
        documents.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final DocumentViewHolder holder, int position)
    {
        // A position past the end, for example 5 in a list of 5, or a null entry leaves the holder
        // showing whatever it was last bound to.
        if(documents.size() < position+1) return;
        AppInfo document = documents.get(position);
        if(document == null) return;
        holder.nameText.setText(document.getTitle());
        // The label fills the view named modifyText and the path fills sizeText.
        holder.modifyText.setText(document.getLabel());
        holder.sizeText.setText(document.getPath());
        holder.iconImage.setImageDrawable(document.getIcon());
        holder.positionText.setText("" + (position + 1));
        holder.checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(documents.get(position).isSelected());
        // The delete listener is read when clicked, not when bound, so setOnButtonClickListener
        // must have run before the first click.
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final int pos = holder.getLayoutPosition();
                buttonClickListener.onClick(holder.itemView, pos);
            }
        });

        // Only attached once setOnItemClickListener has been called; the long-click handler
        // returns true so the press does not also count as a click.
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
     * Below API level 11 (HONEYCOMB) the provider methods give null or 0, so the touch listener
     * finds no row.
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
     * With check boxes shown, the row's first child is measured. Otherwise only a LinearLayout row
     * with exactly two children counts, using its second child. The result is the declared
     * LayoutParams.width, so -1 or -2 appear for MATCH_PARENT or WRAP_CONTENT.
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
     * Locked on the adapter like the mutators, so the count is never read halfway through putItem
     * or removeItem.
     */
    @Override
    public synchronized int getItemCount()
    {
        return documents.size();
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_item, parent, false);

        return new DocumentViewHolder(itemView);
    }

    /**
     * Position must be in range or List.remove throws IndexOutOfBoundsException.
     */
    public synchronized void removeItem(int position)
    {
        documents.remove(position);
        notifyItemRemoved(position);
    }

    public void setShowCheck(boolean showCheck)
    {
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }

    /**
     * Stores the given list itself, so later changes through this adapter also change the caller's
     * list.
     */
    public synchronized void setItems(List<AppInfo> documents)
    {
        this.documents = documents;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setOnButtonClickListener(ItemDeleteListener listener)
    {
        this.buttonClickListener = listener;
    }

    public synchronized void updateItem(AppInfo document, int position)
    {
        documents.set(position, document);
        notifyItemChanged(position);
    }

    /**
     * Keeps the RecyclerView for findChildViewUnder and getChildViewHolder and adds a touch
     * listener each time the adapter is attached.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(recyclerView.getContext(),this));
    }

    public interface ItemClickListener
    {
        void onItemClick(View view, int postion);
        void onItemLongClick(View view, int postion);
    }

    public interface ItemDeleteListener
    {
        void onClick(View view, int position);
    }
}
