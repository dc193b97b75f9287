/*
 * Carries one wrong-book row's index, type, difficulty, date and file path, all set once by the
 * constructor; the class declares no getters.
 */
package com.garsavel.dto;

/**
 * 错题表的一行
 */
public class WrongQuestionDto {
    private int index;//题目序号
    private int type;//题型
    private int difficult;//难度
    private String data;//日期
    private String pathname;//文件路径

    public WrongQuestionDto(int index, int type, int difficult, String data, String pathname) {
        this.index = index;
        this.type = type;
        this.difficult = difficult;
        this.data = data;
        this.pathname = pathname;
    }
}
