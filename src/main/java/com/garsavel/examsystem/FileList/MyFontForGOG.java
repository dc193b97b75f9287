/*
 * Always returns Typeface.DEFAULT; no custom font file is loaded.
 */
package com.garsavel.examsystem.FileList;

import android.graphics.Typeface;

/**
 * 目录列表和书架使用的字体
 */
public class MyFontForGOG {
    public static Typeface geTypeface() {
        return Typeface.DEFAULT;
    }
}
