/*
 * Orders HashMap rows by the string form of one column, ascending or descending. Values under
 * rightText are byte arrays decoded with the platform default charset; other values go through
 * toString, so a missing or null value under the key throws. Comparison is lexicographic, so "10"
 * sorts before "9".
 */
package com.garsavel.examsystem;

import java.util.Comparator;
import java.util.HashMap;

/**
 * 排序
 * 
 */
public class DataComparator implements Comparator {

	private String compareKey = "";
	private boolean ascending;

	/********
	 * 排序构造
	 * 
	 * @param key
	 *            :排序依据的列
	 * @param ascending
	 *            :标识 true 顺序 false：逆序
	 *******/
	public DataComparator(String key, boolean ascending) {
		this.compareKey = key;
		this.ascending = ascending;
	}

	/***************************************************************************
	 * 按排序依据的列比较两行数据
	 **********************************************************************************/
	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object b1, Object b2) {

		String t1 = "";
		String t2 = "";
		if (compareKey.equals("rightText")) {
			t1 = new String((byte[]) ((HashMap<String, Object>) b1)
					.get(compareKey));
			t2 = new String((byte[]) ((HashMap<String, Object>) b2)
					.get(compareKey));
		} else {
			t1 = (((HashMap<String, Object>) b1).get(compareKey)).toString();
			t2 = (((HashMap<String, Object>) b2).get(compareKey)).toString();
		}
		// 顺序
		if (ascending) {
			if (t1.compareTo(t2) > 0) {
				return 1;
			} else if (t1.compareTo(t2) < 0) {
				return -1;
			} else {
				return 0;
			}
		} else {// 逆序
			// Descending only reverses the signs, so equal strings still return 0 and keep their
			// relative order under a stable sort.
			if (t1.compareTo(t2) > 0) {
				return -1;
			} else if (t1.compareTo(t2) < 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
