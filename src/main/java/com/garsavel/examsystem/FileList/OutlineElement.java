/*
 * Keeps only a contents node's address and title from its constructor; the parent, child and
 * expanded arguments are accepted but not stored, and getLevel is fixed at zero.
 */
package com.garsavel.examsystem.FileList;

/**
 * 目录节点（试卷中的一节），ExamFileList 列出
 */
public class OutlineElement {
    private int id;//节点地址
    private String outlineTitle;//目录名称
    private int iNode;//节点句柄

    public OutlineElement(int id, String outlineTitle, boolean mhasParent, boolean mhasChild, int parent,
            boolean expanded) {
        this.id = id;
        this.outlineTitle = outlineTitle;
    }

    public int getId() {
        return id;
    }

    public String getOutlineTitle() {
        return outlineTitle;
    }

    /**
     * 层级：目录节点都是根节点（地址40）的直接子节点，为顶层0
     */
    public int getLevel() {
        return 0;
    }

    public void setiNode(int iNode) {
        this.iNode = iNode;
    }
}
