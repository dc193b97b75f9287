/*
 * Strokes go into an off-screen ARGB bitmap sized to the view and created in onSizeChanged. onDraw
 * paints white or the stretched background first and that bitmap over it, so the eraser, which
 * clears bitmap pixels to transparent, removes ink but never the background. Touches are ignored
 * until the bitmap exists. The pen colour type is static, so a new board starts with the last pen
 * chosen on any board.
 */
package com.garsavel.examsystem.manuscript;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.garsavel.examsystem.R;

/**
 * 草稿板：手指画线，笔迹画在离屏位图上；橡皮擦清除经过的笔迹。
 * 有背景图时（批阅）笔迹画在背景图之上，否则是一张白纸。
 */
public class ScrawlBoardView extends View {
	private static final float TOUCH_TOLERANCE = 4;
	/** 最后使用的笔的颜色类型，见 AnnotationConfig.PaintType */
	public static int mCurColorType = AnnotationConfig.PaintType.Paint_Black;

	private final boolean hasBackground;
	private Bitmap mBackground;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private final Paint mPaint = new Paint();
	private final Path mPath = new Path();
	private float mX, mY;

	public ScrawlBoardView(Context context, boolean hasBackground) {
		super(context);
		this.hasBackground = hasBackground;
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		setPaintType(mCurColorType);
	}

	public void setBackgroud(Bitmap bitmap) {
		mBackground = bitmap;
		invalidate();
	}

	/**
	 * 0-4 色块，5 紫色，6 橡皮擦，7 黑色
	 */
	public void setPaintType(int type) {
		// The eraser does not update mCurColorType, so the remembered pen survives erasing.
		if (type == AnnotationConfig.PaintType.Paint_Eraser) {
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mPaint.setStrokeWidth(30);
			return;
		}
		mCurColorType = type;
		TypedArray colors = getResources().obtainTypedArray(R.array.pen_colors);
		// type is an index into the pen_colors array; an index with no colour there falls back to
		// black.
		mPaint.setColor(colors.getColor(type, Color.BLACK));
		colors.recycle();
		// Clearing the xfermode is needed after the eraser, or the pen would keep clearing pixels.
		mPaint.setXfermode(null);
		mPaint.setStrokeWidth(4);
	}

	public void clearScrawlBoard() {
		if (mBitmap != null) {
			// Transparent rather than white, so a background image shows again where ink was.
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0 && (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h)) {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(bitmap);
			// Strokes are carried over at the top-left corner; anything beyond the new size is cut
			// off.
			if (mBitmap != null) {
				mCanvas.drawBitmap(mBitmap, 0, 0, null);
			}
			mBitmap = bitmap;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!hasBackground) {
			canvas.drawColor(Color.WHITE);
		} else if (mBackground != null) {
			canvas.drawBitmap(mBackground, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCanvas == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPath.reset();
				mPath.moveTo(x, y);
				mX = x;
				mY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// A move of 4 px or more on either axis curves toward the midpoint to smooth the
				// line: last point (0,0) and new point (10,2) give quadTo(0,0,5,1).
				if (Math.abs(x - mX) >= TOUCH_TOLERANCE || Math.abs(y - mY) >= TOUCH_TOLERANCE) {
					mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				} else {
					mPath.quadTo(mX, mY, x, y);
				}
				mX = x;
				mY = y;
				mCanvas.drawPath(mPath, mPaint);
				break;
			case MotionEvent.ACTION_UP:
				mPath.lineTo(x, y);
				mCanvas.drawPath(mPath, mPaint);
				mPath.reset();
				break;
			default:
				break;
		}
		invalidate();
		return true;
	}
}
