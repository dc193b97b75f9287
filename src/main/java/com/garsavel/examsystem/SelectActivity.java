/*
 * Shows a tabbed grade and publisher selector. The tabs are backed by a ViewPager and three
 * fragments taken from MyFragmentPagerAdapter. When launched with isMainActivity true, it first
 * loads the publisher list and then, from its response, the grade list over HTTP. It fills the
 * static pressList and gList, each headed by an "all" placeholder whose id is "-1", and swaps the
 * loading view for the data view. Otherwise the data view is shown at once with whatever those
 * lists already hold. The cancel and confirm buttons write the selection state kept in
 * StartExamMainActivity's static fields and then close the screen.
 */
package com.garsavel.examsystem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavel.examsystem.fragment.Fragment1;
import com.garsavel.examsystem.fragment.Fragment2;
import com.garsavel.examsystem.fragment.Fragment3;
import com.garsavel.examsystem.fragment.MyFragmentPagerAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SelectActivity
 * @Description: 选择对话框，年级，出版社
 */
public class SelectActivity extends AppCompatActivity {
	private TabLayout tabLayout;
	private ViewPager viewPager;
	
	/**
	 * ll_data holds the selectors and progressBar1 the loading view; init and the grade response
	 * swap which one is visible.
	 */
	LinearLayout ll_data,progressBar1;
	private int activeColor = Color.parseColor("#ff678f");
	private int normalColor = Color.parseColor("#666666");
	private int activeSize = 20;
	private int normalSize = 14;
	final String[] tabs = { "年级", "出版社"};   
	/**
	 * Indexes into pressList and gList. Index 0 is the placeholder entry whose id is "-1", which
	 * means no filter. getGrade reads pressList.get(selectPress) while selectPress is below
	 * pressList.size(), and sends no publisher filter otherwise.
	 */
	public static int selectPress = 0;
	public static int selectGrade = 0;
	
	/**
	 * Set from the launching intent on each onCreate, and read in init to decide whether the lists
	 * are fetched again.
	 */
	public static boolean isMainActivity = false;
	/**
	 * Static, so the lists outlive this activity and are shared with other classes; each parsed
	 * response clears its list and refills it with the placeholder at index 0.
	 */
	public static List<HashMap<String,String>> pressList = new ArrayList<HashMap<String,String>>();
	public static List<HashMap<String,String>> gList = new ArrayList<HashMap<String,String>>();
	/**
	 * Built in init with id "-1" and an "all" label from resources; they become entry 0 of
	 * pressList and gList.
	 */
	HashMap pressmap;
	HashMap grademap;
	Context mContext;
	String subjectName;
	public static int selectPress_main = 0;
	public static int selectGrade_main = 0;
	
    String category_id = "-1";
    
    
	private Fragment1 fragment1;
	private Fragment2 fragment2;
	private Fragment3 fragment3;
	private TabLayout.Tab one;
	private TabLayout.Tab two;
	
	private ArrayList<String> titles;
	private ArrayList<Fragment> fragments;
	private MyFragmentPagerAdapter myFragmentPagerAdapter; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext  = this;
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_select);
		
		subjectName = getIntent().getStringExtra("subjectName");
		// "-1" means no file type filter in both requests.
		category_id = getIntent().getStringExtra("category_id");
		isMainActivity = getIntent().getBooleanExtra("isMainActivity",false);
	
		init();
		
	
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(mContext,getSupportFragmentManager());

		//初始化各fragment  
		fragment1 = (Fragment1) myFragmentPagerAdapter.getItem(0);  
		fragment2 = (Fragment2) myFragmentPagerAdapter.getItem(1);  
		fragment3 = (Fragment3) myFragmentPagerAdapter.getItem(2);  
		
		// reflex only posts its work to the tab layout's queue, so the work runs after setAdapter
		// below has created the tabs.
		reflex(tabLayout);
		viewPager.setAdapter(myFragmentPagerAdapter);
	}

	@Override  
    protected void onDestroy() { 
		super.onDestroy();
	}
	
	
	/**
	 * @Description: 初始化
	 * @return void
	 */
	public void init() {
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		// Linked before the adapter exists; the tabs are built from the adapter's page titles once
		// setAdapter runs in onCreate.
		tabLayout.setupWithViewPager(viewPager);
		
		pressmap = new HashMap<String,String>();
		pressmap.put("id", "-1");
		pressmap.put("item", this.getResources().getString(R.string.all_press));
		grademap = new HashMap<String,String>();
		grademap.put("id", "-1");
		grademap.put("item", this.getResources().getString(R.string.all_grade));
		
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		progressBar1 = (LinearLayout) findViewById(R.id.progressBar1);
	
		// The two requests run one after the other, because getGrade is only started from
		// getPress's response, so the loading view stays until the grade response arrives.
		if(isMainActivity){
			getPress();
		}else{
			ll_data.setVisibility(View.VISIBLE);
			progressBar1.setVisibility(View.GONE);
		}
	}
	
	
	
	
	/**
	 * 
	 * @Description: 按钮点击事件监听
	 * @param v
	 * @return void
	 */
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		
			
		// Cancel rolls back: the three check sets and the current selections are reset to the
		// *_last snapshots, and needRefresh is cleared.
		case R.id.msg_cancel:
			StartExamMainActivity.needRefresh = false;
			StartExamMainActivity.mGradeCheckSet.clear();
			StartExamMainActivity.mPressCheckSet.clear();
			StartExamMainActivity.mSubjectCheckSet.clear();
			StartExamMainActivity.mGradeCheckSet.add(StartExamMainActivity.selectGrade_last);
			StartExamMainActivity.mPressCheckSet.add(StartExamMainActivity.selectPress_last);
			StartExamMainActivity.mSubjectCheckSet.add(StartExamMainActivity.selectSubject_last);
			StartExamMainActivity.selectGrade = StartExamMainActivity.selectGrade_last ;
			StartExamMainActivity.selectPress = StartExamMainActivity.selectPress_last ;
			StartExamMainActivity.selectSubject = StartExamMainActivity.selectSubject_last;
			finish();
			break;

		
		// Confirm makes the current grade, publisher and subject the snapshot that a later cancel
		// restores, then sets needRefresh.
		case R.id.msg_sure:
			StartExamMainActivity.selectGrade_last = StartExamMainActivity.selectGrade;
			StartExamMainActivity.selectPress_last = StartExamMainActivity.selectPress;
			StartExamMainActivity.selectSubject_last = StartExamMainActivity.selectSubject;
			StartExamMainActivity.needRefresh = true;
			finish();
			break;
			
		}
		
	}
	
	
	/**
	 * Reads TabLayout's private mTabStrip and each tab's mTextView by reflection. It then makes
	 * every tab as wide as its bold 20sp text, with no padding and 10dp margins on each side. If
	 * either field is not found or not accessible, the exception is printed and the remaining tabs
	 * keep their default layout.
	 */
	public void reflex(final TabLayout tabLayout){  
        //将各tab的宽度设为文字宽度，并设置左右间距  
        tabLayout.post(new Runnable() {  
            @Override  
            public void run() {  
                try {  
                    //拿到tabLayout的mTabStrip属性  
                    Field mTabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");  
                    mTabStripField.setAccessible(true);  
                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);  
                    int dp10 = dip2px(tabLayout.getContext(), 10);  
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {    
                        View tabView = mTabStrip.getChildAt(i);  
                        //拿到tabView的mTextView属性  
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");  
                        mTextViewField.setAccessible(true);  
                          
                        TextView mTextView = (TextView) mTextViewField.get(tabView);  
                        //测量mTextView的宽度  
                        mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        mTextView.setTextSize(20);
                        tabView.setPadding(0, 0, 0, 0);  
                        int width = 0;  
                        // Before the first layout pass getWidth returns 0, so the text is then
                        // measured with an unspecified size to get its natural width.
                        width = mTextView.getWidth();  
                        if (width == 0) {  
                            mTextView.measure(0, 0);  
                            width = mTextView.getMeasuredWidth();  
                        }  
                        //设置tab左右间距为10dp  
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();  
                        params.width = width;  
                        params.leftMargin = dp10;  
                        params.rightMargin = dp10;  
                        tabView.setLayoutParams(params);  
                          
                        tabView.invalidate();  
                    }  
  
                } catch (NoSuchFieldException e) {  
                    e.printStackTrace();  
                } catch (IllegalAccessException e) {  
                    e.printStackTrace();  
                }  
          
            }  
        });  
    }  
	
	
	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */  
    public static int dip2px(Context context, float dpValue){  
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.0 gives
        // 20.5, cast to 20; at density 2.75 it gives 28.0, so 28.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    } 
	
	
	/**
	 * 
	 * @Description: 获取出版社列表
	 * @return void
	 */
	private void getPress() {

		String subjectString = this.subjectName;
		// The query starts with a=1 so every optional filter can be appended with &. A null or
		// empty subject name, or the fixed label compared below, adds no subject filter.
		String url = "http://api.example/api/download/publisher/list?a=1";
		if(!category_id.equals("-1")){
			url += "&fileTypeId=" + category_id;
		}
		if (subjectString != null && !subjectString.equals("") && !subjectString.equals("全部科目")) {
			url += "&subjectName=" + subjectString;
		}

		Log.e("examsystem","getPress url =" + url);
		OkHttpUtils.get()//
		.url(url)//
		.build()//
		.connTimeOut(15000L)//
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.e("examsystem","onError =" + e.getMessage());
				// Both buttons of this dialog finish the activity. getGrade is not called on this
				// path, so the loading view is never replaced.
				showAlertdialog();
			}

			@Override
			public void onResponse(String response, int id) {

				try {
					JSONObject obj = new JSONObject(response);
					JSONArray list = obj.getJSONArray("data");

					// The list is cleared only after the response parsed and held a data array; if
					// that step throws, the old entries stay. A bad item partway through the loop
					// leaves only the entries read before it.
					pressList.clear();
					pressList.add(pressmap);
					
					Log.e("examsystem","getPress response =" + response);

					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						String pressId = item.getString("id");
						String pressName = item.getString("name");
						HashMap<String,String> temp = new HashMap<String,String>();
						temp.put("id", pressId);
						temp.put("item", pressName);
						pressList.add(temp);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs even when parsing failed. getGrade then sends no publisher filter if
				// pressList does not hold index selectPress.
				getGrade();
			}
		});
	}
	
	
	
	private void showAlertdialog(){
		
		new WIFI_Listener(this).showAlertDialog();
	}
	
	
	
	/**
	 * @Description: 获取年级列表
	 * @return void
	 */
	private void getGrade() {
		// Builds the same query as getPress, and adds a publisherId filter when the chosen
		// publisher is not the placeholder.
		String subjectString = this.subjectName;
		// A list that failed to load, or is shorter than an earlier choice, sends no publisher
		// filter.
		String pressString = selectPress < pressList.size() ? pressList.get(selectPress).get("id") : "-1";
		
		String url = "http://api.example/api/download/grade/list?a=1";
		if(!category_id.equals("-1")){
			url += "&fileTypeId=" + category_id;
		}
		if (subjectString != null && !subjectString.equals("") && !subjectString.equals("全部科目")) {
			url += "&subjectName=" + subjectString;
		}
		if(!"-1".equals(pressString)){
			url +=  "&publisherId=" + pressString;
			
		}
		
		OkHttpUtils.get()//
		.url(url)//
		.build()//
		.connTimeOut(15000L)//
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.e("examsystem","onError =" + e.getMessage());
				showAlertdialog();
			}

			@Override
			public void onResponse(String response, int id) {

				try {
					JSONObject obj = new JSONObject(response);
					JSONArray list = obj.getJSONArray("data");

					
					gList.clear();
					gList.add(grademap);

					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						item.getString("id");
						String gradeName = item.getString("name");
						
						// These two grade names are left out of gList.
						if("中考专题".equals(gradeName)||"高考专题".equals(gradeName)){
							continue;
						}
						
						HashMap<String,String> temp = new HashMap<String,String>();
						// The grade name is stored as both id and item, so a chosen grade is
						// identified by its text and not by the server's id.
						temp.put("id", gradeName);
						temp.put("item", gradeName);
						gList.add(temp);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs whatever the parse outcome, so the selectors appear even when the list
				// holds only the placeholder or a partial load.
				progressBar1.setVisibility(View.GONE);
				ll_data.setVisibility(View.VISIBLE);
			}
		});
	}
	
	
}
