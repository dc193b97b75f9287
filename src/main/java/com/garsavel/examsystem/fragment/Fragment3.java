/*
 * Shows the publisher list in the third pager page and records the tapped publisher. In main mode
 * the rows come from SelectActivity.pressList, and a click also copies that entry's "id" and
 * "item" into press_id_main and strPress_main; otherwise the rows come from StartExamMainActivity
 * arrays. Tapping the selected row again returns to row 0, and the row number goes to
 * StartExamMainActivity.selectPress in both modes.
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

import com.garsavel.examsystem.ListViewPressAdapter;
import com.garsavel.examsystem.R;
import com.garsavel.examsystem.SelectActivity;
import com.garsavel.examsystem.StartExamMainActivity;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class Fragment3 extends Fragment{
	ListView listView_press;
	Context mContext;
	
	public static String strPress = "全部出版社";
	public static String strPress_main = "全部出版社";
	
	/**
	 * "-1" is the starting id, paired with the all-publishers label.
	 */
	public static String press_id = "-1";
	public static String press_id_main = "-1";
	
	ListViewPressAdapter adapterPress;
	ArrayList<String> list_pressName = new ArrayList<String>();
	
	
	public ListViewPressAdapter getAdapterPress(){
		return adapterPress;
	}

    public Fragment3() {
        
    }
    
    @SuppressLint("ValidFragment")
    public Fragment3(Context context){
        // Supplies the Context handed to the list adapter in onViewCreated.
        mContext = context;
    }
    

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_press_select,container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView_press = (ListView) view.findViewById(R.id.list_press);
        adapterPress = new ListViewPressAdapter(mContext);
        if(SelectActivity.isMainActivity){
        	refreshPress();
        } else {
        	list_pressName.clear();
        	// The loop count comes from strPress but the names come from strPressALL, so
        	// strPressALL needs at least strPress.length entries.
        	for (int i = 0; i < StartExamMainActivity.strPress.length; i++) {
        		list_pressName.add(StartExamMainActivity.strPressALL[i]);
    		}
        	adapterPress.setList(list_pressName);
        	listView_press.setAdapter(adapterPress);
        }
        
        listView_press.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

				// Same toggle as the other pages: reselecting row 3 gives row 0, and picking
				// another row selects it.
				if (adapterPress.getSelectItem() == position) {
					adapterPress.setSelectItem(0);
				} else {
					adapterPress.setSelectItem(position);
				}
				
				Log.e("dz", "11 position = " + position);
				adapterPress.notifyDataSetChanged();
				
				if (SelectActivity.isMainActivity) {	
					SelectActivity.selectPress_main = adapterPress.getSelectItem();
					// Both id and name are read from pressList at the selected row, so the rows
					// must follow pressList's order.
					press_id_main = SelectActivity.pressList.get(adapterPress.getSelectItem()).get("id");
					strPress_main = SelectActivity.pressList.get(adapterPress.getSelectItem()).get("item");
				}
				
				// Stored in both modes and restored by setSelectItem below when the view is
				// rebuilt.
				StartExamMainActivity.selectPress = adapterPress.getSelectItem();
				Log.e("dz", "press_id = "+ press_id);
			}
		});
        adapterPress.setSelectItem(StartExamMainActivity.selectPress);
    }
    
    /**
     * Rows follow pressList's order, one per entry's "item" value, which the click handler relies
     * on when it reads ids by row.
     */
    void refreshPress(){
    	list_pressName.clear();
    	for(int i=0; i < SelectActivity.pressList.size(); i++){
    		list_pressName.add(SelectActivity.pressList.get(i).get("item"));
    	}
    	adapterPress.setList(list_pressName);
		listView_press.setAdapter(adapterPress);
    }

}
