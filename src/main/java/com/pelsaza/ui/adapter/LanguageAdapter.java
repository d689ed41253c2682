/*
 * Feeds an ExpandableListView with language groups, where each child row is a language name with a
 * tick image. Group and child text are read from the two lists by index, so childrenData needs one
 * inner list for each entry in groupData. Which rows get a tick depends on a single name chosen
 * with setLanguage. Until a name is chosen, it depends on two flags from setLanguages that apply
 * by child position. Row views are reused through holders kept in each view's tag.
 */
package com.pelsaza.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobikin.pelsaza.R;

import java.util.HashMap;
import java.util.List;

public class LanguageAdapter extends BaseExpandableListAdapter {

    /**
     * Only the keys are read, and setLanguage keeps at most one key, so this scheme ticks at most
     * one name.
     */
    private HashMap<String,Boolean> languages=new HashMap<>();
    private List<String> groupData;
    private List<List<String>> childrenData;
    private Context context;
    /**
     * While the name map is empty, ticks every child after the first in each group.
     */
    private boolean isEnglish;
    /**
     * While the name map is empty, ticks the first child of each group.
     */
    private boolean isChinese;
    /**
     * Starts true and is only stored and returned here; the arrow icons drawn by this adapter
     * follow getGroupView's isExpanded argument instead.
     */
    private boolean isExpand;

    public LanguageAdapter(Context context, List<String> groupData, List<List<String>> childrenData) {
        this.context=context;
        this.groupData=groupData;
        this.childrenData=childrenData;
        isExpand=true;
    }

    /**
     * Has no visible effect after setLanguage has been called, because a non-empty map takes
     * precedence. Neither setter calls notifyDataSetChanged, so rows already on screen change only
     * when they are next redrawn.
     */
    public void setLanguages(boolean isEnglish,boolean isChinese){
        this.isEnglish=isEnglish;
        this.isChinese=isChinese;
    }

    /**
     * Ticks the row of this language name. Once set, it decides every row's tick in place of the
     * two positional flags, which only fit a list of two languages.
     */
    public void setLanguage(String name){
        languages.clear();
        languages.put(name,true);
    }

    public boolean getIsExpand(){
        return isExpand;
    }

    public void setIsExpand(boolean b){
        isExpand=b;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws if either index is outside the lists passed to the constructor.
        return childrenData.get(groupPosition).get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenData.get(groupPosition).size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        if(convertView==null){
            // Inflated with no parent, so the layout params on the item layout's root are not
            // applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.language_parent_item,null);
            holder=new ParentViewHolder();
            holder.name=(TextView) convertView.findViewById(R.id.title);
            holder.expandView=(ImageView)convertView.findViewById(R.id.expand);
            holder.collapseView=(ImageView)convertView.findViewById(R.id.collapse);
            convertView.setTag(holder);
        }else{
            // A reused view already carries its holder in its tag, which skips the findViewById
            // lookups.
            holder=(ParentViewHolder)convertView.getTag();
        }
        holder.name.setText(groupData.get(groupPosition));
        // Exactly one of the two arrow icons is visible, chosen by the expanded state the list
        // passes in.
        if(isExpanded){
            holder.expandView.setVisibility(View.VISIBLE);
            holder.collapseView.setVisibility(View.GONE);
        }
        else{
            holder.collapseView.setVisibility(View.VISIBLE);
            holder.expandView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.language_children_item,null);
            holder=new ChildViewHolder();
            holder.name=(TextView)convertView.findViewById(R.id.title);
            holder.cb=(ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        }else{
            holder=(ChildViewHolder)convertView.getTag();
        }
        holder.name.setText(childrenData.get(groupPosition).get(childPosition));
        // With a languages map the tick goes by name; without one the mapping is positional, so
        // reordering the children changes which flag each row reads.
        if(!languages.isEmpty()){
            holder.cb.setVisibility(languages.containsKey(childrenData.get(groupPosition).get(childPosition)) ? View.VISIBLE : View.GONE);
        }else if(childPosition==0){
            if(isChinese) holder.cb.setVisibility(View.VISIBLE);
            else holder.cb.setVisibility(View.GONE);
        }else{
            if(isEnglish)holder.cb.setVisibility(View.VISIBLE);
            else holder.cb.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: the ids change
        // whenever the lists are reordered.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be tapped and selected.
        return true;
    }


    class ParentViewHolder{
        TextView name;
        ImageView expandView;
        ImageView collapseView;
    }
    class ChildViewHolder{
        TextView name;
        ImageView cb;
    }


}
