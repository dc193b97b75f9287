/*
 * Shows the subject list in the second pager page and stores the tapped row in
 * StartExamMainActivity.selectSubject. In main mode the rows come from SelectActivity.gList,
 * otherwise from the StartExamMainActivity.strSubject array. Tapping the selected row again
 * returns to row 0.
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

import com.garsavel.examsystem.ListViewSubjectAdapter;
import com.garsavel.examsystem.R;
import com.garsavel.examsystem.SelectActivity;
import com.garsavel.examsystem.StartExamMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class Fragment2 extends Fragment {
	ListView listView_Subject;
	Context mContext;
	
	public static String strSubject = "全部科目";
	public static String strSubject_main = "全部科目";
	
	ListViewSubjectAdapter adapterSubject;
	ArrayList<String> list_SubjectName = new ArrayList<String>();
	
	List<HashMap<String, String>> SubjectList;
	
	public ListViewSubjectAdapter getAdapterSubject(){
		return adapterSubject;
	}
	
	void setSubjectList(List<HashMap<String, String>> SubjectList){
		this.SubjectList = SubjectList;
	}

    public Fragment2() {
        
    }
    
    @SuppressLint("ValidFragment")
    public Fragment2(Context context){
    	// Supplies the Context handed to the list adapter in onViewCreated.
    	mContext = context;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subject_select,container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView_Subject = (ListView) view.findViewById(R.id.list_subject);
        adapterSubject = new ListViewSubjectAdapter(mContext);
        // Main mode builds the rows through refreshSubject; the other mode copies the strSubject
        // array in its order.
        if (SelectActivity.isMainActivity) {	
        	refreshSubject();
        } else {
        	list_SubjectName.clear();
        	for (int i = 0; i < StartExamMainActivity.strSubject.length; i++) {
        		list_SubjectName.add(StartExamMainActivity.strSubject[i]);
    		}
        	adapterSubject.setList(list_SubjectName);
        	listView_Subject.setAdapter(adapterSubject);
        }
        
        listView_Subject.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// With row 1 selected, tapping row 1 resets to 0 and tapping row 4 selects 4.
				if (adapterSubject.getSelectItem() == position) {
					adapterSubject.setSelectItem(0);
				} else {
					adapterSubject.setSelectItem(position);
				}
				
				Log.e("dz", "11 position = " + position);
				adapterSubject.notifyDataSetChanged();
				
				// Only StartExamMainActivity's field is updated here, in both modes;
				// strSubject_main and the SelectActivity fields keep their values.
				StartExamMainActivity.selectSubject = adapterSubject.getSelectItem();
			}
        });
        // Restores the stored row when the view is created again.
        adapterSubject.setSelectItem(StartExamMainActivity.selectSubject);
    }
    
    /**
     * Reads the "item" value of every entry in SelectActivity.gList, the same list
     * Fragment1.refreshGrade reads.
     */
    void refreshSubject() {
		list_SubjectName.clear();
		for (int i = 0; i < SelectActivity.gList.size(); i++) {
			list_SubjectName.add(SelectActivity.gList.get(i).get("item"));
		}
		adapterSubject.setList(list_SubjectName);
		listView_Subject.setAdapter(adapterSubject);
	}
}
