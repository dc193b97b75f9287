/*
 * Shows a list of books as a paged shelf. One ViewGroup stacks two full-size GridViews, a page
 * label and a book-name label. initia hands the book list to PageUtil, which cuts it into pages of
 * PAGEBOOKCOUNT books. It also fits both grids with a fling detector. Each left or right fling
 * changes the page number, fills the hidden grid with a new GOGItemAdapter, swaps the two grids
 * through a TurnSet animation and raises the new grid. TurnSet's flag records which grid is
 * showing, so the grids take turns, and both labels are raised after every swap so they stay above
 * the grids.
 */
package com.garsavel.examsystem.Gogshow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavel.examsystem.FileList.Item;
import com.garsavel.examsystem.FileList.MyFontForGOG;
import com.garsavel.examsystem.R;

import java.util.ArrayList;

/**
 * onLayout reads the children by index in the order grid 1, grid 2, page label, book-name label,
 * and only the Context-only constructor adds them.
 */
public class ViewOfBookshelf extends ViewGroup {

	private AdapterView.OnItemClickListener mOnItemClickListener;
	private GridView mGridView1;
	private GridView mGridView2;
	/**
	 * Created in initia, so backto1Page, the fling handler and the long-press handlers all need
	 * initia to have run first.
	 */
	PageUtil page;
	/**
	 * The 1-based page on screen; after each change it is also pushed into page and into
	 * iGridViewCurr.
	 */
	public int mCurrentPage=1;
	/**
	 * Static, so all instances share one value; initia reads it when it builds page and when it
	 * scrolls grid 2.
	 */
	public static int PAGEBOOKCOUNT=8;
	/**
	 * Written after every page change and read only through getiGridViewCurr.
	 */
	private int iGridViewCurr=1;
	
	private float xLength=0;
	private TextView showAboutPage,showBookName;
	private Typeface tf=null;
	private static int mGridViewBg=R.drawable.mybookshelf;
	private ArrayList<Item> mItems = new ArrayList<Item>();
	private int mScreenWidth ,mScreenHeight;
	/**
	 * Columns per row and gaps in pixels; composeLayout also uses mBookNumPerRow and
	 * HorizontalSpacing1 to size each icon.
	 */
	private int mBookNumPerRow=3, VerticalSpacing=10, HorizontalSpacing1=18, HorizontalSpacing2=20;
	private GestureDetector.OnGestureListener mOnGestureListener;
	private OnTouchListener mOnTouchListener;
	private GestureDetector mGestureDetector;
	private float mX;
	public ViewOfBookshelf(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewOfBookshelf(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewOfBookshelf(Context context) {
		super(context);
	
		//1、先判断手机的分辨率 
		tf=MyFontForGOG.geTypeface();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	
		//2、根据屏幕宽度和每行书籍个数计算图标宽度
		int icon_width_1=0;
		int icon_width_2=0;
		
		//第一个GridView图片宽度
		icon_width_1=(mScreenWidth-25)/mBookNumPerRow - HorizontalSpacing1;

		//第二个GridView图片宽度
		icon_width_2=(mScreenWidth-25)/mBookNumPerRow - HorizontalSpacing2;

		//第一个gridview
		mGridView1 = new GridView(getContext());
		//一行有3个图标
		mGridView1.setNumColumns(mBookNumPerRow);
		//设置图标的宽度
		mGridView1.setColumnWidth(icon_width_1);

		mGridView1.setStretchMode(GridView.NO_STRETCH);
		//设置行间距和列间距
		mGridView1.setVerticalSpacing(VerticalSpacing);
		mGridView1.setHorizontalSpacing(HorizontalSpacing1);
		mGridView1.setPadding(25,0,0,30);
		mGridView1.setGravity(Gravity.BOTTOM);

		//另一个gridview
		mGridView2 = new GridView(getContext());
		mGridView2.setNumColumns(mBookNumPerRow);
		mGridView2.setColumnWidth(icon_width_2);
		mGridView2.setStretchMode(GridView.NO_STRETCH);
		mGridView2.setVerticalSpacing(VerticalSpacing);
		mGridView2.setHorizontalSpacing(HorizontalSpacing2);		
		mGridView2.setPadding(25,0,0,30);
		mGridView2.setGravity(Gravity.BOTTOM);
		
		//显示当前页码的label
		showAboutPage=new TextView(getContext());
		showAboutPage.setPadding(10, 5, 10, 3);
		showAboutPage.setTextColor(Color.BLACK);
		
		//长按时显示书籍的名字
		showBookName=new TextView(getContext());
		showBookName.setTextColor(Color.BLACK);
		showBookName.setSingleLine(true);
		showBookName.setGravity(Gravity.CENTER_HORIZONTAL);
		showBookName.setTypeface(tf);

		//将两个gridview和页码，书籍名称添加进去
		addView(mGridView1);
		addView(mGridView2);
		addView(showAboutPage);
		addView(showBookName);
	}
	
	/**
	 * Shows page 1 on grid 1 and raises it above grid 2, and the labels above it. This needs
	 * initia to have run first, because page is created there.
	 */
	void backto1Page(){
		
		mCurrentPage=1;
		page.setCurrentPage(1);
		setiGridViewCurr(mCurrentPage);
		mGridView1.setAdapter(new GOGItemAdapter(this.getContext(),page.getPageShow(),mGridView1));
		mGridView1.bringToFront();
		showAboutPage.bringToFront();
		showBookName.bringToFront();
		showAboutPage.setText(mCurrentPage+"/"+page.getPageCount());
		
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		
		// Both grids cover the whole area, 5 px below the top, so one lies exactly over the other
		// and bringToFront decides which one shows.
		View mChildView = getChildAt(0);
		mChildView.setVisibility(VISIBLE);
		mChildView.measure(r-l, b-t);
		mChildView.layout(0, 5, r, b);

		
		View mChildView2 = getChildAt(1);
		mChildView2.setVisibility(VISIBLE);
		mChildView2.measure(r-l, b-t);
		mChildView2.layout(0, 5, r, b);
		

		View mChildView3 = getChildAt(2);
		mChildView3.setVisibility(VISIBLE);
		mChildView3.measure(r-l, b-t);
		// A 280 px wide band centered along the bottom edge, 38 px tall; with r=1080 it spans x
		// 400 to 680.
		mChildView3.layout((r-280)/2, b-28-10, (r+280)/2,b);
		
		View mChildView4 = getChildAt(3);
		mChildView4.setVisibility(VISIBLE);
		mChildView4.measure(240, LayoutParams.WRAP_CONTENT);
		// A fixed strip 20 px tall at y 230 to 250, starting 20 px from the left.
		mChildView4.layout(20, 230, r, 250);
	
	}
	
	/*
	 * 用传入的书籍列表初始化分页、两个gridview及翻页手势
	 * */ 
	public void initia(ArrayList<Item> mMyItems){
		mItems=mMyItems;

		// initial 分页
		page = new PageUtil(PAGEBOOKCOUNT, mItems);

		// Local to this call and captured by the fling listener, so each initia call starts over
		// with the flag at 1.
		final TurnSet turnSet = new TurnSet();
		
		// Read while page is still on its first page, before setCurrentPage below; i is only
		// logged.
		Item[] itemArrayToShow=page.getPageShow();
		int i=turnSet.getLyTwoIsUp();
		//给第一个gridview设置动画效果
		if(mCurrentPage==1){
	
			turnSet.oneLeftAnimation(mGridView1, mGridView2);

		}

		mGridView2.setAdapter(new GOGItemAdapter(getContext(), itemArrayToShow,mGridView2));
		// Grid 2 now shows the page, so it is raised to take the touches, and the labels above it.
		mGridView2.bringToFront();
		showAboutPage.bringToFront();
		showBookName.bringToFront();
		mGridView2.smoothScrollToPosition((mCurrentPage-1)*PAGEBOOKCOUNT);
		page.setCurrentPage(mCurrentPage);
		setiGridViewCurr(mCurrentPage);
		
		Log.e("bookshelf",i+",mCurrentPage="+mCurrentPage);
		showAboutPage.setText(mCurrentPage+"/"+page.getPageCount());
		
	
		//gesture
		/*OnGesture回调函数
		 * 手势左右滑动为下一页或上一页
		 * */
		mOnGestureListener = new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {	
		
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {

				// Clears any name that a long press left on screen.
				showBookName.setText("");
				/*根据turnSet的状态量在两个gridview之间切换，
				 * 为1时由gridview1显示新页，为0时由gridview2显示新页。
				 * */
				
					if (e1 != null && e2 != null) {
					
						// A fling counts as "next page" when the finger ends more than 30 px left
						// of where it started and the horizontal speed is above 40.
						if ((e1.getX() - e2.getX() > 30) && (Math.abs(velocityX) > 40)) {
							if (mCurrentPage<page.getPageCount()) {
								mCurrentPage=mCurrentPage+1;
								page.setCurrentPage(mCurrentPage);
								setiGridViewCurr(mCurrentPage);
								int i=turnSet.getLyTwoIsUp();
								
								// Flag 1 means grid 2 is showing, so the new page goes into grid 1
								// and the flag becomes 0; with flag 0 the roles swap and it
								// becomes 1.
								if(i==1){
									turnSet.secLeftAnimation(mGridView1, mGridView2);
									mGridView1.setAdapter(new GOGItemAdapter(getContext(),page.getPageShow(), mGridView1));
									mGridView1.bringToFront();
								}else if(i==0){
									turnSet.oneLeftAnimation(mGridView1, mGridView2);
									mGridView2.setAdapter(new GOGItemAdapter(getContext(),page.getPageShow(), mGridView2));
									mGridView2.bringToFront();
								}
								
								Log.e("bookshelf","i="+i+",mCurrentPage="+mCurrentPage);
								showAboutPage.setText(page.getCurrentPage()+"/"+page.getPageCount());
							} else {
								// On the last page the label shows this string in place of the
								// page number, and nothing moves.
								showAboutPage.setText(R.string.lastBookShelf);
							}

						} else if ((e2.getX() - e1.getX() > 30)
								&& (Math.abs(velocityX) > 40)) {
							// Mirrors the next-page branch; the incoming grid slides in from the
							// left instead.
							if (mCurrentPage>1) {
								mCurrentPage=mCurrentPage-1;
								setiGridViewCurr(mCurrentPage);
								page.setCurrentPage(mCurrentPage);
								int j = turnSet.getLyTwoIsUp();
								if (j == 1) {
									turnSet.secRightAnimation(mGridView1,mGridView2);
									mGridView1.setAdapter(new GOGItemAdapter(getContext(),page.getPageShow(), mGridView1));
									mGridView1.bringToFront();
								}else if(j==0){
									turnSet.oneRightAnimation(mGridView1, mGridView2);
									mGridView2.setAdapter(new GOGItemAdapter(getContext(),page.getPageShow(), mGridView2));
									mGridView2.bringToFront();
								}
								Log.e("bookshelf","j="+j+",mCurrentPage="+mCurrentPage);
								showAboutPage.setText(page.getCurrentPage()+"/"+page.getPageCount());

							} else {
								showAboutPage.setText(R.string.firstBookshelf);
							}
						}
					
						// Runs after either branch because the grid that was just raised would
						// otherwise cover both labels.
						showAboutPage.bringToFront();
						showBookName.bringToFront();
					}
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		};
	
		
		mGestureDetector = new GestureDetector(getContext(), mOnGestureListener);
		
	
		
		mOnTouchListener = new OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The return value is ignored; the detector only watches the events.
				mGestureDetector.onTouchEvent(event);
				// Returning false lets the GridView still receive the event for its own scrolling
				// and item clicks.
				return false;
			}
		};
		
		/*OnItemLongClickListener,长按回调函数
		 * position是相对当前页的位置，需要加上前面各页的书籍数，才能在列表中找到对应书籍并显示其名称。
		 * */
		mGridView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				
				// position counts from the start of the current page, so with pageSize 8, page 2
				// and position 3 the book is mItems[11].
				int index=page.pageSize*(page.currentPage-1)+position;
				String name= mItems.get(index).getmText();
				showBookName.setText(name);
				return true;
			}
		});
		
		mGridView2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {

				int index=page.pageSize*(page.currentPage-1)+position;
				String name = mItems.get(index).getmText();
				showBookName.setText(name);
				return true;
			}
		});
		
		mGridView1.setOnTouchListener(mOnTouchListener);
		mGridView1.setLongClickable(false);
		// The listener is read now, so setmOnItemClickListener has to be called before initia;
		// setting it later does not reach the grids.
		mGridView1.setOnItemClickListener(getmOnItemClickListener());
		
		
		mGridView2.setOnTouchListener(mOnTouchListener);
		mGridView2.setLongClickable(false);
		mGridView2.setOnItemClickListener(getmOnItemClickListener());
		
		
	}

	public AdapterView.OnItemClickListener getmOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setmOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	/**
	 * Builds one cell per book of a page array; one instance is made for each page that is shown.
	 */
	class GOGItemAdapter extends BaseAdapter {
		private Context mContext;
		private Item[] mItemsAry;
		private View mParentView;

		public GOGItemAdapter(Context context) {
			mContext = context;		
		}
		
		public GOGItemAdapter(Context context, Item[] itemAry, View parentView) {
			this(context);
			mItemsAry = itemAry;
			mParentView = parentView;
		}

		@Override
		public int getCount() {
			return mItemsAry.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Item; the Item is stored as the cell's tag in
			// composeLayout.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is built on every call and convertView is never reused.
			return composeLayout(position);
		}

		public View composeLayout(int position) {
			LinearLayout mLayout = new LinearLayout(mContext);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			//一个Icon，一个标题
			ImageView item_View=new ImageView(mContext);
			item_View.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			// Icon bytes, when present, take priority over the stored bitmap and are decoded on
			// each call.
			if (mItemsAry[position].getmIconBuf() != null){
				byte[] data = mItemsAry[position].getmIconBuf();
				item_View.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			}
			else
				item_View.setImageBitmap(mItemsAry[position].getmIconBitmap());
			
			int w;
			if (mParentView != null)
				w = mParentView.getWidth()/mBookNumPerRow - HorizontalSpacing1;
			else w = 130;
			
			// The height keeps a 130:146 shape and is then cut to 90%, so w=130 gives 146 and then
			// 131.
			int h = w * 146 / 130;
			h = h * 9 / 10;
			
			mLayout.addView(item_View, new LinearLayout.LayoutParams(
					w, h));
			
			TextView itemTitle = new TextView(mContext);
			itemTitle.setGravity( Gravity.CENTER_HORIZONTAL);
			itemTitle.setTextColor(Color.BLACK);
			String title = mItemsAry[position].getmText();
			// Only text before the first underscore is shown, so "Algebra_vol1" shows as
			// "Algebra"; an underscore at index 0 leaves the title whole.
			if (title.indexOf("_") > 0)
				title = title.substring(0, title.indexOf("_"));
			itemTitle.setText(title);
			itemTitle.setGravity(Gravity.CENTER);
			itemTitle.setTextColor(Color.BLACK);
			itemTitle.setMaxLines(2);
			itemTitle.setTypeface(tf);
			itemTitle.setTextSize(16);
			itemTitle.setEllipsize(TextUtils.TruncateAt.END);
			mLayout.addView(itemTitle, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Click handlers can get the book back from the clicked view through this tag.
			mLayout.setTag(mItemsAry[position]);
			return mLayout;
		}

		public void setData() {
		}
	}

	/**
	 * 分页工具类
	 */
	public class PageUtil {
		/**
		 * The outer class reads pageSize and currentPage directly in its long-press handlers.
		 */
		private int pageSize; // 每页记录数
		private int recordCount; // 总记录数
		private int currentPage;// 当前页码

		private ArrayList<Item> list = new ArrayList<Item>();

		public PageUtil(int pageSize, ArrayList<Item> list) {
			// recordCount is taken from the list once, here; later additions to the list are not
			// counted.
			this(pageSize, list.size());
			this.list = list;
		}

		/**
		 * 初始化构造器
		 * 
		 * @param pageSize
		 *            每页记录数
		 * @param recordCount
		 *            总记录数
		 * @param currentPage
		 *            当前页
		 */
		public PageUtil(int pageSize, int recordCount, int currentPage) {
			this.pageSize = pageSize;
			this.recordCount = recordCount;
			this.setCurrentPage(currentPage);
		}

		/**
		 * 初始化构造器
		 * 
		 * @param pageSize
		 *            每页记录数
		 * @param recordCount
		 *            总记录数
		 */
		public PageUtil(int pageSize, int recordCount) {
			this(pageSize, recordCount, 1);// 默认显示第一页
		}

		public Item[] getPageShow() {
			
			// With no records it returns an empty array before any index is worked out.
			if (getRecordCount() == 0) {
				return new Item[0];
			}
			Item[] result;
			// A full page gets pageSize slots, and only the last, shorter page gets the remainder;
			// with 19 books and 8 per page, page 3 holds 19 % 8 = 3 books.
			if (getRecordCount() >= currentPage * pageSize){
				result= new Item[pageSize];
			}
			else result= new Item[getRecordCount() % pageSize];
			
			int from = getFromIndex();
			int end = getToIndex();
			for (int i = from ; i < end; i++){
				// The slot index is the list index minus the page's first index, so list items
				// 16..18 land in slots 0..2.
				result[i - ((currentPage - 1) * pageSize)] = list.get(i);
			}

			return result;
		}
		
		/**
		 * 得到总页数
		 * 
		 * @return 总页数
		 */
		public int getPageCount() {
			// Rounds up, so 19 records at 8 per page give (19+7)/8 = 3 pages, and 0 records give
			// 0.
			return (recordCount + pageSize - 1) / pageSize;
		}

		/**
		 * 返回当前页的开始记录索引
		 */
		public int getFromIndex() {
			return (currentPage - 1) * pageSize;
		}

		/**
		 * 返回当前页的截止记录索引
		 */
		public int getToIndex() {
			return Math.min(recordCount, currentPage * pageSize);
		}

		/**
		 * 获得当前页码
		 * 
		 * @return 当前页码
		 */
		public int getCurrentPage() {
			return currentPage;
		}

		/**
		 * 设置当前页码
		 * 
		 * @param currentPage
		 *            当前页码
		 */
		public void setCurrentPage(int currentPage) {
			// Clamps the page to 1..getPageCount(); with no records the count is 0, so currentPage
			// ends up 0.
			if (currentPage <= 0)
				currentPage = 1;
			this.currentPage = currentPage > getPageCount() ? getPageCount()
					: currentPage;
		}

		public int getPageSize() {
			return pageSize;
		}

		/**
		 * Does not clamp currentPage again; call setCurrentPage afterwards if the page count
		 * changed.
		 */
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getRecordCount() {
			return recordCount;
		}

		public void setRecordCount(int recordCount) {
			this.recordCount = recordCount;
		}

	}
	public void setiGridViewCurr(int pageNum) {
		iGridViewCurr = pageNum;
	}

	public int getiGridViewCurr() {
		return iGridViewCurr;
	}

	class TurnSet {
		/**
		 * 1 means view2 (grid 2) is the one showing; each animation method sets the flag to the
		 * view it brings in.
		 */
		private int lyTwoIsUp = 1;
		/**
		 * Slides in from 800 px to the left; rightIn comes from 800 px to the right.
		 */
		private Animation leftIn = new TranslateAnimation(-800, 0, 0, 0);
		/**
		 * Shrinks to nothing toward the bottom-left corner; rightOut shrinks toward the
		 * bottom-right.
		 */
		private Animation leftOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		private Animation rightIn = new TranslateAnimation(800, 0, 0, 0);
		private Animation rightOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);

		public TurnSet() {

			/*setFillAfter(true)表示动画执行完之后，保留动画结束时的变换状态。*/
			leftIn.setFillAfter(true);
			// All four animations last 200 ms, and the same instances are reused for every page
			// turn.
			leftIn.setDuration(200);
			leftOut.setFillAfter(true);
			leftOut.setDuration(200);
			rightIn.setFillAfter(true);
			rightIn.setDuration(200);
			rightOut.setFillAfter(true);
			rightOut.setDuration(200);
			
		}
		

		/**
		 * view2 shrinks away and view1 slides in from the right, so view1 is showing afterwards.
		 */
		public void secLeftAnimation(View view1, View view2) {
			view2.startAnimation(leftOut);
			view1.startAnimation(rightIn);
			this.setLyTwoIsUp(0);
		}

		/**
		 * view1 shrinks away and view2 slides in from the right, so view2 is showing afterwards.
		 */
		public void oneLeftAnimation(View view1, View view2) {
			view1.startAnimation(leftOut);
			view2.startAnimation(rightIn);
			 this.setLyTwoIsUp(1);
		}

		/**
		 * Used for the previous page: view2 shrinks to the right while view1 slides in from the
		 * left.
		 */
		public void secRightAnimation(View view1, View view2) {
			view2.startAnimation(rightOut);
			view1.startAnimation(leftIn);
			 this.setLyTwoIsUp(0);
		}

		/**
		 * Used for the previous page: view1 shrinks to the right while view2 slides in from the
		 * left.
		 */
		public void oneRightAnimation(View view1, View view2) {
			view1.startAnimation(rightOut);
			view2.startAnimation(leftIn);
			this.setLyTwoIsUp(1);
		}

		public void setLyTwoIsUp(int state) {
			lyTwoIsUp = state;
		}

		public int getLyTwoIsUp() {
			return lyTwoIsUp;
		}
	}
}
