package com.garsavel.examsystem.FileList;

import android.graphics.Bitmap;

/**
 * 书架上的一本书：路径为空表示“添加试卷”
 */
public class Item {
    public String mPath;//文件路径
    private String mText;//文件名称
    private byte[] mIconBuf;//封面图片数据，优先于 mIconBitmap
    private Bitmap mIconBitmap;//封面

    public Item(String mPath, String mText, Bitmap mIconBitmap) {
        this.mPath = mPath;
        this.mText = mText;
        this.mIconBitmap = mIconBitmap;
    }

    public String getmText() {
        return mText;
    }

    public byte[] getmIconBuf() {
        return mIconBuf;
    }

    public Bitmap getmIconBitmap() {
        return mIconBitmap;
    }
}
