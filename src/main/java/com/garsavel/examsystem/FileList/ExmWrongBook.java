/*
 * Records one wrong-book entry: the question's local index and file path, a date string, a
 * difficulty value, and title and right-answer bytes. Unlike the question classes it does not
 * implement Serializable, and its getters and setters pass values through unchecked.
 */
package com.garsavel.examsystem.FileList;

/**
 * 错题集结构体
 */
public class ExmWrongBook {
    private int m_addIdx;
    private String m_filePath;
    /**
     * Kept as free text; no format is parsed or checked here.
     */
    private String m_date;
    /**
     * A plain int whose scale is not defined in this class; it defaults to 0 until set.
     */
    private int m_diffcult;
    private byte[] m_title;
    private byte[] m_rightText;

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

    public String getM_date() {
        return m_date;
    }

    public void setM_date(String m_date) {
        this.m_date = m_date;
    }

    public int getM_diffcult() {
        return m_diffcult;
    }

    public void setM_diffcult(int m_diffcult) {
        this.m_diffcult = m_diffcult;
    }

    public byte[] getM_title() {
        return m_title;
    }

    public void setM_title(byte[] m_title) {
        this.m_title = m_title;
    }

    public byte[] getM_rightText() {
        return m_rightText;
    }

    public void setM_rightText(byte[] m_rightText) {
        this.m_rightText = m_rightText;
    }
}
