/*
 * Tracks each blank as a start/end range into the text, kept in iRect. Call setiFillNum, then set
 * the stem text, then initsBlank, which finds the marks and turns tracking on; until then every
 * edit goes through untouched. After that, the input filter rejects edits outside every range, and
 * the text watcher grows or shrinks the edited range, shifts all later ranges by the change in
 * length, and stores the blank's text in sBlank and, when a backing ExmFillBlank is set, its GBK
 * bytes.
 */
package com.garsavel.examsystem.Gogshow;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garsavel.examsystem.FileList.ExmFillBlank;

import java.io.UnsupportedEncodingException;

/**
 * 填空题的编辑框：题干中每个空位用一个标记字符（┆│┊┇）表示，作答的文字写在标记之后。
 * 找到空位后只能在空位内输入，每次输入都把该空的文字以 GBK 写回 m_blanks[i].m_text。
 */
public class FillBlankEditText extends EditText {
	private static final String BLANK_MARKS = "┆│┊┇";
	private int iFillNum;//空位个数
	private String[] sBlank;//每个空位的文字
	private int[] iRect;//每个空位的起止位置：第i空为 iRect[2i]..iRect[2i+1]
	private ExmFillBlank exmFillBlankBak;
	private boolean bFound = false;//已找到空位，之后只能在空位内输入

	public FillBlankEditText(Context context) {
		super(context);
		setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Both ends are inclusive, so inserting at a blank's end, where the caret sits
				// after typing, still extends that blank.
				if (!bFound || blankAt(dstart, dend) >= 0) {
					return null;
				}
				// Returning the replaced text leaves the destination as it was: an insert outside
				// the blanks becomes empty, and a deletion outside them puts the characters back.
				return dest.subSequence(dstart, dend);//空位外不能修改
			}
		} });
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int i = bFound ? blankAt(start, start + before) : -1;
				if (i < 0) {
					return;
				}
				// Example: blanks at [12,12] and [22,22]. Typing "7" at 12 gives before 0, count 1
				// and delta 1, so blank 0 becomes [12,13] and blank 1 moves to [23,23].
				int delta = count - before;
				iRect[2 * i + 1] += delta;
				for (int j = 2 * i + 2; j < iRect.length; j++) {
					iRect[j] += delta;
				}
				sBlank[i] = s.subSequence(iRect[2 * i], iRect[2 * i + 1]).toString();
				if (exmFillBlankBak != null) {
					try {
						exmFillBlankBak.m_blanks[i].m_text = sBlank[i].getBytes("GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** 包含 [start,end] 的空位序号，没有则为 -1 */
	private int blankAt(int start, int end) {
		for (int i = 0; i < iFillNum; i++) {
			if (iRect[2 * i] <= start && end <= iRect[2 * i + 1]) {
				return i;
			}
		}
		return -1;
	}

	public void setiFillNum(int iFillNum) {
		this.iFillNum = iFillNum;
	}

	/**
	 * 在已显示的题干中找到各空位的标记，空位从标记之后开始，初始为空
	 */
	public void initsBlank() {
		sBlank = new String[iFillNum];
		iRect = new int[iFillNum * 2];
		String text = getText().toString();
		int pos = -1;
		for (int i = 0; i < iFillNum; i++) {
			// If fewer marks remain than blanks, next stays at the text length and each remaining
			// blank sits empty at the end. For text of length 20 with one mark at 5 and two
			// blanks, the ranges are [6,6] and [20,20].
			int next = text.length();
			for (int k = pos + 1; k < text.length(); k++) {
				if (BLANK_MARKS.indexOf(text.charAt(k)) >= 0) {
					next = k;
					break;
				}
			}
			pos = next;
			iRect[2 * i] = Math.min(pos + 1, text.length());
			iRect[2 * i + 1] = iRect[2 * i];
			sBlank[i] = "";
		}
		bFound = true;
	}

	public void setExmFillBlankBak(ExmFillBlank exmFillBlankBak) {
		this.exmFillBlankBak = exmFillBlankBak;
	}

	/**
	 * 光标放到第一个空位
	 */
	public void getXY() {
		if (iFillNum > 0) {
			setSelection(iRect[0]);
		}
	}

	public int[] getiRect() {
		// Ranges are copied both in and out, so callers cannot move them behind the watcher;
		// setsBlank, by contrast, keeps the caller's own array.
		return iRect.clone();
	}

	public void setsBlank(String[] sBlank) {
		this.sBlank = sBlank;
	}

	public void setiRect(int[] iRect) {
		this.iRect = iRect.clone();
	}
}
