/*
 * Binds Java to a native library that reads one binary file format, where every method is a public
 * static native call returning an int and a static initializer loads the library first. A file
 * path opened through OpenSynFileInfo yields an int that most later calls receive as hFile, and
 * CloseSynFileInfo takes that int back at the end. Many getters take only the handle, or the
 * handle plus an index, so what they return depends on state the native side keeps for that
 * handle, set by earlier calls such as the node, index and per-kind Info calls. Variable-size data
 * comes back in two steps: a length or count call, then a call that fills an array the caller
 * created beforehand, since a Java array cannot grow after creation. The private constants give
 * names to file kinds, button codes, index kinds and control types.
 */
package solnovik.engine.syndecode;

/**
 * Every field and method here is static, so the class is never instantiated and all per-file state
 * lives on the native side behind the int handles.
 */
public class SynDecodeFile 
{
	//文件类型定义
	private static final int T_SYN_FILE_TYPE_UNKNOWN = 0;
	/**
	 * The named file kinds occupy the consecutive values 2010 to 2014, with the unknown kind at 0,
	 * so a check of 2010 <= t <= 2014 separates a named kind from anything else; being private,
	 * none of these can be named from outside the class.
	 */
	private static final int T_SYN_FILE_TYPE_STD = 2010;
	private static final int T_SYN_FILE_TYPE_EXM = 2011;
	private static final int T_SYN_FILE_TYPE_COM = 2012;
	private static final int T_SYN_FILE_TYPE_VKS = 2013;
	private static final int T_SYN_FILE_TYPE_LIS = 2014;
	
	//地址节点定义 当前地址
	private static final int T_SYN_CUR_ADDR = -1;
	
	//按钮编码
	private static final int T_BTN_ANYU = 0x0002;//按语
	/**
	 * The 37 button codes in this block are all distinct and cover 0x0002 to 0x0027, that is 2 to
	 * 39, with only 0x0010 (16) left unused in between; they are declared out of numeric order, so
	 * a new code has to be checked against the whole block, not only its neighbours.
	 */
	private static final int T_BTN_CHANGYUN = 0x0026;
	private static final int T_BTN_DAAN = 0x000e;//答案
	private static final int T_BTN_BEIJING = 0x0014; //背景
	private static final int T_BTN_DANCI = 0x0012; //单词
	private static final int T_BTN_DIANGU = 0x0003; //典故
	private static final int T_BTN_LIJU = 0x0006;//例句
	private static final int T_BTN_SHANGXI = 0x0007;//赏析
	private static final int T_BTN_TANYUAN = 0x0008;//探源
	private static final int T_BTN_YIWEN = 0x0009;//译文
	private static final int T_BTN_YUANWEN = 0x000a;//原文
	private static final int T_BTN_JIEXI = 0x0005;//解析
	private static final int T_BTN_ZHUSHI = 0x000b;//注释
	private static final int T_BTN_FAZHAN = 0x0011;//发展
	private static final int T_BTN_FENBU = 0x0020;//分布
	private static final int T_BTN_GUOCHENG = 0x0016;//过程
	private static final int T_BTN_GUSHI = 0x0004;//故事
	private static final int T_BTN_JIANJIE = 0x000c;//简介
	private static final int T_BTN_JIEWEI = 0x0017;
	/**
	 * At 0x0027, which is 39, this is the largest button code, so an array indexed directly by
	 * button code needs 40 slots.
	 */
	private static final int T_BTN_JULI = 0x0027;//举例
	private static final int T_BTN_JUNWANG = 0x0022;
	private static final int T_BTN_YINGYONG = 0x001f;//应用
	private static final int T_BTN_TANGHAO = 0x0021;
	private static final int T_BTN_LEIBIE = 0x0025;//类别
	private static final int T_BTN_MINGREN = 0x0023;//名人
	private static final int T_BTN_DINGYI = 0x0024;//定义
	private static final int T_BTN_QIDI = 0x001a;
	private static final int T_BTN_QIYUAN = 0x0015;
	private static final int T_BTN_SILU = 0x001b;
	private static final int T_BTN_TEDIAN = 0x000d;
	private static final int T_BTN_YINGXIANG = 0x0018;
	private static final int T_BTN_YIYI = 0x0019;//意义
	private static final int T_BTN_YILIN = 0x001e;//艺林
	private static final int T_BTN_MINGYAN = 0x001c;//名言
	private static final int T_BTN_SUCAI = 0x001d;//素材
	private static final int T_BTN_NEIRONG = 0x000f;//内容
	private static final int T_BTN_ZILIAO = 0x0013;//资料
	
	/**
	 * Index kinds run from 0 to 5 with no gaps; because they are private, code outside this class
	 * that passes one as the nType argument of GetSynFileIndexData or GetSynFileNodeChildrenInfo
	 * has to repeat the literal value.
	 */
	private static final int T_SYN_INDEX_TEXT = 0;//文字索引
	private static final int T_SYN_INDEX_IMAGE = 1;//图像索引
	private static final int T_SYN_INDEX_AUDIO = 2;//音频索引
	private static final int T_SYN_INDEX_MOVIE = 3;//视频索引
	private static final int T_SYN_INDEX_LINK = 4;//链接索引
	private static final int T_SYN_INDEX_NOTE = 5;//注释索引
	
	/**
	 * ERROR at -1 is kept apart from UNKNOWN at 0, so a negative result and zero stay two
	 * different outcomes.
	 */
	private static final int SYN_CTRL_TYPE_ERROR 		= -1;
	private static final int SYN_CTRL_TYPE_UNKNOWN 		= 0;
	private static final int SYN_CTRL_TYPE_MENU 		= 1;
	private static final int SYN_CTRL_TYPE_DISPLAY 		= 2;
	private static final int SYN_CTRL_TYPE_VIDEO_CLASS 	= 3;
	private static final int SYN_CTRL_TYPE_CHARA_STUDY 	= 4;
	private static final int SYN_CTRL_TYPE_GIF_CLASS 	= 5;
	private static final int SYN_CTRL_TYPE_CHOICE 		= 6;
	private static final int SYN_CTRL_TYPE_FILLBLANK 	= 7;
	private static final int SYN_CTRL_TYPE_WORD_GAME 	= 8;
	private static final int SYN_CTRL_TYPE_FOLLOW_MODE 	= 9;
	private static final int SYN_CTRL_TYPE_FIND_CHOOSE 	= 10;
	private static final int SYN_CTRL_TYPE_VIEW 		= 11;
	private static final int SYN_CTRL_TYPE_LISTEN_TRAIN = 12; //听力训练
	private static final int SYN_CTRL_TYPE_AIETP 		= 13;
	private static final int SYN_CTRL_TYPE_ORAL 		= 14;
	private static final int SYN_CTRL_TYPE_WORD_CLASS 	= 15;
	/**
	 * The values jump from 15 to 17 here, so 16 has no name in this block.
	 */
	private static final int SYN_CTRL_TYPE_LINK_EXAM 	= 17;
	private static final int SYN_CTRL_TYPE_SUBJECT_EXAM = 18;
	private static final int SYN_CTRL_TYPE_CHECK_EXAM 	= 19;
	/**
	 * Another gap comes before this line: 20 to 33 carry no name.
	 */
	private static final int SYN_CTRL_TYPE_DISPLAY_CONTENT = 34;
	private static final int SYN_CTRL_TYPE_FUNCTION_BUTTON = 35;
	private static final int SYN_CTRL_TYPE_TEXT_VIEW = 37;
	/**
	 * AUDIO_READ is 36 yet is declared after TEXT_VIEW at 37, so declaration order is not numeric
	 * order; taken together the named control types are -1, 0 to 15, 17 to 19 and 34 to 38.
	 */
	private static final int SYN_CTRL_TYPE_AUDIO_READ = 36;
	private static final int SYN_CTRL_TYPE_DISP_VIEW = 38;
	
	/**
	 * The JVM runs this block once, when the class is initialised, which happens before the first
	 * static method call, so the library is loaded before any native method can run.
	 */
	static
	{
		// If the library cannot be found, loadLibrary throws UnsatisfiedLinkError, class
		// initialisation fails, and every later use of the class fails with it.
		System.loadLibrary("SynFileEngineJNI");
	}
	
	/**
	 * Takes a path instead of a handle, so it can be called before any file is opened.
	 */
	public static native int GetSynFileType(String strFile);
	/**
	 * The flag is passed as an int, not a Java boolean, and the int it returns has the same type
	 * as the hFile parameters of the calls below.
	 */
	public static native int OpenSynFileInfo(String strFile,int bReadAnalysis);
	/**
	 * Nothing in Java calls this automatically, since there is no finalizer or close hook here, so
	 * each opened handle needs an explicit call.
	 */
	public static native int CloseSynFileInfo(int hFile);
	/**
	 * nLen is passed separately from the array, so it can describe fewer bytes than bCode.length;
	 * neither this method nor the next takes a handle.
	 */
	public static native int DynamicReadNewEncryptData(byte[] bCode,int nLen);
	/**
	 * Same shape as the previous method, with a file path added.
	 */
	public static native int DynamicReadNewEncryptInfo(String strFile,byte[] bCode,int nLen);
	
	/**
	 * The display getters that follow take only the handle and no position, so they read the item
	 * the native side currently holds for that handle.
	 */
	public static native int GetSynFileSynDisplayInfo(int hFile);
	public static native int GetSynFileSynDisplayType(int hFile);
	
	
	/**
	 * Each Len/Info pair works in two calls: the Info call fills a byte[] the caller creates, so
	 * its size must be fixed before the call, and the matching Len call on the same handle is the
	 * size source declared beside it.
	 */
	public static native int GetSynFileSynDisplayTTSLen(int hFile);
	public static native int GetSynFileSynDisplayTTSInfo(int hFile,byte[] bText);
	public static native int GetSynFileSynDisplayTextLen(int hFile);
	public static native int GetSynFileSynDisplayTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileSynDisplayStateInfo(int hFile,byte[] bState);
	public static native int GetSynFileSynDisplayStateLen(int hFile);
	public static native int GetSynFileSynDisplayVoiceIndex(int hFile);
	public static native int GetSynFileSynDisplayImageNumber(int hFile);
	/**
	 * The int[] getters follow the same two-step pattern, with the Number call declared beside
	 * each one as the matching count for the array's length.
	 */
	public static native int GetSynFileSynDisplayImageIndex(int hFile,int[] uiIndex);
	public static native int GetSynFileSynDisplayTimeNumber(int hFile);
	public static native int GetSynFileSynDisplayTimeInfo(int hFile,int[] uiTime);
	
	
	
	/**
	 * The choice block opens with an Info call on the handle; its getters then take either only
	 * the handle or the handle plus an option index.
	 */
	public static native int GetSynFileChoiceInfo(int hFile);
	public static native int GetSynFileChoiceTextLen(int hFile);
	public static native int GetSynFileChoiceTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileChoiceStateLen(int hFile);
	public static native int GetSynFileChoiceStateInfo(int hFile,byte[] bState);
	public static native int GetSynFileChoiceImageNumber(int hFile);
	public static native int GetSynFileChoiceImageIndex(int hFile,int[] uiIndex);
	public static native int GetSynFileChoiceVoiceIndex(int hFile);
	public static native int GetSynFileChoiceOptionType(int hFile);
	public static native int GetSynFileChoiceNumber(int hFile);
	/**
	 * Only the option getters take uiIndex; GetSynFileChoiceNumber is the count declared with them
	 * for choosing that index.
	 */
	public static native int GetSynFileChoiceOptionVoiceIndex(int hFile,int uiIndex);
	public static native int GetSynFileChoiceOptionContentLen(int hFile,int uiIndex);
	public static native int GetSynFileChoiceOptionContentInfo(int hFile,int uiIndex,byte[] bText);
	public static native int GetSynFileChoiceOptionImageLen(int hFile,int uiIndex);
	public static native int GetSynFileChoiceOptionImageInfo(int hFile,int uiIndex,byte[] bImageIndex);
	public static native int GetSynFileChoiceResultNum(int hFile);
	public static native int GetSynFileChoiceResultVoiceIndex(int hFile);
	public static native int GetSynFileChoiceResultInfo(int hFile,byte[] bResult);
	public static native int GetSynFileChoiceScoreValue(int hFile);
	/**
	 * The Analysis getters after this one read a separate analysis part with its own text, state,
	 * images, times and TTS text, each again as a Len/Info or Number/array pair.
	 */
	public static native int GetSynFileChoiceIncludeAnalysis(int hFile);
	public static native int GetSynFileChoiceAnalysisTextLen(int hFile);
	public static native int GetSynFileChoiceAnalysisTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileChoiceAnalysisStateLen(int hFile);
	public static native int GetSynFileChoiceAnalysisStateInfo(int hFile,byte[] bState);
	public static native int GetSynFileChoiceAnalysisVoiceIndex(int hFile);	
	public static native int GetSynFileChoiceAnalysisImageNum(int hFile);
	public static native int GetSynFileChoiceAnalysisImageIndex(int hFile,int[] uiIndex);
	public static native int GetSynFileChoiceAnalysisTimeNumber(int hFile);
	public static native int GetSynFileChoiceAnalysisTimeInfo(int hFile,int[] uiTime);
	public static native int GetSynFileChoiceAnalysisTTSLen(int hFile);
	public static native int GetSynFileChoiceAnalysisTTSInfo(int hFile,byte[] bText);
	
	
	/**
	 * The determine block has the same shape as the choice block, but its result content is
	 * indexed, with GetSynFileDetermineResultNum as the count declared beside it.
	 */
	public static native int GetSynFileDetermineInfo(int hFile);
	public static native int GetSynFileDetermineTextLen(int hFile);
	public static native int GetSynFileDetermineTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileDetermineStateLen(int hFile);
	public static native int GetSynFileDetermineStateInfo(int hFile,byte[] bState);
	public static native int GetSynFileDetermineImageNumber(int hFile);
	public static native int GetSynFileDetermineImageIndex(int hFile,int[] uiIndex);
	public static native int GetSynFileDetermineVoiceIndex(int hFile);
	public static native int GetSynFileDetermineResultIndex(int hFile);
	public static native int GetSynFileDetermineResultVoiceIndex(int hFile);
	public static native int GetSynFileDetermineResultNum(int hFile);
	public static native int GetSynFileDetermineResultContentLen(int hFile,int uiIndex);
	public static native int GetSynFileDetermineResultContentInfo(int hFile,int uiIndex,byte[] bText);
	public static native int GetSynFileDetermineResultScore(int hFile);
	public static native int GetSynFileDetermineScoreValue(int hFile);
	public static native int GetSynFileDetermineIncludeAnalysis(int hFile);
	public static native int GetSynFileDetermineAnalysisTextLen(int hFile);
	public static native int GetSynFileDetermineAnalysisTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileDetermineAnalysisStateLen(int hFile);
	public static native int GetSynFileDetermineAnalysisStateInfo(int hFile,byte[] bState);
	public static native int GetSynFileDetermineAnalysisVoiceIndex(int hFile);
	public static native int GetSynFileDetermineAnalysisImageNum(int hFile);
	public static native int GetSynFileDetermineAnalysisImageIndex(int hFile,int[] uiIndex);
	public static native int GetSynFileDetermineAnalysisTimeNumber(int hFile);
	public static native int GetSynFileDetermineAnalysisTimeInfo(int hFile,int[] uiTime);
	public static native int GetSynFileDetermineAnalysisTTSLen(int hFile);
	public static native int GetSynFileDetermineAnalysisTTSInfo(int hFile,byte[] bText);
	
	/**
	 * Listen items are addressed by two indices passed in the order uiLangeIndex then uiItemIndex,
	 * and LangeNum and ItemNum are the counts declared for them.
	 */
	public static native int GetSynFileListenInfo(int hFile);
	public static native int GetSynFileListenMode(int hFile);
	public static native int GetSynFileListenLangeNum(int hFile);
	public static native int GetSynFileListenTotalNum(int hFile);
	public static native int GetSynFileListenItemNum(int hFile);
	public static native int GetSynFileListenItemWordNum(int hFile,int uiLangeIndex,int uiItemIndex);
	public static native int GetSynFileListenItemVoiceIndex(int hFile,int uiLangeIndex,int uiItemIndex);
	public static native int GetSynFileListenItemTextMode(int hFile,int uiLangeIndex,int uiItemIndex);
	public static native int GetSynFileListenItemTextLen(int hFile,int uiLangeIndex,int uiItemIndex);
	/**
	 * As elsewhere, the byte[] must be allocated before this call; the matching length comes from
	 * GetSynFileListenItemTextLen with the same three arguments.
	 */
	public static native int GetSynFileListenItemTextInfo(int hFile,int uiLangeIndex,int uiItemIndex,byte[] bText);
	
	
	/**
	 * The fill block reads its text, state, images and voice from the handle alone, while result
	 * content, score and match type take a uiIndex.
	 */
	public static native int GetSynFileFillInfo(int hFile);
	public static native int GetSynFileFillTextLen(int hFile);
	public static native int GetSynFileFillTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileFillStateLen(int hFile);
	public static native int GetSynFileFillStateInfo(int hFile,byte[] bState);
	public static native int GetSynFileFillImageNumber(int hFile);
	public static native int GetSynFileFillImageIndex(int hFile,int[] uiIndex);
	public static native int GetSynFileFillVoiceIndex(int hFile);
	public static native int GetSynFileFillNumber(int hFile);
	public static native int GetSynFileFillResultType(int hFile);
	public static native int GetSynFileFillResultVoiceIndex(int hFile);
	public static native int GetSynFileFillResultContentLen(int hFile,int uiIndex);
	public static native int GetSynFileFillResultContentInfo(int hFile,int uiIndex,byte[] bText);
	/**
	 * Unlike the choice, determine and subjective blocks, which read a single score value through
	 * the handle alone, the fill score is read once per uiIndex.
	 */
	public static native int GetSynFileFillResultScore(int hFile,int uiIndex);
	public static native int GetSynFileFillResultMatchType(int hFile,int uiIndex);
	public static native int GetSynFileFillIncludeAnalysis(int hFile);
	public static native int GetSynFileFillAnalysisTextLen(int hFile);
	public static native int GetSynFileFillAnalysisTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileFillAnalysisStateLen(int hFile);
	public static native int GetSynFileFillAnalysisStateInfo(int hFile,byte[] bState);
	public static native int GetSynFileFillAnalysisVoiceIndex(int hFile);
	public static native int GetSynFileFillAnalysisImageNum(int hFile);
	public static native int GetSynFileFillAnalysisImageIndex(int hFile,int[] uiIndex);
	public static native int GetSynFileFillAnalysisTimeNumber(int hFile);
	public static native int GetSynFileFillAnalysisTimeInfo(int hFile,int[] uiTime);
	public static native int GetSynFileFillAnalysisTTSLen(int hFile);
	public static native int GetSynFileFillAnalysisTTSInfo(int hFile,byte[] bText);
	
	
	/**
	 * The subjective block has no options; instead its result part has its own text, state, images
	 * and voice, followed by an analysis part.
	 */
	public static native int GetSynFileSubjectiveInfo(int hFile);
	public static native int GetSynFileSubjectiveTextLen(int hFile);
	public static native int GetSynFileSubjectiveTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileSubjectiveStateLen(int hFile);
	public static native int GetSynFileSubjectiveStateInfo(int hFile,byte[] bState);
	public static native int GetSynFileSubjectiveImageNumber(int hFile);
	public static native int GetSynFileSubjectiveImageIndex(int hFile,int[] uiIndex);
	public static native int GetSynFileSubjectiveVoiceIndex(int hFile);
	public static native int GetSynFileSubjectiveResultTextLen(int hFile);
	public static native int GetSynFileSubjectiveResultTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileSubjectiveResultStateLen(int hFile);
	public static native int GetSynFileSubjectiveResultStateInfo(int hFile,byte[] bState);
	public static native int GetSynFileSubjectiveResultImageNumber(int hFile);
	public static native int GetSynFileSubjectiveResultImageIndex(int hFile,int[] uiIndex);
	public static native int GetSynFileSubjectiveResultVoiceIndex(int hFile);
	public static native int GetSynFileSubjectiveScoreValue(int hFile);
	public static native int GetSynFileSubjectiveIncludeAnalysis(int hFile);
	public static native int GetSynFileSubjectiveAnalysisTextLen(int hFile);
	public static native int GetSynFileSubjectiveAnalysisTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileSubjectiveAnalysisStateLen(int hFile);
	public static native int GetSynFileSubjectiveAnalysisStateInfo(int hFile,byte[] bState);
	public static native int GetSynFileSubjectiveAnalysisVoiceIndex(int hFile);
	public static native int GetSynFileSubjectiveAnalysisImageNum(int hFile);
	public static native int GetSynFileSubjectiveAnalysisImageIndex(int hFile,int[] uiIndex);
	public static native int GetSynFileSubjectiveAnalysisTimeNumber(int hFile);
	public static native int GetSynFileSubjectiveAnalysisTimeInfo(int hFile,int[] uiTime);
	public static native int GetSynFileSubjectiveAnalysisTTSLen(int hFile);
	public static native int GetSynFileSubjectiveAnalysisTTSInfo(int hFile,byte[] bText);
	
	
	/**
	 * In the connection block both options and results are read per uiIndex, and each has a text,
	 * a text voice, an image and an image voice.
	 */
	public static native int GetSynFileConnectionInfo(int hFile);
	public static native int GetSynFileConnectionType(int hFile);
	public static native int GetSynFileConnectionTextLen(int hFile);
	public static native int GetSynFileConnectionTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileConnectionVoiceIndex(int hFile);
	public static native int GetSynFileConnectionOptionTextLen(int hFile,int uiIndex);
	public static native int GetSynFileConnectionOptionTextInfo(int hFile,int uiIndex,byte[] bText);
	public static native int GetSynFileConnectionOptionTextVoiceIndex(int hFile,int uiIndex);
	public static native int GetSynFileConnectionOptionImageIndex(int hFile,int uiIndex);
	public static native int GetSynFileConnectionOptionImageVoiceIndex(int hFile,int uiIndex);
	public static native int GetSynFileConnectionResultNum(int hFile);
	public static native int GetSynFileConnectionResultTextLen(int hFile,int uiIndex);
	public static native int GetSynFileConnectionResultTextInfo(int hFile,int uiIndex,byte[] bText);
	public static native int GetSynFileConnectionResultTextVoiceIndex(int hFile,int uiIndex);
	public static native int GetSynFileConnectionResultImageIndex(int hFile,int uiIndex);
	public static native int GetSynFileConnectionResultImageVoiceIndex(int hFile,int uiIndex);
	/**
	 * The connection score is also read per uiIndex rather than once for the item.
	 */
	public static native int GetSynFileConnectionScoreValue(int hFile,int uiIndex);
	public static native int GetSynFileConnectionIncludeAnalysis(int hFile);
	public static native int GetSynFileConnectionAnalysisTextLen(int hFile);
	public static native int GetSynFileConnectionAnalysisTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileConnectionAnalysisStateLen(int hFile);
	public static native int GetSynFileConnectionAnalysisStateInfo(int hFile,byte[] bState);
	public static native int GetSynFileConnectionAnalysisVoiceIndex(int hFile);
	public static native int GetSynFileConnectionAnalysisImageNum(int hFile);
	public static native int GetSynFileConnectionAnalysisImageIndex(int hFile,int[] uiIndex);
	public static native int GetSynFileConnectionAnalysisTimeNumber(int hFile);
	public static native int GetSynFileConnectionAnalysisTimeInfo(int hFile,int[] uiTime);
	public static native int GetSynFileConnectionAnalysisTTSLen(int hFile);
	public static native int GetSynFileConnectionAnalysisTTSInfo(int hFile,byte[] bText);
	
	
	
	/**
	 * Takes a path, not a handle, plus an int used as a colour flag.
	 */
	public static native int GetSynFileIconLen(String strFile,int bIsColor);
	/**
	 * Receives only the array, with no path or handle, so whatever it fills can only come from
	 * native state left by an earlier call such as GetSynFileIconLen.
	 */
	public static native int GetSynFileIconInfo(byte[] bImage);
	
	/**
	 * The menu getters read one content text and then a list of children, each child read by
	 * uiIndex for its content, type, address and voice.
	 */
	public static native int GetSynFileMenuInfo(int hFile);
	public static native int GetSynFileMenuContentLen(int hFile);
	public static native int GetSynFileMenuContentInfo(int hFile,byte[] bContent);
	public static native int GetSynFileMenuChildrenNum(int hFile);
	public static native int GetSynFileMenuChildrenContentLen(int hFile,int uiIndex);
	public static native int GetSynFileMenuChildrenContentInfo(int hFile,int uiIndex,byte[] bContent);
	public static native int GetSynFileMenuChildrenType(int hFile,int uiIndex);
	/**
	 * Child addresses are plain ints, the same type as the uiAddr parameter of GetSynFileNodeInfo.
	 */
	public static native int GetSynFileMenuChildrenAddr(int hFile,int uiIndex);
	public static native int GetSynFileMenuChildrenVoiceIndex(int hFile,int uiIndex);
	
	/**
	 * The menu button has a button index and voice but no content text, and its children carry
	 * only a type and an address.
	 */
	public static native int GetSynFileMenuButtonInfo(int hFile);
	public static native int GetSynFileMenuButtonButtonIndex(int hFile);
	public static native int GetSynFileMenuButtonVoiceIndex(int hFile);
	public static native int GetSynFileMenuButtonChildrenNum(int hFile);
	public static native int GetSynFileMenuButtonChildrenType(int hFile,int uiIndex);
	public static native int GetSynFileMenuButtonChildrenAddr(int hFile,int uiIndex);
	
	/**
	 * The display content getters have the same shape as the menu button getters.
	 */
	public static native int GetSynFileDisplayContentInfo(int hFile);
	public static native int GetSynFileDisplayContentButtonIndex(int hFile);
	public static native int GetSynFileDisplayContentVoiceIndex(int hFile);
	public static native int GetSynFileDisplayContentChildrenNum(int hFile);
	public static native int GetSynFileDisplayContentChildrenType(int hFile,int uiIndex);
	public static native int GetSynFileDisplayContentChildrenAddr(int hFile,int uiIndex);
	
	/**
	 * The display view has text, voice, images, an extra info buffer and TTS text, each byte
	 * buffer read through its own Len/Info pair.
	 */
	public static native int GetSynFileDispViewInfo(int hFile);
	public static native int GetSynFileDispViewTextLen(int hFile);
	public static native int GetSynFileDispViewTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileDispViewVoiceIndex(int hFile);
	public static native int GetSynFileDispViewImageNum(int hFile);
	public static native int GetSynFileDispViewImageIndex(int hFile,int[] uiIndex);
	public static native int GetSynFileDispViewInfoLen(int hFile);
	public static native int GetSynFileDispViewInfoInfo(int hFile,byte[] bInfo);
	public static native int GetSynFileDispViewTTSLen(int hFile);	
	public static native int GetSynFileDispViewTTSInfo(int hFile,byte[] bText);
	
	
	public static native int GetSynFileTextViewInfo(int hFile);
	public static native int GetSynFileTextViewTextLen(int hFile);		
	public static native int GetSynFileTextViewTextInfo(int hFile,byte[] bText);
	public static native int GetSynFileTextViewVoiceIndex(int hFile);
	/**
	 * Audio read text and voice are read per uiIndex, with GetSynFileAudioReadGroupNum as the
	 * count declared beside them.
	 */
	public static native int GetSynFileAudioReadGroupNum(int hFile);
	public static native int GetSynFileAudioReadInfo(int hFile);
	public static native int GetSynFileAudioReadTextInfo(int hFile,int uiIndex,byte[] bText);
	public static native int GetSynFileAudioReadTextLen(int hFile,int uiIndex);	
	
	public static native int GetSynFileAudioReadVoiceIndex(int hFile,int uiIndex);	
	
	/**
	 * uiAddr is a plain int; the private constant T_SYN_CUR_ADDR holds -1, so code outside this
	 * class cannot name it and would pass the literal -1.
	 */
	public static native int GetSynFileNodeInfo(int hFile,int uiAddr);
	/**
	 * The node getters up to the release call take only the handle or a child index, so they
	 * depend on the node state that GetSynFileNodeInfo sets for the handle.
	 */
	public static native int GetSynFileNodeCurrentAddr(int hFile);
	public static native int GetSynFileNodeParentAddr(int hFile);
	public static native int GetSynFileNodeType(int hFile);
	public static native int GetSynFileNodeChildrenNum(int hFile);
	public static native int GetSynFileNodeChildrenType(int hFile,int uiIndex);
	public static native int GetSynFileNodeChildrenAddr(int hFile,int uiIndex);
	/**
	 * Unlike the other child getters, this one also takes a kind argument, and that argument is
	 * typed the same way as the nType of GetSynFileIndexData.
	 */
	public static native int GetSynFileNodeChildrenInfo(int hFile,int nType,int uiIndex);
	/**
	 * The node state has its own release call, separate from the index release and from
	 * CloseSynFileInfo, even though all three take the same handle.
	 */
	public static native int ReleaseSynFileNodeInfo(int hFile);
	
	/**
	 * The three getters after this take only the handle, so they depend on what this call selected
	 * by kind and position, until ReleaseSynFileIndexInfo is called.
	 */
	public static native int GetSynFileIndexData(int hFile,int nType,int uiIndex);
	public static native int GetSynFileIndexDataLen(int hFile);
	public static native int GetSynFileIndexDataType(int hFile);
	/**
	 * The byte[] must be created before the call, and GetSynFileIndexDataLen on the same handle is
	 * the length declared for it.
	 */
	public static native int GetSynFileIndexDataInfo(int hFile,byte[] bData);
	public static native int ReleaseSynFileIndexInfo(int hFile);
}
