/*
 * Shows exam books in a RecyclerView grid whose first cell is an add tile and whose other cells
 * open that book's exam file list, with an edit mode in which taps toggle check marks instead.
 * onBindViewHolder reads each FileDownloaderModel from dataSet, sets the icon, label and check
 * visibility, and attaches click listeners. Those listeners either toggle mCheckedSet and report
 * through OnItemCheckListener, or start an activity. editMode and mCheckedSet are shared between
 * binding and the listeners. The adapter never calls a notify method itself, so changes from
 * setDataSet, setEditMode or a tile-0 tap reach the screen only when the owner triggers a rebind.
 */
package com.garsavel.examsystem;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavel.examsystem.provider.DBUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GridAdapter extends RecyclerView.Adapter {
    /**
     * Raw list in which every element is cast to FileDownloaderModel when bound, index 0 included,
     * because the add tile's label is still read from its file name.
     */
    protected List dataSet = new ArrayList();
    Context mContext;
    /**
     * When true, cells above position 0 show the check icon, and tapping their image toggles
     * selection instead of opening the book.
     */
    boolean  editMode = false;

    private OnItemCheckListener mOnItemCheckListener;
    /**
     * Holds adapter positions rather than model ids. Binding reads it to restore check icons on
     * reused holders, and it is public so the owner can read the selection.
     */
    public Set<Integer> mCheckedSet = new HashSet<Integer>();

    /**
     * The list is kept by reference, so later changes to it show only after a rebind.
     */
    public GridAdapter(Context context, List set, OnItemCheckListener onItemCheckListener) {
        mContext = context;
        this.dataSet = set;
        this.mOnItemCheckListener = onItemCheckListener;
    }

    /**
     * Only the list is replaced; mCheckedSet keeps its positions, which then index into the new
     * list.
     */
    public void setDataSet(List dataSet) {
        this.dataSet = dataSet;
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
    }

    /**
     * Receives the cell position as itemId. Tile 0 reports false after its launch attempt,
     * whatever that attempt did.
     */
    public interface OnItemCheckListener {
        void onItemCheckClick(long itemId, boolean checked);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_exam;
        ImageView iv_check;
        TextView text;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_exam = (ImageView)itemView.findViewById(R.id.iv_exam);
            iv_check = (ImageView)itemView.findViewById(R.id.iv_check);
            text = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_grid, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Position is captured as final, so the listeners below act on the position of this bind.
        final FileDownloaderModel fileDownloaderModel = (FileDownloaderModel) dataSet.get(position);

        // Both branches set the icon, because a reused holder would otherwise keep the previous
        // cell's drawable.
        if(position == 0) {
            ((MyViewHolder) holder).iv_exam.setBackgroundResource(R.drawable.add_book);
        }else {
            ((MyViewHolder) holder).iv_exam.setBackgroundResource(R.drawable.defaultbook);
        }

        // The check icon is GONE outside edit mode and on tile 0 in every mode.
        if(editMode && position > 0)
            ((MyViewHolder) holder).iv_check.setVisibility(View.VISIBLE);
        else
            ((MyViewHolder) holder).iv_check.setVisibility(View.GONE);
        String fileName = fileDownloaderModel.getFileName();
        String destStr = fileName;

        // The label is the text before the first underscore: "Algebra_part1" becomes "Algebra". A
        // name without an underscore, or one that starts with one such as "_x", stays whole
        // because indexOf must be above 0.
        if(fileName.indexOf("_") > 0) {
            destStr = fileName.substring(0, fileName.indexOf("_"));
        }
        ((MyViewHolder) holder).text.setText(destStr);

        ((MyViewHolder) holder).iv_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap on a book image behaves like a tap on its check icon, and the
                // return keeps it from also opening the book.
                if(getEditMode() && position > 0) {
                    if(mCheckedSet.contains(position)) {
                        mCheckedSet.remove(position);
                        ((MyViewHolder) holder).iv_check.setBackgroundResource(R.drawable.icon_child_unchecked);
                        mOnItemCheckListener.onItemCheckClick(position, false);
                    }
                    else {
                        mCheckedSet.add(position);
                        ((MyViewHolder) holder).iv_check.setBackgroundResource(R.drawable.icon_child_checked);
                        mOnItemCheckListener.onItemCheckClick(position, true);
                    }
                    return;
                }
                // The add tile first tries the video app with the static subject and grade
                // selections. NEW_TASK is added because mContext need not be an Activity.
                if(position == 0) {
                    Intent video = new Intent();
                    video.setComponent(new ComponentName("com.garsavel.mskt.video", "com.garsavel.mskt.video.MainActivity"));
                    video.putExtra("category", "模拟考场");
                    video.putExtra("subject", StartExamMainActivity.strSubject[StartExamMainActivity.selectSubject]);
                    video.putExtra("grade", StartExamMainActivity.strGrade[StartExamMainActivity.selectGrade]);
                    video.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mContext.startActivity(video);
                    }catch (Exception e) {
                        try {
                            Intent downloader = new Intent();
                            downloader.setComponent(new ComponentName("com.liulishuo.filedownloader.zzj", "com.liulishuo.filedownloader.zzj.MainActivity"));
                            downloader.putExtra("category", "模拟考场");
                            downloader.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(downloader);
                        }catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                    // After a tile-0 tap, selection and edit mode are reset whether or not a
                    // launch succeeded.
                    mOnItemCheckListener.onItemCheckClick(position, false);
                    mCheckedSet.clear();
                    editMode = false;
                    return;
                }
                // For a book cell, ExamFileList receives the file path, the same trimmed label as
                // on screen, and the entry source.
                Intent intent = new Intent();
                String path = fileDownloaderModel.getPath();
                intent.putExtra("examPath", path);

                String fileName = fileDownloaderModel.getFileName();
                String destStr = fileName;

                if(fileName.indexOf("_") > 0) {
                    destStr = fileName.substring(0, fileName.indexOf("_"));
                }
                intent.putExtra("bookName", destStr);
                intent.putExtra("enterFrom", "StartExamActivity");
                intent.setClass(mContext, ExamFileList.class);
                Log.e("lyx", "enter-examfilelist-2-" + path + "---" +destStr);
                // The category key holds one last-record row: it is updated if present, otherwise
                // inserted, before the activity starts.
                if(DBUtil.hasLastRecocrd("模拟考场")) {
                    DBUtil.updateLastRecord("模拟考场", destStr, path);
                }
                else {
                    DBUtil.insertLastRecord("模拟考场", destStr, path);
                }
                mContext.startActivity(intent);
            }
        });

        // Only book cells get a check-icon listener. It toggles the same way as the edit-mode
        // image tap but does not test editMode.
        if(position > 0) {
            ((MyViewHolder) holder).iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCheckedSet.contains(position)) {
                        mCheckedSet.remove(position);
                        ((MyViewHolder) holder).iv_check.setBackgroundResource(R.drawable.icon_child_unchecked);

                        mOnItemCheckListener.onItemCheckClick(position, false);
                    } else {
                        mCheckedSet.add(position);
                        ((MyViewHolder) holder).iv_check.setBackgroundResource(R.drawable.icon_child_checked);
                        mOnItemCheckListener.onItemCheckClick(position, true);
                    }
                }
            });
        }

        // The icon must be restored from mCheckedSet on every bind. Otherwise position 3, once
        // checked, would show its mark on whichever cell later reuses that holder.
        if (mCheckedSet.contains(position)) {
            ((MyViewHolder) holder).iv_check.setBackgroundResource(R.drawable.icon_child_checked);
        } else {
            ((MyViewHolder) holder).iv_check.setBackgroundResource(R.drawable.icon_child_unchecked);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes tile 0, so an empty list shows no add tile either.
        return dataSet.size();
    }
}
