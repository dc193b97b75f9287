/*
 * Activity for a scratch-paper screen of up to three drawing pages. Each page is a ScrawlBoardView
 * stacked in fl_container, and only the current one is visible. An optional "path" extra names an
 * image file that is decoded as the background of each new page, and whether it is set also
 * decides if the page menu is shown. The pen and eraser buttons push one paint type to all pages
 * at once, and isEraser keeps later pages in step. mCurPos, a 1-based position in boardViews,
 * drives the page label, visibility, clearing and deletion.
 */
package com.garsavel.examsystem;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavel.examsystem.manuscript.AnnotationConfig;
import com.garsavel.examsystem.manuscript.ScrawlBoardView;
import com.garsavel.widgets.ColorPopWindow;

import java.util.ArrayList;
import java.util.List;

public class ManuscriptPaper extends BaseActivity {
    private Button backToDisplay, clearCanvas;
    private ViewGroup fl_container;
    /**
     * Static, so the selected pen number (1 by default) is shared by every instance and outlives
     * the activity; it is read and written through getPenchecked and setPenchecked.
     */
    private static int penchecked = 1;
    private PenBtnChange btnChange = new PenBtnChange();

    private View.OnClickListener mOnClickListener;
    private Manuscript mManuscript02 = null;
    private List<Manuscript> mManuscripts = new ArrayList<>();
    private List<ScrawlBoardView> boardViews = new ArrayList<>();//草稿板最多支持三页
    private TextView tv_page;
    private FrameLayout fl_pre_page, fl_next_page, fl_add_page, fl_del_page;

    private ImageView iv_blackColorPen, iv_bigEraser;
    RelativeLayout bigEraser, blackColorPen;
    private Button redColorPen, blueColorPen, smallEraser;
    private RelativeLayout rl_bottom_menu;
    private ColorPopWindow mColorPopWindow;
    private String mPath = null;
    /**
     * Set to the newest activity in onCreate so other code can reach it statically.
     */
    public static ManuscriptPaper instance = null;
    private Toast mToast;
    private View mToastView;
    /**
     * Screen size in pixels, read in onCreate; a Manuscript sizes its off-screen bitmap from these
     * values.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * 1-based: page n is boardViews index n-1, and the same index in fl_container.
     */
    private int mCurPos = 1;//当前显示的页数位置

    private boolean isEraser = false;//true为橡皮擦

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mColorPopWindow = new ColorPopWindow(this, new ColorPopWindow.ColorBlockCallBack() {
            @Override
            public void onColorCallBack(int colorType) {
                mColorPopWindow.dismiss();
                for (ScrawlBoardView board : boardViews) {
                    board.setPaintType(colorType);
                }
            }
        });
        // The path must be read before addPage runs below, since addPage decides the page
        // background from it.
        if (getIntent() != null && getIntent().hasExtra("path")) {
            mPath = getIntent().getStringExtra("path");
        }
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        setContentView(R.layout.gaozhilayout);
        fl_container = (ViewGroup) findViewById(R.id.fl_container);
        blackColorPen = (RelativeLayout) findViewById(R.id.blackColorPen);
        bigEraser = (RelativeLayout) findViewById(R.id.bigEraser);

        iv_blackColorPen = (ImageView) findViewById(R.id.iv_blackColorPen);
        iv_bigEraser = (ImageView) findViewById(R.id.iv_bigEraser);

        clearCanvas = (Button) findViewById(R.id.clearCanvas);
        backToDisplay = (Button) findViewById(R.id.backToDisplay);


        tv_page = (TextView) findViewById(R.id.tv_page);
        fl_pre_page = (FrameLayout) findViewById(R.id.fl_pre_page);
        fl_next_page = (FrameLayout) findViewById(R.id.fl_next_page);
        fl_del_page = (FrameLayout) findViewById(R.id.fl_del_page);
        fl_add_page = (FrameLayout) findViewById(R.id.fl_add_page);
        rl_bottom_menu = (RelativeLayout) findViewById(R.id.rl_bottom_menu);
        // 没有背景图时才显示翻页菜单
        if (TextUtils.isEmpty(mPath)) {
            rl_bottom_menu.setVisibility(View.VISIBLE);
        } else {
            rl_bottom_menu.setVisibility(View.GONE);
        }
        // Creates the first page, so boardViews is not empty after onCreate; clearing and the page
        // label rely on that.
        addPage();
        mOnClickListener = new View.OnClickListener() {//事件监听函数
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.blackColorPen://黑笔
                        // While erasing, a tap on the pen switches back to drawing and reapplies
                        // the colour type held in ScrawlBoardView.mCurColorType. Only a tap while
                        // already drawing opens the colour popup, whose callback applies the
                        // chosen type to every page.
                        if (isEraser) {
                            isEraser = false;
                            blackColorPen.setBackgroundResource(R.drawable.bg_oval_white);
                            iv_blackColorPen.setBackgroundResource(R.drawable.icon_mnkc_bed);
                            bigEraser .setBackgroundResource(0);
                            iv_bigEraser  .setBackgroundResource(R.drawable.icon_mnkc_xpc);
                            for (ScrawlBoardView board : boardViews) {
                                board.setPaintType(ScrawlBoardView.mCurColorType);
                            }

                        } else {
                            mColorPopWindow.show(blackColorPen);
                        }


                        break;
                    case R.id.bigEraser://大橡皮擦
                        // Repeated taps while erasing do nothing; otherwise the highlight moves to
                        // the eraser and every page, not just the visible one, switches to
                        // erasing.
                        if (isEraser) {
                            return;
                        }
                        isEraser = true;
                        blackColorPen.setBackgroundResource(0);
                        iv_blackColorPen.setBackgroundResource(R.drawable.icon_mnkc_b);
                        bigEraser.setBackgroundResource(R.drawable.bg_oval_white);
                        iv_bigEraser.setBackgroundResource(R.drawable.icon_mnkc_xpced);
                        for (ScrawlBoardView board : boardViews) {
                            board.setPaintType(AnnotationConfig.PaintType.Paint_Eraser);
                        }
                        break;
                    case R.id.clearCanvas://清除画布
                        // Clears only the visible page; since mCurPos is 1-based, page 2 is index
                        // 1.
                        boardViews.get(mCurPos - 1).clearScrawlBoard();
                        break;
                    case R.id.backToDisplay://返回
                        finish();
                        break;

                    default:
                        break;
                }
            }
        };
        blackColorPen.setOnClickListener(mOnClickListener);//设置监听
        bigEraser.setOnClickListener(mOnClickListener);
        clearCanvas.setOnClickListener(mOnClickListener);
        backToDisplay.setOnClickListener(mOnClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes the four page buttons by view id; any other id is ignored.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.fl_add_page:
                addPage();
                break;
            case R.id.fl_del_page:
                delPage();
                break;
            case R.id.fl_next_page:
                nextPage();
                break;
            case R.id.fl_pre_page:
                prePage();
                break;
            default:
                break;

        }
    }

    /**
     * Resets all five buttons to their normal images, then highlights the one matching penType: 1
     * black, 2 red, 3 blue, 4 small eraser, 5 big eraser. Any other value leaves none highlighted.
     */
    class PenBtnChange {
        public void gaozhiMenubgChange(int penType, Button blackColorPen, Button redColorPen, Button blueColorPen, Button smallEraser, Button bigEraser) {
            blackColorPen.setBackgroundResource(R.drawable.blackpen);
            redColorPen.setBackgroundResource(R.drawable.redpen);
            blueColorPen.setBackgroundResource(R.drawable.bluepen);
            smallEraser.setBackgroundResource(R.drawable.smalleraser);
            bigEraser.setBackgroundResource(R.drawable.bigeraser);
            switch (penType) {
                case 1:
                    blackColorPen.setBackgroundResource(R.drawable.blackpen02);
                    break;
                case 2:
                    redColorPen.setBackgroundResource(R.drawable.redpen02);
                    break;
                case 3:
                    blueColorPen.setBackgroundResource(R.drawable.bluepen02);
                    break;
                case 4:
                    smallEraser.setBackgroundResource(R.drawable.smalleraser02);
                    break;
                case 5:
                    bigEraser.setBackgroundResource(R.drawable.bigeraser02);
                    break;
            }
        }
    }

    public static int getPenchecked() {
        return penchecked;
    }

    public static void setPenchecked(int penchecked) {
        ManuscriptPaper.penchecked = penchecked;
    }

    /**
     * Freehand drawing surface: strokes are drawn into mBitmap through mCanvas, and each move
     * repaints the whole bitmap onto the surface.
     */
    public class Manuscript extends SurfaceView {

        private SurfaceHolder mSurfaceHolder = getHolder();//SurfaceHolder接口对surface进行抽象和控制
        private static final String TAG = "Manuscript";
        private static final float TOUCH_TOLERANCE = 4;
        private float mX, mY;
        public Paint mPaint;
        public Path mPath;
        public Paint mBitmapPaint;
        public Canvas mCanvas;
        public Bitmap mBitmap;

        public Manuscript(Context context) {
            super(context);
            mSurfaceHolder.addCallback(new MyCallBack());
            // Placing the surface above the window and making it translucent lets cleared pixels
            // show the content behind it.
            setZOrderOnTop(true);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);

            mPaint = new Paint();

            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(2);
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        }

        class MyCallBack implements SurfaceHolder.Callback {
            @Override
            public void surfaceCreated(SurfaceHolder arg0) {
                // The bitmap is made only once, at full screen size, so it keeps the strokes
                // already drawn when the surface is recreated; clearAll then wipes the surface
                // itself.
                if (mBitmap == null) {
                    mBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
                    mCanvas = new Canvas(mBitmap);
                }
                Log.i(TAG, "surfaceCreated" + this);
                clearAll();
            }

            @Override
            public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
                                       int arg3) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder arg0) {

            }

        }

        /**
         * Erases the whole surface to transparent and draws only the current stroke path, not the
         * bitmap.
         */
        private void clearAll() {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawPath(mPath, mPaint);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Each new touch starts a fresh path; earlier strokes survive only in mBitmap.
                    mPath.reset();
                    mPath.moveTo(x, y);
                    mX = x;
                    mY = y;

                    break;
                case MotionEvent.ACTION_MOVE:

                    float dx = Math.abs(x - mX);
                    float dy = Math.abs(y - mY);
                    // A move of 4 px or more on either axis curves to the midpoint of the last and
                    // new points, which smooths the line: from (10,10) to (20,12) the curve ends
                    // at (15,11). Smaller moves end exactly at the touch point.
                    if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    } else {
                        mPath.quadTo(mX, mY, x, y);
                    }
                    mX = x;
                    mY = y;

                    // The whole current stroke is redrawn onto the bitmap at every move, then the
                    // surface is cleared and repainted from the bitmap, so the screen matches the
                    // bitmap.
                    mCanvas.drawPath(mPath, mPaint);

                    synchronized (mSurfaceHolder) {
                        Canvas canvas = mSurfaceHolder.lockCanvas();

                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

                        // 解锁并提交显示
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Returning true for every action keeps this view receiving the rest of the gesture.
            return true;
        }

    }

    public void addPage() {
        // Refuses a fourth page: the check passes at sizes 0, 1 and 2 and trips at 3.
        if (boardViews.size() > 2) {
            showMsg("最多只支持三页！");
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The background is decoded from mPath again for each new page, so every page shows the
        // same picture.
        ScrawlBoardView view = new ScrawlBoardView(this, !TextUtils.isEmpty(mPath));
        if (!TextUtils.isEmpty(mPath)) { // 设置背景图-mPath
            Bitmap bitmap = BitmapFactory.decodeFile(mPath);
            view.setBackgroud(bitmap);
        }
        if (isEraser) { // 新页也用橡皮擦
            view.setPaintType(AnnotationConfig.PaintType.Paint_Eraser);
        }
        boardViews.add(view);
        fl_container.addView(view, params);
        // The new page becomes current; adding a third page sets mCurPos to 3 and the label to
        // "3/3".
        mCurPos = boardViews.size();
        updatePageNum();

    }

    public void delPage() {

        // Refuses to delete the only page, so at least one board remains.
        if (boardViews.size() == 1) {
            showMsg("最后一页不能删除！");
            return;
        }
        final Dialog dlg = new Dialog(this, R.style.Theme_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.login_msg, null);
        TextView msg = (TextView) view.findViewById(R.id.dialog_Msg);
        msg.setText("确认要删除本页草稿吗？");
        Button sure = (Button) view.findViewById(R.id.msg_sure);
        Button cancel = (Button) view.findViewById(R.id.msg_cancel);
        sure.requestFocus();
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();

            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                // The same index is removed from the list and the container, so the n-th board is
                // expected to be the n-th child of fl_container. Deleting the last of three pages
                // moves to page 2 ("2/2"). Deleting page 1 of 2 keeps mCurPos at 1, which now
                // shows the former page 2 ("1/1").
                boardViews.remove(mCurPos - 1);
                fl_container.removeViewAt(mCurPos - 1);
                if (mCurPos > 1)
                    mCurPos = mCurPos - 1;
                updatePageNum();

            }
        });
        dlg.setContentView(view);
        dlg.show();

    }

    private void nextPage() {
        // Paging stops at the ends with a message instead of wrapping around.
        if (mCurPos < boardViews.size()) {
            mCurPos++;
            updatePageNum();
        } else {
            showMsg("已是最后一页！");
        }

    }

    private void prePage() {
        if (mCurPos > 1) {
            mCurPos--;
            updatePageNum();
        } else {
            showMsg("已经是第一页！");
        }


    }

    /**
     * Writes "current/total" and shows only the current board, hiding the rest with GONE; mCurPos
     * 2 of 3 gives "2/3" with only index 1 visible.
     */
    public void updatePageNum() {
        tv_page.setText(mCurPos + "/" + boardViews.size());
        for (int i = 0; i < boardViews.size(); i++) {
            if (i + 1 == mCurPos) {
                boardViews.get(i).setVisibility(View.VISIBLE);
            } else {
                boardViews.get(i).setVisibility(View.GONE);
            }
        }

    }


    public void showMsg(String msg) {
        // The toast view is inflated once and reused; only its text changes.
        if (mToastView == null) {
            mToastView = LayoutInflater.from(this).inflate(R.layout.toast_center, null, false);
        }
        TextView tv_msg = (TextView) mToastView.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        // Cancelling the previous toast makes a new message replace it at once rather than wait
        // behind it.
        if (mToast != null) {
            mToast.cancel();
        }
        // The empty text never shows, because the custom view set below replaces the toast's
        // content.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(mToastView);
        mToast.show();
    }


    public static void setmManuscript02(Manuscript manuscript) {
    }

}
