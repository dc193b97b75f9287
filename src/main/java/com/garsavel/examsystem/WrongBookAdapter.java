/*
 * Binds wrong-question rows, each a map with title, sourse, date, diffcult, isCheck, index and
 * path, to wb_table list items, reusing views through ViewHolder. Every bound view is tagged with
 * its row position so the shared listeners can find their map. A rating change updates both the
 * map and the wrongquestion table. A check toggle only flips the map's isCheck between "1" and
 * "0". Binding also moves the static WrongBookViewOld.timu_position.
 */
package com.garsavel.examsystem;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garsavel.examsystem.SQLite.ExamDataBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @ClassName: WrongBookAdapter
 * @Description: 显示错题列表的适配类
 * 
 */
public class WrongBookAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> m_WrongBookData;
	private Context m_context;
	/**
	 * Rating updates find their row in this table by wb_index and wb_namepath, taken from the
	 * map's index and path.
	 */
	private static final String TABLE_NAME_WB = "wrongquestion";
	private ExamDataBaseAdapter mExamDataBaseAdapter;

	/**
	 * Replaces the backing list but does not call notifyDataSetChanged itself.
	 */
	public void setData(ArrayList<HashMap<String, Object>> m_WrongBookData) {
		this.m_WrongBookData = m_WrongBookData;
	}

	public WrongBookAdapter(ArrayList<HashMap<String, Object>> m_WrongBookData,
			Context m_context, ExamDataBaseAdapter mExamDataBaseAdapter) {
		this.m_WrongBookData = m_WrongBookData;
		this.m_context = m_context;
		this.mExamDataBaseAdapter = mExamDataBaseAdapter;
	}

	@Override
	public int getCount() {
		return m_WrongBookData.size();
	}

	@Override
	public Object getItem(int position) {
		return m_WrongBookData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int timu_position, View convertView, ViewGroup parent) {

		TextView wb_xuhao;
		TextView wb_title;
		TextView wb_sourse;
		TextView wb_date;
		CheckBox wb_checked;
		RatingBar wb_ratingBar;
		View wb_checked_layout;

		ViewHolder viewholder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(
					R.layout.wb_table, null);
			wb_xuhao = (TextView) convertView.findViewById(R.id.wb_xuhao);
			wb_title = (TextView) convertView.findViewById(R.id.wb_title);
			wb_sourse = (TextView) convertView.findViewById(R.id.wb_sourse);
			wb_date = (TextView) convertView.findViewById(R.id.wb_date);
			wb_checked = (CheckBox) convertView.findViewById(R.id.wb_checked);
			wb_checked_layout = convertView
					.findViewById(R.id.layout_checked);
			wb_ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar);

			// The listeners are attached only when a view is inflated; recycled views keep them
			// and rely on the tags being reset on each bind.
			wb_checked_layout.setOnClickListener(mOnClickListener);
			wb_ratingBar.setOnRatingBarChangeListener(mOnRatingBarChangeListener);

			viewholder = new ViewHolder();
			viewholder.layoutChecked = wb_checked_layout;
			viewholder.wb_checked = wb_checked;
			viewholder.wb_xuhao = wb_xuhao;
			viewholder.wb_title = wb_title;
			viewholder.wb_sourse = wb_sourse;
			viewholder.wb_date = wb_date;
			viewholder.wb_ratingBar = wb_ratingBar;
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			wb_checked_layout = viewholder.layoutChecked;
			wb_checked = viewholder.wb_checked;
			wb_xuhao = viewholder.wb_xuhao;
			wb_title = viewholder.wb_title;
			wb_sourse = viewholder.wb_sourse;
			wb_date = viewholder.wb_date;
			wb_ratingBar = viewholder.wb_ratingBar;
		}

		// Keeps the stored value at or below the current position. With a stored 8 and position 4
		// it becomes 4. With a stored 2 and position 20 it becomes 20 - 15 = 5. With a stored 2
		// and position 10 it becomes 10.
		if (WrongBookViewOld.timu_position > timu_position)
			WrongBookViewOld.timu_position = timu_position;
		else {
			if (timu_position >= 15)
				WrongBookViewOld.timu_position = timu_position - 15;
			else
				WrongBookViewOld.timu_position = timu_position;
		}
		// The tags are rewritten on every bind, so a recycled view points the listeners at its new
		// row.
		wb_checked.setTag(timu_position);
		wb_ratingBar.setTag(timu_position);
		wb_checked_layout.setTag(timu_position);
		wb_xuhao.setText(String.valueOf(timu_position+1));

		String wb_title_text = m_WrongBookData.get(timu_position).get("title")
				.toString();
		// Titles longer than 70 characters are cut: a 100-character title shows its first 70.
		wb_title.setText(wb_title_text.length()>70? wb_title_text.substring(0, 70) : wb_title_text);
		wb_sourse.setText(m_WrongBookData.get(timu_position).get("sourse")
				.toString());
		wb_date.setText(m_WrongBookData.get(timu_position).get("date")
				.toString());
		// toString lets Float.valueOf read the difficulty whether the map holds a String or the
		// Float put there by the rating listener.
		wb_ratingBar.setRating(Float.valueOf(m_WrongBookData.get(timu_position)
				.get("diffcult").toString()));

		String isCheck = m_WrongBookData.get(timu_position).get("isCheck")
				.toString();
		// Any value other than "1" or "0" leaves the checkbox as the recycled view last showed it.
		if (isCheck.equals("1")) {
			wb_checked.setChecked(true);
			wb_checked.setButtonDrawable(R.drawable.checkbox02);
		} else if (isCheck.equals("0")) {
			wb_checked.setChecked(false);
			wb_checked.setButtonDrawable(R.drawable.checkbox01);
		}

		return convertView;
	}
	
	class ViewHolder {
		CheckBox wb_checked;
		TextView wb_xuhao;
		TextView wb_title;
		TextView wb_sourse;
		TextView wb_date;
		RatingBar wb_ratingBar;
		View layoutChecked;
	}

	
	RatingBar.OnRatingBarChangeListener mOnRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
			// The tag is the row position set in getView and indexes m_WrongBookData.
			int tag = (Integer) ratingBar.getTag();
			m_WrongBookData.get(tag).put("diffcult", rating);
			ContentValues values = new ContentValues();
			values.put("diffcult", rating);
			mExamDataBaseAdapter.open();
			mExamDataBaseAdapter.getmSQLiteDatabase().update(TABLE_NAME_WB,
					values,
					"wb_index = "
							+ m_WrongBookData.get(tag).get("index")
							+ " and wb_namepath = ?",
					new String[] { String.valueOf(m_WrongBookData.get(tag).get("path")) });
			// Redraws the list so the stored rating is what each row shows.
			notifyDataSetChanged();
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_checked:// 多选框
				Integer tag = (Integer) v.getTag();
				if (tag != null) {
					// Toggling changes only the in-memory map; nothing is written to the database
					// here.
					if (m_WrongBookData.get(tag).get("isCheck").toString()
							.equals("1")) {
						m_WrongBookData.get(tag).put("isCheck", "0");
					} else {
						m_WrongBookData.get(tag).put("isCheck", "1");
					}
					notifyDataSetChanged();
				}
				break;

			default:
				break;
			}

		}
	};
}
