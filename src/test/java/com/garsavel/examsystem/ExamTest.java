/*
 * Drives the exam screens end to end under Robolectric on a 1280x800 landscape screen. Before each
 * test, fresh process state and the sample papers are installed, the app is launched, and the math
 * paper is opened on its contents. The static helpers then open sections, answer, submit, mark,
 * count and reopen as a user would. Results are read from freshly built list rows, from view
 * colours and texts, and from the wrongquestion and favorites tables of the app's database.
 */
package com.garsavel.examsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garsavel.examsystem.Gogshow.FillBlankEditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ExamTest {
	private StartExamMainActivity main;
	private ExamFileList contents;

	/** From the main screen's paper grid, the paper with this tile text opened on its contents. */
	static ExamFileList openPaper(StartExamMainActivity main, String title) {
		// Shows the paper grid; tiles load off the main thread, so the wait runs until more than
		// two are laid out.
		main.findViewById(R.id.monikaochang).performClick();
		final RecyclerView grid = (RecyclerView) main.findViewById(R.id.listView);
		App.waitUntil(() -> grid.getChildCount() > 2);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			// Only tiles already laid out are searched, so a paper beyond the visible rows is
			// reported as missing.
			if (title.equals(((TextView) tile.findViewById(R.id.tv_name)).getText().toString())) {
				tile.findViewById(R.id.iv_exam).performClick();
				return App.next(main);
			}
		}
		throw new AssertionError("no tile " + title);
	}

	/** The section's exam, loaded. */
	static ExamView openSection(ExamFileList contents, int section) {
		((ListView) contents.findViewById(R.id.ExamFileList)).performItemClick(null, section, section);
		ExamView exam = App.next(contents);
		// The list has no adapter until loading finishes on a worker thread.
		App.waitUntil(() -> list(exam).getAdapter() != null);
		return exam;
	}

	static ListView list(ExamView exam) {
		return (ListView) exam.findViewById(R.id.exam_view);
	}

	static View row(ExamView exam, int position) {
		// A null convertView makes the adapter build a fresh row on each call, so any state must
		// come from the adapter's data; that is why rows are fetched again after each action.
		return list(exam).getAdapter().getView(position, null, list(exam));
	}

	/** The question's own views: stem, options or answer boxes. */
	static ViewGroup content(View row) {
		return (ViewGroup) ((ViewGroup) row.findViewById(R.id.layout_main)).getChildAt(0);
	}

	static void tapSingle(View row, int option) {
		// option + 1 skips child 0, the stem; only an ACTION_UP at (1,1) is sent.
		content(row).getChildAt(option + 1)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static void type(FillBlankEditText blanks, int blank, String text) {
		// Puts the caret at the blank's current end and commits text through the input connection,
		// so the text passes the field's filter and watcher as typing does. The ranges are read
		// again on each call, so the second blank's end already includes the shift caused by the
		// first.
		blanks.setSelection(blanks.getiRect()[2 * blank + 1]);
		blanks.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
	}

	static void choose(View row, int option) {
		// Clicks the option in every RadioGroup found among the content's children.
		for (int i = 0; i < content(row).getChildCount(); i++) {
			if (content(row).getChildAt(i) instanceof RadioGroup) {
				((RadioGroup) content(row).getChildAt(i)).getChildAt(option).performClick();
			}
		}
	}

	static void submit(ExamView exam) {
		// The screens ignore a click within one second of the last one; the submit is then
		// confirmed, and exam_count becoming visible marks the end of grading.
		App.debounce();
		exam.findViewById(R.id.exam_submit).performClick();
		App.confirm();
		App.waitUntil(() -> exam.findViewById(R.id.exam_count).getVisibility() == View.VISIBLE);
	}

	/** 统计分数 after the marking, then the section opened again from the same intent. */
	static ExamView countAndReopen(ExamView exam) {
		App.debounce();
		exam.findViewById(R.id.exam_count).performClick();
		App.confirm();
		App.waitUntil(() -> exam.findViewById(R.id.exam_show).getVisibility() == View.VISIBLE);
		// A new ExamView built from a copy of the same intent shows whatever state the app saved.
		ExamView reopened = App.open(new Intent(exam.getIntent()));
		App.waitUntil(() -> reopened.findViewById(R.id.exam_show).getVisibility() == View.VISIBLE);
		return reopened;
	}

	/** Grades a section with no answers given, adds the rows at byHand to the wrong book, closes it. */
	static void gradeUnanswered(StartExamMainActivity main, String paper, int section, int... byHand) {
		ExamFileList contents = openPaper(main, paper);
		ExamView exam = openSection(contents, section);
		submit(exam);
		for (int position : byHand) {
			row(exam, position).findViewById(R.id.exam_addwrongbk).performClick();
			// Presses whichever confirmation the last dialog offers: the app's own msg_sure dialog
			// or an AlertDialog.
			if (ShadowDialog.getLatestDialog().findViewById(R.id.msg_sure) != null) {
				App.confirm();
			} else {
				App.positive();
			}
		}
		exam.finish();
		contents.findViewById(R.id.FileListClose).performClick();
	}

	/** Favourites the questions at these positions of a section with the exam's toggle, and closes it. */
	static void favourite(StartExamMainActivity main, String paper, int section, int... positions) {
		ExamFileList contents = openPaper(main, paper);
		ExamView exam = openSection(contents, section);
		for (int position : positions) {
			row(exam, position).findViewById(R.id.rl_collect).performClick();
		}
		exam.finish();
		contents.findViewById(R.id.FileListClose).performClick();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static int background(View view) {
		// Only works when the background is a ColorDrawable; otherwise the cast throws.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Before
	public void openTheMathPaper() throws Exception {
		// install must come before launch: it resets static fields and puts the papers in place
		// before the app first reads them.
		App.install();
		main = App.launch();
		contents = openPaper(main, "数学期中测试");
	}

	@Test
	public void contentsListTheSectionsAndOpenTheExam() {
		assertEquals("数学期中测试", text(contents.findViewById(R.id.FileListTitle)));
		ListView sections = (ListView) contents.findViewById(R.id.ExamFileList);
		assertEquals(2, sections.getAdapter().getCount());
		View second = sections.getAdapter().getView(1, null, sections);
		assertEquals("二、判断、解答与连线", text(second.findViewById(R.id.listText)));
		ExamView exam = openSection(contents, 1);
		assertEquals("二、判断、解答与连线", text(exam.findViewById(R.id.exam_paperName)));
		assertEquals(42, exam.getIntent().getIntExtra("iAddr", 0));
		assertEquals(5, list(exam).getAdapter().getCount());
		contents.findViewById(R.id.FileListClose).performClick();
		assertTrue(contents.isFinishing());
	}

	@Test
	public void theNextPaperShowsItsOwnSectionsAndADottedNameIsCounted() throws Exception {
		File papers = new File(Environment.getExternalStorageDirectory(), "模拟考场");
		// The copy's name starts with 语文1.5, so it contains a dot, and its tile is looked up by
		// that text below.
		Files.copy(new File(papers, Papers.CHINESE).toPath(), new File(papers, "语文1.5_北师大_八年级_语文.exm").toPath());
		contents.finish(); // left without 关闭, as the licence dialog's 确定 leaves it
		ExamFileList chinese = openPaper(main, "语文1.5");
		ListView sections = (ListView) chinese.findViewById(R.id.ExamFileList);
		assertEquals("基础知识", text(sections.getAdapter().getView(0, null, sections).findViewById(R.id.listText)));
		ExamView exam = openSection(chinese, 0);
		submit(exam);
		ExamView reopened = countAndReopen(exam);
		// exam_rework showing on the reopened screen is how a saved count is recognised.
		assertEquals("the saved count comes back", View.VISIBLE, reopened.findViewById(R.id.exam_rework).getVisibility());
	}

	@Test
	public void countdownRunsFromTwoHours() {
		ExamView exam = openSection(contents, 0);
		App.later(3000);
		// Two hours is 120:00, and three seconds later the display reads 119:57; only the tens of
		// seconds are matched, so 119:50 to 119:59 all pass.
		assertTrue(text(exam.findViewById(R.id.time_txt)).startsWith("倒计时：119:5"));
	}

	@Test
	public void submitGradesChoiceAndFillInAndFillsTheWrongBook() {
		ExamView exam = openSection(contents, 0);
		tapSingle(row(exam, 0), 0); // -3: right
		content(row(exam, 1)).getChildAt(1).performClick(); // -5 only: one of two
		FillBlankEditText inOrder = (FillBlankEditText) content(row(exam, 2)).getChildAt(0);
		type(inOrder, 0, "7");
		type(inOrder, 1, "1");
		// Each answer lands right after its own mark, as the blank ranges promise.
		assertEquals("计算：3 + 4 = ┆7，5 × 2 = ┆1。", inOrder.getText().toString());
		FillBlankEditText grouped = (FillBlankEditText) content(row(exam, 3)).getChildAt(0);
		type(grouped, 0, "2");
		type(grouped, 1, "2"); // the same answer twice in one any-order group
		submit(exam);

		View single = row(exam, 0);
		assertEquals(View.VISIBLE, single.findViewById(R.id.iv_result).getVisibility());
		View multiple = row(exam, 1);
		// Child 3 is the third option, C, since child 0 is the stem; C was a right option but was
		// not chosen.
		assertEquals("right options left out show red", 0xffff0000, background(content(multiple).getChildAt(3)));
		assertEquals("答案：AC", text(((ViewGroup) multiple.findViewById(R.id.layout_result)).getChildAt(0)));
		single.findViewById(R.id.b_analysis).performClick();
		assertEquals(View.VISIBLE, single.findViewById(R.id.layout_result).getVisibility());
		assertEquals("收起", text(single.findViewById(R.id.b_analysis)));
		// Three rows go into the wrong book at submission, none of them added by hand.
		assertEquals(Arrays.asList("102", "103", "104"), App.query("select wb_index from wrongquestion order by wb_index"));

		ExamView reopened = countAndReopen(exam);
		assertTrue("a later question keeps its number", text(content(row(reopened, 1)).getChildAt(0)).startsWith("七年级 10 班"));
	}

	@Test
	public void trueFalseSubjectiveAndMatchingAreGradedAndCounted() throws Exception {
		ExamView exam = openSection(contents, 1);
		View first = row(exam, 0);
		View second = row(exam, 1);
		choose(first, 1); // 错: wrong
		choose(second, 1); // 错: right
		((EditText) ((ViewGroup) content(row(exam, 2)).getChildAt(1)).getChildAt(0)).setText("15平方厘米");
		((EditText) ((ViewGroup) content(row(exam, 4)).getChildAt(2)).getChildAt(0)).setText("3-(-3)");
		submit(exam);
		// Right after submission only one row is in the wrong book; more rows join after their
		// marks are confirmed, as checked further down.
		assertEquals(Arrays.asList("201"), App.query("select wb_index from wrongquestion"));

		View subjective = row(exam, 2);
		// Each press adds one mark, so five presses show 5.
		for (int i = 0; i < 5; i++) {
			subjective.findViewById(R.id.exam_addition).performClick();
		}
		assertEquals("5", text(subjective.findViewById(R.id.exam_InputPoint)));
		subjective.findViewById(R.id.exam_confirm).performClick();
		View matching = row(exam, 4);
		((EditText) matching.findViewById(R.id.exam_InputPoint)).setText("9");
		assertEquals("typed marks stop at the full 6", "6", text(matching.findViewById(R.id.exam_InputPoint)));
		((EditText) matching.findViewById(R.id.exam_InputPoint)).setText("4");
		matching.findViewById(R.id.exam_confirm).performClick();

		ExamView reopened = countAndReopen(exam);
		assertEquals("总得分：11", text(exam.findViewById(R.id.exam_show)));
		assertEquals("the subjective and matching questions below full marks join the wrong book",
				Arrays.asList("201", "203", "204", "205"), App.query("select wb_index from wrongquestion order by wb_index"));
		assertEquals("总得分：11", text(reopened.findViewById(R.id.exam_show)));
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.exam_rework).getVisibility());
		RadioGroup options = (RadioGroup) content(row(reopened, 1)).getChildAt(1);
		// Opaque blue marks the chosen option; 0x00000000 below means no highlight at all.
		assertEquals("the answer 错 comes back as the second option", 0xff0000ff, background(options.getChildAt(1)));
		assertEquals("right answer: no red", 0x00000000, background(options.getChildAt(0)));
		assertEquals("15平方厘米", text(((ViewGroup) content(row(reopened, 2)).getChildAt(1)).getChildAt(0)));

		reopened.findViewById(R.id.exam_rework).performClick();
		// Rework brings back the submit button; the wait covers the reload on a worker thread.
		App.waitUntil(() -> reopened.findViewById(R.id.exam_submit).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, reopened.findViewById(R.id.exam_rework).getVisibility());
		assertTrue(App.query("select name from sqlite_master where name like 'H%'").isEmpty());
	}

	@Test
	public void questionsJoinTheWrongBookByHand() {
		ExamView exam = openSection(contents, 1);
		submit(exam);
		row(exam, 2).findViewById(R.id.exam_addwrongbk).performClick();
		App.confirm();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(App.query("select wb_index from wrongquestion").contains("203"));
	}

	@Test
	public void favouriteToggleStoresTheQuestionItself() {
		ExamView exam = openSection(contents, 1);
		View trueFalse = row(exam, 0);
		trueFalse.findViewById(R.id.rl_collect).performClick();
		assertEquals("已收藏", text(trueFalse.findViewById(R.id.tv_collect)));
		assertEquals(Arrays.asList("201"), App.query("select fe_index from favorites"));
		// The favourite row stores the paper's path, which ends with the math paper's file name.
		assertTrue(App.query("select fe_namepath from favorites").get(0).endsWith(Papers.MATH));
		trueFalse.findViewById(R.id.rl_collect).performClick();
		assertEquals("收藏本题", text(trueFalse.findViewById(R.id.tv_collect)));
		assertTrue(App.query("select fe_index from favorites").isEmpty());
	}

	@Test
	public void helpOverlayAndExitAfterConfirmation() {
		ExamView exam = openSection(contents, 0);
		exam.findViewById(R.id.exam_helpBtn).performClick();
		View help = exam.findViewById(R.id.exam_helpShow);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, help.getVisibility());
		// Back is sent as a full key press, down then up.
		exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("back only asks", exam.isFinishing());
		assertEquals("确定要退出考试吗？", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Msg)));
		// Cancelling keeps the exam open, so the return button can be tried on the same screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.msg_cancel).performClick();
		exam.findViewById(R.id.exam_rtnBtn).performClick();
		assertEquals("确定要退出考试吗？", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Msg)));
		App.confirm();
		assertTrue(exam.isFinishing());
	}

	@Test
	public void scratchPaperAndMarkingAndGradingClosesTheScratchPaper() {
		ExamView exam = openSection(contents, 0);
		exam.findViewById(R.id.ll_mark).performClick();
		// The marking screen is not opened, only its intent read: the path it carries must already
		// name a non-empty file.
		Intent marking = shadowOf(exam).getNextStartedActivity();
		assertTrue(new File(marking.getStringExtra("path")).length() > 0);
		// Waits out the one-second guard between the two clicks.
		App.debounce();
		exam.findViewById(R.id.exam_paper).performClick();
		ManuscriptPaper paper = App.next(exam);
		submit(exam);
		// Lets the finish that grading triggers run on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(paper.isFinishing());
	}
}
