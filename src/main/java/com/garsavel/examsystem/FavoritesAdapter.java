/*
 * Shows a list of favorite entries, each a map with the keys title, sourse, date and isCheck, as
 * rows inflated from fe_table. Row views are reused through a ViewHolder stored as the view's tag.
 * Tapping a row's check area flips that map's isCheck value in the same list passed to the
 * constructor, then redraws the list. The caller therefore sees the check state without any extra
 * step.
 */
package com.garsavel.examsystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritesAdapter extends BaseAdapter {

    private Context m_context;
    /**
     * Held by reference and changed in place by the click listener. Each map must contain title,
     * sourse, date and isCheck, since getView calls toString on each of them.
     */
    private ArrayList <HashMap<String, Object>> m_FavoriteData;


    public FavoritesAdapter(Context mcontext, ArrayList <HashMap<String, Object>> mFeData) {
        m_context=mcontext;
        m_FavoriteData=mFeData;
    }

    @Override
    public int getCount() {
        return m_FavoriteData.size();
    }

    @Override
    public Object getItem(int position) {
        return m_FavoriteData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than any stored key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView fe_xuhao;
        TextView fe_title;
        TextView fe_sourse;
        CheckBox fe_checked;
        TextView fe_date;
        View layoutChecked;
        // Views are inflated only when there is no recycled row. The holder and the click listener
        // are attached once per inflated view and reused on every later bind.
        if(convertView==null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.fe_table, null);
            fe_xuhao = (TextView) convertView.findViewById(R.id.fe_xuhao);
            fe_title = (TextView) convertView.findViewById(R.id.fe_title);
            fe_sourse = (TextView) convertView.findViewById(R.id.fe_sourse);
            fe_checked = (CheckBox) convertView.findViewById(R.id.fe_checked);
            fe_date = (TextView) convertView.findViewById(R.id.fe_date);
            layoutChecked = convertView.findViewById(R.id.layout_fechecked);
            layoutChecked.setOnClickListener(mOnClickListener);
            ViewHolder holder = new ViewHolder();
            holder.fe_xuhao=fe_xuhao;
            holder.fe_checked=fe_checked;
            holder.fe_date=fe_date;
            holder.fe_source=fe_sourse;
            holder.fe_title=fe_title;
            holder.layoutChecked = layoutChecked;
            convertView.setTag(holder);
        }else{
            ViewHolder holder= (ViewHolder) convertView.getTag();
            fe_xuhao=holder.fe_xuhao;
            fe_checked=holder.fe_checked;
            fe_date=holder.fe_date;
            fe_sourse=holder.fe_source;
            fe_title=holder.fe_title;
            layoutChecked = holder.layoutChecked;
        }
        // Updates the static FavoriteView.timu_position on every bind. A smaller stored value
        // becomes position. Otherwise position 20 gives 5 (position minus 15), and position 7
        // gives 7.
        if(FavoriteView.timu_position > position){
        	FavoriteView.timu_position=position;
        }else if(position >=15){
        	FavoriteView.timu_position=position-15;
        }else{
        	FavoriteView.timu_position=position;
        }
        // Tags are rewritten on every bind because a recycled view may now show another row, and
        // the click listener reads its position from this tag.
        layoutChecked.setTag(position);
        fe_checked.setTag(position);

    	// Shown numbers are 1-based, so position 0 shows "1".
    	fe_xuhao.setText(String.valueOf(position+1));
        String str2=m_FavoriteData.get(position).get("title").toString();
        // Titles longer than 70 characters are cut, so a 100-character title shows characters 0 to
        // 69.
        if(str2.length()>70)
        {
            str2=str2.substring(0,70);
        }
        fe_title.setText(str2);
        fe_sourse.setText(m_FavoriteData.get(position).get("sourse").toString());
        fe_date.setText(m_FavoriteData.get(position).get("date").toString());
        // Only the string "1" counts as checked; any other value shows the unchecked drawable.
        if(m_FavoriteData.get(position).get("isCheck").toString().equals("1"))
        {
        	fe_checked.setChecked(true);
        	fe_checked.setButtonDrawable(R.drawable.checkbox02);
        }
        else{
        	fe_checked.setChecked(false);
        	fe_checked.setButtonDrawable(R.drawable.checkbox01);
        }
        return convertView;
    }

    /**
     * One listener serves every row and finds the row from the clicked view's tag. A tap on a row
     * marked "1" stores "0", any other value becomes "1", and notifyDataSetChanged makes getView
     * redraw the checkbox.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.layout_fechecked){
                Integer checkPosition = (Integer) v.getTag();
                if(checkPosition != null){
                    if(m_FavoriteData.get(checkPosition).get("isCheck").toString().equals("1"))
                    {
                        m_FavoriteData.get(checkPosition).put("isCheck", "0");
                    }
                    else{
                        m_FavoriteData.get(checkPosition).put("isCheck", "1");
                    }
                    notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Caches the row's child views so that rebinding a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder{
        CheckBox fe_checked;
        TextView fe_title;
        TextView fe_source;
        TextView fe_date;
        TextView fe_xuhao;
        View layoutChecked;
    }
}
