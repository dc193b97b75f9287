/*
 * Covers the wrong-question book in both its forms: the older list screen, WrongBookViewOld, with
 * its practice screen, and the subject tiles that lead to WrongQusOfSubjectActivity. @Before
 * launches the main screen and grades the two sample papers through ExamTest.gradeUnanswered,
 * leaving eleven wrong questions, eight from the math paper and three from the Chinese one, as the
 * count and tile assertions show. Rows are not taken from the screen but built fresh through the
 * adapters (row, holder), so each call yields a newly bound view. Answers and scores are then read
 * back from the adapters' items and from the database via App.query.
 */
package com.garsavel.examsystem;

import static com.garsavel.examsystem.ExamTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.garsavel.adapter.SubjectOfCollectionAdapter;
import com.garsavel.adapter.WrongQuestionAdapter;
import com.garsavel.examsystem.FileList.ExmFillBlank;
import com.garsavel.examsystem.Gogshow.FillBlankEditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs at 1280 by 800 dp, landscape, mdpi, as the other screen tests do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WrongBookTest {
	private StartExamMainActivity main;

	@Before
	public void gradeTwoPapersUnanswered() throws Exception {
		App.install();
		main = App.launch();
		ExamTest.gradeUnanswered(main, "数学期中测试", 0);
		ExamTest.gradeUnanswered(main, "数学期中测试", 1, 2, 4);
		ExamTest.gradeUnanswered(main, "语文单元测试", 0);
	}

	private WrongBookViewOld openOld() {
		// The list fills in the background, so openOld waits for the adapter before returning.
		main.findViewById(R.id.wrongquestion).performClick();
		WrongBookViewOld book = App.next(main);
		App.waitUntil(() -> list(book).getAdapter() != null);
		return book;
	}

	private static ListView list(WrongBookViewOld book) {
		return (ListView) book.findViewById(R.id.m_wbListView);
	}

	private static View row(ListView list, int position) {
		// A null convert view makes the adapter build and bind a new row on each call, apart from
		// the rows on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String source(ListView list, int position) {
		return text(row(list, position).findViewById(R.id.wb_sourse));
	}

	@Test
	public void oldBookListsTheWrongQuestionsAndSortsThem() {
		// Opens the app's examsystem.db directly and adds a wrongquestion row pointing at a paper
		// that is not there; the count below stays 11, so that row is left out of the list.
		RuntimeEnvironment.getApplication().openOrCreateDatabase("examsystem.db", 0, null)
				.execSQL("insert into wrongquestion values (101, 6, '/lost/paper', '2026-01-01', 0)"); // a path with no extension stops the load
		WrongBookViewOld book = openOld();
		ListView list = list(book);
		// 11 is the eight math and three Chinese wrong questions from @Before.
		assertEquals("共11题", text(book.findViewById(R.id.wb_listnum)));
		assertEquals("下列各数中，最小的数是（　）", text(row(list, 0).findViewById(R.id.wb_title)));
		// Row 1's stem starts with a class number, which the title must not strip.
		assertTrue("a stem keeps its number", text(row(list, 1).findViewById(R.id.wb_title)).startsWith("七年级 10 班"));
		assertEquals("数学期中测试_人教_七年级_数学", source(list, 0));
		// The source button sorts by paper: the first tap leaves 语文 at the end, and the second
		// reverses the order so 语文 comes first.
		book.findViewById(R.id.wb_Csource).performClick();
		assertEquals("语文单元测试_北师大_八年级_语文", source(list, 10));
		book.findViewById(R.id.wb_Csource).performClick();
		assertEquals("语文单元测试_北师大_八年级_语文", source(list, 0));
		View first = row(list, 0);
		// The row is measured and laid out at the list's width so that its RatingBar gets a real
		// width for the touch below.
		first.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		first.layout(0, 0, list.getWidth(), first.getMeasuredHeight());
		RatingBar bar = (RatingBar) first.findViewById(R.id.ratingBar);
		bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// x sits 2.6 fifths into the track between the paddings, inside the third star, which
		// spans 2 to 3 fifths; with a 100 px track and 10 px left padding, x = 10 + 52 = 62.
		float third = bar.getPaddingLeft() + 2.6f * (bar.getMeasuredWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 5;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, third, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, third, 5, 0));
		// Only the touched question has a difficulty above 0, and the touch gives it 3.
		assertEquals("the third of 5 stars", "3", App.query("select diffcult from wrongquestion where diffcult > 0").get(0));
	}

	@Test
	public void tickSelectAllAndDeleteAfterConfirmation() {
		WrongBookViewOld book = openOld();
		ListView list = list(book);
		book.findViewById(R.id.wb_delete).performClick();
		// Delete with nothing ticked only shows a toast.
		assertEquals("请先选择试题", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.layout_checked).performClick();
		book.findViewById(R.id.wb_delete).performClick();
		// App.positive accepts the confirmation dialog, and the one ticked row leaves ten of the
		// eleven.
		App.positive();
		assertEquals("共10题", text(book.findViewById(R.id.wb_listnum)));
		// Select-all and then delete empties both the list and the table.
		book.findViewById(R.id.layout_Cchecked).performClick();
		book.findViewById(R.id.wb_delete).performClick();
		App.positive();
		assertEquals("共0题", text(book.findViewById(R.id.wb_listnum)));
		assertTrue(App.query("select wb_index from wrongquestion").isEmpty());
		// Reopening the empty book brings up the empty-book toast.
		openOld();
		assertEquals("错题本中还没有题目", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void practiseExactlyTheTickedRowsAndGradeThem() {
		WrongBookViewOld book = openOld();
		ListView list = list(book);
		// math 101 and the true/false 201 and 202; Chinese 101 shares the index 101
		row(list, 0).findViewById(R.id.layout_checked).performClick();
		row(list, 4).findViewById(R.id.layout_checked).performClick();
		row(list, 5).findViewById(R.id.layout_checked).performClick();
		book.findViewById(R.id.wb_exercise).performClick();
		WrongBookExercise exercise = App.next(book);
		ListView questions = (ListView) exercise.findViewById(R.id.m_exerView);
		// Only the three ticked rows reach the practice screen.
		assertEquals(3, questions.getAdapter().getCount());
		// mid gives the row's last child, the question body, whose child 1 is the first answer
		// control.
		mid(questions, 0).getChildAt(1).performClick(); // -3: right
		ViewGroup first = mid(questions, 1);
		ViewGroup second = mid(questions, 2);
		((RadioGroup) first.getChildAt(1)).getChildAt(0).performClick(); // 对: right
		((RadioGroup) second.getChildAt(1)).getChildAt(1).performClick(); // 错: right
		// Submitting hides the submit button, shows each answer and scores the rows, 2 for each
		// right true/false.
		exercise.findViewById(R.id.exer_submit).performClick();
		assertEquals(View.GONE, exercise.findViewById(R.id.exer_submit).getVisibility());
		assertTrue(App.shows(mid(questions, 0), "答案"));
		assertEquals(2, score(questions, 1));
		assertEquals(2, score(questions, 2));

		((ViewGroup) row(questions, 1)).getChildAt(0).performClick(); // the star
		App.positive();
		assertEquals(Arrays.asList("201"), App.query("select fe_index from favorites"));
		exercise.findViewById(R.id.exer_helpbtn).performClick();
		assertEquals(View.VISIBLE, exercise.findViewById(R.id.exer_helpShow).getVisibility());
		exercise.findViewById(R.id.exer_rtnbtn).performClick();
		assertTrue(exercise.isFinishing());
	}

	@Test
	public void aRepeatedAnyOrderAnswerScoresNothingInThePractise() {
		WrongBookViewOld book = openOld();
		ListView list = list(book);
		// Row 3 is the fill-in question whose two blanks take 2 and -2 in either order.
		assertTrue(text(row(list, 3).findViewById(R.id.wb_title)).startsWith("若 x 的平方")); // x = 2 or -2, in any order
		row(list, 3).findViewById(R.id.layout_checked).performClick();
		book.findViewById(R.id.wb_exercise).performClick();
		WrongBookExercise exercise = App.next(book);
		ListView questions = (ListView) exercise.findViewById(R.id.m_exerView);
		FillBlankEditText blanks = App.all(row(questions, 0), FillBlankEditText.class).get(0);
		// The same right value goes into both blanks.
		ExamTest.type(blanks, 0, "2");
		ExamTest.type(blanks, 1, "2");
		exercise.findViewById(R.id.exer_submit).performClick();
		@SuppressWarnings("unchecked")
		ExmFillBlank question = (ExmFillBlank) ((java.util.HashMap<String, Object>) questions.getAdapter().getItem(0)).get("object");
		// Scores come from the question object behind row 0, under the item's object key; the pair
		// totals 0 though 2 is one of the answers.
		assertEquals(0, question.m_blanks[0].m_score + question.m_blanks[1].m_score);
	}

	@SuppressWarnings("unchecked")
	private static int score(ListView questions, int position) {
		// Items are maps whose object entry is the question; the cast holds only for true/false
		// rows.
		Object question = ((java.util.HashMap<String, Object>) questions.getAdapter().getItem(position)).get("object");
		return ((com.garsavel.examsystem.FileList.ExmDetermine) question).getM_score();
	}

	private static ViewGroup mid(ListView questions, int position) {
		ViewGroup row = (ViewGroup) questions.getAdapter().getView(position, null, questions);
		// The last child of a freshly built row holds the question body.
		return (ViewGroup) row.getChildAt(row.getChildCount() - 1);
	}

	@Test
	public void subjectTilesCountAndOpenTheSubjectList() {
		// WrongBookView has its own launcher entry, whose label comes from the manifest and
		// differs from the app's.
		Intent launcher = new Intent(Intent.ACTION_MAIN).setClassName(main, WrongBookView.class.getName());
		assertEquals("the launcher names it apart from the app", "错题本",
				main.getPackageManager().resolveActivity(launcher, 0).loadLabel(main.getPackageManager()).toString());
		WrongBookView splash = App.open(launcher);
		// WrongBookView acts as a splash that starts WrongBookViewMain after 3000 ms.
		App.later(3000);
		WrongBookViewMain tiles = App.next(splash);
		RecyclerView grid = (RecyclerView) tiles.findViewById(R.id.recyclerView);
		SubjectOfCollectionAdapter adapter = (SubjectOfCollectionAdapter) grid.getAdapter();
		// Tile counts load in the background; the wait ends when 数学, tile 1, reaches its 8
		// questions, and 语文 is tile 0 with 3.
		App.waitUntil(() -> adapter.mDatas.get(1).getCount() == 8);
		assertEquals("语文", adapter.mDatas.get(0).getName());
		assertEquals(3, adapter.mDatas.get(0).getCount());
		@SuppressWarnings("unchecked")
		RecyclerView.Adapter<RecyclerView.ViewHolder> tilesAdapter = (RecyclerView.Adapter) adapter;
		// A holder built and bound by hand for position 1 stands in for the math tile on screen.
		RecyclerView.ViewHolder math = tilesAdapter.createViewHolder(grid, 0);
		tilesAdapter.bindViewHolder(math, 1);
		math.itemView.performClick();
		Intent open = shadowOf(tiles).getNextStartedActivity();
		assertEquals("数学", open.getStringExtra("subjectName"));
	}

	private WrongQusOfSubjectActivity openSubject(String subject) {
		WrongQusOfSubjectActivity screen = App.open(new Intent().setClassName(main,
				WrongQusOfSubjectActivity.class.getName()).putExtra("subjectName", subject));
		// The screen takes its subject from the subjectName extra and loads its questions in the
		// background.
		App.waitUntil(() -> !adapter(screen).mDatas.isEmpty());
		return screen;
	}

	private static WrongQuestionAdapter adapter(WrongQusOfSubjectActivity screen) {
		return (WrongQuestionAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
	}

	/** The row's view, bound as the list binds it. */
	private static View holder(WrongQusOfSubjectActivity screen, int position) {
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
		// Each call makes and binds a new holder, as the RecyclerView would for that position.
		WrongQuestionAdapter.Holder holder = adapter(screen).createViewHolder(list, 0);
		adapter(screen).bindViewHolder(holder, position);
		return holder.itemView;
	}

	private static ViewGroup question(WrongQusOfSubjectActivity screen, int position) {
		// ll_container's first child is the question body.
		return (ViewGroup) ((ViewGroup) holder(screen, position).findViewById(R.id.ll_container)).getChildAt(0);
	}

	@Test
	public void subjectListFiltersAndAnswers() {
		WrongQusOfSubjectActivity screen = openSubject("数学");
		assertEquals(8, adapter(screen).getItemCount());
		App.later(300);
		screen.findViewById(R.id.b_filter).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_filter).getVisibility());
		App.later(300);
		screen.findViewById(R.id.b_type_choice).performClick();
		// The choice-type filter leaves the 2 choice questions, and the all-types button brings
		// all 8 back.
		App.waitUntil(() -> adapter(screen).getItemCount() == 2);
		App.later(300);
		screen.findViewById(R.id.b_type_all).performClick();
		App.waitUntil(() -> adapter(screen).getItemCount() == 8);
		App.later(300);
		screen.findViewById(R.id.b_time_1week).performClick();
		// All eight were graded in @Before, so the one-week filter keeps them.
		App.waitUntil(() -> adapter(screen).getItemCount() == 8);

		ViewGroup single = question(screen, 0);
		single.getChildAt(1).performClick(); // options take taps
		// Tapping the first option sets m_state[0] to 1 on the item behind row 0.
		assertEquals(1, adapter(screen).getItem(0).getExmChoiceData().getM_state()[0]);
		ViewGroup first = question(screen, 4);
		ViewGroup second = question(screen, 5);
		((RadioGroup) first.getChildAt(1)).getChildAt(1).performClick();
		// Picking child 1 of row 4's RadioGroup sets its m_text[0] to 2, while row 5 keeps 0.
		assertEquals("each true/false keeps its own answer", 2, adapter(screen).getItem(4).getExmDetermine().getM_text()[0]);
		assertEquals(0, adapter(screen).getItem(5).getExmDetermine().getM_text()[0]);
		ViewGroup subjective = question(screen, 6);
		// Scans the body for a ViewGroup whose first child is an EditText; text typed there is
		// stored on the item as its answer.
		for (int i = 0; i < subjective.getChildCount(); i++) {
			if (subjective.getChildAt(i) instanceof ViewGroup && ((ViewGroup) subjective.getChildAt(i)).getChildAt(0) instanceof EditText) {
				((EditText) ((ViewGroup) subjective.getChildAt(i)).getChildAt(0)).setText("15");
			}
		}
		assertEquals("15", new String(adapter(screen).getItem(6).getExmSubjective().getM_ansText()));
	}

	@Test
	public void subjectListAnalysisFavouriteRemoveAndPractise() {
		WrongQusOfSubjectActivity screen = openSubject("数学");
		View holder = holder(screen, 0);
		// The analysis button expands the item, and a newly bound holder shows the button as 收起.
		holder.findViewById(R.id.b_analysis).performClick();
		assertTrue(adapter(screen).getItem(0).isExpand());
		assertEquals("收起", text(holder(screen, 0).findViewById(R.id.b_analysis)));
		// Collect adds question 101 to favorites.
		holder.findViewById(R.id.ll_collect).performClick();
		assertEquals(Arrays.asList("101"), App.query("select fe_index from favorites"));
		// Practice opens FavaritesExerciseView on the first of the eight.
		holder.findViewById(R.id.b_exersise).performClick();
		FavaritesExerciseView practise = App.next(screen);
		assertEquals("第1题/共8题", text(practise.findViewById(R.id.tv_title)));
		// Delete, once confirmed, removes 101 from the adapter and from the table, leaving 7.
		holder.findViewById(R.id.ll_delete).performClick();
		App.confirm();
		assertEquals(7, adapter(screen).getItemCount());
		List<String> left = App.query("select wb_index from wrongquestion where wb_namepath like '%数学%'");
		assertEquals(7, left.size());
		assertTrue(!left.contains("101"));

		// Position 0 is now 102, a multiple choice whose right options, A and C, are children 1
		// and 3.
		ViewGroup multiple = question(screen, 0); // 102 moved up: A C
		multiple.getChildAt(1).performClick();
		multiple.getChildAt(3).performClick();
		// After the delete, position 3 is the true/false 201, and its analysis shows the answer
		// before any submit.
		holder(screen, 3).findViewById(R.id.b_analysis).performClick(); // true/false 201
		assertTrue(App.shows(holder(screen, 3), "答案"));
		App.later(300);
		// Submit hides the submit button and exer_paper, scores the multiple choice 4, and shows
		// answers on the other rows.
		screen.findViewById(R.id.exer_submit).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.exer_submit).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.exer_paper).getVisibility());
		assertEquals(4, adapter(screen).getItem(0).getExmChoiceData().getM_score());
		assertTrue(App.shows(holder(screen, 4), "答案"));
	}
}
