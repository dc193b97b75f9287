/*
 * Robolectric tests of the favourites screens: the list of all favourites with its subject tiles
 * (FavoriteView), the per-subject filter (FavoritesFilter), the exercise built from ticked
 * questions (FavoritesExercise) and the one-question-a-page practice (FavaritesExerciseView).
 * Every test starts from the same setup, which installs the app data, launches the main activity
 * and favourites questions from two papers; the counts asserted below come from it: seven math
 * rows, nine in all. Row helpers ask a list's adapter for a fresh view, so each assertion reads
 * the adapter's current data rather than a recycled on-screen row. Grades and typed answers are
 * read from the question models that the adapter items carry.
 */
package com.garsavel.examsystem;

import static com.garsavel.examsystem.ExamTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsavel.adapter.SubjectOfCollectionAdapter;
import com.garsavel.examsystem.FileList.ExmChoiceData;
import com.garsavel.examsystem.FileList.ExmDetermine;
import com.garsavel.examsystem.FileList.ExmFillBlank;
import com.garsavel.examsystem.FileList.ExmSubjective;
import com.garsavel.examsystem.Gogshow.FillBlankEditText;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FavoritesTest {
	/**
	 * The launched main activity, used as the context for each favourite call and for the filter
	 * intents.
	 */
	private StartExamMainActivity main;

	/**
	 * Runs before each test, so each test gets the same fresh favourites: the two math calls give
	 * the seven math rows the filter counts, and the Chinese call adds two more, nine in all.
	 */
	@Before
	public void favouriteQuestionsInTheExam() throws Exception {
		App.install();
		main = App.launch();
		ExamTest.favourite(main, "数学期中测试", 0, 0, 1, 2);
		ExamTest.favourite(main, "数学期中测试", 1, 0, 1, 2, 4);
		ExamTest.favourite(main, "语文单元测试", 0, 0, 2);
	}

	private static ListView list(FavoriteView view) {
		return (ListView) view.findViewById(R.id.m_feListView);
	}

	/**
	 * Inflates the row at this position anew by passing no convertView, so the returned view
	 * mirrors the adapter's data at the moment of the call.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Runs the activity through create, start and resume, then waits until the list has an
	 * adapter, because the row helpers call getAdapter() and would fail on null before then.
	 */
	private FavoriteView open(ActivityController<FavoriteView> controller) {
		FavoriteView view = controller.setup().get();
		App.waitUntil(() -> list(view).getAdapter() != null);
		return view;
	}

	/**
	 * Opens the filter through an explicit intent whose subjectName extra picks the subject; for
	 * example, "数学" gives the seven math favourites. App.later(300) runs before the screen is
	 * returned.
	 */
	private FavoritesFilter openFilter(String subject) {
		FavoritesFilter filter = App.open(new Intent().setClassName(main, FavoritesFilter.class.getName())
				.putExtra("subjectName", subject));
		App.later(300);
		return filter;
	}

	private static ListView list(FavoritesFilter filter) {
		return (ListView) filter.findViewById(R.id.m_exerView);
	}

	/** The question's own views in a filter row: stem, then options or answer boxes. */
	private static android.view.ViewGroup question(View row) {
		return (android.view.ViewGroup) ((android.view.ViewGroup) row.findViewById(R.id.layout)).getChildAt(0);
	}

	/**
	 * Filter and exercise adapter items are maps, and the question model under "object" holds the
	 * answers and scores, so the tests read these from it instead of from the views.
	 */
	@SuppressWarnings("unchecked")
	private static Object question(ListView list, int position) {
		return ((HashMap<String, Object>) list.getAdapter().getItem(position)).get("object");
	}

	/**
	 * Adds a tenth favourite from a copy of the Chinese paper, so two papers feed the first tile:
	 * 2 + 1 = 3, against 7 for math and 共10题 overall. The second half deletes one Chinese
	 * favourite from the filter while the list is paused and expects 10 - 1 = 9 rows and 3 - 1 = 2
	 * on the tile after resume.
	 */
	@Test
	public void tilesAndListOfAllFavouritesRefreshedOnReturn() throws Exception {
		File papers = new File(android.os.Environment.getExternalStorageDirectory(), "模拟考场");
		// The copy's file name begins with the title 课文小练 that the favourite call below passes.
		Files.copy(new File(papers, Papers.CHINESE).toPath(), new File(papers, "课文小练_北师大_八年级_语文.exm").toPath());
		ExamTest.favourite(main, "课文小练", 0, 1);
		main.findViewById(R.id.favorites).performClick();
		// Building FavoriteView from the intent the favorites button started keeps whatever extras
		// the main screen sends.
		Intent intent = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		ActivityController<FavoriteView> controller = Robolectric.buildActivity(FavoriteView.class, intent);
		FavoriteView view = open(controller);
		assertEquals("共10题", text(view.findViewById(R.id.fe_listnum)));
		assertTrue("a stem keeps its number", text(row(list(view), 1).findViewById(R.id.fe_title)).startsWith("七年级 10 班"));
		SubjectOfCollectionAdapter tiles = (SubjectOfCollectionAdapter) ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter();
		assertEquals("counted by path, as the tile's list", 3, tiles.mDatas.get(0).getCount());
		assertEquals(7, tiles.mDatas.get(1).getCount());
		// Two clicks on fe_Csourse give opposite orders by source: first the math paper comes to
		// the top, then the copy.
		view.findViewById(R.id.fe_Csourse).performClick();
		assertEquals("数学期中测试", text(row(list(view), 0).findViewById(R.id.fe_sourse)));
		view.findViewById(R.id.fe_Csourse).performClick();
		assertEquals("课文小练", text(row(list(view), 0).findViewById(R.id.fe_sourse)));

		FavoritesFilter filter = openFilter("语文");
		// Pausing here and resuming below reproduces leaving the list for the filter and coming
		// back.
		controller.pause();
		row(list(filter), 0).findViewById(R.id.ll_delete).performClick();
		App.confirm();
		// A one-element array lets the anonymous observer set a flag the test can read. It is
		// registered after the delete but before the resume, so it sees only the reload's
		// notification.
		final boolean[] redrawn = { false };
		list(view).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0] = true;
			}
		});
		controller.resume();
		Thread.sleep(500); // the reload reads on a worker thread
		assertEquals("the rows change only with the list's notification", list(view).getCount(), list(view).getAdapter().getCount());
		App.waitUntil(() -> redrawn[0]);
		assertEquals(9, list(view).getAdapter().getCount());
		assertEquals("共9题", text(view.findViewById(R.id.fe_listnum)));
		// The tile count is polled rather than checked once, because it may update after the list
		// has been redrawn.
		App.waitUntil(() -> tiles.mDatas.get(0).getCount() == 2);
	}

	/**
	 * With nothing ticked, practising only shows a toast. Ticking rows 0 and 3 gives an exercise
	 * of exactly two questions; its submit button hides itself and the answers appear. The second
	 * half ticks everything through layout_feCchecked and deletes it, which must empty the count,
	 * the math tile and the favorites table.
	 */
	@Test
	public void tickDeleteAndPractiseExactlyTheTicked() {
		FavoriteView view = open(Robolectric.buildActivity(FavoriteView.class));
		view.findViewById(R.id.fe_exercise).performClick();
		assertEquals("请先选择试题", ShadowToast.getTextOfLatestToast());
		row(list(view), 0).findViewById(R.id.layout_fechecked).performClick(); // math 101; Chinese 101 shares it
		row(list(view), 3).findViewById(R.id.layout_fechecked).performClick(); // math 201, true/false
		view.findViewById(R.id.fe_exercise).performClick();
		FavoritesExercise exercise = App.next(view);
		ListView questions = (ListView) exercise.findViewById(R.id.m_exerView);
		assertEquals(2, questions.getAdapter().getCount());
		View choice = questions.getAdapter().getView(0, null, questions);
		App.all(choice, TextView.class).get(1).performClick(); // -3: right
		View trueFalse = questions.getAdapter().getView(1, null, questions);
		App.all(trueFalse, RadioButton.class).get(1).performClick(); // 错: wrong
		exercise.findViewById(R.id.exer_submit).performClick();
		assertEquals(View.GONE, exercise.findViewById(R.id.exer_submit).getVisibility());
		View graded = questions.getAdapter().getView(0, null, questions);
		assertTrue(App.shows(graded, "答案"));
		exercise.findViewById(R.id.exer_paper).performClick();
		assertEquals(ManuscriptPaper.class.getName(),
				org.robolectric.Shadows.shadowOf(exercise).getNextStartedActivity().getComponent().getClassName());
		exercise.findViewById(R.id.exer_rtnbtn).performClick();
		assertTrue(exercise.isFinishing());

		// A fresh FavoriteView, so the bulk delete acts on the full setup list.
		view = open(Robolectric.buildActivity(FavoriteView.class));
		view.findViewById(R.id.layout_feCchecked).performClick();
		view.findViewById(R.id.fe_delete).performClick();
		App.positive();
		assertEquals("共0题", text(view.findViewById(R.id.fe_listnum)));
		SubjectOfCollectionAdapter tiles = (SubjectOfCollectionAdapter) ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter();
		assertEquals("tiles recounted", 0, tiles.mDatas.get(1).getCount());
		assertTrue(App.query("select fe_index from favorites").isEmpty());
	}

	/**
	 * The type and age filters combine. The choice type narrows seven to two, one week keeps both
	 * because the setup favourited them just now, and all types restores seven. b_analysis toggles
	 * a row's answer on and off, and deleting row 0 leaves six once confirmed.
	 */
	@Test
	public void filterListsASubjectAndFiltersItByTypeAndAge() {
		FavoritesFilter filter = openFilter("数学");
		assertEquals("数学", text(filter.findViewById(R.id.tv_subject_name)));
		assertEquals(7, list(filter).getAdapter().getCount());
		filter.findViewById(R.id.b_filter).performClick();
		assertEquals(View.VISIBLE, filter.findViewById(R.id.rl_filter).getVisibility());
		filter.findViewById(R.id.b_type_choice).performClick();
		assertEquals(2, list(filter).getAdapter().getCount());
		filter.findViewById(R.id.b_time_1week).performClick();
		assertEquals(2, list(filter).getAdapter().getCount());
		filter.findViewById(R.id.b_type_all).performClick();
		assertEquals(7, list(filter).getAdapter().getCount());

		View first = row(list(filter), 0);
		first.findViewById(R.id.b_analysis).performClick();
		// The row is rebuilt from the adapter, so the answer shown comes from the item's stored
		// state, not from the clicked view.
		assertTrue(App.shows(row(list(filter), 0), "答案"));
		row(list(filter), 0).findViewById(R.id.b_analysis).performClick();
		assertTrue(!App.shows(row(list(filter), 0), "答案"));
		row(list(filter), 3).findViewById(R.id.b_analysis).performClick(); // true/false 201
		assertTrue(App.shows(row(list(filter), 3), "答案"));
		row(list(filter), 0).findViewById(R.id.ll_delete).performClick();
		App.confirm();
		assertEquals(6, list(filter).getAdapter().getCount());
	}

	/**
	 * After the delete, row 0 is question 102, rows 2 and 3 are the true/false questions 201 and
	 * 202, and row 4 is the subjective question. The expected 4 for the choice question matches
	 * the score byte that ExmFileTest reads for math question 102.
	 */
	@Test
	public void filterAnswersAndSubmits() {
		FavoritesFilter filter = openFilter("数学");
		ListView list = list(filter);
		row(list, 0).findViewById(R.id.ll_delete).performClick(); // 101 out: the rows move up
		App.confirm();
		// Child 0 of the question view is the stem, so children 1 and 3 are the first and third
		// options.
		question(row(list, 0)).getChildAt(1).performClick(); // 102: A
		question(row(list, 0)).getChildAt(3).performClick(); // and C
		List<RadioButton> first = App.all(row(list, 2), RadioButton.class);
		List<RadioButton> second = App.all(row(list, 3), RadioButton.class);
		first.get(0).performClick(); // 201 对: right
		second.get(1).performClick(); // 202 错: right
		App.all(row(list, 4), EditText.class).get(0).setText("15平方厘米");
		// The typed text already sits in the model as bytes, before any submit.
		assertEquals("15平方厘米", new String(((ExmSubjective) question(list, 4)).getM_ansText()));
		filter.findViewById(R.id.exer_submit).performClick();
		assertEquals(4, ((ExmChoiceData) question(list, 0)).getM_score());
		assertEquals(2, ((ExmDetermine) question(list, 2)).getM_score());
		assertEquals(2, ((ExmDetermine) question(list, 3)).getM_score());
	}

	/**
	 * Adding question 104 makes ten favourites, with it at row 9 of the list and row 7 of the
	 * eight math rows. Typing the same 2 into both blanks must total 0 in the exercise, in the
	 * filter, and in the one-page practice, where the wrong mark shows.
	 */
	@Test
	public void aRepeatedAnyOrderAnswerScoresNothingInEveryPractise() {
		ExamTest.favourite(main, "数学期中测试", 0, 3); // 104: x = 2 or -2, in any order
		FavoriteView view = open(Robolectric.buildActivity(FavoriteView.class));
		row(list(view), 9).findViewById(R.id.layout_fechecked).performClick();
		view.findViewById(R.id.fe_exercise).performClick();
		FavoritesExercise exercise = App.next(view);
		ListView questions = (ListView) exercise.findViewById(R.id.m_exerView);
		typeTwice(questions.getAdapter().getView(0, null, questions));
		exercise.findViewById(R.id.exer_submit).performClick();
		assertEquals("练习", 0, blankScores(question(questions, 0)));

		FavoritesFilter filter = openFilter("数学");
		typeTwice(row(list(filter), 7));
		filter.findViewById(R.id.exer_submit).performClick();
		assertEquals("筛选", 0, blankScores(question(list(filter), 7)));

		row(list(filter), 7).findViewById(R.id.b_exersise).performClick();
		FavaritesExerciseView practise = App.next(filter);
		typeTwice(practise.findViewById(R.id.layout_main));
		practise.findViewById(R.id.b_submit).performClick();
		ImageView mark = (ImageView) practise.findViewById(R.id.iv_result);
		assertEquals("一题一页", R.drawable.img_mnkc_wrong, org.robolectric.Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Types 2 into blank 0 and blank 1 of the first fill-blank field, which repeats the same
	 * answer in both blanks.
	 */
	private static void typeTwice(View question) {
		FillBlankEditText blanks = App.all(question, FillBlankEditText.class).get(0);
		ExamTest.type(blanks, 0, "2");
		ExamTest.type(blanks, 1, "2");
	}

	/**
	 * Sums the first two blank scores; a total of 0 means neither copy of the repeated answer
	 * earned anything.
	 */
	private static int blankScores(Object question) {
		return ((ExmFillBlank) question).m_blanks[0].m_score + ((ExmFillBlank) question).m_blanks[1].m_score;
	}

	/**
	 * The counter shows the position out of seven, and next and previous each move by one.
	 * Submitting the first question shows the result mark and the answer. On 102, picking A, B and
	 * C against the right A and C gives the half-mark drawable.
	 */
	@Test
	public void practiseOneQuestionAPage() {
		FavoritesFilter filter = openFilter("数学");
		row(list(filter), 0).findViewById(R.id.b_exersise).performClick();
		FavaritesExerciseView practise = App.next(filter);
		assertEquals("第1题/共7题", text(practise.findViewById(R.id.tv_title)));
		practise.findViewById(R.id.b_next).performClick();
		assertEquals("第2题/共7题", text(practise.findViewById(R.id.tv_title)));
		practise.findViewById(R.id.b_pre).performClick();
		assertEquals("第1题/共7题", text(practise.findViewById(R.id.tv_title)));
		App.all(practise.findViewById(R.id.layout_main), TextView.class).get(1).performClick(); // -3
		practise.findViewById(R.id.b_submit).performClick();
		assertEquals(View.VISIBLE, practise.findViewById(R.id.iv_result).getVisibility());
		assertTrue(App.shows(practise.findViewById(R.id.layout_main), "答案"));
		practise.findViewById(R.id.b_next).performClick();
		List<TextView> options = App.all(practise.findViewById(R.id.layout_main), TextView.class);
		for (int i = 1; i <= 3; i++) {
			options.get(i).performClick(); // 102: A B C, the right answer is A C
		}
		practise.findViewById(R.id.b_submit).performClick();
		ImageView mark = (ImageView) practise.findViewById(R.id.iv_result);
		assertEquals("the half mark for a wrong answer with right options", R.drawable.img_mnkc_corret1,
				org.robolectric.Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId());
	}
}
