/*
 * Shows one tile per subject in a RecyclerView, built from StartExamMainActivity.strSubject at
 * construction. Every tile gets the same click listener when it is created, and binding tags the
 * tile with its subject name, so that listener can read the view's tag to learn which subject was
 * tapped. Counts start at zero and show whatever other code later stores in the public mDatas list
 * before a rebind.
 */
package com.garsavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavel.dto.SubjectDto;
import com.garsavel.examsystem.R;
import com.garsavel.examsystem.StartExamMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目方块（错题本和收藏夹共用）：每块显示科目名称和数量，标签为科目名称
 */
public class SubjectOfCollectionAdapter extends RecyclerView.Adapter<SubjectOfCollectionAdapter.ViewHolder> {
	public List<SubjectDto> mDatas = new ArrayList<>();
	private Context mContext;
	private View.OnClickListener mOnClickListener;

	public SubjectOfCollectionAdapter(Context context, View.OnClickListener onClickListener) {
		mContext = context;
		mOnClickListener = onClickListener;
		// 科目列表去掉第0项“全部科目”
		for (int i = 1; i < StartExamMainActivity.strSubject.length; i++) {
			mDatas.add(new SubjectDto(StartExamMainActivity.strSubject[i]));
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_subject, parent, false);
		view.setOnClickListener(mOnClickListener);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		SubjectDto subject = mDatas.get(position);
		// The tag is set again on every bind because RecyclerView reuses tile views for other
		// positions.
		holder.itemView.setTag(subject.getName());
		holder.tv_name.setText(subject.getName());
		// setText with a plain int would be read as a resource id, hence the String conversion.
		holder.tv_count.setText(String.valueOf(subject.getCount()));
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_name;
		TextView tv_count;

		ViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_count = (TextView) itemView.findViewById(R.id.tv_count);
		}
	}
}
