/*
 * Robolectric tests of the ManuscriptPaper scratch screen, run in native graphics mode so that
 * pixels read back from a rendered page show what was actually drawn. Helpers open the screen
 * after installing app data, fetch a page view, render a pixel, drag a horizontal stroke and read
 * the custom toast text. The tests cover the licence dialog, pen colours, the eraser and clearing,
 * the three-page limit with its toasts and confirmation, and marking over a picture passed in the
 * path extra.
 */
package com.garsavel.examsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ManuscriptPaperTest {

	/**
	 * Installs the app files before each build and turns an IOException into a test failure, so
	 * callers need no throws clause.
	 */
	private static ManuscriptPaper open(Intent intent) {
		try {
			App.install();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return Robolectric.buildActivity(ManuscriptPaper.class, intent).setup().get();
	}

	/**
	 * Pages are the children of fl_container, in page order.
	 */
	private static View board(ManuscriptPaper paper, int index) {
		return ((ViewGroup) paper.findViewById(R.id.fl_container)).getChildAt(index);
	}

	/**
	 * Renders the whole view into an ARGB bitmap of the same size and reads one pixel; x and y
	 * must lie inside the view.
	 */
	private static int pixel(View view, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	/**
	 * Drags from x 100 to 300 at height y in steps of 10, so each stroke crosses x 200, where the
	 * pixel checks look. All events share time 0.
	 */
	private static void stroke(View view, float y) {
		long t = 0;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int x = 110; x <= 300; x += 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, y, 0));
	}

	/**
	 * The toast uses a custom layout, so its text is read from tv_msg inside the toast's view.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
	}

	/**
	 * An empty intent opens the screen unlicensed. Accepting the dialog must finish the activity
	 * once queued main-looper work has run.
	 */
	@Test
	public void licenceIsRefusedAndItsDialogClosesTheScreen() {
		ManuscriptPaper paper = open(new Intent());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("系统未注册授权，请注册正版软件", shadowOf((AlertDialog) dialog).getMessage().toString());
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(paper.isFinishing());
	}

	@Test
	public void drawPickAColourEraseAndClear() {
		ManuscriptPaper paper = open(new Intent());
		View board = board(paper, 0);
		assertEquals(Color.WHITE, pixel(board, 200, 100));
		stroke(board, 100);
		assertEquals(Color.BLACK, pixel(board, 200, 100));

		paper.findViewById(R.id.blackColorPen).performClick();
		ViewGroup blocks = (ViewGroup) shadowOf(paper.getApplication()).getLatestPopupWindow().getContentView();
		blocks.getChildAt(1).performClick(); // the first colour block, red
		stroke(board, 200);
		int red = pixel(board, 200, 200);
		assertEquals(paper.getResources().obtainTypedArray(R.array.pen_colors).getColor(0, 0), red);

		// Erasing over the black row must restore the white background at (200, 100).
		paper.findViewById(R.id.bigEraser).performClick();
		stroke(board, 100);
		assertEquals(Color.WHITE, pixel(board, 200, 100));
		paper.findViewById(R.id.blackColorPen).performClick(); // back to the last pen
		stroke(board, 300);
		assertEquals(red, pixel(board, 200, 300));

		paper.findViewById(R.id.clearCanvas).performClick();
		assertEquals(Color.WHITE, pixel(board, 200, 200));
		// The eraser is chosen before a page is added, and the new page must start in that mode.
		paper.findViewById(R.id.bigEraser).performClick();
		paper.findViewById(R.id.fl_add_page).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View added = board(paper, 1);
		stroke(added, 100);
		assertEquals("a page added with the eraser on erases", Color.WHITE, pixel(added, 200, 100));
		paper.findViewById(R.id.backToDisplay).performClick();
		assertTrue(paper.isFinishing());
	}

	@Test
	public void pagesUpToThreeWithTheirLimits() {
		ManuscriptPaper paper = open(new Intent());
		TextView page = (TextView) paper.findViewById(R.id.tv_page);
		assertEquals("1/1", page.getText().toString());
		paper.findViewById(R.id.fl_pre_page).performClick();
		assertEquals("已经是第一页！", toast());
		paper.findViewById(R.id.fl_del_page).performClick();
		assertEquals("最后一页不能删除！", toast());
		paper.findViewById(R.id.fl_add_page).performClick();
		paper.findViewById(R.id.fl_add_page).performClick();
		assertEquals("3/3", page.getText().toString());
		paper.findViewById(R.id.fl_add_page).performClick();
		assertEquals("最多只支持三页！", toast());
		paper.findViewById(R.id.fl_next_page).performClick();
		assertEquals("已是最后一页！", toast());
		paper.findViewById(R.id.fl_pre_page).performClick();
		assertEquals("2/3", page.getText().toString());
		// Only the current page is shown, so page 3 is hidden while page 2 is current.
		assertEquals(View.GONE, board(paper, 2).getVisibility());

		paper.findViewById(R.id.fl_del_page).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认要删除本页草稿吗？", ((TextView) confirm.findViewById(R.id.dialog_Msg)).getText().toString());
		// Confirming the delete of page 2 out of 3 shows 1/2, and next then reaches the remaining
		// second page.
		confirm.findViewById(R.id.msg_sure).performClick();
		assertEquals("1/2", page.getText().toString());
		paper.findViewById(R.id.fl_next_page).performClick();
		assertEquals("2/2", page.getText().toString());
	}

	@Test
	public void markingShowsThePictureAndHidesThePageMenu() {
		ManuscriptPaper paper = open(new Intent().putExtra("path", Papers.path("square.png")));
		assertEquals(View.GONE, paper.findViewById(R.id.rl_bottom_menu).getVisibility());
		View board = board(paper, 0);
		assertEquals(Color.rgb(70, 130, 180), pixel(board, board.getWidth() / 2, board.getHeight() / 2));
		stroke(board, 100);
		paper.findViewById(R.id.bigEraser).performClick();
		stroke(board, 100);
		// Erasing over the stroke brings back the picture's colour, not white.
		assertEquals("the eraser leaves the picture", Color.rgb(70, 130, 180), pixel(board, 200, 100));
	}
}
