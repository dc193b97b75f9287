/*
 * Shared constants for the resource service: two base hosts, request paths to append to them, full
 * endpoint addresses for lists and reporting, query fragments, and the key names used for map
 * entries and extras. Paths begin with a slash and the second host has no trailing one, so
 * appending a path to it gives a single separator.
 */
package com.garsavel.examsystem;

/**
 * 公共接口
 */
public interface Constant {

//    接口主域名
    public static final String DOMAIN = "http://api2.resource-hub.example/";
    public static final String DOMAIN3 = "http://api4.resource-hub.example";
    public static final String LOGIN ="/api/jxwuser/login";
    public static final String CHECKTOKEN ="/api/jxwuser/checktoken";
    public static final String FILE_SOURCE ="source=oss";
    public static final String START ="page";
    /**
     * Query fragment with its own leading ampersand, meant to follow an existing parameter; its 60
     * equals PAGESIZE, so keep the two in step.
     */
    public static final String LIMIT ="&limit=60";
    public static final String TYPEID ="typeId";
    public static final String ALL ="全部";
    public static final String DOWN ="/api/jxwdownload/url?resSource=filelist2";
    public static final String DOWN_ONLINE ="/api/jxwdownload/url?resSource=filelist2&useFor=H5Online";
    public static final String STARTDOWN ="/api/jxwdownload/start";
    public static final String FINISH ="/api/jxwdownload/finish";
    public static final String REPORT ="/api/jxwdownload/report";
    public static final String TMP_FILE =".temp";

//    日志上报
    public static final String CATCHE_URL="http://api2.resource-hub.example/oss/cacheDowloading";
    /**
     * Ends with the ida2a2 parameter name and an equals sign, so the caller appends the value
     * directly; FILE_ID_KEY holds the same name.
     */
    public static final String FINISH_URL="http://api2.resource-hub.example/oss/finishDowload?ida2a2=";
    public static final String  APKISBN="apkIsbn";
    public static final String  CUSTOMISBN="customIsbn";
    public static final String FILE_SIZE_KEY = "fileSize";
    public static final String FILE_TOTAL_KEY = "total";
    public static final String FILE_GRADE = "fileGrade";
    public static final String FILE_NAME_KEY = "fileName";
    public static final String FILE_ID_KEY = "ida2a2";
    public static final String FILE_BOOKID_KEY = "bookId";
    public static final String FILE_DOWN_KEY = "ossUrl";
    public static final String IMAGE_URL_KEY = "imageUrl";
    public static final String FILE_TYPE_URL = "http://api4.resource-hub.example/api/jxwdownload/type/list";
    /**
     * The search addresses already carry a first parameter, a=1, so further parameters can be
     * appended with a leading ampersand, as LIMIT does.
     */
    public static final String FILE_SEARCH_URL ="http://api4.resource-hub.example/api/jxwdownload/filelist2?a=1";
    public static final String FILE_SEARCHBOOK_URL ="http://api4.resource-hub.example/api/jxwdownload/filebook2?a=1";
    public static final String FILE_PUBLISH_URL ="http://api4.resource-hub.example/api/jxwdownload/publisher/list";
    public static final String FILE_SUBJECT_URL ="http://api4.resource-hub.example/api/jxwdownload/subject/list";
    public static final String FILE_GRADE_URL ="http://api4.resource-hub.example/api/jxwdownload/grade/list";
    public static final String FILE_TOPIC_URL ="http://api4.resource-hub.example/api/jwfd/baseapp/url";
    public static final String FILE_PATH ="filePath";
    public static final String FILE_TYPE ="fileType";
    /**
     * Same string as FILE_TYPE, so the two are interchangeable wherever they are used as map or
     * extra keys.
     */
    public static final String FILE_TYPE_NEW ="fileType";
    public static final String FILE_SEARCH ="searchInput";
    public static final String FILE_PUBLISH ="publishingCompany";
    public static final String FILE_SUBJECT ="fileSubject";
    public static final String FILE_PUBLISH_ID ="publisherId";
    public static final String SERIS ="seris";
    public static final int COLS =5;
    public static final int ROWS =2;
    public static final int PAGESIZE =60;
    public static final String FILE_TYPE_KEY = "typeStr";
    public static final String FILE_PUBLISH_KEY = "publishStr";
    public static final String FILE_SUBJECT_KEY = "subjectStr";
    public static final String FILE_GRADE_KEY ="gradeAnStr";

    public static final	int TYPE_ID_JWFD=	5;			//教文辅导类型ID
    public static final	int TYPE_ID_JWLB=	6;
}
