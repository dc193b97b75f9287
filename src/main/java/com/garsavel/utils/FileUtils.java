/*
 * init must run first to point imageDir at an images folder under the app's external files
 * directory. generateImageToSave then draws a view into a bitmap of its current size and writes it
 * there as PNG, replacing any file of the same name.
 */
package com.garsavel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图保存：把界面画成 PNG 存到应用的图片目录
 */
public class FileUtils {
	private static File imageDir;

	public static void init(Context context) {
		imageDir = new File(context.getApplicationContext().getExternalFilesDir(null), "images");
		imageDir.mkdirs();
	}

	/**
	 * 把 view 画成位图保存为 PNG，返回文件的绝对路径
	 */
	public static String generateImageToSave(View v, String fileName) {
		// createBitmap fails on a zero width or height, so the view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		File file = new File(imageDir, fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}
