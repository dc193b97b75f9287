/*
 * Reads an exam paper out of a SYN file through the native SynDecodeFile calls and turns its
 * question nodes into per-question data objects. The constructor opens the file and walks its menu
 * tree depth-first from a start node. Nodes whose parent address is 40 become OutlineElement
 * entries, and each child whose type is not 1 is queued in nodeList as a SynNode holding its
 * control type and address. getSynFileContext then visits the queue in order and hands each node
 * to one of five type-specific readers, which store the result in exmData keyed by queue position.
 * Every reader and the walk share the one synFile handle, so closeFileInfo belongs after the last
 * read.
 */
package com.garsavel.examsystem.FileList;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solnovik.engine.syndecode.SynDecodeFile;

/**
 * Owns one native file handle and two collections filled from it: the outline list for a side menu
 * and the queue of question nodes that later drives the per-question readers.
 */
public class ExmFile {
    /**文件路径*/
    private String filePath;
    /**文件类型*/
    private int fileType;
    /**syn文件句柄*/
    private int synFile;
    /**题型类型：单选*/
    public static final int SYN_CTRL_TYPE_CHOICE = 6;
    /**题型类型：填空*/
    public static final int SYN_CTRL_TYPE_FILLBLANK = 7;
    /**题型类型：链接*/
    public static final int SYN_CTRL_TYPE_LINK_EXAM = 17;
    /**题型类型：主观*/
    public static final int SYN_CTRL_TYPE_SUBJECT_EXAM = 18;
    /**题型类型：判断*/
    public static final int SYN_CTRL_TYPE_CHECK_EXAM = 19;
    /**试题答案类型：文本*/
    public static final int ANSWER_TYPE_TEXT = 0;
    /**试题答案类型：图片*/
    public static final int ANSWER_TYPE_IMAGE = 1;
    /**目录节点数组*/
    private ArrayList<OutlineElement> mOutlines = new ArrayList<OutlineElement>();
    /**题号节点数组*/
    private ArrayList<SynNode> nodeList;
    /**放试题信息的map*/
    private HashMap<String, Object> exmData;

    /**索引类型：文字*/
    private static final int T_SYN_INDEX_TEXT = 0;
    /**索引类型：图片*/
    private static final int T_SYN_INDEX_IMAGE = 1;
    /**
     * 索引类型：语音
     */
    private static final int T_SYN_INDEX_AUDIO = 2;
    /**
     * 索引类型：视频
     */
    private static final int T_SYN_INDEX_MOVIE = 3;
    /**
     * 索引类型：链接
     */
    private static final int T_SYN_INDEX_LINK = 4;
    /**
     * 索引类型：词条
     */
    private static final int T_SYN_INDEX_NOTE = 5;


    /**
     * Matches two to four digits followed by any number of 年 characters. The trailing lazy group
     * always matches empty, so m.group() is only the digits plus any 年. For the title 2019年数学试卷
     * the match is 2019年, and the replace below leaves 数学试卷.
     */
    String reg = "[0-9]{2,4}[年]{0,}(.*?)";
    /**
     * Compiled from reg in the constructor and reused for every outline title that getSynNode
     * decodes.
     */
    Pattern pattern;


    /**
     * 构造函数
     * @param filePath
     * @param topIdx
     */
    public ExmFile(String filePath, int topIdx){
        // Kept so that each question object built later can record which file it came from through
        // setM_filePath.
        this.filePath = filePath;
        // Must be compiled before the walk at the end of the constructor, because getSynNode uses
        // it on every outline title.
        pattern = Pattern.compile(reg);
        // Both containers exist before the walk, since getSynNode appends to nodeList and the
        // readers put into exmData.
        nodeList = new ArrayList<SynNode>();
        exmData = new HashMap<String ,Object>();

        // The detected file type is passed into the open call. getSynNode treats a returned handle
        // of 0 as a failed open.
        fileType = SynDecodeFile.GetSynFileType(this.filePath);
        synFile=SynDecodeFile.OpenSynFileInfo(this.filePath, fileType);
        // The tree is walked during construction, so mOutlines and nodeList are already filled
        // when the caller first asks for questions. topIdx is the node the walk starts from.
        getSynNode(topIdx);
    }

    /**
     * 递归读取目录节点和试题节点
     */
    public void getSynNode(int topIndex){
        // Each public call starts with an empty recursion-path set. The lists are not cleared, so
        // calling this again on a walked node appends its questions and outlines a second time.
        getSynNode(topIndex, new HashSet<Integer>());
    }

    /**
     * Depth-first walk. path holds only the node indexes on the branch currently being descended,
     * not every node visited so far. It is added to on entry and removed from on exit.
     */
    private void getSynNode(int topIndex, Set<Integer> path){
        // When the open failed, the handle is 0, nothing is read and both lists stay as they were.
        if(synFile != 0){                                                                   //判断syn文件句柄不为空
            // add returns false when topIndex is already on the current branch, meaning a child
            // points back to one of its ancestors. Returning here is what stops endless recursion.
            if(!path.add(topIndex)){
                // The loop is logged and that branch is dropped. The node's questions were already
                // queued when it was first entered higher up the branch.
                Log.d("ExamFile", "getSynNode()>>------------Node loop at " + topIndex + "-----------");
                return;
            }
            /**返回指定的SYN文件的某个序号节点信息，该节点根据其在文件索引序号节点块中的序号表示*/
            int iNode = SynDecodeFile.GetSynFileNodeInfo(synFile, topIndex);                   //获得iNode。
            /**获取SYN文件序号节点中指定目录节点句柄*/
            int iMenu = SynDecodeFile.GetSynFileMenuInfo(iNode);                                   //根据iNode获得iMenu
            /**获取SYN文件序号节点中的父节点地址*/
            int dirParentNodeIndex = SynDecodeFile.GetSynFileNodeParentAddr(iNode);
            // Stays empty unless this node passes the parent-address test below.
            String outLineTitle = "";
            ///父节点地址为40的目录才加入目录列表
            if(dirParentNodeIndex == 40){
                /**获取SYN文件序号节点目录节点中内容长度*/
                int outlineLenth = SynDecodeFile.GetSynFileMenuContentLen(iMenu);
                // Every variable-length field here is read the same way: ask for the length,
                // allocate exactly that many bytes, then let the native call fill the array.
                byte[] zhudata = new byte[outlineLenth];
                /**获取SYN文件序号节点目录节点中内容信息*/
                SynDecodeFile.GetSynFileMenuContentInfo(iMenu, zhudata);
                // Decoding can raise UnsupportedEncodingException, the only exception this catch
                // covers.
                try {
                    // Menu content bytes are decoded as GBK.
                    outLineTitle = new String(zhudata, "GBK");                                  //目录名称。
                    // Drops the final decoded character. A zero-length content gives an empty
                    // string, and substring(0, -1) then throws StringIndexOutOfBoundsException,
                    // which the catch below does not handle.
                    outLineTitle = outLineTitle.substring(0,outLineTitle.length() -1 );
                    // A fresh matcher is taken from the shared pattern for each title.
                    Matcher m = pattern.matcher(outLineTitle);
                    if (m.find()) {
                        // String.replace removes every occurrence of the matched text, not only
                        // the first. For 2019年上2019年下 both copies of 2019年 go, leaving 上下.
                        outLineTitle = outLineTitle.replace(m.group(), "");
                    }
                } catch (UnsupportedEncodingException e) {
                    // If decoding fails, the title stays as the empty string set above and the
                    // outline entry is still added.
                    e.printStackTrace();
                }
                // The entry is built from the node index, the cleaned title and the parent
                // address.
                OutlineElement mmElement = new OutlineElement(topIndex,outLineTitle,true,false,dirParentNodeIndex,false);       //创建新的目录节点新类
                // The node handle is recorded on the element alongside its index.
                mmElement.setiNode(iNode);                                                      //iNode控制本节点内容
                ///放进大的数组中去，最后显示的侧边菜单
                mOutlines.add(mmElement);
            }

            ///获取子节点的数量
            int childrenNum = SynDecodeFile.GetSynFileMenuChildrenNum(iMenu);
            // Children are visited in the order the menu reports them, and directories recurse
            // before later siblings are seen. nodeList therefore ends up in depth-first pre-order
            // of the questions.
            for (int i=0;i<childrenNum;i++){
                int childrenType = SynDecodeFile.GetSynFileMenuChildrenType(iMenu, i);          //获取子节点的类型
                int childrenIndex = SynDecodeFile.GetSynFileMenuChildrenAddr(iMenu, i);         //获取子节点的地址
                // Every child type other than 1 is queued, including types that getSynFileContext
                // has no case for. Those are skipped there.
                if(1 != childrenType){                                                          //childrenType为1的时候表示子节点是目录，不为1的时候表示子节点是试题。
                    // Only the type and address are kept at this stage. The question content is
                    // read later through the address.
                    SynNode synNode = new SynNode();
                    synNode.type = childrenType;
                    synNode.addr = childrenIndex;
                    nodeList.add(synNode);
                }else{
                    // The same path set is passed down, so the recursion check covers the whole
                    // chain from the start node.
                    getSynNode(childrenIndex, path);                                            //递归调用，直到找到试题的所在节点。
                }
            }
            // Released only after the loop, because iMenu was derived from iNode and is used for
            // every child lookup above.
            SynDecodeFile.ReleaseSynFileNodeInfo(iNode);                                        //释放指定的SYN文件序号节点信息
            // Removing the index on the way out lets a node that is reachable from two separate
            // branches be walked from each of them. Its questions are then queued once per branch.
            path.remove(topIndex);
        }else{
            // A failed open leaves nodeList empty, so getSynFileContext then returns an empty map.
            Log.d("ExamFile", "getSynNode()>>------------File open failed!-----------");
        }
    }


    /**
     * 根据序号节点列表（NodeList）获取存储文件中的试题信息，并封装到数据结构中返回。
     * @return
     */
    public HashMap<String, Object> getSynFileContext(){
        // Holds the queued node being dispatched on each pass through the loop.
        SynNode synNode = null;
        // The loop index i is the queue position and becomes the exmData key, so the first queued
        // question is stored under "0". Types with no case leave a gap: queued types 6, 9, 7 give
        // the keys "0" and "2" only.
        for(int i = 0;i<nodeList.size();i++){
            synNode = nodeList.get(i);
            int nodeType = synNode.type;
            // Logs every node type, including ones that have no case below.
            Log.e("exam","type="+nodeType);
            // Cases compare against the public control-type constants. Each reader opens its own
            // node handle from synFile by address.
            switch (nodeType){
                case SYN_CTRL_TYPE_CHOICE:
                    readChoiceData(synNode.addr,i);
                    break;

                case SYN_CTRL_TYPE_FILLBLANK:
                    readFillBlankData(synNode.addr,i);
                    break;

                case SYN_CTRL_TYPE_CHECK_EXAM:
                    readDetermineData(synNode.addr,i);
                    break;

                case SYN_CTRL_TYPE_SUBJECT_EXAM:
                    readSubjectiveData(synNode.addr,i);
                    break;
                case SYN_CTRL_TYPE_LINK_EXAM:
                    readConnectionData(synNode.addr,i);
                    break;

            }
        }

        // Returns the field itself rather than a copy. Calling this method again reads every node
        // again and overwrites the same keys.
        return exmData;
    }

    /**
     * 读取单选试题
     * @param addIndex
     * @param idx
     */
    public void readChoiceData(int addIndex, int idx){
        // Builds one single-choice question from the node at addIndex and stores it under idx. A
        // node handle is opened, every read goes through the choice handle derived from it, and
        // the node is released at the very end.
        ExmChoiceData exmData1 = new ExmChoiceData();

        // Filled from the result count further down.
        byte[] right_context = null;                                         /**  正确答案文本 */

        // Opened here and released only after the last read from choiceInfo.
        int iNode = SynDecodeFile.GetSynFileNodeInfo(synFile, addIndex);       /* 试题节点 */
        int choiceInfo= SynDecodeFile.GetSynFileChoiceInfo(iNode);                 /* 单选的句柄 */
        int textLen= SynDecodeFile.GetSynFileChoiceTextLen(choiceInfo);            /** 试题文本 */
        byte[] context = new byte[textLen];
        SynDecodeFile.GetSynFileChoiceTextInfo(choiceInfo, context);
        int stateLen= SynDecodeFile.GetSynFileChoiceStateLen(choiceInfo);      /** 信息提示 */
        byte[] stateInfo = new byte[stateLen];
        SynDecodeFile.GetSynFileChoiceStateInfo(choiceInfo, stateInfo);
        // The score sits in bits 8 to 15 of the returned value. A raw 0x0A05 shifted right by 8 is
        // 0x0A, and masking with 0xff keeps 10. Unlike the fill-blank and true/false readers, a 0
        // here is kept as 0.
        int scoreVal= SynDecodeFile.GetSynFileChoiceScoreValue(choiceInfo);        /** 分值 */
        scoreVal = scoreVal >> 8;
        scoreVal &= 0xff;
        // The option count sizes both the per-option state bytes and the option content rows.
        int choiceNum= SynDecodeFile.GetSynFileChoiceNumber(choiceInfo);           /**  选项单元个数 */
        int ansTextNum = choiceNum;                     /**  选项个数 */
        // One state byte per option. A new byte array starts as all zeros, and the loops below set
        // 0 again explicitly.
        byte[] ansState = new byte[ansTextNum];
        // Selects whether each option is read as text or as image bytes.
        int m_anvol_type= SynDecodeFile.GetSynFileChoiceOptionType(choiceInfo); /**  文本类型 */
        byte[][] ansText = new byte[ansTextNum][];
        // Any option type other than text or image skips both loops, which leaves every ansText
        // row null.
        if(m_anvol_type == ANSWER_TYPE_TEXT){
            for(int i = 0; i < ansTextNum; i++){
                /**  判断每个选项文本的长度 */
                int timInfo= SynDecodeFile.GetSynFileChoiceOptionContentLen(choiceInfo, i);
                /**  把每个选项文本装入到数组中 */
                ansText[i] = new byte[timInfo];
                // The native call fills the row allocated to the length it reported.
                SynDecodeFile.GetSynFileChoiceOptionContentInfo(choiceInfo, i, ansText[i]);
                ansState[i] = 0;
            }
        }else if(m_anvol_type == ANSWER_TYPE_IMAGE){
            for(int i = 0; i < ansTextNum; i++){
                /**  判断每个选项图片的长度 */
                int timInfo = SynDecodeFile.GetSynFileChoiceOptionImageLen(choiceInfo, i);
                /**  把每个选项图片装入到数组中 */
                ansText[i] = new byte[timInfo];
                // Option images are copied straight from the choice record rather than looked up
                // through the file's image index.
                SynDecodeFile.GetSynFileChoiceOptionImageInfo(choiceInfo, i, ansText[i]);
                ansState[i] = 0;
            }
        }
        /** 选项答案个数 */
        int rightAnsNum = SynDecodeFile.GetSynFileChoiceResultNum(choiceInfo);
        right_context = new byte[rightAnsNum];
        SynDecodeFile.GetSynFileChoiceResultInfo(choiceInfo, right_context);
        int iVoiceIndex = SynDecodeFile.GetSynFileChoiceVoiceIndex(choiceInfo);   //语音索引序号
        Voice mmV = null;
        // -1 marks a question without audio. Otherwise the audio type and bytes are copied onto
        // the question object.
        if(iVoiceIndex != -1){
            mmV = readVoiceIndexData(iVoiceIndex);
            exmData1.setiVoiceType(mmV.iVoiceType);
            exmData1.setM_lisText(mmV.m_lisText);
        }
        /**  试题内容图片个数 */
        int contextImgNum= SynDecodeFile.GetSynFileChoiceImageNumber(choiceInfo);
        // With no content images, setM_contextImg is never called, so the question keeps whatever
        // default that field has.
        if(contextImgNum != 0){
            byte[][] contextImg = new byte[contextImgNum][];
            int[] imagInfo = new int[contextImgNum];
            /**  图片，图片索引 */
            SynDecodeFile.GetSynFileChoiceImageIndex(choiceInfo, imagInfo);
            for(int i = 0;i<contextImgNum;i++){
                // Each image index is resolved through the file-wide index table with kind
                // T_SYN_INDEX_IMAGE. The returned handle is released as soon as its bytes are
                // copied.
                int index = SynDecodeFile.GetSynFileIndexData(synFile, T_SYN_INDEX_IMAGE, imagInfo[i]);
                int len = SynDecodeFile.GetSynFileIndexDataLen(index);
                contextImg[i] = new byte[len];
                SynDecodeFile.GetSynFileIndexDataInfo(index, contextImg[i]);
                SynDecodeFile.ReleaseSynFileIndexInfo(index);
            }
            exmData1.setM_contextImg(contextImg);
        }
        /**  是否需要包含解析 */
        int analysisIncludes= SynDecodeFile.GetSynFileChoiceIncludeAnalysis(choiceInfo);
        // The analysis section is read only when the include flag is nonzero. Its image arrays are
        // created even when the analysis image count is 0.
        if(analysisIncludes != 0){
            int Ana_info_len = SynDecodeFile.GetSynFileChoiceAnalysisTextLen(choiceInfo);
            byte[] Ana_info = new byte[Ana_info_len];
            SynDecodeFile.GetSynFileChoiceAnalysisTextInfo(choiceInfo, Ana_info);
            int Ana_info_sta_len= SynDecodeFile.GetSynFileChoiceAnalysisStateLen(choiceInfo);
            byte[] Ana_info_sta = new byte[Ana_info_sta_len];
            SynDecodeFile.GetSynFileChoiceAnalysisStateInfo(choiceInfo, Ana_info_sta);

            int analysisImgNum = SynDecodeFile.GetSynFileChoiceAnalysisImageNum(choiceInfo);
            byte[][] analysisImg = new byte[analysisImgNum][];
            int[] imagInfo = new int[analysisImgNum];
            SynDecodeFile.GetSynFileChoiceAnalysisImageIndex(choiceInfo, imagInfo);
            for(int i = 0;i<analysisImgNum;i++){
                int index = SynDecodeFile.GetSynFileIndexData(synFile, T_SYN_INDEX_IMAGE, imagInfo[i]);
                int len = SynDecodeFile.GetSynFileIndexDataLen(index);
                analysisImg[i] = new byte[len];
                SynDecodeFile.GetSynFileIndexDataInfo(index, analysisImg[i]);
                SynDecodeFile.ReleaseSynFileIndexInfo(index);
            }
            exmData1.setM_Analysis(Ana_info);
            exmData1.setM_AnalysisInfo(Ana_info_sta);
            exmData1.setM_AnalysisImg(analysisImg);
        }
        // Type, address, option type and file path are recorded so that callers can tell which
        // reader produced the object and where it came from.
        exmData1.setType(SYN_CTRL_TYPE_CHOICE);
        exmData1.setM_addIdx(addIndex);
        exmData1.setChoice_type(m_anvol_type);
        exmData1.setM_filePath(filePath);

        //第一道题时去掉题干中的年份信息
        if(!nodeList.isEmpty() && nodeList.get(0).addr == addIndex){
            try {
                // The text is decoded as GBK only to find the year text. The match is then
                // re-encoded as GBK so it can be located in the raw bytes, and those raw bytes are
                // what get stored.
                String s = new String(context, "gbk");
                // Same digits-plus-年 pattern as reg, without the trailing empty group.
                Pattern p = Pattern.compile("[0-9]{2,4}[年]{0,}");
                Matcher m = p.matcher(s);
                if (m.find()) {
                    Log.e("exam","g="+m.group());
                    byte[] target = m.group().getBytes("gbk");

                    // Stays -1 until a match is found. Setting it also ends the outer loop.
                    int index=-1;
                    // Offsets run while i < textLen - target.length. With textLen 10 and a 5-byte
                    // target, i goes from 0 to 4, so a match starting at byte 5 is not checked.
                    for(int i = 0;i < textLen -target.length && index == -1;i++){
                        //逐字节比较
                        for(int j=0;j<target.length;j++){
                            // The first differing byte abandons this offset and the outer loop
                            // moves on to the next one.
                            if(context[i+j] != target[j]){
                                index = -1;
                                break;
                            }

                            // Reaching the last target byte without a mismatch means the whole
                            // target matched at offset i.
                            if(j==target.length-1){
                                //全部匹配上，把匹配到的字节清零
                                for(int k= i;k<target.length+i;k++) {
                                    // The matched bytes are zeroed in place rather than removed.
                                    // The array keeps its length, and later text stays at the same
                                    // byte positions, now preceded by NUL bytes.
                                    context[k] = 0x0;
                                }
                                // Only the first occurrence is cleared, because index is no longer
                                // -1 and the outer loop stops.
                                index = i;
                                break;
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // A decoding failure leaves context untouched, so the year remains in the question
                // text.
                e.printStackTrace();
            }
        }


        // Stores the context array, which may have been zeroed in place above.
        exmData1.setM_context(context);
        exmData1.setM_info(stateInfo);

        exmData1.setM_ansNum(ansTextNum);
        exmData1.setM_ansText(ansText);

        exmData1.setM_rightscore(scoreVal);
        exmData1.setM_rightAnsNum(rightAnsNum);
        exmData1.setM_rightText(right_context);
        exmData1.setM_state(ansState);
        exmData1.setiVoiceIdx(iVoiceIndex);
        exmData1.setiAnalysis(analysisIncludes);
        // Replaces any earlier entry under the same position key.
        exmData.put(String.valueOf(idx), exmData1);
        // Released only after every read through choiceInfo, which depends on this node handle.
        SynDecodeFile.ReleaseSynFileNodeInfo(iNode);
    }

    /**
     * 填空
     */
    public void readFillBlankData(int addr, int myCurIndex){
        // Builds one fill-in-the-blank question from the node at addr and stores it under
        // myCurIndex. Per-blank answer text, score and match type are first collected into
        // parallel arrays and then copied into Blank objects at the end.
        ExmFillBlank em = new ExmFillBlank();

        // Opened here and released as the last step, after all reads through iFill.
        int iNode = SynDecodeFile.GetSynFileNodeInfo(synFile, addr);       /* 试题节点 */
        int iFill= SynDecodeFile.GetSynFileFillInfo(iNode);                 /* 填空题句柄 */

        int textLen= SynDecodeFile.GetSynFileFillTextLen(iFill);            /** 试题文本 */
        byte[] context = new byte[textLen];
        SynDecodeFile.GetSynFileFillTextInfo(iFill, context);
        int stateLen= SynDecodeFile.GetSynFileFillStateLen(iFill);      /** 信息提示 */
        byte[] stateInfo = new byte[stateLen];
        SynDecodeFile.GetSynFileFillStateInfo(iFill, stateInfo);

        // With no content images, setM_contextImg is not called.
        int imgNum = SynDecodeFile.GetSynFileFillImageNumber(iFill); /*试题内容图片个数*/
        if(imgNum != 0){
            byte[][] contextImgs = new byte[imgNum][];
            int[] contextImg = new int[imgNum];
            SynDecodeFile.GetSynFileFillImageIndex(iFill, contextImg);    /*试题内容图片索引*/
            for(int i=0;i<imgNum;i++){
                // The image index is resolved with kind T_SYN_INDEX_IMAGE, and the handle is freed
                // right after its bytes are copied.
                int index = SynDecodeFile.GetSynFileIndexData(synFile, T_SYN_INDEX_IMAGE, contextImg[i]);    /*返回指定SYN文件的某图片（或其它类型数据）索引值。*/
                int len = SynDecodeFile.GetSynFileIndexDataLen(index);
                contextImgs[i] = new byte[len];
                SynDecodeFile.GetSynFileIndexDataInfo(index, contextImgs[i]);
                SynDecodeFile.ReleaseSynFileIndexInfo(index);

            }
            em.setM_contextImg(contextImgs);
        }

        int iResultType = SynDecodeFile.GetSynFileFillResultType(iFill);         /*答案文本类型*/
        // The blank count sizes all three parallel arrays and the Blank array built further down.
        int iResultNum = SynDecodeFile.GetSynFileFillNumber(iFill);        /*填空结果单元个数*/
        byte[][] ansContent = new byte[iResultNum][];
        int[] rightscore = new int[iResultNum];
        int[] matchType = new int[iResultNum];
        for(int i = 0; i < iResultNum; i++){
            int len = SynDecodeFile.GetSynFileFillResultContentLen(iFill, i);/*判断每个答案文本的长度*/
            ansContent[i] = new byte[len];
            SynDecodeFile.GetSynFileFillResultContentInfo(iFill, i, ansContent[i]);   /*得到答案*/
            int score = SynDecodeFile.GetSynFileFillResultScore(iFill, i);    /*获得每条答案分值*/
            // The score sits in bits 8 to 15. A raw 0x0300 gives 3.
            score = score >> 8;
            score &= 0xff;
            // A blank whose stored score is 0 counts as 2. For example, blanks with raw scores 0
            // and 0x0400 get 2 and 4.
            if(score == 0){
                score = 2;
            }
            rightscore[i] = score;
            // The match type is passed through as read, with no interpretation here.
            matchType[i] = SynDecodeFile.GetSynFileFillResultMatchType(iFill, i);
        }
        int iVoiceIndex=SynDecodeFile.GetSynFileFillVoiceIndex(iFill);    /*语音索引序号*/
        Voice mmV = null;
        if(iVoiceIndex != -1){
            mmV = readVoiceIndexData(iVoiceIndex);/*取出答案音频数据*/
            em.setiVoiceType(mmV.iVoiceType);
            em.setM_lisText(mmV.m_lisText);
        }

        // The analysis is read only when the include flag is nonzero.
        int iAnalysisInclude = SynDecodeFile.GetSynFileFillIncludeAnalysis(iFill); /*是否需要包含解析*/
        if(iAnalysisInclude != 0){
            int an_info_len= SynDecodeFile.GetSynFileFillAnalysisTextLen(iFill);	/*解析文本信息长度*/
            byte[] AnalysisInfo = new byte[an_info_len];
            SynDecodeFile.GetSynFileFillAnalysisTextInfo(iFill, AnalysisInfo);		/*得到解析文本*/
            int AnalysisLen= SynDecodeFile.GetSynFileFillAnalysisStateLen(iFill);	/*解析状态长度*/
            byte[] AnalysisState = new byte[AnalysisLen];
            SynDecodeFile.GetSynFileFillAnalysisStateInfo(iFill, AnalysisState);	/*得到解析文本状态*/

            int analysisImgNum = SynDecodeFile.GetSynFileFillAnalysisImageNum(iFill); /*试题解析图片个数*/
            byte[][] analysisImg = new byte[analysisImgNum][];
            int[] imagInfo = new int[analysisImgNum];   /*试题解析图片索引*/
            SynDecodeFile.GetSynFileFillAnalysisImageIndex(iFill, imagInfo);
            for(int i = 0;i<analysisImgNum;i++){
                int index = SynDecodeFile.GetSynFileIndexData(synFile, T_SYN_INDEX_IMAGE, imagInfo[i]);
                int len = SynDecodeFile.GetSynFileIndexDataLen(index);
                analysisImg[i] = new byte[len];
                SynDecodeFile.GetSynFileIndexDataInfo(index, analysisImg[i]);
                SynDecodeFile.ReleaseSynFileIndexInfo(index);
            }

            em.setM_Analysis(AnalysisInfo);
            em.setM_AnalysisInfo(AnalysisState);
            em.setM_AnalysisImg(analysisImg);
        }
        em.setType(SYN_CTRL_TYPE_FILLBLANK);
        em.setM_addIdx(addr);
        em.setM_filePath(filePath);
        em.setM_context(context);
        em.setM_info(stateInfo);
        em.setiFillResultType(iResultType);
        // Blank is an inner class of ExmFillBlank, so each instance is created through em.new.
        em.m_blanks = new ExmFillBlank.Blank[iResultNum];
        for(int i = 0; i < iResultNum; i++){
            em.m_blanks[i] = em.new Blank();
            em.m_blanks[i].m_blankText = ansContent[i];
            em.m_blanks[i].m_rightscore = rightscore[i];
            em.m_blanks[i].MatchType = matchType[i];
        }
        em.setiVoiceIdx(iVoiceIndex);
        em.setiAnalysis(iAnalysisInclude);
        // Stored under the queue position passed in by getSynFileContext.
        exmData.put(String.valueOf(myCurIndex), em);
        SynDecodeFile.ReleaseSynFileNodeInfo(iNode);

    }

    /**
     * 连线
     */
    public void readConnectionData(int addr, int myCurIndex){
        // Builds one matching (connection) question from the node at addr. Each unit has an option
        // side and a result side, read as text or as indexed images, and the unit scores are
        // summed into a single total.
        ExmConnection ec = new ExmConnection();

        int iNode	 = SynDecodeFile.GetSynFileNodeInfo(synFile, addr);
        int iConn= SynDecodeFile.GetSynFileConnectionInfo(iNode);
        int context_len = SynDecodeFile.GetSynFileConnectionTextLen(iConn);						/** 试题文本 */
        byte[] context = new byte[context_len];
        SynDecodeFile.GetSynFileConnectionTextInfo(iConn, context);
        // One count sizes both the option and the result arrays, so the two sides always pair up
        // index by index.
        int iLmnVol = SynDecodeFile.GetSynFileConnectionResultNum(iConn);		/**  连线单元个数 */
        byte[][] option_text = new byte[iLmnVol][];
        byte[][] result_text = new byte[iLmnVol][];
        int iType= SynDecodeFile.GetSynFileConnectionType(iConn);						/**  文本类型 */
        // Running total over all units. It stays 0 when the type is neither text nor image, and in
        // that case every row is left null.
        int score = 0;
        switch(iType)
        {
            case ANSWER_TYPE_TEXT:
                for(int i = 0; i < iLmnVol; i++){
                    // Each row is allocated to the length reported for that unit and then filled
                    // by the native call.
                    option_text[i] = new byte[SynDecodeFile.GetSynFileConnectionOptionTextLen(iConn, i)];
                    SynDecodeFile.GetSynFileConnectionOptionTextInfo(iConn, i, option_text[i]);
                    result_text[i] = new byte[SynDecodeFile.GetSynFileConnectionResultTextLen(iConn, i)];
                    SynDecodeFile.GetSynFileConnectionResultTextInfo(iConn, i, result_text[i]);
                    // The unit score sits in bits 8 to 15 of the returned value.
                    int optInfo = SynDecodeFile.GetSynFileConnectionScoreValue(iConn, i);
                    optInfo = optInfo >> 8;
                    optInfo &= 0xff;
                    // A unit with stored score 0 adds 2. Three units with raw scores 0x0500, 0 and
                    // 0x0300 give 5 + 2 + 3 = 10.
                    if(optInfo == 0){
                        score = score + 2;
                    }else{
                        score = score + optInfo;
                    }
                }
                break;
            // Image units store file-level image indexes, and these are resolved through the index
            // table with kind T_SYN_INDEX_IMAGE.
            case ANSWER_TYPE_IMAGE:
                for(int i = 0; i < iLmnVol; i++){

                    int iIndex = SynDecodeFile.GetSynFileConnectionOptionImageIndex(iConn, i);
                    int index = SynDecodeFile.GetSynFileIndexData(synFile, T_SYN_INDEX_IMAGE, iIndex);    /*返回指定SYN文件的某图片（或其它类型数据）索引值。*/
                    int ilen = SynDecodeFile.GetSynFileIndexDataLen(index);
                    option_text[i] =new byte[ilen];
                    SynDecodeFile.GetSynFileIndexDataInfo(index, option_text[i]);
                    // Released right after copying, before the result-side image is looked up.
                    SynDecodeFile.ReleaseSynFileIndexInfo(index);

                    // The result side is resolved the same way, with its own index and its own
                    // handle.
                    int rIndex = SynDecodeFile.GetSynFileConnectionResultImageIndex(iConn, i);
                    int rindex = SynDecodeFile.GetSynFileIndexData(synFile, T_SYN_INDEX_IMAGE, rIndex);    /*返回指定SYN文件的某图片（或其它类型数据）索引值。*/
                    int rilen = SynDecodeFile.GetSynFileIndexDataLen(rindex);
                    result_text[i] =new byte[rilen];
                    SynDecodeFile.GetSynFileIndexDataInfo(rindex, result_text[i]);
                    SynDecodeFile.ReleaseSynFileIndexInfo(rindex);

                    int optInfo = SynDecodeFile.GetSynFileConnectionScoreValue(iConn, i);
                    optInfo = optInfo >> 8;
                    optInfo &= 0xff;
                    if(optInfo == 0){
                        score = score + 2;
                    }else{
                        score = score + optInfo;
                    }
                }
                break;
        }
        int iVoiceIndex = SynDecodeFile.GetSynFileConnectionVoiceIndex(iConn);/**  音频索引 */
        Voice mmV = null;
        // -1 marks a question without audio.
        if(iVoiceIndex != -1){
            mmV = readVoiceIndexData(iVoiceIndex);/*取出答案音频数据*/
            ec.setiVoiceType(mmV.iVoiceType);
            ec.setM_lisText(mmV.m_lisText);
        }


        int iAnalysisInclude=SynDecodeFile.GetSynFileConnectionIncludeAnalysis(iConn); /**  是否需要包含解析 */
        // The analysis section is read only when the include flag is nonzero.
        if(iAnalysisInclude != 0){
            int Ana_info_len = SynDecodeFile.GetSynFileConnectionAnalysisTextLen(iConn);			/**  注释信息长度 */
            byte[] Ana_info = new byte[Ana_info_len];
            SynDecodeFile.GetSynFileConnectionAnalysisTextInfo(iConn, Ana_info);					/**  注释信息 */
            int Ana_info_sta_len = SynDecodeFile.GetSynFileConnectionAnalysisStateLen(iConn);					/**  注释状态长度 */
            byte[] Ana_info_sta = new byte[Ana_info_sta_len];
            SynDecodeFile.GetSynFileConnectionAnalysisStateInfo(iConn, Ana_info_sta);


            int analysisImgNum = SynDecodeFile.GetSynFileConnectionAnalysisImageNum(iConn);      /**  注释图片个数 */
            byte[][] analysisImg = new byte[analysisImgNum][];
            int[] imagInfo = new int[analysisImgNum];
            SynDecodeFile.GetSynFileConnectionAnalysisImageIndex(iConn, imagInfo);
            for(int i = 0;i<analysisImgNum;i++){
                int index = SynDecodeFile.GetSynFileIndexData(synFile, T_SYN_INDEX_IMAGE, imagInfo[i]);
                int len = SynDecodeFile.GetSynFileIndexDataLen(index);
                analysisImg[i] = new byte[len];
                SynDecodeFile.GetSynFileIndexDataInfo(index, analysisImg[i]);
                SynDecodeFile.ReleaseSynFileIndexInfo(index);
            }

            ec.setM_Analysis(Ana_info);
            ec.setM_AnalysisInfo(Ana_info_sta);
            ec.setM_AnalysisImg(analysisImg);
        }

        ec.setType(SYN_CTRL_TYPE_LINK_EXAM);
        ec.setM_addIdx(addr);
        ec.setM_filePath(filePath);
        ec.setM_ansNum(iLmnVol);
        ec.setM_context(context);
        ec.setM_ansText(option_text);
        ec.setM_rightAnsText(result_text);
        // The summed unit scores are stored as a single value for the question.
        ec.setM_rightscore(score);
        // The text-or-image type is recorded through the same choice-type setter the single-choice
        // reader uses.
        ec.setChoice_type(iType);
        ec.setiVoiceIdx(iVoiceIndex);
        ec.setiAnalysis(iAnalysisInclude);
        exmData.put(String.valueOf(myCurIndex), ec);
        // Released only after the last read through iConn.
        SynDecodeFile.ReleaseSynFileNodeInfo(iNode);
    }

    /**
     * 主观题
     */
    public void readSubjectiveData(int addr, int myCurIndex){
        // Builds one subjective question from the node at addr. It reads the stem, the hint, the
        // reference answer with its state bytes and images, audio and score. It reads no analysis
        // section.
        ExmSubjective ES = new ExmSubjective();
        int iNode	 = SynDecodeFile.GetSynFileNodeInfo(synFile, addr);
        int iSubj= SynDecodeFile.GetSynFileSubjectiveInfo(iNode);
        int contLen = SynDecodeFile.GetSynFileSubjectiveTextLen(iSubj);							/*判断试题文本的长度*/
        byte[] contInfo = new byte[contLen];
        SynDecodeFile.GetSynFileSubjectiveTextInfo(iSubj, contInfo);					/*得到试题文本*/
        int stateLen = SynDecodeFile.GetSynFileSubjectiveStateLen(iSubj);				/*判断信息提示的长度*/
        byte[] stateInfo = new byte[stateLen];
        SynDecodeFile.GetSynFileSubjectiveStateInfo(iSubj, stateInfo);					/*得到信息提示*/

        // The reference answer text and its state bytes are read as two separate length-then-fill
        // pairs.
        int resultTextLen = SynDecodeFile.GetSynFileSubjectiveResultTextLen(iSubj);		/*判断试题标准答案文本的长度*/
        byte[] resultText = new byte[resultTextLen];
        SynDecodeFile.GetSynFileSubjectiveResultTextInfo(iSubj, resultText);				/*得到试题标准答案文本*/

        int resultTextInfoLen = SynDecodeFile.GetSynFileSubjectiveResultStateLen(iSubj);/*判断试题标准答案的状态的长度*/
        byte[] resultTextInfo = new byte[resultTextInfoLen];
        SynDecodeFile.GetSynFileSubjectiveResultStateInfo(iSubj, resultTextInfo);		/*得到试题标准答案的状态*/

        int imgNum = SynDecodeFile.GetSynFileSubjectiveImageNumber(iSubj);			/*得到试题内容图片个数*/
        if(imgNum != 0){
            byte[][] contextImgs = new byte[imgNum][];
            int[] contextImg = new int[imgNum];
            SynDecodeFile.GetSynFileSubjectiveImageIndex(iSubj, contextImg);			/*得到试题内容图片索引*/
            for(int i=0;i<imgNum;i++){
                int index = SynDecodeFile.GetSynFileIndexData(synFile, T_SYN_INDEX_IMAGE, contextImg[i]);
                int len = SynDecodeFile.GetSynFileIndexDataLen(index);
                contextImgs[i] = new byte[len];
                SynDecodeFile.GetSynFileIndexDataInfo(index, contextImgs[i]);
                SynDecodeFile.ReleaseSynFileIndexInfo(index);
            }
            ES.setM_contextImg(contextImgs);
        }

        // Images attached to the reference answer, separate from the stem images above.
        int stImgNum = SynDecodeFile.GetSynFileSubjectiveResultImageNumber(iSubj);	/*得到试题标准答案文本图片个数*/
        if(stImgNum != 0){
            byte[][] resultImgs = new byte[stImgNum][];
            int[] resultImg = new int[stImgNum];
            SynDecodeFile.GetSynFileSubjectiveResultImageIndex(iSubj, resultImg);
            for(int i=0;i<stImgNum;i++){
                int index = SynDecodeFile.GetSynFileIndexData(synFile, T_SYN_INDEX_IMAGE, resultImg[i]);
                int len = SynDecodeFile.GetSynFileIndexDataLen(index);
                resultImgs[i] = new byte[len];
                SynDecodeFile.GetSynFileIndexDataInfo(index, resultImgs[i]);
                SynDecodeFile.ReleaseSynFileIndexInfo(index);
            }
            // Set only when there is at least one reference-answer image.
            ES.setM_rightImg(resultImgs);
        }

        int iVoiceIndex = SynDecodeFile.GetSynFileSubjectiveVoiceIndex(iSubj);		/*索引语音序号*/

        Voice mmV = null;
        if(iVoiceIndex != -1){
            mmV = readVoiceIndexData(iVoiceIndex);/*取出答案音频数据*/
            ES.setiVoiceType(mmV.iVoiceType);
            ES.setM_lisText(mmV.m_lisText);
        }

        // The score is kept from bits 8 to 15 with no default, so a stored 0 stays 0. A raw 0x1400
        // gives 20.
        int scoreVal = SynDecodeFile.GetSynFileSubjectiveScoreValue(iSubj);
        scoreVal = scoreVal >> 8;
        scoreVal &= 0xff;
        ES.setM_originalScore(scoreVal);
        ES.setType(SYN_CTRL_TYPE_SUBJECT_EXAM);
        ES.setM_addIdx(addr);
        ES.setM_filePath(filePath);
        ES.setM_context(contInfo);
        ES.setM_info(stateInfo);
        ES.setM_rightText(resultText);
        ES.setM_rightInfo(resultTextInfo);
        ES.setiVoiceIdx(iVoiceIndex);
        // Starts unconfirmed.
        ES.setbConfirm(false);
        exmData.put(String.valueOf(myCurIndex), ES);
        // Released after all reads through iSubj.
        SynDecodeFile.ReleaseSynFileNodeInfo(iNode);

    }

    /**
     *  判断
     */
    public void readDetermineData(int addr, int myCurIndex){
        // Builds one true/false question from the node at addr. It reads the stem, the answer
        // texts, the index of the correct one, the score, audio and an optional analysis.
        ExmDetermine ED = new ExmDetermine();

        int iNode 	= SynDecodeFile.GetSynFileNodeInfo(synFile, addr);
        int iStat = SynDecodeFile.GetSynFileDetermineInfo(iNode);
        int stemLen = SynDecodeFile.GetSynFileDetermineTextLen(iStat);							/*得到试题文本的长度*/
        byte[] stemInfo = new byte[stemLen];
        SynDecodeFile.GetSynFileDetermineTextInfo(iStat, stemInfo);						/*得到试题文本*/
        int stateLen = SynDecodeFile.GetSynFileDetermineStateLen(iStat);				/*得到信息提示的长度*/
        byte[] stateInfo = new byte[stateLen];
        SynDecodeFile.GetSynFileDetermineStateInfo(iStat, stateInfo);					/*得到信息提示*/

        // The score sits in bits 8 to 15. A raw 0x0200 gives 2.
        int scoreVal = SynDecodeFile.GetSynFileDetermineResultScore(iStat);				/*获得标准答案分值*/
        scoreVal = scoreVal >> 8;
        scoreVal &= 0xff;
        // A stored 0 becomes 3. The fill-blank and matching readers use 2 as their default
        // instead.
        if(scoreVal==0)
            scoreVal=3;

        int imgNum = SynDecodeFile.GetSynFileDetermineImageNumber(iStat);				/*判断题目总图片个数*/
		/*判断图片索引*/
        if(imgNum != 0){
            byte[][] stemImg = new byte[imgNum][];
            int[] result_stem_img_index = new int[imgNum];
            SynDecodeFile.GetSynFileDetermineImageIndex(iStat, result_stem_img_index);
            for(int i = 0; i < imgNum; i++){
                int index = SynDecodeFile.GetSynFileIndexData(synFile, T_SYN_INDEX_IMAGE, result_stem_img_index[i]);
                int len = SynDecodeFile.GetSynFileIndexDataLen(index);
                stemImg[i] = new byte[len];
                SynDecodeFile.GetSynFileIndexDataInfo(index, stemImg[i]);
                SynDecodeFile.ReleaseSynFileIndexInfo(index);
            }
            ED.setM_contextImg(stemImg);
        }

        // The answer count sizes the answer text rows. Each row is read with the usual
        // length-then-fill pair.
        int ansNum = SynDecodeFile.GetSynFileDetermineResultNum(iStat);				/*判断判断题答案单元个数*/
        byte[][] anvolText = new byte[ansNum][];
        for(int i = 0; i < ansNum; i++){
            int txt_len = SynDecodeFile.GetSynFileDetermineResultContentLen(iStat, i);/*判断每条答案文本长度*/
            anvolText[i] = new byte[txt_len];
            SynDecodeFile.GetSynFileDetermineResultContentInfo(iStat, i, anvolText[i]);/*获得答案文本*/
        }

        // The correct-answer index is stored as read, with no range check against ansNum.
        int result_index = SynDecodeFile.GetSynFileDetermineResultIndex(iStat);	    /*正确答案索引*/

        int iVoiceIndex = SynDecodeFile.GetSynFileDetermineVoiceIndex(iStat);		/*判断音频序号*/
        Voice mmV = null;
        // -1 marks a question without audio.
        if(iVoiceIndex != -1){
            mmV = readVoiceIndexData(iVoiceIndex);/*取出答案音频数据*/
            ED.setiVoiceType(mmV.iVoiceType);
            ED.setM_lisText(mmV.m_lisText);
        }

        int analysisIfyes = SynDecodeFile.GetSynFileDetermineIncludeAnalysis(iStat);				/*是否需要包含解析*/
        // The analysis is read only when the include flag is nonzero.
        if(analysisIfyes != 0){
            int anaTextLen = SynDecodeFile.GetSynFileDetermineAnalysisTextLen(iStat);/*判断解析文本长度*/
            byte[] anaTextInfo = new byte[anaTextLen];
            SynDecodeFile.GetSynFileDetermineAnalysisTextInfo(iStat, anaTextInfo);	/*得到解析文本信息*/
            int anaStaLen = SynDecodeFile.GetSynFileDetermineAnalysisStateLen(iStat);	/*判断解析文本状态*/
            byte[] anaStaInfo = new byte[anaStaLen];
            SynDecodeFile.GetSynFileDetermineAnalysisStateInfo(iStat, anaStaInfo);		/*判断解析文本状态信息*/

            int analysisImgNum = SynDecodeFile.GetSynFileDetermineAnalysisImageNum(iStat);	/*试题解析图片个数*/
            byte[][] analysisImg = new byte[analysisImgNum][];
            int[] imagInfo = new int[analysisImgNum];
            SynDecodeFile.GetSynFileDetermineAnalysisImageIndex(iStat, imagInfo);		/*试题解析图片索引*/
            for(int i = 0;i<analysisImgNum;i++){
                int index = SynDecodeFile.GetSynFileIndexData(synFile, T_SYN_INDEX_IMAGE, imagInfo[i]);
                int len = SynDecodeFile.GetSynFileIndexDataLen(index);
                analysisImg[i] = new byte[len];
                SynDecodeFile.GetSynFileIndexDataInfo(index, analysisImg[i]);
                SynDecodeFile.ReleaseSynFileIndexInfo(index);
            }

            ED.setM_Analysis(anaTextInfo);											/*解析文本*/
            ED.setM_AnalysisInfo(anaStaInfo);										/*解析文本状态*/
            ED.setM_AnalysisImg(analysisImg);										/*解析图片*/
        }

        ED.setType(SYN_CTRL_TYPE_CHECK_EXAM);
        ED.setM_addIdx(addr);
        ED.setM_filePath(filePath);
        ED.setM_context(stemInfo);
        ED.setM_info(stateInfo);
        ED.setM_ansNum(ansNum);
        ED.setM_ansText(anvolText);
        ED.setM_rightAnswer(result_index);
        ED.setM_text(new byte[1]);//作答的选项（从1起），0表示未作答
        ED.setM_rightscore(scoreVal);
        ED.setiAnalysis(analysisIfyes);
        ED.setiVoiceIdx(iVoiceIndex);
        exmData.put(String.valueOf(myCurIndex), ED);
        // Released after all reads through iStat.
        SynDecodeFile.ReleaseSynFileNodeInfo(iNode);
    }

    /**
     * Resolves an audio index through the file-wide index table with kind T_SYN_INDEX_AUDIO. It
     * copies the data type and bytes into a new Voice and frees the index handle before returning.
     * Callers invoke it only when the question's voice index is not -1.
     */
    private Voice readVoiceIndexData(int iVoiceIndex){
        Voice mmV = new Voice();
        int index_voice = SynDecodeFile.GetSynFileIndexData(synFile, T_SYN_INDEX_AUDIO, iVoiceIndex);
        mmV.iVoiceType = SynDecodeFile.GetSynFileIndexDataType(index_voice);
        int voiceLength = SynDecodeFile.GetSynFileIndexDataLen(index_voice);
        mmV.m_lisText = new byte[voiceLength];
        SynDecodeFile.GetSynFileIndexDataInfo(index_voice, mmV.m_lisText);
        SynDecodeFile.ReleaseSynFileIndexInfo(index_voice);
        return mmV;
    }

    /**
     * Closes the native file. synFile keeps its value afterwards, so the read methods are meant to
     * run before this call.
     */
    public void closeFileInfo(){
        SynDecodeFile.CloseSynFileInfo(synFile);
    }

    //以下是get和set

    public HashMap<String, Object> getExmData() {
        // Returns the live map that getSynFileContext fills, not a copy.
        return exmData;
    }

    public void setExmData(HashMap<String, Object> exmData) {
        // Replaces the map that the readers put into. Calls made after this write to the new map.
        this.exmData = exmData;
    }

    public ArrayList<OutlineElement> getmOutlines() {
        // Returns the live outline list built during construction.
        return mOutlines;
    }

    public void setmOutlines(ArrayList<OutlineElement> mOutlines) {
        this.mOutlines = mOutlines;
    }


    /**
     * Non-static inner class holding one audio record produced by readVoiceIndexData. Readers copy
     * its two fields onto the question object and then drop it.
     */
    class Voice{
        int iVoiceType; /* 语音数据类型 */
        byte[] m_lisText; /* 语音内容 */
    }


}
