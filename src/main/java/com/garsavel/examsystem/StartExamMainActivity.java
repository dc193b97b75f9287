/*
 * Home screen of the mock exam area, with a first page and a list page that holds a bookshelf and
 * a five-column grid of local exam files found under external storage. onCreate asks for storage
 * permission, shows a progress dialog, builds the layout, wires listeners and reads path settings,
 * then loads the bookshelf on a worker thread whose results return through a main-thread Handler.
 * Grade, publisher and subject filters live in static sets shared by the static match methods and
 * collectFiles, so they outlive one instance. The grid's edit mode checks and deletes files, then
 * reloads through a delayed refresh message.
 */
package com.garsavel.examsystem;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavel.examsystem.FileList.FileListToGoG;
import com.garsavel.examsystem.FileList.Item;
import com.garsavel.examsystem.Gogshow.ViewOfBookshelf;
import com.garsavel.examsystem.SQLite.ExamDataBaseAdapter;
import com.garsavel.examsystem.provider.DBUtil;
import com.garsavel.examsystem.provider.LastOpenInfo;
import com.garsavel.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Also acts as touch listener, gesture listener (every gesture callback returns false or does
 * nothing) and the grid's check callback.
 */
public class StartExamMainActivity extends BaseActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener, GridAdapter.OnItemCheckListener {
	private TextView mTitleTV = null;
	private RecyclerView listView;  //显示列表
	private GridAdapter gridAdapter;   //  数据适配器
	private View.OnClickListener m_onClickListener;
	private GestureDetector mGestureDetector;
	private ViewGroup mainBg, bookShelf;
	private RelativeLayout helpShow;
	private Button m_close, m_help, m_wrongquestion, m_favorites,//关闭,帮助,错题本,收藏夹,下载
			m_download;
	private ViewGroup titleMenu;
	/**
	 * Intent extra keys read by getPathAndExt; each value may hold several entries separated by
	 * '|'.
	 */
	private static final String  PARAM_PATH_STRING = "fileName";
	private static final String  PARAM_EXT_STRING  = "fileExt";
	
	/**
	 * Static, filled by getPathAndExt and read by the refresh thread, so refresh must run after
	 * getPathAndExt.
	 */
	private static String[] filePaths;
	private static String[] fileExts;
	private static String moduleName;
	private Context mContext;
	private ViewOfBookshelf mBookShelf;
	private Handler mMsgHandler;
	private ArrayList<Item> itemList;
	private AdapterView.OnItemClickListener mItemClick;
	private ProgressDialog progressDialog;
	private FileListToGoG fileListToGoG;
	ExamDataBaseAdapter mExamDataBaseAdapter;

	//出版社简称，用于匹配文件名
	public static final String[] strPress   = { "全部出版社", "人教", "北师大", "WY",
			"上海教育", "河北教育", "北京", "福建", "广东人民", "鄂教", "湖南少儿", "江苏凤凰", "教育科学","EEC",
			"科普","辽师大","青岛版","清华","山东教育","山东科技","陕旅版","四川教育","西南师大","译林版","语文版","重庆", "苏科版"};
	//出版社全称，与简称一一对应
	public static final String[] strPressALL = { "全部出版社", "人民教育出版社", "北京师范大学出版社", "WY版",
			"上海教育出版社", "河北教育出版社", "北京出版社", "福建教育出版社", "广东人民出版社",
			"湖北教育出版社", "湖南少年儿童出版社", "江苏凤凰教育出版社", "教育科学出版社","EEC",
			"科学普及出版社", "辽宁师范大学出版社", "青岛出版社", "清华大学出版社",
			"山东教育出版社", "山东科学技术出版社", "陕西旅游出版社", "四川教育出版社", "西南师范大学出版社",
			"译林出版社", "语文出版社", "重庆大学出版社", "江苏凤凰科学技术出版社" };
	/**
	 * Index 0 means all grades; labels containing the topic suffix are cut to their first
	 * character when matched against file names.
	 */
	public static  String[] strGrade = { "全部年级", "一年级", "二年级", "三年级", "四年级",
			"五年级", "六年级", "七年级", "八年级", "九年级", "中考专题", "高考专题" };
	//所有科目
    public static  String[] strSubject = { "全部科目", "语文", "数学", "英语", "物理", "化学", "生物","政治", "历史", "地理", "科学"};


    /**
     * Indices into strGrade, strPress and strSubject picked as filters; an empty set or one
     * containing 0 means no filtering. They are cleared whenever the list page is opened.
     */
    public static HashSet<Integer> mGradeCheckSet   = new  HashSet<Integer>();
    public static HashSet<Integer> mPressCheckSet   = new  HashSet<Integer>();
    public static HashSet<Integer> mSubjectCheckSet   = new  HashSet<Integer>();
    
    public static int  selectGrade_last = 0; //上次筛选内容
    public static int  selectPress_last = 0;
    public static int  selectSubject_last = 0;
    
    /**
     * Indices that setTitle turns into labels; -1 drops that label. Reset to 0 when leaving the
     * list page.
     */
    public static int  selectGrade = 0; //这次筛选内容
    public static int  selectPress = 0;
    public static int  selectSubject = 0;
    
    
    /**
     * Gate for MSG_REFRESH in the handler; set in onCreate and before deletions so the next
     * refresh message reloads the grid.
     */
    public static boolean needRefresh;
    private static final int RESUIL_PERMISSIONS_CODE=100;
    private static final int PERMISSIONS_CODE = 1;
    private static final String[] PERMISSIONS = {
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE
		};

    /**
     * String index into bSubject naming the highlighted subject button; "-1" means none.
     * bSubject[0] is a placeholder, so real ids start at "1".
     */
    public static String mSubject_id = "1";
    public static int[]   bSubject  = {  0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9, R.id.button_10 };
    public  static String  gradeName = null;
    public  static String subjectName = null;
    
    private Button b_all, b_delete, b_edit, b_finish;
    private final int MSG_REFRESH = 100;
    private String categoryName = "模拟考场";
     /**
      * One list reused throughout: getLocalFileList clears and refills it, refresh_data prepends
      * the add slot, and the grid adapter is given this same object.
      */
     private List<FileDownloaderModel> localFile = new ArrayList<FileDownloaderModel>();
    
     private TextView tv_title;
     
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileUtils.init(this);
		mExamDataBaseAdapter = new ExamDataBaseAdapter(this);
		mContext = this;
		requestPermission();
		showProgress();
		layoutThisActivity();
		initialBaseElement();
		refresh(); //书架显示当前科目的试卷
		
		needRefresh = true; //是否需要刷新列表
		
		//第一次启动，进入上次模拟考场，进入考试通道
		if(DBUtil.hasLastRecocrd(categoryName))
		{
			LastOpenInfo info =  DBUtil.getLastRecocrd(); //获取最近一个打开的模拟卷

			Intent intent = new Intent();
			intent.putExtra("examPath",info.getPath());
			intent.putExtra("bookName",info.getBookName());
			intent.putExtra("enterFrom", "StartExamActivity");
			intent.setClass(StartExamMainActivity.this, ExamFileList.class);

			findViewById(R.id.first_page).setVisibility(View.GONE);
			findViewById(R.id.mainBg).setVisibility(View.VISIBLE);
			
			//清空筛选内容
			mGradeCheckSet.clear();
			mSubjectCheckSet.clear();
			mPressCheckSet.clear();
			
			setTitle();  //列表显示所有年级和出版社

			refresh_data();
			mContext.startActivity(intent);
			
		}
	}

	/**
	 * Asks for both storage permissions when either is missing; the request is made only on API 23
	 * and up, where runtime permissions exist. The answer arrives later in
	 * onRequestPermissionsResult and is not awaited.
	 */
	private void requestPermission() {
		//判断是否开启了存储权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				//申请存储读写权限
				ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_CODE);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode){
			case PERMISSIONS_CODE:
				// One denied entry is enough: the toast is shown once and checking stops.
				for(int result : grantResults){
					if(result != PackageManager.PERMISSION_GRANTED){
						Toast.makeText(this,"请求权限被拒绝",Toast.LENGTH_LONG).show();
						return;
					}
				}
				break;

			default:
		}
	}

	/*
	 * 小部件布局
	 */
	private void layoutThisActivity() {
		
		// Inflated without a parent and then set as content view; the activity's own findViewById
		// calls below only work after setContentView.
		ViewGroup parentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.main, null);
		titleMenu = (ViewGroup) parentView.findViewById(R.id.titleMenu);
		bookShelf = (ViewGroup) parentView.findViewById(R.id.bookShelf);
		mTitleTV  = (TextView) parentView.findViewById(R.id.moduleTitle);

		mBookShelf = new ViewOfBookshelf(this);
		bookShelf.addView(mBookShelf);
			
		setContentView(parentView);
		
		listView = (RecyclerView) findViewById(R.id.listView);
       	GridLayoutManager manager = new GridLayoutManager(mContext,5);  // 五列网格布局
        listView.setLayoutManager(manager);
        gridAdapter = new GridAdapter(mContext,localFile,this);
        listView.setAdapter(gridAdapter);
        tv_title = (TextView) findViewById(R.id.title);

        // 初始加载本地文件
 		refresh_data();

        b_edit = (Button) findViewById(R.id.b_edit);
        b_delete = (Button) findViewById(R.id.b_delete);
        b_all = (Button) findViewById(R.id.b_all);
        b_finish= (Button) findViewById(R.id.b_finish);

        //标题栏科目按钮显影
		((Button) findViewById(bSubject[Integer.parseInt(mSubject_id)])).setBackgroundResource(R.color.bg_subject_selected);

		//记录当前科目名称
		getSubjectName();
	}

	/**
	 * Non-cancelable spinner that stays up until the refresh thread or the onResume thread
	 * dismisses it.
	 */
	private void showProgress() {
		//设置进度条
		progressDialog = new ProgressDialog(this);
		//设置滚动样式
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.progressContent));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);

		progressDialog.show();
	}


	/**
	 * Clears and refills localFile from the external storage root plus '/' plus path, recursing
	 * into folders, then sorts by file name with String.compareTo. In the synchronized tutoring
	 * category the current subject name is added as a subfolder. A missing folder or a null
	 * listing leaves the list empty. Returns the shared list itself.
	 */
	List<FileDownloaderModel> getLocalFileList(String path,String extIndex1,String extIndex2){
	        localFile.clear();
		String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
		String filePath = sdCardPath + "/"+path;
		if("同步辅导".equals(categoryName)) {
			filePath = sdCardPath + "/" + path + "/" + subjectName;
		}
		File file0 = new File(filePath);
		if(file0.exists()) {
			File[] files = new File(filePath).listFiles();
			if (files != null) {
				collectFiles(files,extIndex1,extIndex2);
			}
		}
		Collections.sort(localFile, new Comparator<FileDownloaderModel>(){
			@Override
			public int compare(FileDownloaderModel o1, FileDownloaderModel o2) {
				return o1.getFileName().compareTo(o2.getFileName());
			}
		});
		return localFile;
	}
	
	/**
	 * Depth-first walk that adds each file whose lower-cased name ends with either extension and
	 * passes all three filters. Extensions must be passed in lower case: 'A.EXM' becomes 'a.exm'
	 * and matches '.exm', while a passed '.EXM' would match nothing.
	 */
	void collectFiles(File[] files,String extIndex1,String extIndex2) {
		// 将所有文件存入list中  
		if (files != null) {  
		    for (File file : files) {  
		        if (file.isDirectory()) { 
		        	 Log.i("dz", "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
		        	 collectFiles(file.listFiles(),extIndex1,extIndex2);  
		        	 Log.i("dz", "若是文件目录。继续读2" + file.getName().toString() + file.getPath().toString());  
		        } else { 
		        	String fileName = file.getName();  
		        	if (file.getName().toLowerCase().endsWith(extIndex1) || file.getName().toLowerCase().endsWith(extIndex2)) {   
					       String path = file.getAbsolutePath(); 
					       

					       // 筛选
					       String name=file.getName();
					       
					       boolean isMatchGrade = true; //是否显示该文件
					       boolean isMatchPress = true;
					       boolean isMatchSubject = true;
					       
					       //按年级、出版社、科目筛选
						    if(name!=null)
						    isMatchGrade = isGradeNameChecked(name);
						    
						    if(name!=null)
						    isMatchPress = isPressNameChecked(name);
						    
						    if(name!=null)
						    isMatchSubject = isSubjectNameChecked(name);
						    
						    
					       // Listed only when grade, publisher and subject filters all accept the
					       // name.
					       if(isMatchGrade&&isMatchPress && isMatchSubject )
					       {
					       
						       FileDownloaderModel model = new FileDownloaderModel();
							   model.setPath(path);//设置文件路径
							   model.setFileName(fileName);//设置文件名称
							   model.setCategory(""+categoryName);
							   localFile.add(model);
					       }

		        	}
		        }  
		    }  
		}  
	}

	private void initialBaseElement() {
		// Runs on the main thread. 0 empties the bookshelf (itemList is empty), 1 fills it from
		// itemList, and MSG_REFRESH reloads the grid only while needRefresh is set.
		mMsgHandler = new Handler(getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 0:
					mBookShelf.initia(itemList);
					break;
				case 1:
					mBookShelf.initia(itemList);
					break;
				case MSG_REFRESH:
					if (needRefresh) {
						refresh_data(); //重新刷新列表
						setTitle();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		

		mItemClick = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Bookshelf views carry their Item as tag; an empty mPath marks the add-paper
					// slot.
					Item item = (Item) view.getTag();
					if(TextUtils.isEmpty(item.mPath))//添加试卷式,跳转到在线课堂或者下载
					{
						Intent intent = new Intent();
						intent.setComponent(new ComponentName("com.garsavel.mskt.video", "com.garsavel.mskt.video.MainActivity"));
						intent.putExtra("category", "模拟考场");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(intent);
						}catch (Exception e){
							try {
							Intent intent1 = new Intent();
							intent1.setComponent(
									new ComponentName("com.liulishuo.filedownloader.zzj","com.liulishuo.filedownloader.zzj.MainActivity"));
							intent1.putExtra("category", "模拟考场");
							intent1.putExtra("subject", subjectName);
							intent1.putExtra("grade",  gradeName);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent1);
							}catch (Exception ee)
							{
							    ee.printStackTrace();
							}
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra("examPath",item.mPath);

						// Book name is the item text before the first underscore: 'Unit3_Test'
						// gives 'Unit3'. indexOf > 0 leaves names with no underscore, or one only
						// at the start, unchanged.
						String name =  item.getmText();
						if(name.indexOf("_")>0)
						    name = name.substring(0,name.indexOf("_"));
						intent.putExtra("bookName",name);

						intent.putExtra("enterFrom", "StartExamActivity");
						intent.setClass(StartExamMainActivity.this, ExamFileList.class);
						startActivity(intent);
					}
				} catch(IndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		};
		
		mBookShelf.setmOnItemClickListener(mItemClick);
		
		//关闭、帮助、错题本、收藏夹和下载按钮
		m_close = (Button) findViewById(R.id.mclosebtn);
		m_help = (Button) findViewById(R.id.mhelpbtn);
		m_wrongquestion = (Button) findViewById(R.id.wrongquestion);
		m_favorites = (Button) findViewById(R.id.favorites);
		m_download = (Button) findViewById(R.id.dowload);
		helpShow = (RelativeLayout) findViewById(R.id.helpShow);

		mGestureDetector = new GestureDetector(this);
		mainBg = (ViewGroup) findViewById(R.id.mainBg);
		mainBg.setOnTouchListener(this);
		mainBg.setLongClickable(true);
		
		m_onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shared by title buttons and first-page entries; paired ids (close and
				// back_first, collect and favorites, wrong and wrongquestion) run the same action.
				switch (v.getId()) {
				case R.id.mclosebtn:
				case R.id.back_first://退出程序
					StartExamMainActivity.this.finish();
					break;
				case R.id.mhelpbtn:// 弹出帮助窗口
					PopMenu();
					break;
				case R.id.collect:
				case R.id.favorites:
					Intent intent = new Intent();
					intent.setClass(StartExamMainActivity.this, FavoriteView.class);
					startActivity(intent);
					break;
				case R.id.wrong:
				case R.id.wrongquestion:
					Intent intent1 = new Intent();
					intent1.setClass(StartExamMainActivity.this, WrongBookViewOld.class);
					startActivity(intent1);
					break;
				// Leaving the list resets the title selections and presses b_finish so edit mode
				// and checks are cleared before the first page shows.
				case R.id.back: //显示模拟考场首页
					findViewById(R.id.first_page).setVisibility(View.VISIBLE);
					findViewById(R.id.mainBg).setVisibility(View.GONE);
					
					//清空筛选
					selectGrade  = 0;
					selectPress  = 0;
					selectSubject = 0;
					selectGrade_last = selectPress_last = selectSubject_last = 0;
					b_finish.callOnClick();
					break;
				// Opening the list clears every filter set so all files show, then rebuilds title
				// and grid.
				case R.id.monikaochang://显示模拟卷列表和筛选项

					findViewById(R.id.first_page).setVisibility(View.GONE);
					findViewById(R.id.mainBg).setVisibility(View.VISIBLE);

					//清空所有筛选内容
					mGradeCheckSet.clear();
					mSubjectCheckSet.clear();
					mPressCheckSet.clear();
					
					setTitle();  //列表显示所有年级和出版社
					
					 //刷新列表
					refresh_data();
					break;


				// Same launch-with-fallback as the add slot, but this fallback gets no subject or
				// grade extras.
				case R.id.dowload:
					intent = new Intent();
					intent.setComponent(new ComponentName("com.garsavel.mskt.video", "com.garsavel.mskt.video.MainActivity"));
					intent.putExtra("category", "模拟考场");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					}catch (Exception e){
						try {
							Intent fallback = new Intent();
							fallback.setComponent(
									new ComponentName("com.liulishuo.filedownloader.zzj","com.liulishuo.filedownloader.zzj.MainActivity"));
							fallback.putExtra("category", "模拟考场");

							fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(fallback);
						}catch (Exception ee)
						{
                            ee.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			}
		};
		
		m_close.setOnClickListener(m_onClickListener);
		m_help.setOnClickListener(m_onClickListener);
		m_wrongquestion.setOnClickListener(m_onClickListener);
		m_favorites.setOnClickListener(m_onClickListener);
		m_download.setOnClickListener(m_onClickListener);
		

		// On this branch the dialog is dismissed and the rest of the setup, including
		// getPathAndExt, is skipped.
		if (isUsedByUSB()) {
			if(progressDialog!=null)
				progressDialog.dismiss();
			return;
		} else {
			getPathAndExt();
		}

		ImageView iv =  (ImageView) findViewById(R.id.back);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		findViewById(R.id.down).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, SelectActivity.class);
				startActivity(intent);
			}
		});
		
		setTitle();
				
		findViewById(R.id.collect).setOnClickListener(m_onClickListener);
		findViewById(R.id.wrong).setOnClickListener(m_onClickListener);
		findViewById(R.id.monikaochang).setOnClickListener(m_onClickListener);
		findViewById(R.id.back_first).setOnClickListener(m_onClickListener);

		// Replaces the listener set on the same view above, so back taps reach the shared handler.
		findViewById(R.id.back).setOnClickListener(m_onClickListener);
	}
	/**
	 * Joins the labels picked by selectGrade, selectSubject and selectPress with ', ', leaving out
	 * any index of -1; an empty result falls back to the all-grades text.
	 */
	void setTitle()
	{
		int select = selectGrade;
		String str="";
		if(select!=-1)
		{
			str = strGrade[select];
		}
		
		select = selectSubject;
		
		if(select!=-1)
		{
			str += ", "+strSubject[select];
		}
		
		select = selectPress;
		
		if(select!=-1)
		{
			str += ", "+strPressALL[select];
		}
		
		
		if(str.length()>0)
		{
			((TextView) findViewById(R.id.title)).setText(str);
		}else
		{
			((TextView) findViewById(R.id.title)).setText("所有年级和出版社");
		}	
		
		
		if(str.equals("全部年级, 全部出版社"))
		{
			((TextView)findViewById(R.id.title)).setText("所有年级和出版社");
		}
	}
	/**
	 * Posts MSG_REFRESH from a short-lived thread; the handler reloads the grid only while
	 * needRefresh is true, and the dialog from onCreate is dismissed in finally.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		new Thread() {
			@Override
			public void run() {
				try {
					mMsgHandler.sendEmptyMessage(MSG_REFRESH);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					super.run();
				}
			}
		}.start();
	}
	
	/**
	 * Accepts when no grade is picked or 0 is in the set; otherwise the first picked label found
	 * in the name accepts it. Topic labels match by first character: index 10 gives '中', so any
	 * name containing that character passes.
	 */
	public static boolean isGradeNameChecked(String FileName)
	{
		
		if(mGradeCheckSet.size()>0)  //如果选中“全部”，则不筛选
		{
			if(mGradeCheckSet.contains(0))
			{
				return true;
			}
			
			Iterator it= mGradeCheckSet.iterator();
			while(it.hasNext())
			{
				
				int select = (Integer)it.next();
				String str = strGrade[select].contains("专题")?strGrade[select].substring(0,1):strGrade[select];
				if(FileName.contains(str))
				{
					return true;
				}
			}
			
			return false;
		}else
		{
			return true;
		}
	}

	/**
	 * Same rule with strPress short names: index 1 accepts any name containing '人教'.
	 */
	public static boolean isPressNameChecked(String FileName)
	{
		
		if(mPressCheckSet.size()>0)  //如果选中“全部”，则不筛选
		{
			if(mPressCheckSet.contains(0))
			{
				return true;
			}
			Iterator it= mPressCheckSet.iterator();
			while(it.hasNext())
			{
				
				int select = (Integer)it.next();
				if(FileName.contains(strPress[select]))
				{
					return true;
				}
			}
			
			return false;
		}else
		{
			return true;
		}
	}
	/**
	 * Same rule with the strSubject labels.
	 */
	public static boolean isSubjectNameChecked(String FileName)
	{

		if(mSubjectCheckSet.size()>0)  //如果选中“全部”，则不筛选
		{
			if(mSubjectCheckSet.contains(0))
			{
				return true;
			}
			Iterator it= mSubjectCheckSet.iterator();
			while(it.hasNext())
			{

				int select = (Integer)it.next();
				if(FileName.contains(strSubject[select]))
				{
					return true;
				}
			}

			return false;
		}else
		{
			return true;
		}
	}

    //弹出菜单
	private void PopMenu() {
		// Replaces the overlay's content with a fresh help view each time and raises it above its
		// siblings; onTouch and the back or menu key hide it again.
		View showHelp = LayoutInflater.from(this).inflate(R.layout.help, null);
		
		showHelp.setMinimumHeight(300);
		showHelp.setOnTouchListener(this);
		showHelp.setLongClickable(true);
		helpShow.removeAllViews();
		helpShow.addView(showHelp); //帮助浮层
		helpShow.setOnTouchListener(this);
		helpShow.setLongClickable(true);
		helpShow.setGravity(Gravity.CENTER);
		helpShow.setVisibility(View.VISIBLE);
		helpShow.bringToFront(); //帮助浮层放到最顶层
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps out one level: hides help, else returns from the list to the first page with
		// reset selections and edit mode ended, else finishes. Returning false in the first two
		// cases skips super.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			if (helpShow.getVisibility() == View.VISIBLE) {
				helpShow.setVisibility(View.GONE);
				return false;
			}

			if(findViewById(R.id.mainBg).isShown())
			{
				findViewById(R.id.first_page).setVisibility(View.VISIBLE);
				findViewById(R.id.mainBg).setVisibility(View.GONE);
				
				//清空筛选
				selectGrade  = 0;
				selectPress  = 0;
				selectSubject = 0;
				selectGrade_last = selectPress_last = selectSubject_last = 0;
				b_finish.callOnClick();
				return false;
			}
			finish();
		}
		
		// Menu toggles the help overlay and then still passes the key to super.
		if (KeyEvent.KEYCODE_MENU == keyCode && event.getRepeatCount() == 0) {
			if (helpShow.getVisibility() == View.VISIBLE) {
				helpShow.setVisibility(View.GONE);
			} else {
				PopMenu();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reads path, extension and module name from the launch extras, falling back to string
	 * resources for any missing or empty value, and splits path and extension on '|', so 'a|b'
	 * gives two entries. With no extras at all, moduleName keeps the static value from an earlier
	 * launch.
	 */
	private boolean getPathAndExt() {
		Bundle args = getIntent().getExtras();
		String filePathString = null;
		String fileExtString = null;
		
		if (args!=null) {
			filePathString = args.getString(PARAM_PATH_STRING);
			fileExtString = args.getString(PARAM_EXT_STRING);

			moduleName = args.getString("moduleName");
		}
		if(TextUtils.isEmpty(filePathString)) {
			filePathString = getString(R.string.examTraining_FILE_PATH);
		}
		
		if(TextUtils.isEmpty(fileExtString)) {
			fileExtString = getString(R.string.examTraining_FILE_EXT);
		}

		if(TextUtils.isEmpty(moduleName)) {
			moduleName = getString(R.string.examTraining_Name);
		}
		
		filePaths = filePathString.split("\\|");
		fileExts = fileExtString.split("\\|");
		mTitleTV.setText(moduleName);
		return true;
	}

	private boolean isUsedByUSB() {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		if (v.getId() != R.id.m_help) {
			if (helpShow.getVisibility() == View.VISIBLE) {
				helpShow.setVisibility(View.GONE);
			}
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Time of the previous subject tap and the gap to it, used for the 200 ms debounce.
	 */
	long preTime = 0;
	long offestTime = 0;
	public void onClickSubject(View view) {
		long cur_time = System.currentTimeMillis();
		offestTime = cur_time - preTime;
		preTime = cur_time;
		// preTime is updated even for rejected taps, so taps at t, t+150 and t+300 ms reject both
		// later ones, each gap being 150 ms.
		if(offestTime < 200) {
			CustomToast.showToast(mContext, "请不要点击的太频繁了", 2000);
			return ;
		}
		// Tag holds the subject index as a string; the old button is reset before the new one is
		// highlighted, and "-1" clears subjectName before the bookshelf reloads.
		String id = (String) view.getTag();
		if(!mSubject_id.equals(id)){
			if(!mSubject_id.equals("-1")) {
				((Button) findViewById(bSubject[Integer.parseInt(mSubject_id)])).setBackgroundResource(R.color.bg_subject_default);
			}
			mSubject_id = id;
			((Button) view).setBackgroundResource(R.color.bg_subject_selected);
		}
		if(!mSubject_id.equals("-1")) {
			getSubjectName();
		} else {
			subjectName = null;
		}
		refresh();
	}
	void getSubjectName() {
		subjectName = ((Button) findViewById(bSubject[Integer.parseInt(mSubject_id)])).getText().toString();
	}
	/**
	 * Builds bookshelf items off the main thread from filePaths and fileExts, resets the shelf to
	 * page 1, and sends the list to the handler, which calls initia on the main thread. Exceptions
	 * are printed and the dialog is still dismissed.
	 */
	void refresh() {
		new Thread() {
			@Override
			public void run() {
				try {
					fileListToGoG = new FileListToGoG(StartExamMainActivity.this, filePaths, fileExts);
					itemList = fileListToGoG.rtnItemList();
					if(itemList.size() > 0) {
						mBookShelf.mCurrentPage = 1;
						mMsgHandler.sendEmptyMessage(1);
					} else {
						mBookShelf.mCurrentPage = 1;
						mMsgHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					super.run();
				}
			}
		}.start();
	}
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.b_edit://编辑
                // Entering edit mode swaps the Edit button for Delete, All and Finish.
                if(!gridAdapter.getEditMode()) {
                    gridAdapter.setEditMode(true);
                    gridAdapter.notifyDataSetChanged();
                    b_edit.setVisibility(View.GONE);
                    b_delete.setVisibility(View.VISIBLE);
                    b_all.setVisibility(View.VISIBLE);
                    b_finish.setVisibility(View.VISIBLE);
                }
                break;
			case R.id.b_delete: //删除弹出对话框
				final Dialog dlg = new Dialog(mContext, R.style.Theme_dialog);  
				LayoutInflater inflater = LayoutInflater.from(mContext);  
				View layout = inflater .inflate(R.layout.login_msg, null);
				TextView tv = (TextView) layout.findViewById(R.id.dialog_Msg);
				tv.setText("确认要删除所选试卷吗？");
				Button mLoginSure = (Button) layout .findViewById(R.id.msg_sure);
				Button mLoginCancel = (Button) layout .findViewById(R.id.msg_cancel);
				mLoginSure.requestFocus();
				mLoginCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				mLoginSure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        // Each checked file is deleted on its own thread; each removes any pending
                        // MSG_REFRESH and posts a new one 1 s later, so deleting three files gives
                        // one reload about a second after the last delete. Edit mode ends right
                        // away, before that reload.
                        needRefresh = true;
                        for (Integer checkedPosition : gridAdapter.mCheckedSet) {
                            FileDownloaderModel model = (FileDownloaderModel) gridAdapter.dataSet.get(checkedPosition);
                             if(model!=null) {
                                 final String filePath = model.getPath();
                                 new Thread(new Runnable() {
                                     @Override
                                     public void run() {
                                         try {
                                             File file = new File(filePath);
                                             file.delete();
                                             mMsgHandler.removeMessages(MSG_REFRESH);
                                             mMsgHandler.sendEmptyMessageDelayed(MSG_REFRESH,1000);
                                         } catch (Exception e) {
                                             e.printStackTrace();
                                         }

                                     }}).start();
                             }
                        }
                        dlg.cancel();
                        onDelFinish();
						gridAdapter.mCheckedSet.clear();
						gridAdapter.notifyDataSetChanged();
					}
				});
				dlg.setContentView(layout);
				dlg.show();
				break;
			case R.id.b_all:
                int count = gridAdapter.dataSet.size();
                // Position 0 is the add slot, so every real item is checked when the set holds
                // dataSet.size()-1 entries. With 4 entries (slot plus 3 files) and 3 checked, this
                // clears; otherwise positions 1 to 3 are added.
                if(gridAdapter.mCheckedSet.size() == gridAdapter.dataSet.size()-1 ) {
                    gridAdapter.mCheckedSet.clear();
                } else {
                    for(int i=1;i < count;i++) {
                        gridAdapter.mCheckedSet.add(i);
                    }
                }
                gridAdapter.notifyDataSetChanged();
                b_delete.setText("删除(" + gridAdapter.mCheckedSet.size() + ")");
                if(gridAdapter.mCheckedSet.size()>0) {
                    b_delete.setEnabled(true);
                } else {
                    b_delete.setEnabled(false);
                }
				break;
			case R.id.b_finish:
				onDelFinish();
				break;
		}
		
	}
	/**
	 * Leaves edit mode: clears checks, disables Delete with a zero count and shows only the Edit
	 * button.
	 */
	private void onDelFinish() {
		b_delete.setText("删除(0)");
		b_delete.setEnabled(false);
		gridAdapter.setEditMode(false);
		gridAdapter.mCheckedSet.clear();
		gridAdapter.notifyDataSetChanged();
		b_edit.setVisibility(View.VISIBLE);
		b_delete.setVisibility(View.GONE);
		b_all.setVisibility(View.GONE);
		b_finish.setVisibility(View.GONE);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onItemCheckClick(long position,boolean isChecked) {
		if(b_all.isShown()) {
			b_delete.setText("删除(" + gridAdapter.mCheckedSet.size() + ")");
			if(gridAdapter.mCheckedSet.size()>0) {
				b_delete.setEnabled(true);
			} else {
				b_delete.setEnabled(false);
			}
		} else {
			b_delete.setText("编辑");
			b_delete.setEnabled(true);
		}
		if(position==0) {
			b_finish.callOnClick();
		}
	}
	//重新加载本地文件列表
	void refresh_data(){
        Log.i("=========",(localFile= getLocalFileList("模拟考场",".vks",".exm")).toString());
        FileDownloaderModel model  =new FileDownloaderModel();
        model.setFileName("添加试卷");
        localFile.add(0,model);
        gridAdapter.setDataSet(localFile);
        gridAdapter.notifyDataSetChanged();
        if(b_delete!=null) {
            b_delete.setText("删除(" + gridAdapter.mCheckedSet.size() + ")");
            if(gridAdapter.mCheckedSet.size()>0) {
                b_delete.setEnabled(true);
            } else {
                b_delete.setEnabled(false);
            }
        }
    }
}
