/*
 * Holds one question listed under a subject: its type, index, source file name, path and date
 * added, the favourited and expanded-analysis flags, and one field for each question-body class.
 * Only plain getters and setters are provided, and nothing here ties type to which body field is
 * filled, so readers choose the body themselves.
 */
package com.garsavel.dto;

import com.garsavel.examsystem.FileList.ExmChoiceData;
import com.garsavel.examsystem.FileList.ExmConnection;
import com.garsavel.examsystem.FileList.ExmDetermine;
import com.garsavel.examsystem.FileList.ExmFillBlank;
import com.garsavel.examsystem.FileList.ExmSubjective;

/**
 * 错题本中按科目列出的一道题
 */
public class QuestionDto {
    private int type;//题型
    /**
     * Boxed, so getIndex returns null until setIndex runs, and unboxing that null into an int
     * throws NullPointerException.
     */
    private Integer index;//题目序号
    private String sourse;//来源（文件名）
    private String date;//加入日期
    private String path;//文件路径
    private String title;//题目文字
    private boolean collect;//是否已收藏
    private boolean expand;//是否展开解析
    /**
     * Each of these five body fields stays null until its own setter runs; none is filled from
     * another.
     */
    private ExmChoiceData exmChoiceData;
    private ExmFillBlank exmFillBlank;
    private ExmConnection exmConnection;
    private ExmSubjective exmSubjective;
    private ExmDetermine exmDetermine;

    /**
     * type is a plain int with no range check here, so any value passes through setType unchanged.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSourse() {
        return sourse;
    }

    public void setSourse(String sourse) {
        this.sourse = sourse;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public ExmChoiceData getExmChoiceData() {
        return exmChoiceData;
    }

    public void setExmChoiceData(ExmChoiceData exmChoiceData) {
        this.exmChoiceData = exmChoiceData;
    }

    public ExmFillBlank getExmFillBlank() {
        return exmFillBlank;
    }

    public void setExmFillBlank(ExmFillBlank exmFillBlank) {
        this.exmFillBlank = exmFillBlank;
    }

    public ExmConnection getExmConnection() {
        return exmConnection;
    }

    public void setExmConnection(ExmConnection exmConnection) {
        this.exmConnection = exmConnection;
    }

    public ExmSubjective getExmSubjective() {
        return exmSubjective;
    }

    public void setExmSubjective(ExmSubjective exmSubjective) {
        this.exmSubjective = exmSubjective;
    }

    public ExmDetermine getExmDetermine() {
        return exmDetermine;
    }

    public void setExmDetermine(ExmDetermine exmDetermine) {
        this.exmDetermine = exmDetermine;
    }
}
