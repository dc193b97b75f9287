/*
 * Checks how ExmFile parses papers. Question 101 of the Chinese paper has a stem that opens with
 * six NUL bytes, while question 102 of the math paper starts straight with text and has score byte
 * 4. A true/false question read through getSynFileContext has the single byte 0 as its text.
 */
package com.garsavel.examsystem.FileList;

import static com.garsavel.examsystem.Papers.gbk;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garsavel.examsystem.Papers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExmFileTest {
	@Test
	public void onlyThePapersFirstQuestionLosesItsYearAndAnUnansweredTrueFalseReadsZero() {
		ExmFile chinese = new ExmFile(Papers.path(Papers.CHINESE), -1);
		chinese.readChoiceData(101, 0);
		assertTrue(gbk(((ExmChoiceData) chinese.getExmData().get("0")).getM_context()).startsWith("\0\0\0\0\0\0中考："));
		ExmFile math = new ExmFile(Papers.path(Papers.MATH), -1);
		math.readChoiceData(102, 0);
		ExmChoiceData later = (ExmChoiceData) math.getExmData().get("0");
		assertTrue(gbk(later.getM_context()).startsWith("七年级 10 班"));
		assertEquals("the score byte", 4, later.getM_rightscore());
		ExmDetermine determine = (ExmDetermine) new ExmFile(Papers.path(Papers.MATH), 42).getSynFileContext().get("1");
		assertArrayEquals(new byte[] { 0 }, determine.getM_text());
	}
}
