/*
 * Covers the app's launch path: the splash screen, the main screen's first page, the 模拟考场 paper
 * grid with its edit mode, the subject bookshelf paged by flings, and the help and download
 * buttons. Each test gets the sample papers from @Before, whose returned folder the tests use to
 * add or check files, and then opens screens through App. The static helpers read views the way
 * the screen lays them out. grid and tile walk the RecyclerView's children, and grid is also used
 * by SelectActivityTest. shelf, frontGrid and fling reach the bookshelf's front GridView.
 */
package com.garsavel.examsystem;

import static com.garsavel.examsystem.ExamTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garsavel.examsystem.provider.DBUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs at 1280 by 800 dp, landscape, mdpi, as the other screen tests do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartTest {
	/**
	 * The papers folder filled by App.install, kept for adding copies and for checking deletions.
	 */
	private File papers;

	@Before
	public void installPapers() throws Exception {
		papers = App.install();
	}

	/** The tile texts of the main screen's paper grid. */
	static List<String> grid(StartExamMainActivity main) {
		// Reads only the grid's attached children, so the list holds the tiles currently laid out,
		// not every adapter item.
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.listView);
		App.later(100);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(text(grid.getChildAt(i).findViewById(R.id.tv_name)));
		}
		return names;
	}

	private static View tile(StartExamMainActivity main, int position) {
		// Child index, which equals adapter position only while the grid shows its first tile at
		// the top.
		return ((RecyclerView) main.findViewById(R.id.listView)).getChildAt(position);
	}

	@Test
	public void splashShowsASentenceAndOpensTheMainScreen() {
		// The launcher intent comes from the manifest, so this checks that the splash is the
		// launcher activity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.garsavel.examsystem");
		assertEquals(StartExamActivity.class.getName(), launcher.getComponent().getClassName());
		// A splash destroyed right after setup stands for one rotated away; its countdown must not
		// start the main screen 3000 ms later.
		StartExamActivity rotated = Robolectric.buildActivity(StartExamActivity.class, launcher).setup().destroy().get();
		App.later(3000);
		assertNull("a splash gone during its countdown opens nothing", shadowOf(rotated).getNextStartedActivity());
		StartExamActivity splash = App.open(launcher);
		assertTrue(text(splash.findViewById(R.id.tv_author)).startsWith("——"));
		assertFalse(text(splash.findViewById(R.id.tv_sententce)).isEmpty());
		String[] sentences = splash.getResources().getStringArray(R.array.welcome_sententce);
		// Entries hold a sentence and its author joined by ——, and tv_sententce shows only the
		// part before it.
		String last = sentences[sentences.length - 1].split("——")[0];
		boolean lastShown = false;
		// The loop opens fresh splashes until one shows the last sentence, which would fail if the
		// pick could never reach the array's end.
		for (int i = 0; i < 100 && !lastShown; i++) { // 5 sentences: missed 100 times in 5 * 10^9
			lastShown = last.equals(text(App.open(launcher).findViewById(R.id.tv_sententce)));
		}
		assertTrue("the last sentence comes up too", lastShown);
		// Back during the countdown leaves the splash open; only the 3000 ms timer finishes it and
		// starts the main screen.
		splash.onBackPressed();
		assertFalse("back is ignored", splash.isFinishing());
		App.later(3000);
		assertTrue(splash.isFinishing());
		assertEquals(StartExamMainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstPageOpensThePapersFavouritesAndWrongBook() {
		StartExamMainActivity main = App.launch();
		// first_page is the visible panel at launch; the 模拟考场 button swaps it for mainBg, and back
		// swaps them again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.first_page).getVisibility());
		main.findViewById(R.id.collect).performClick();
		// Each button starts its own screen, read off the next started intent.
		assertEquals(FavoriteView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.wrong).performClick();
		assertEquals(WrongBookViewOld.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.monikaochang).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainBg).getVisibility());
		assertEquals("模拟考场", text(main.findViewById(R.id.moduleTitle)));
		main.findViewById(R.id.back).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.first_page).getVisibility());
		// back_first on the first page closes the whole main screen.
		main.findViewById(R.id.back_first).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void paperGridListsEveryPaperAndTheNextStartReopensTheLastOne() throws Exception {
		// A copy of the math paper in a subfolder, renamed with an upper-case .VKS extension, must
		// show up too, so the scan goes into subfolders and takes that extension.
		File sub = new File(papers, "八年级");
		sub.mkdirs();
		Files.copy(new File(papers, Papers.MATH).toPath(), new File(sub, "物理测试_人教_八年级_物理.VKS").toPath());
		StartExamMainActivity main = App.launch();
		main.findViewById(R.id.monikaochang).performClick();
		// Tiles follow 添加试卷 in the code-point order of their names (数 U+6570, 物 U+7269, 语 U+8BED),
		// each showing the name up to its first underscore.
		assertEquals(Arrays.asList("添加试卷", "数学期中测试", "物理测试", "语文单元测试"), grid(main));
		// Tile 3 is 语文单元测试; opening it starts ExamFileList and saves the paper as the last opened
		// record.
		tile(main, 3).findViewById(R.id.iv_exam).performClick();
		Intent contents = shadowOf(main).getNextStartedActivity();
		assertEquals(ExamFileList.class.getName(), contents.getComponent().getClassName());
		assertEquals("语文单元测试", contents.getStringExtra("bookName"));
		assertEquals("语文单元测试", DBUtil.getLastRecocrd().getBookName());

		// A second launch reads that record and starts the paper by its absolute path at once,
		// with the paper list shown.
		StartExamMainActivity again = App.launch();
		Intent reopened = shadowOf(again).getNextStartedActivity();
		assertEquals(new File(papers, Papers.CHINESE).getAbsolutePath(), reopened.getStringExtra("examPath"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.mainBg).getVisibility());
	}

	@Test
	public void editModeTicksSelectsAllAndDeletesAfterConfirmation() {
		StartExamMainActivity main = App.launch();
		main.findViewById(R.id.monikaochang).performClick();
		main.findViewById(R.id.down).performClick(); // a cancelled filter leaves needRefresh false
		SelectActivity select = App.next(main);
		select.findViewById(R.id.msg_cancel).performClick();
		App.returnTo(main);

		// Edit mode shows a tick box on each paper tile.
		main.findViewById(R.id.b_edit).performClick();
		App.later(100);
		assertEquals(View.VISIBLE, tile(main, 1).findViewById(R.id.iv_check).getVisibility());
		tile(main, 1).findViewById(R.id.iv_check).performClick();
		// The delete button counts the ticks: one tick gives 删除(1), and select-all ticks both
		// papers, 删除(2), leaving out the 添加试卷 tile.
		assertEquals("删除(1)", text(main.findViewById(R.id.b_delete)));
		main.findViewById(R.id.b_all).performClick();
		assertEquals("删除(2)", text(main.findViewById(R.id.b_delete)));
		main.findViewById(R.id.b_delete).performClick();
		assertEquals("确认要删除所选试卷吗？", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Msg)));
		App.confirm();
		// Files are deleted on other threads, so the test polls the disk until both are gone.
		App.waitUntil(() -> !new File(papers, Papers.MATH).exists() && !new File(papers, Papers.CHINESE).exists());
		try {
			Thread.sleep(200); // the deleting threads post the reload
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Then lets the posted reload run; the grid is back to the lone 添加试卷 tile and edit mode
		// has ended.
		App.later(1200);
		assertEquals(Arrays.asList("添加试卷"), grid(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.b_edit).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.b_finish).getVisibility());
	}

	private static ViewGroup shelf(StartExamMainActivity main) {
		// The shelf is the bookShelf's first child, whose GridView children carry the book pages.
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.bookShelf)).getChildAt(0);
	}

	private static GridView frontGrid(StartExamMainActivity main) {
		ViewGroup shelf = shelf(main);
		// Walks from the last child back, since later children draw on top; the topmost GridView
		// is the one that gets the touches.
		for (int i = shelf.getChildCount() - 1; i >= 0; i--) {
			if (shelf.getChildAt(i) instanceof GridView) {
				return (GridView) shelf.getChildAt(i);
			}
		}
		// A shelf with no GridView at all fails the test here.
		throw new AssertionError("no grid");
	}

	private static boolean shelfShows(StartExamMainActivity main, String text) {
		// Used for the page label such as 1/2 and the page-end hints.
		return App.shows(shelf(main), text);
	}

	private static void fling(GridView grid, float dx) {
		// Builds a 40 ms swipe from x 400 at y 200: down, a move halfway, and up at 400 + dx, so
		// dx -300 ends at x 100, a leftward fling that turns to the next page.
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400 + dx / 2, 200, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400 + dx, 200, 0));
	}

	private static void waitOutTheSubjectDebounce() {
		try {
			// Puts 250 ms of real time between subject taps so the next tap is not turned away
			// with the too-frequent toast seen at the end of the test.
			Thread.sleep(250);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void subjectBarRebuildsTheBookshelfPagedByFlings() throws Exception {
		// Eight copies plus the original make nine math papers, enough for two shelf pages.
		for (int i = 1; i <= 8; i++) {
			Files.copy(new File(papers, Papers.MATH).toPath(), new File(papers, "数学练习" + i + "_人教_七年级_数学.exm").toPath());
		}
		StartExamMainActivity main = App.launch();
		main.findViewById(R.id.monikaochang).performClick();
		App.waitUntil(() -> shelfShows(main, "语文单元测试")); // the highlighted 语文, loaded at start
		main.findViewById(R.id.button_2).performClick(); // 数学
		App.waitUntil(() -> shelfShows(main, "1/2"));
		// Leftward flings go forward, 1/2 to 2/2, and past the last page only the hint appears;
		// rightward flings go back to page 1.
		fling(frontGrid(main), -300);
		assertTrue(shelfShows(main, "2/2"));
		fling(frontGrid(main), -300);
		assertTrue(shelfShows(main, "已经是最后一页"));
		fling(frontGrid(main), 300);
		fling(frontGrid(main), 300);
		assertTrue(shelfShows(main, "已经是第一页"));
		// After the flings the front grid opens page 1's first book, the original paper.
		assertEquals("数学期中测试", tapFirstBook(main));
		// Leaves the shelf on page 2 so the switch to 语文 below has to reset the page.
		fling(frontGrid(main), -300); // page 2 again

		waitOutTheSubjectDebounce();
		main.findViewById(R.id.button_1).performClick(); // 语文
		// 语文 has one paper, so its shelf reads 1/1, and the grid tapped next must be the new front
		// one.
		App.waitUntil(() -> shelfShows(main, "1/1"));
		assertEquals("the book shown opens", "语文单元测试", tapFirstBook(main));

		waitOutTheSubjectDebounce();
		main.findViewById(R.id.button_4).performClick(); // 物理 has no papers
		// The 数学 tap comes too soon after 物理, so it is refused with a toast and the shelf stays on
		// 物理's empty grid.
		main.findViewById(R.id.button_3).performClick(); // at once
		App.later(100);
		assertEquals("请不要点击的太频繁了", ShadowToast.getTextOfLatestToast());
		assertFalse("the toast stays up", shadowOf(ShadowToast.getLatestToast()).isCancelled());
		App.waitUntil(() -> !shelfShows(main, "1/1"));
		// The adapter is empty: 物理 has no papers, and the refused 数学 tap loaded none.
		assertEquals(0, frontGrid(main).getAdapter().getCount());
	}

	/** Taps the first book of the grid that takes the touches, and gives the name of the paper it opens. */
	private static String tapFirstBook(StartExamMainActivity main) {
		GridView books = frontGrid(main);
		// getView with a null convert view builds a fresh row for position 0 to pass to the click;
		// the started intent's bookName names the paper opened.
		books.performItemClick(books.getAdapter().getView(0, null, books), 0, 0);
		return shadowOf(main).getNextStartedActivity().getStringExtra("bookName");
	}

	@Test
	public void helpOverlayAndTheDownloadIntents() {
		StartExamMainActivity main = App.launch();
		main.findViewById(R.id.monikaochang).performClick();
		main.findViewById(R.id.mhelpbtn).performClick();
		View help = main.findViewById(R.id.helpShow);
		assertEquals(View.VISIBLE, help.getVisibility());
		// One touch anywhere on the overlay hides it.
		help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, help.getVisibility());

		// Download starts an outside activity by class name, tagged with the 模拟考场 category.
		main.findViewById(R.id.dowload).performClick();
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals("com.garsavel.mskt.video.MainActivity", video.getComponent().getClassName());
		assertEquals("模拟考场", video.getStringExtra("category"));
		App.later(100);
		// The 添加试卷 tile's intent is read from the application, so it is started through the
		// application context, with both filters at their 全部 values.
		tile(main, 0).findViewById(R.id.iv_exam).performClick(); // 添加试卷
		Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.garsavel.mskt.video.MainActivity", add.getComponent().getClassName());
		assertEquals("全部科目", add.getStringExtra("subject"));
		assertEquals("全部年级", add.getStringExtra("grade"));
	}
}
