/*
 * Holds one fill-in-the-blank question: a stem with marked blank positions, an array of Blank
 * entries each carrying its own answer, scores and match mode, a flag for answer-order sensitivity
 * and a total original score. Unlike the other fields, m_blanks is public with no accessor, so
 * callers read and assign it directly. All other access goes through pass-through getters and
 * setters with no validation.
 */
package com.garsavel.examsystem.FileList;

import java.io.Serializable;

/**
 * 填空题结构
 */
public class ExmFillBlank implements Serializable{

    /**
     * A non-static inner class, so each Blank needs an enclosing question, created as question.new
     * Blank(). Serializing a Blank also serializes that enclosing ExmFillBlank.
     */
    public class Blank implements Serializable{

        public byte[] m_text;//填空的正确答案
        public int m_score;//原始分
        public int m_rightscore;//正确得分

        /**
         * Left at the default 0, a blank needs every part right to score, by its own comment;
         * m_blankText only matters when this is 2.
         */
        public int MatchType;//填写的对应方式，0表示全对才得分，1表示对几个得分几个,2表示同一空位填写多个答案,1个也可
        public byte[] m_blankText;//多空连接字符,当MatchType为2时使用
    }

    private int type ;
    private int m_addIdx;//本地题库题目序号
    private String m_filePath;//本地题库地址，选填项
    private byte[] m_context;//题干，（填空题的每个空格使用特殊字符 ┆│┊┇┆ 表示）
    private byte[] m_info;//索引
    /**
     * Null until assigned, and nothing here checks that its length matches the number of blank
     * markers in m_context.
     */
    public Blank[] m_blanks;//填空

    /**
     * Defaults to 0, which by its own comment means answer order matters.
     */
    private int iFillResultType;//填空正确答案的排列顺序是否敏感，0表示敏感，1表示不敏感
    private int iVoiceIdx;//听力序号
    private int iVoiceType;//听力类型
    private byte[] m_lisText;//试听文件
    /**
     * Not recomputed from m_blanks. For blanks scored 2 and 3, a caller must call setM_scoreSum(5)
     * itself.
     */
    private int m_scoreSum=0;//填空原始分总和
    private byte[][] m_contextImg;//题目图片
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

    public int getiFillResultType() {
        return iFillResultType;
    }

    public void setiFillResultType(int iFillResultType) {
        this.iFillResultType = iFillResultType;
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

    public int getM_scoreSum() {
        return m_scoreSum;
    }

    public void setM_scoreSum(int m_scoreSum) {
        this.m_scoreSum = m_scoreSum;
    }


}
