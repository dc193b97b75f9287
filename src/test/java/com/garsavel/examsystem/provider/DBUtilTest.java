/*
 * Checks the last-opened-paper record kept through DBUtil: there is none before any insert, then
 * an insert and an update run under the same category, after which the record holds the updated
 * book name and path.
 */
package com.garsavel.examsystem.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	@Test
	public void lastOpenedRecordComesBackThroughTheProvider() {
		assertNull(DBUtil.getLastRecocrd());
		assertFalse(DBUtil.hasLastRecocrd("模拟考场"));
		DBUtil.insertLastRecord("模拟考场", "期中测试", "/sdcard/模拟考场/a.exm");
		DBUtil.updateLastRecord("模拟考场", "单元测试", "/sdcard/模拟考场/b.exm");
		assertTrue(DBUtil.hasLastRecocrd("模拟考场"));
		LastOpenInfo info = DBUtil.getLastRecocrd();
		assertEquals("单元测试", info.getBookName());
		assertEquals("/sdcard/模拟考场/b.exm", info.getPath());
	}
}
