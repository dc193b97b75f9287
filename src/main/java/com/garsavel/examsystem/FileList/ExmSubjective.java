/*
 * Holds one subjective question together with the result of answering it. The question part is the
 * stem, reference answer text with index and images, the full original score and listening audio.
 * The result part is the examinee's answer text, the awarded score and whether confirm was
 * pressed. Getters and setters store and return values unchanged, and nothing relates the two
 * parts, so callers fill each in at their own stage.
 */
package com.garsavel.examsystem.FileList;

import java.io.Serializable;

/**
 * 主观题的结构体
 */
public class ExmSubjective implements Serializable{

    private int type ;
    private int m_addIdx;//在本地题库中的题库序号
    private String m_filePath;//本地题库地址，选填项
    private byte[] m_context;//题干
    private byte[] m_info;//索引
    /**
     * The full mark. It is separate from m_score, and nothing caps m_score at it, so values of 10
     * and 12 would both be accepted.
     */
    private int m_originalScore;//原始分
    private byte[] m_rightText;//正确答案文字
    private byte[] m_rightInfo;//正确答案文字索引
    private byte[][] m_rightImg;//正确答案图片
    private int iVoiceIdx;//听力序号
    private int iVoiceType;//听力类型
    private byte[] m_lisText;//试听文件
    /**
     * Here a single byte array holding the examinee's answer. ExmChoiceData uses the same name for
     * a two-dimensional array of option texts, so the meaning differs by class.
     */
    private byte[] m_ansText;//作答结果文本
    private int m_score;//得分
    private byte[][] m_contextImg;//题目图片

    /**
     * Defaults to false and is not transient, so a serialized copy keeps whether confirm was
     * pressed.
     */
    private boolean bConfirm;//是否点击确认键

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

    public int getM_originalScore() {
        return m_originalScore;
    }

    public void setM_originalScore(int m_originalScore) {
        this.m_originalScore = m_originalScore;
    }

    public byte[] getM_rightText() {
        return m_rightText;
    }

    public void setM_rightText(byte[] m_rightText) {
        this.m_rightText = m_rightText;
    }

    public byte[] getM_rightInfo() {
        return m_rightInfo;
    }

    public void setM_rightInfo(byte[] m_rightInfo) {
        this.m_rightInfo = m_rightInfo;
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

    public byte[] getM_ansText() {
        return m_ansText;
    }

    public void setM_ansText(byte[] m_ansText) {
        this.m_ansText = m_ansText;
    }

    public int getM_score() {
        return m_score;
    }

    public void setM_score(int m_score) {
        this.m_score = m_score;
    }

    public byte[][] getM_contextImg() {
        return m_contextImg;
    }

    public void setM_contextImg(byte[][] m_contextImg) {
        this.m_contextImg = m_contextImg;
    }

    public byte[][] getM_rightImg() {
        return m_rightImg;
    }

    public void setM_rightImg(byte[][] m_rightImg) {
        this.m_rightImg = m_rightImg;
    }


    public boolean isbConfirm() {
        return bConfirm;
    }

    public void setbConfirm(boolean bConfirm) {
        this.bConfirm = bConfirm;
    }


}
