package com.garsavel.examsystem.FileList;

import static com.garsavel.examsystem.Papers.gbk;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garsavel.examsystem.Papers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExmFileTest {
	private final String path = Papers.path(Papers.MATH);

	@Test
	public void sectionsOfThePaperAreItsOutlines() {
		ArrayList<OutlineElement> outlines = new ExmFile(path, -1).getmOutlines();
		assertEquals(2, outlines.size());
		assertEquals("一、选择题与填空题", outlines.get(0).getOutlineTitle());
		assertEquals(41, outlines.get(0).getId());
		assertEquals("二、判断、解答与连线", outlines.get(1).getOutlineTitle());
		assertEquals(42, outlines.get(1).getId());
		assertEquals(0, outlines.get(1).getLevel());
	}

	@Test
	public void choiceAndFillInQuestionsAsTheFileHoldsThem() {
		HashMap<String, Object> data = new ExmFile(path, 41).getSynFileContext();
		assertEquals(4, data.size());
		ExmChoiceData single = (ExmChoiceData) data.get("0");
		assertEquals("下列各数中，最小的数是（　）", gbk(single.getM_context()));
		assertEquals(4, single.getM_ansNum());
		assertEquals("-3", gbk(single.getM_ansText()[0]));
		assertArrayEquals(new byte[] { 1 }, single.getM_rightText());
		assertEquals(3, single.getM_rightscore());
		assertEquals(1, single.getiAnalysis());
		assertEquals(gbk(single.getM_context()).length(), single.getM_info().length);
		ExmChoiceData multiple = (ExmChoiceData) data.get("1");
		assertArrayEquals(new byte[] { 1, 3 }, multiple.getM_rightText());
		assertEquals(0, multiple.getiAnalysis());
		ExmFillBlank fill = (ExmFillBlank) data.get("2");
		assertEquals(2, fill.m_blanks.length);
		assertEquals("10", gbk(fill.m_blanks[1].m_blankText));
		assertEquals(2, fill.m_blanks[1].m_rightscore);
		ExmFillBlank grouped = (ExmFillBlank) data.get("3");
		assertEquals(65536, grouped.getiFillResultType());
		assertEquals(1, grouped.m_blanks[0].MatchType);
	}

	@Test
	public void trueFalseSubjectiveAndMatchingQuestions() throws Exception {
		HashMap<String, Object> data = new ExmFile(path, 42).getSynFileContext();
		assertEquals(5, data.size());
		ExmDetermine determine = (ExmDetermine) data.get("1");
		assertEquals("-1 是自然数。", gbk(determine.getM_context()));
		assertEquals("错", gbk(determine.getM_ansText()[1]));
		assertEquals(2, determine.getM_rightAnswer());
		assertEquals(2, determine.getM_rightscore());
		assertArrayEquals("unanswered", new byte[] { 0 }, determine.getM_text());
		ExmSubjective subjective = (ExmSubjective) data.get("2");
		assertEquals(6, subjective.getM_originalScore());
		assertEquals("5 × 3 = 15（平方厘米）", gbk(subjective.getM_rightText()));
		ExmSubjective withImage = (ExmSubjective) data.get("3");
		assertArrayEquals(Files.readAllBytes(Paths.get(Papers.path("square.png"))), withImage.getM_contextImg()[0]);
		assertTrue((withImage.getM_info()[13] & 0xff) == 0xC0);
		ExmConnection matching = (ExmConnection) data.get("4");
		assertEquals(3, matching.getM_ansNum());
		assertEquals("-7", gbk(matching.getM_ansText()[1]));
		assertEquals("7", gbk(matching.getM_rightAnsText()[1]));
		assertEquals(6, matching.getM_rightscore());
	}
}
