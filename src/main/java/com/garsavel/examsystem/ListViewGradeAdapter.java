/*
 * Lists grade names for a single choice. getView highlights the row at selectItem with theme
 * colour and a visible checked box, and shows every other row in black with its box unchecked and
 * hidden. selectItem comes only from setSelectItem. A box that becomes checked writes its row
 * position into the static StartExamMainActivity.mGradeCheckSet after 50 ms. With no list set,
 * getCount returns 0 and getItem returns null.
 */
package com.garsavel.examsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewGradeAdapter extends BaseAdapter{

    ArrayList<String> list_grade;

    private Context mContext;

    /**
     * Row 0 starts highlighted until the caller selects another row and refreshes the list.
     */
    private int selectItem=0;

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public ListViewGradeAdapter(Context context) {
        mContext = context;
    }

    public void setList(ArrayList<String> set) {
        list_grade = set;
    }

    public ArrayList<String> getList() {
        return list_grade;
    }

    /**
     * Unlike getItem, this has no null check, so calling it before setList throws.
     */
    public String getList(int position) {
        return list_grade.get(position);
    }

    @Override
    public int getCount() {
        if(list_grade != null) {
            return list_grade.size();
        }
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        if(list_grade != null) {
            return list_grade.get(position);
        }
        else return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Shared by all rows. The change listener reads this field when it fires, not when it was
     * created.
     */
    ViewHolder holder;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_grade, null);
            holder.gradeName = (TextView) convertView.findViewById(R.id.gradeName);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.gradeName.setText(list_grade.get(position));

        // Attached before setChecked below, so a recycled row's change reaches this row's
        // position, not the one of its previous bind.
        // Once a box becomes checked, the static set holds only this position. Unchecking leaves
        // the set as it is.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // The set is updated 50 ms later on the view's queue, not inside the change
                // callback. isChecked and position are captured as finals.
                holder.checkbox.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isChecked) {
                                StartExamMainActivity.mGradeCheckSet.clear();
                                StartExamMainActivity.mGradeCheckSet.add(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 50);
            }
        });

        /**** ListView item选择器状态改变 ***/
        if (selectItem == position) {
            // Both branches set checked state, colour and visibility, because a converted view
            // keeps the last row's values.
            holder.checkbox.setChecked(true);
            holder.gradeName.setTextColor(mContext.getResources().getColor(R.color.color_theme_main));
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.gradeName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.checkbox.setChecked(false);
            holder.checkbox.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Cached in the row's tag so a converted view skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView gradeName = null;
        CheckBox checkbox = null;
    }
}
