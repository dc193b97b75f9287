/*
 * Holds one true/false question as a serializable record with stem, option texts, images,
 * listening audio, scores and optional analysis. Unlike the choice record, the right answer is a
 * single int, m_rightAnswer, and m_text carries extra explanatory text. Getters and setters pass
 * values through unchanged and unchecked, and arrays are shared by reference. Unset fields keep
 * Java defaults, so m_rightAnswer reads 0 until set.
 */
package com.garsavel.examsystem.FileList;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives the stream ID from the class structure.
 * Adding, removing or retyping a field makes earlier serialized instances unreadable.
 */
public class ExmDetermine implements Serializable{

    private int type ;
    private int m_addIdx;//本地题库题目序号
    private String m_filePath;//本地题库地址，选填项
    private byte[] m_context;//题干
    private byte[] m_info;//索引
    private byte[] m_lisText;//试听文件
    /**
     * The option count is stored separately from m_ansText; nothing here keeps the two equal.
     */
    private int m_ansNum;//答案总个数
    private byte[][] m_ansText;//选项内容
    private byte[][] m_contextImg;//题目图片
    private int m_rightscore;//正确得分
    /**
     * A plain int, and this class does not define which values mean true or false; callers must
     * agree on that mapping.
     */
    private int m_rightAnswer;//正确答案
    private int m_score;//原始分
    private int iVoiceIdx;//听力序号
    private int iVoiceType;//听力类型
    private byte[] m_text;//漏选说明
    /**
     * Defaults to 0, meaning no analysis by its own comment, until setiAnalysis is called.
     */
    private int iAnalysis;//是否需要解析,0-不需要，1-需要
    private byte[] m_Analysis;//解析内容
    private byte[] m_AnalysisInfo;//解析内容索引
    private byte[][] m_AnalysisImg;//解析图片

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

    public int getM_ansNum() {
        return m_ansNum;
    }

    public void setM_ansNum(int m_ansNum) {
        this.m_ansNum = m_ansNum;
    }

    public byte[][] getM_ansText() {
        return m_ansText;
    }

    public void setM_ansText(byte[][] m_ansText) {
        this.m_ansText = m_ansText;
    }

    public int getM_rightscore() {
        return m_rightscore;
    }

    public void setM_rightscore(int m_rightscore) {
        this.m_rightscore = m_rightscore;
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

    public byte[] getM_lisText() {
        return m_lisText;
    }

    public void setM_lisText(byte[] m_lisText) {
        this.m_lisText = m_lisText;
    }

    public byte[][] getM_contextImg() {
        return m_contextImg;
    }

    public void setM_contextImg(byte[][] m_contextImg) {
        this.m_contextImg = m_contextImg;
    }

    public int getM_rightAnswer() {
        return m_rightAnswer;
    }

    public void setM_rightAnswer(int m_rightAnswer) {
        this.m_rightAnswer = m_rightAnswer;
    }

    public int getM_score() {
        return m_score;
    }

    public void setM_score(int m_score) {
        this.m_score = m_score;
    }


    public byte[] getM_text() {
        return m_text;
    }

    public void setM_text(byte[] m_text) {
        this.m_text = m_text;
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
}
