/*
 * Shelf entry pairing a file path, a display name and a cover bitmap, all set by the constructor;
 * only mPath is public and can be reassigned later.
 */
package com.garsavel.examsystem.FileList;

import android.graphics.Bitmap;

/**
 * 书架上的一本书：路径为空表示“添加试卷”
 */
public class Item {
    public String mPath;//文件路径
    private String mText;//文件名称
    private Bitmap mIconBitmap;//封面

    public Item(String mPath, String mText, Bitmap mIconBitmap) {
        this.mPath = mPath;
        this.mText = mText;
        this.mIconBitmap = mIconBitmap;
    }

    public String getmText() {
        return mText;
    }

    /**
     * 封面图片数据，有则优先于 mIconBitmap；书架的书都用位图封面
     */
    public byte[] getmIconBuf() {
        return null;
    }

    public Bitmap getmIconBitmap() {
        return mIconBitmap;
    }
}
