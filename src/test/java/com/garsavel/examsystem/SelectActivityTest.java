/*
 * Drives the paper filter screen, SelectActivity, from the main screen's paper list and checks how
 * its grade, subject and press choices reach the main screen. The choices are read straight from
 * static state on StartExamMainActivity: selectGrade and the three check sets. Their effect is
 * read back from the main screen's title and its paper grid. Each test starts from @Before, which
 * installs the sample papers, launches the main screen and opens the paper list. openSelect then
 * taps the filter button and returns the started SelectActivity, and finish closes it with the
 * sure or cancel button and resumes the main screen.
 */
package com.garsavel.examsystem;

import static com.garsavel.examsystem.ExamTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every test runs on a 1280 by 800 dp landscape screen at mdpi density.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SelectActivityTest {
	private StartExamMainActivity main;

	@Before
	public void openThePaperList() throws Exception {
		App.install();
		main = App.launch();
		main.findViewById(R.id.monikaochang).performClick();
	}

	private SelectActivity openSelect() {
		main.findViewById(R.id.down).performClick();
		// App.next takes the activity that the click started, and the wait after it gives the
		// filter screen's pages time before the tests touch their lists.
		SelectActivity select = App.next(main);
		App.later(100);
		return select;
	}

	/** Shows the page and taps its row. */
	private static void tap(SelectActivity select, int page, int listId, int row) {
		((ViewPager) select.findViewById(R.id.view_pager)).setCurrentItem(page, false);
		App.later(100);
		ListView list = (ListView) select.findViewById(listId);
		// Brings the row on screen before the click, since a ListView only has views for the rows
		// in view.
		list.setSelection(row);
		App.later(100);
		// The clicked view is null, so the list's item listener has to go by the position alone;
		// row serves as both position and id.
		list.performItemClick(null, row, row);
		App.later(100);
	}

	private List<String> grid() {
		return StartTest.grid(main);
	}

	private String title() {
		return text(main.findViewById(R.id.title));
	}

	private void finish(SelectActivity select, int button) {
		select.findViewById(button).performClick();
		// isFinishing confirms that the button itself closes the screen before returnTo brings the
		// main screen back.
		assertTrue(select.isFinishing());
		App.returnTo(main);
	}

	@Test
	public void filterRulesOnFileNames() {
		// The sample math paper's name carries 七年级, 人教 and 数学, which the checks below test
		// against.
		String paper = Papers.MATH;
		StartExamMainActivity.mGradeCheckSet.clear();
		assertTrue("an empty set lets every file through", StartExamMainActivity.isGradeNameChecked(paper));
		// The set {8} rejects the 七年级 paper, and {8, 7} below accepts it, so the grade set works
		// as an either-or of grades.
		StartExamMainActivity.mGradeCheckSet.add(8);
		assertFalse(StartExamMainActivity.isGradeNameChecked(paper));
		StartExamMainActivity.mGradeCheckSet.add(7);
		assertTrue("any one checked grade is enough", StartExamMainActivity.isGradeNameChecked(paper));
		// Press index 1 matches the short press name in the file name, though the press list shows
		// the full name, as the title in the next tests shows.
		StartExamMainActivity.mPressCheckSet.add(1);
		assertTrue("presses match their short names", StartExamMainActivity.isPressNameChecked(paper));
		// Subject 1 alone rejects the 数学 paper; 数学 is index 2, as the next tests pick it.
		StartExamMainActivity.mSubjectCheckSet.add(1);
		assertFalse(StartExamMainActivity.isSubjectNameChecked(paper));
		StartExamMainActivity.mSubjectCheckSet.add(0);
		assertTrue("全部 in the set lets every file through", StartExamMainActivity.isSubjectNameChecked(paper));
	}

	@Test
	public void threePagesOfOneChoiceEachAndTabsNarrowedToTheirText() {
		SelectActivity select = openSelect();
		TabLayout tabs = (TabLayout) select.findViewById(R.id.tab_layout);
		// One tab per filter page, grade, subject and press, matching the three ViewPager pages
		// that tap switches between.
		assertEquals(3, tabs.getTabCount());
		// The tab strip is the TabLayout's first child, and its children are the tab views.
		View tab = ((LinearLayout) tabs.getChildAt(0)).getChildAt(0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
		// A positive width means a fixed pixel width, not a weighted 0 or a match_parent -1.
		assertTrue("as wide as its text, not a weighted share", params.width > 0);
		assertEquals(SelectActivity.dip2px(select, 10), params.leftMargin);

		// Row 7 gives selectGrade 7, so row index and grade number line up, and row 0 stands for
		// 全部.
		tap(select, 0, R.id.list_grade, 7);
		assertEquals(7, StartExamMainActivity.selectGrade);
		assertEquals(Collections.singleton(7), StartExamMainActivity.mGradeCheckSet);
		tap(select, 0, R.id.list_grade, 7);
		assertEquals("tapping the selected row goes back to 全部", 0, StartExamMainActivity.selectGrade);
	}

	@Test
	public void sureFiltersTheGridAndNamesItInTheTitle() {
		SelectActivity select = openSelect();
		// Grade row 7, subject row 2 and press row 1 are the picks that spell out the title below.
		tap(select, 0, R.id.list_grade, 7);
		tap(select, 1, R.id.list_subject, 2);
		tap(select, 2, R.id.list_press, 1);
		finish(select, R.id.msg_sure);
		assertEquals("七年级, 数学, 人民教育出版社", title());
		// Only the math paper passes all three filters, and the 添加试卷 tile leads the grid whatever
		// the filter.
		assertEquals(Arrays.asList("添加试卷", "数学期中测试"), grid());
	}

	/** Scrolls the list by hand, a finger's move at a time. */
	private static void scroll(ListView list, int pixels) {
		// Moves in 20 px steps until the total reaches the asked distance, so a distance that is
		// not a multiple of 20 overshoots: 30 gives two steps, 40 px. Both 400 and -400 below take
		// twenty steps.
		for (int done = 0; done < Math.abs(pixels); done += 20) {
			list.scrollListBy(Integer.signum(pixels) * 20);
			App.later(20);
		}
	}

	@Test
	public void aPressRowScrolledBackIntoViewKeepsItsOwnIndex() {
		SelectActivity select = openSelect();
		((ViewPager) select.findViewById(R.id.view_pager)).setCurrentItem(2, false);
		App.later(100);
		ListView presses = (ListView) select.findViewById(R.id.list_press);
		// Clicks with the real child view, so the adapter gets the view it bound for row 3.
		presses.performItemClick(presses.getChildAt(3), 3, 3);
		App.later(100);
		assertEquals(Collections.singleton(3), StartExamMainActivity.mPressCheckSet);
		// Scrolling 400 px down and back makes the list reuse its row views, and the set must
		// still hold only press 3, not the index of a row that a reused view was bound to.
		scroll(presses, 400);
		scroll(presses, -400);
		App.later(100);
		assertEquals(Collections.singleton(3), StartExamMainActivity.mPressCheckSet);
	}

	@Test
	public void cancelKeepsTheConfirmedSelection() {
		SelectActivity select = openSelect();
		tap(select, 2, R.id.list_press, 1);
		finish(select, R.id.msg_sure);

		// The second visit changes grade and press twice and then cancels; the title and grid must
		// still show the press confirmed in the first visit.
		select = openSelect();
		tap(select, 0, R.id.list_grade, 8);
		tap(select, 2, R.id.list_press, 2);
		tap(select, 2, R.id.list_press, 3);
		finish(select, R.id.msg_cancel);
		assertEquals("全部年级, 全部科目, 人民教育出版社", title());
		assertEquals(Arrays.asList("添加试卷", "数学期中测试"), grid());

		// Sure with no new taps keeps the confirmed press rather than resetting it to 全部.
		finish(openSelect(), R.id.msg_sure);
		assertEquals("全部年级, 全部科目, 人民教育出版社", title());
		assertEquals(Arrays.asList("添加试卷", "数学期中测试"), grid());

		main.findViewById(R.id.back).performClick(); // 返回 leaves the filter
		// Going back and reopening the paper list starts with no filter, so an untouched filter
		// screen, cancelled and then confirmed, leaves all three tiles.
		main.findViewById(R.id.monikaochang).performClick();
		finish(openSelect(), R.id.msg_cancel);
		finish(openSelect(), R.id.msg_sure);
		assertEquals("cancel brings back no filter left before", Arrays.asList("添加试卷", "数学期中测试", "语文单元测试"), grid());
	}
}
