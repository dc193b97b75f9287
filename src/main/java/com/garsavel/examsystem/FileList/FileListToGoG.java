/*
 * Builds the shelf list. Each entry of paths is resolved under the external storage root and
 * searched recursively, keeping files whose lower-cased name ends with one of exts and, when
 * StartExamMainActivity.subjectName is not null, also contains it. The matches are sorted by bare
 * file name and wrapped in Item objects that all share one default cover.
 */
package com.garsavel.examsystem.FileList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.garsavel.examsystem.R;
import com.garsavel.examsystem.StartExamMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 书架的书：外部存储中给定目录（含子目录）下给定扩展名、属于当前科目的试卷，按文件名排序
 */
public class FileListToGoG {
    private final String[] paths;
    private final String[] exts;
    private final Bitmap cover;//默认封面

    public FileListToGoG(Context context, String[] paths, String[] exts) {
        this.paths = paths;
        this.exts = exts;
        // Decoded once here, so every Item from this instance holds the same Bitmap object.
        this.cover = BitmapFactory.decodeResource(context.getResources(), R.drawable.defaultbook);
    }

    public ArrayList<Item> rtnItemList() {
        ArrayList<File> files = new ArrayList<File>();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String path : paths) {
            collect(new File(root, path), files);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Compares names only, by char value, so "B.exm" sorts before "a.exm"; same-named
                // files from different folders are both kept.
                return f1.getName().compareTo(f2.getName());
            }
        });
        ArrayList<Item> items = new ArrayList<Item>();
        for (File file : files) {
            items.add(new Item(file.getAbsolutePath(), file.getName(), cover));
        }
        return items;
    }

    private void collect(File dir, ArrayList<File> files) {
        File[] list = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, which is then skipped.
        if (list == null) {
            return;
        }
        String subject = StartExamMainActivity.subjectName;
        for (File file : list) {
            if (file.isDirectory()) {
                collect(file, files);
                continue;
            }
            String name = file.getName();
            for (String ext : exts) {
                // Only the name is lower-cased, so exts must be lower case: ".exm" matches
                // "A.EXM", but ".EXM" matches nothing. The subject test stays case-sensitive.
                if (name.toLowerCase().endsWith(ext) && (subject == null || name.contains(subject))) {
                    files.add(file);
                    break;
                }
            }
        }
    }
}
