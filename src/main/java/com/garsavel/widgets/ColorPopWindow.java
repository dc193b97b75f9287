/*
 * Builds, in code, a horizontal row of square blocks, one for each entry of COLOR_TYPES in that
 * order, each filled with the pen_colors entry at that type's index. A click hands the block's
 * type to the callback. The window does not dismiss itself on a click, so the caller decides when
 * to close it.
 */
package com.garsavel.widgets;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garsavel.examsystem.R;
import com.garsavel.examsystem.manuscript.AnnotationConfig;

/**
 * 笔的颜色选择：一排色块，点选后回调所选的颜色类型
 */
public class ColorPopWindow extends PopupWindow {
	/** 可选的颜色类型，见 AnnotationConfig.PaintType（不含橡皮擦） */
	private static final int[] COLOR_TYPES = { AnnotationConfig.PaintType.Paint_Black,
			AnnotationConfig.PaintType.Paint_Color_Block0, AnnotationConfig.PaintType.Paint_Color_Block1,
			AnnotationConfig.PaintType.Paint_Color_Block2, AnnotationConfig.PaintType.Paint_Color_Block3,
			AnnotationConfig.PaintType.Paint_Color_Block4, AnnotationConfig.PaintType.Paint_Purple };

	public interface ColorBlockCallBack {
		void onColorCallBack(int colorType);
	}

	public ColorPopWindow(Activity activity, final ColorBlockCallBack callBack) {
		super(activity);
		LinearLayout blocks = new LinearLayout(activity);
		blocks.setOrientation(LinearLayout.HORIZONTAL);
		blocks.setBackgroundColor(activity.getResources().getColor(R.color.dialog_bg));
		// 48 dp in pixels: at density 2.0 a block is 96 px with 16 px margins.
		int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
		TypedArray colors = activity.getResources().obtainTypedArray(R.array.pen_colors);
		for (final int type : COLOR_TYPES) {
			View block = new View(activity);
			// Falls back to 0, fully transparent, when the array has no colour at that index.
			block.setBackgroundColor(colors.getColor(type, 0));
			block.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onColorCallBack(type);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 6, size / 6, size / 6, size / 6);
			blocks.addView(block, params);
		}
		// Recycled only after the loop, since every block reads from it.
		colors.recycle();
		setContentView(blocks);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
