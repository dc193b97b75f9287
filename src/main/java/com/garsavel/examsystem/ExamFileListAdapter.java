/*
 * Adapts a list of outline entries to rows that show an indented paper icon and the entry title in
 * a shared typeface. The adapter holds the caller's list rather than a copy, so the count and rows
 * follow changes to it, such as clearing it.
 */
package com.garsavel.examsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavel.examsystem.FileList.MyFontForGOG;
import com.garsavel.examsystem.FileList.OutlineElement;

import java.util.ArrayList;

/**
 * 列表适配
 */
class ExamFileListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private int mIconCollapse;
	private ArrayList<OutlineElement> outlineElements;
    class ViewHolder
    {
        ImageView icon;
        TextView text;
    }

    public ExamFileListAdapter(Context context,ArrayList<OutlineElement> outlineElements) {
        mContext = context;
        this.outlineElements = outlineElements;
        mIconCollapse=R.drawable.exampaper;
        mInflater = LayoutInflater.from(context);
    }

	@Override
	public int getCount() {
		return outlineElements.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the outline entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so the holder set as the tag
		// is never read back.
		convertView=mInflater.inflate(R.layout.filelistitem, null);
        ViewHolder holder = new ViewHolder();
         holder.icon = (ImageView) convertView.findViewById(R.id.listIcon);
         holder.text = (TextView) convertView.findViewById(R.id.listText);
         convertView.setTag(holder);
        final int level = outlineElements.get(position).getLevel();
        // 按层级缩进图标
        holder.icon.setPadding(25 * (level + 1), holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
        holder.icon.setImageResource(mIconCollapse);
        holder.text.setText(outlineElements.get(position).getOutlineTitle());  
        holder.text.setTypeface(MyFontForGOG.geTypeface());
		return convertView;
	}
}
