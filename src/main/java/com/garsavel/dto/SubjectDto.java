/*
 * Pairs a subject name, fixed at construction, with a question count that starts at zero and only
 * changes through setCount.
 */
package com.garsavel.dto;

/**
 * 科目方块：科目名称和题目数量
 */
public class SubjectDto {
    private String name;//科目名称
    private int count;//题目数量

    public SubjectDto(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
