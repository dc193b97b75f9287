/*
 * Holds one matching question, where the left list sits in m_ansText and the right list in
 * m_rightAnsText, with choice_type saying which side carries the extra options. It also keeps
 * scores, listening audio, optional analysis and bConfirm, which records UI state rather than
 * question content. All access goes through getters and setters that store and return values
 * unchanged and unchecked. Arrays are shared by reference with callers, and unset fields keep Java
 * defaults.
 */
package com.garsavel.examsystem.FileList;

import java.io.Serializable;

/**
 * 客观题连线题结构体
 */
public class ExmConnection implements Serializable{

    private int type ;
    private int m_addIdx;//本地题库题目序号
    private String m_filePath;//本地题库地址，选填项
    private byte[] m_context;//题干
    private byte[] m_Text;//描述性质文字

    /**
     * Only the values 1 and 2 are described, and an unset field stays at 0, which matches neither
     * type until setChoice_type is called.
     */
    private int choice_type;//类型1 左列表中含有多种选项，右列表对应的设为正确答案
                            //类型2 右列表中含有多种选项，，左列表对应的设为正确答案
    private byte[] m_lisText;//试听文件
    /**
     * Not checked against m_ansText.length or m_rightAnsText.length by any code here.
     */
    private int m_ansNum;//答案总个数
    private byte[][] m_ansText;//左列表内容
    //同时显示左右列表多余选项，不能是正确答案

    private int m_rightscore;//正确得分
    private int m_score;//原始分
    /**
     * Its length is not tied to m_ansText or m_ansNum here, so the caller must keep the two lists
     * consistent.
     */
    private byte[][] m_rightAnsText;//右列表的内容，连线题数字对应关系,

    /**
     * Defaults to false. Because it is not transient, a serialized instance carries the confirmed
     * state along with the question data.
     */
    private boolean bConfirm;//是否点击确认键
    private int iVoiceIdx;//听力序号
    private int iVoiceType;//听力类型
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

    public int getChoice_type() {
        return choice_type;
    }

    public void setChoice_type(int choice_type) {
        this.choice_type = choice_type;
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

    public byte[][] getM_rightAnsText() {
        return m_rightAnsText;
    }

    public void setM_rightAnsText(byte[][] m_rightAnsText) {
        // Keeps the caller's array reference rather than a copy.
        this.m_rightAnsText = m_rightAnsText;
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

    public byte[] getM_Text() {
        return m_Text;
    }

    public void setM_Text(byte[] m_Text) {
        this.m_Text = m_Text;
    }


    public int getM_score() {
        return m_score;
    }

    public void setM_score(int m_score) {
        this.m_score = m_score;
    }

    public boolean isbConfirm() {
        return bConfirm;
    }

    public void setbConfirm(boolean bConfirm) {
        this.bConfirm = bConfirm;
    }

    public int getM_rightscore() {
        return m_rightscore;
    }

    public void setM_rightscore(int m_rightscore) {
        this.m_rightscore = m_rightscore;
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
