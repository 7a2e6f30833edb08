/*
 * Holds the server base addresses and the relative endpoint paths that request code joins by plain
 * string concatenation. NetworkManager reads BASEURL, MAILUOBASEURL and COVIDBASEURL at call time,
 * one per method family, and appends a path the caller supplies. Every field is public, static and
 * non-final, so any code may reassign one and later requests pick up the new value. Paths begin
 * with "/" and those three bases end without one, so joining them gives exactly one separator.
 */
package com.eldetra.esense_android.Manager.NetworkManager;

public class URLExtension {

    public static String BASEURL = "https://www.app-main.example";

    /**
     * Base for asynchronousCovidRequestByType, asynchronousCovidRequestByHeaders and
     * uploadCovidFile.
     */
    public static String COVIDBASEURL = "https://api-one.example";

    /**
     * Base for asynchronousMaiLuoRequestByType and asynchronousMaiLuoRequestByHeaders.
     */
    public static String MAILUOBASEURL = "https://api-two.example";

    /**
     * Unlike the other bases, this one uses plain http and an explicit port, and it ends with "/".
     */
    public static String GENEBASEURL = "http://203.0.113.10:8789/";

    /**
     * Path fields hold only the part after the base. Which base applies depends on the
     * NetworkManager method the caller picks, not on the field itself.
     */
    public static String getServerUpdateVersion = "/appdowland/checkversion";

    public static String addUseful = "/useful/add";

    public static String deleteUseful = "/useful/subtract";

    public static String addCorn = "/Integral/addarticle";

    public static String deleteCorn = "/Integral/nccnsub";

    public static String getCornList = "/user_info/getIntegral";

    public static String checkVerificationCode = "/user/checkcaptcha";

    public static String getVerificationCode = "/user/getcaptcha";

    public static String register = "/user/register";

    public static String resetPassword = "/user/resetPassword";

    /**
     * Paths carry no query part; request parameters travel in the map passed to NetworkManager,
     * which adds them separately.
     */
    public static String login = "/login";

    public static String logout = "/user/logout";

    public static String sign = "/user/sign";

    public static String getuserinfo = "/user_info/getAccountInfo";

    public static String updateuserinfo = "/user_info/updateAccountInfo";

    public static String changePassword = "/user_info/changepassword";

    public static String uploadavatar = "/user_info/headupload";

    public static String getCollectionList = "/collection/list";

    public static String saveCollection = "/collection/save";

    public static String deleteCollection = "/collection/del";

    public static String getHistoryList = "/trace/list";

    public static String createNote = "/note/create";

    public static String updateNote = "/note/update";

    public static String deleteNote = "/note/del";

    public static String getASCOList = "/meeting/list";

    public static String getNCCNList = "/medicalguide/listbypage";

    public static String getNCCNDownload = "/medicalguide/detail";

    public static String translate = "/translate/mes";

    public static String ocr = "/translate/ocr";

    public static String getMagazinePeriodicalList = "/magazine/magazinelist";

    public static String getMagazineList = "/magazine/allmagazine";

    public static String getPeriodicalInformsList = "/magazine/marticlelist";

    public static String getMagazinePageDetail = "/magazine/marticleDatil";

    public static String requestPageInforms = "/article/newinfomes";

    public static String requestPageData = "/article/findPage";

    public static String addFeedback = "/feedback/add";

    public static String uploadFeedbackFile = "/feedback/uploadfile";

    public static String requestAdvancedSearch = "/article/advanced";

    public static String requestAnnounceListData = "/knowledge/notifyList";

    public static String meetingSign = "/meetingsign/meeting_sign";

    public static String getMeetingList = "/meetingsign/list";

    public static String getReportList = "/report/search";

    public static String getPublicArticleList = "/knowledge/findPage";

    public static String getExamList = "/question/find_infor";

    public static String checkExamTitle = "/question/checkexam";

    public static String addExam = "/question/addexam";

    public static String deleteExam = "/question/delexam";

    public static String getExamResultList = "/question/result/list";

    public static String getExamResultDetail = "/question/result/Detail";

    /**
     * The remaining paths put an "Api" segment before the action name, e.g. "/orgApi/..." and
     * "/dailyLogApi/...", instead of the lower-case segments used above.
     */
    public static String loginMailuo = "/orgApi/checkMyLogin";

    public static String requestLinkmeData = "/dailyLogApi/getDailyRelatedData";

    public static String requestSaveLogTime = "/dailyLogApi/getDailyLogDay";

    public static String requestSaveLog = "/dailyLogApi/saveMyDailyLog";

    public static String requestMyReportLogData = "/dailyLogApi/getMyDailyLogData";

    public static String requestMyCommentData = "/dailyLogApi/getDailyCommentData";

    public static String requestLogDetail = "/dailyLogApi/getDailyLogDetail";

    public static String requestSaveComment = "/dailyLogApi/saveDailyLogComment";

    public static String requestSaveReplyComment = "/dailyLogApi/saveDailyLogCommentReply";

    public static String requestOrganizeTree = "/orgApi/getOrgZtreeList";

    public static String requestCovidScanIdCard = "/ocrApi/getIdCardFile";

    public static String requestCovidContactListData = "/relatedApi/getCustomerRelatedList";

    public static String addCovidContct = "/relatedApi/saveCustomerRelated";

    public static String deleteCovidContct = "/relatedApi/deleteCustomerRelated";

    public static String commitCovidFlowInfo = "/covidApi/saveRecentTravel";

    public static String requestReportData = "/covidApi/getCovidApplyProcess";

    public static String requestPhoneCode = "/covidApi/sendSmsCode";

    /**
     * Some field names use snake_case and others camelCase; only the string value reaches the URL,
     * so renaming a field changes callers but not requests.
     */
    public static String request_login_covid_collect = "/crvApi/checkGroup";

    public static String request_covid_barcode = "/crvApi/getListByMixBarCode";

    public static String request_covid_collect_adduser = "/crvApi/saveQrCodeApply";

    public static String requestCovidCollectAddUserIdCard = "/crvApi/saveQrIdCardApply";

    public static String check_covoid_collect_item = "/crvApi/checkSiteStaffTel";

    // 基因相关
    public static String requestGeneDetailData = "/knowledge/infor";

    /**
     * requestGeneListData and requestGeneDetailData share the "/knowledge/" prefix with
     * requestAnnounceListData and getPublicArticleList, so they differ from those only in the last
     * segment.
     */
    public static String requestGeneListData = "/knowledge/list";
}
