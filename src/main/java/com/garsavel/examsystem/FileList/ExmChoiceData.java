/*
 * Holds one choice question as a plain serializable record: question text, option texts, images,
 * listening audio, scoring values, answer key, optional analysis and a panel screenshot. Every
 * field is private and has a matching getter and setter that store or return the value with no
 * checks, conversion or copying, so readers get exactly what a caller last set. Text and media are
 * kept as raw byte arrays. Nothing in the class ties counts such as m_ansNum or m_rightAnsNum to
 * array lengths, so keeping them consistent is the caller's job. Unset fields keep Java defaults:
 * 0 for ints, null for arrays and strings.
 */
package com.garsavel.examsystem.FileList;

import java.io.Serializable;

/**
 * 客观题选择题结构体
 */
public class ExmChoiceData implements Serializable{

    private int type ;//题型
    private int m_addIdx;//本地题库题目序号
    private String m_filePath;//本地题库地址，选填项
    private byte[] m_context;//题干
    private byte[] m_info;//索引
    private byte[] m_lisText;//试听文件
    private int m_ansNum;//答案总个数
    /**
     * The outer index selects an option and the inner array holds that option's bytes; four
     * options give m_ansText.length == 4, but nothing here checks that against m_ansNum.
     */
    private byte[][] m_ansText;//选项内容
    /**
     * One byte array per image; it stays null until setM_contextImg is called.
     */
    private byte[][] m_contextImg;//题目图片
    private int m_rightscore;//正确得分
    private byte[] m_rightText;//正确答案
    /**
     * Kept apart from m_rightText and m_choiceText; no code here derives any of them from the
     * others.
     */
    private int m_rightAnsNum;//正确答案的个数,多选设置
    private byte[] m_choiceText;//正确选项,单选，倒类型识别
    private int m_score;//原始分
    private int choice_type;//选择正误解析，1选择错误解析，0选择正误解析
    private int iVoiceIdx;//听力序号
    private int iVoiceType;//听力类型
    /**
     * Defaults to 0, which by its own comment means no analysis, until setiAnalysis is called; the
     * three analysis fields below are set independently of this flag.
     */
    private int iAnalysis;//是否需要解析,0-不需要，1-需要
    private byte[] m_Analysis;//解析内容
    private byte[] m_AnalysisInfo;//解析内容索引
    private byte[][] m_AnalysisImg;//解析图片
    private byte[] m_state;//面板截图

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getM_addIdx() {
        return m_addIdx;
    }

    public void setM_addIdx(int m_addIdx) {
        this.m_addIdx = m_addIdx;
    }

    public String getM_filePath() {
        return m_filePath;
    }

    public void setM_filePath(String m_filePath) {
        this.m_filePath = m_filePath;
    }

    public byte[] getM_context() {
        return m_context;
    }

    public void setM_context(byte[] m_context) {
        this.m_context = m_context;
    }

    public byte[] getM_info() {
        return m_info;
    }

    public void setM_info(byte[] m_info) {
        this.m_info = m_info;
    }

    public byte[] getM_lisText() {
        return m_lisText;
    }

    public void setM_lisText(byte[] m_lisText) {
        this.m_lisText = m_lisText;
    }

    public int getM_ansNum() {
        return m_ansNum;
    }

    public void setM_ansNum(int m_ansNum) {
        this.m_ansNum = m_ansNum;
    }

    public byte[][] getM_ansText() {
        // Returns the stored array itself, not a copy, so writing into an element changes this
        // question.
        return m_ansText;
    }

    public void setM_ansText(byte[][] m_ansText) {
        // Keeps the caller's array reference, so later changes the caller makes to that array also
        // show up here.
        this.m_ansText = m_ansText;
    }

    public int getM_rightscore() {
        return m_rightscore;
    }

    public void setM_rightscore(int m_rightscore) {
        this.m_rightscore = m_rightscore;
    }

    public byte[] getM_rightText() {
        return m_rightText;
    }

    public void setM_rightText(byte[] m_rightText) {
        this.m_rightText = m_rightText;
    }

    public int getM_rightAnsNum() {
        return m_rightAnsNum;
    }

    public void setM_rightAnsNum(int m_rightAnsNum) {
        this.m_rightAnsNum = m_rightAnsNum;
    }

    public byte[] getM_choiceText() {
        return m_choiceText;
    }

    public void setM_choiceText(byte[] m_choiceText) {
        this.m_choiceText = m_choiceText;
    }

    public int getM_score() {
        return m_score;
    }

    public void setM_score(int m_score) {
        this.m_score = m_score;
    }

    public int getChoice_type() {
        return choice_type;
    }

    public void setChoice_type(int choice_type) {
        this.choice_type = choice_type;
    }

    public int getiVoiceIdx() {
        return iVoiceIdx;
    }

    public void setiVoiceIdx(int iVoiceIdx) {
        this.iVoiceIdx = iVoiceIdx;
    }

    public int getiVoiceType() {
        return iVoiceType;
    }

    public void setiVoiceType(int iVoiceType) {
        this.iVoiceType = iVoiceType;
    }

    public byte[][] getM_contextImg() {
        return m_contextImg;
    }

    public void setM_contextImg(byte[][] m_contextImg) {
        this.m_contextImg = m_contextImg;
    }

    public int getiAnalysis() {
        return iAnalysis;
    }

    public void setiAnalysis(int iAnalysis) {
        this.iAnalysis = iAnalysis;
    }

    public byte[] getM_Analysis() {
        return m_Analysis;
    }

    public void setM_Analysis(byte[] m_Analysis) {
        this.m_Analysis = m_Analysis;
    }

    public byte[] getM_AnalysisInfo() {
        return m_AnalysisInfo;
    }

    public void setM_AnalysisInfo(byte[] m_AnalysisInfo) {
        this.m_AnalysisInfo = m_AnalysisInfo;
    }

    public byte[][] getM_AnalysisImg() {
        return m_AnalysisImg;
    }

    public void setM_AnalysisImg(byte[][] m_AnalysisImg) {
        this.m_AnalysisImg = m_AnalysisImg;
    }

    public byte[] getM_state() {
        return m_state;
    }

    public void setM_state(byte[] m_state) {
        this.m_state = m_state;
    }
}
