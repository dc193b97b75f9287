/*
 * Shows the grade list in one pager page and records the tapped grade in static fields shared with
 * SelectActivity and StartExamMainActivity. The rows come from SelectActivity.gList when
 * SelectActivity.isMainActivity is set, otherwise from the StartExamMainActivity.strGrade array.
 * Tapping a row selects it, tapping the selected row again falls back to row 0, and the result is
 * written to the static selection fields.
 */
package com.garsavel.examsystem.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.garsavel.examsystem.ListViewGradeAdapter;
import com.garsavel.examsystem.R;
import com.garsavel.examsystem.SelectActivity;
import com.garsavel.examsystem.StartExamMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class Fragment1 extends Fragment {
	ListView listView_grade;	
	Context mContext;
	
	public static String strGrade = "全部年级";
	/**
	 * Starts as the all-grades label and is replaced from gList on each click in main mode.
	 */
	public static String strGrade_main = "全部年级";
	
	ListViewGradeAdapter adapterGrade;
	ArrayList<String> list_gradeName = new ArrayList<String>();
	
	List<HashMap<String, String>> gradeList;
	
	public ListViewGradeAdapter getAdapterGrade(){
		return adapterGrade;
	}
	
	void setGradeList(List<HashMap<String, String>> gradeList){
		this.gradeList = gradeList;
	}

    public Fragment1() {
        
    }
    
    @SuppressLint("ValidFragment")
    public Fragment1(Context context){
    	// Supplies the Context handed to the list adapter in onViewCreated.
    	mContext = context;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grade_select,container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView_grade = (ListView) view.findViewById(R.id.list_grade);
        adapterGrade = new ListViewGradeAdapter(mContext);
        if(SelectActivity.isMainActivity){
        	refreshGrade();
        } else {
        	list_gradeName.clear();
    		// Copies the strGrade array in its own order, one row per entry.
    		for (int i = 0; i < StartExamMainActivity.strGrade.length; i++) {
    			list_gradeName.add(StartExamMainActivity.strGrade[i]);
    		}
        	adapterGrade.setList(list_gradeName);
			listView_grade.setAdapter(adapterGrade);
        }
        
        listView_grade.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// Tapping the row that is already selected resets to row 0: with row 2 selected,
				// tapping row 2 gives 0 and tapping row 3 gives 3.
				if (adapterGrade.getSelectItem() == position) {
					adapterGrade.setSelectItem(0);
				} else {
					adapterGrade.setSelectItem(position);
				}
				
				Log.e("dz", "11 position = " + position);
				adapterGrade.notifyDataSetChanged();
				
				if (SelectActivity.isMainActivity) {	
					SelectActivity.selectGrade_main = adapterGrade.getSelectItem();
					// The selected row indexes gList directly, so the shown rows must keep gList's
					// order.
					strGrade_main = SelectActivity.gList.get(adapterGrade.getSelectItem()).get("item");
				} else {
					SelectActivity.selectGrade = adapterGrade.getSelectItem();
				}
				
				// Written in both modes, so the next view creation starts from this row.
				StartExamMainActivity.selectGrade = adapterGrade.getSelectItem();
			}
		});
        // Restores the last choice after setAdapter; in main mode refreshGrade has already filled
        // the list by this point.
        adapterGrade.setSelectItem(StartExamMainActivity.selectGrade);
    }
    
    /**
     * Rebuilds the rows from the "item" value of each gList entry, keeping gList's order.
     */
    void refreshGrade() {
		list_gradeName.clear();
		for (int i = 0; i < SelectActivity.gList.size(); i++) {
			list_gradeName.add(SelectActivity.gList.get(i).get("item"));
		}
    	adapterGrade.setList(list_gradeName);
		listView_grade.setAdapter(adapterGrade);
	}

}
