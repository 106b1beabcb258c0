package app.wisdom;

import app.config.ApiUrls;

/**
 * 接口地址（ApiRequest 按名称请求的接口）. 都在综合平台根地址 getBaseUrl() 之下（见 app.config.ServerSetting）；
 * 代码别处写明了路径的同一接口（文件上传、登录后/退出前上报，见 app.config2.UrlConfig）用那个路径；其余
 * 路径由常量名得出: getBaseUrl() + "api/v4/" + 常量名的驼峰形式（去掉 _URL/_PATH/_API）+ ".json".
 */
public class ApiConfig {

    /** 综合平台的根地址（以 / 结尾） */
    public static String getBaseUrl() {
        return ApiUrls.getBaseUrl();
    }

    public static final String AFTER_LOGIN_PATH = getBaseUrl() + "api/v4/loginCommon/loginIn.json";
    public static final String BEFORE_LOGOUT_PATH = getBaseUrl() + "api/v4/loginCommon/loginOut.json";
    public static final String DEVICE_INFO_UPLOAD_PATH = getBaseUrl() + "api/v4/deviceInfoUpload.json";
    public static final String FILE_UPLOAD_URL = getBaseUrl() + "api/v4/common/newFileUpload.json";
    public static final String FLAG_ONE_API = getBaseUrl() + "api/v4/flagOne.json";
    public static final String FLAG_OTHER_API = getBaseUrl() + "api/v4/flagOther.json";
    public static final String LOCATION_UPLOAD_PATH = getBaseUrl() + "api/v4/locationUpload.json";
    public static final String NOTICE_URL = getBaseUrl() + "api/v4/notice.json";
    public static final String SEND_ATTACHMENTS_EB = getBaseUrl() + "api/v4/sendAttachmentsEb.json";
    public static final String SEND_ATTACHMENTS_EC = getBaseUrl() + "api/v4/sendAttachmentsEc.json";
    public static final String SEND_ATTACHMENTS_ED = getBaseUrl() + "api/v4/sendAttachmentsEd.json";
    public static final String SEND_ATTACHMENTS_EE = getBaseUrl() + "api/v4/sendAttachmentsEe.json";
    public static final String SEND_ATTACHMENTS_EG = getBaseUrl() + "api/v4/sendAttachmentsEg.json";
    public static final String SEND_ATTACHMENTS_EH = getBaseUrl() + "api/v4/sendAttachmentsEh.json";
    public static final String SEND_ATTACHMENTS_FH = getBaseUrl() + "api/v4/sendAttachmentsFh.json";
    public static final String SEND_ATTACHMENTS_JJ_ALT = getBaseUrl() + "api/v4/sendAttachmentsJjAlt.json";
    public static final String SEND_ATTRIBUTES_FS = getBaseUrl() + "api/v4/sendAttributesFs.json";
    public static final String SEND_EA = getBaseUrl() + "api/v4/sendEa.json";
    public static final String SEND_EL = getBaseUrl() + "api/v4/sendEl.json";
    public static final String SEND_EM = getBaseUrl() + "api/v4/sendEm.json";
    public static final String SEND_EN = getBaseUrl() + "api/v4/sendEn.json";
    public static final String SEND_EO = getBaseUrl() + "api/v4/sendEo.json";
    public static final String SEND_EP = getBaseUrl() + "api/v4/sendEp.json";
    public static final String SEND_EQ = getBaseUrl() + "api/v4/sendEq.json";
    public static final String SEND_ER = getBaseUrl() + "api/v4/sendEr.json";
    public static final String SEND_ES = getBaseUrl() + "api/v4/sendEs.json";
    public static final String SEND_EU = getBaseUrl() + "api/v4/sendEu.json";
    public static final String SEND_EV = getBaseUrl() + "api/v4/sendEv.json";
    public static final String SEND_EW = getBaseUrl() + "api/v4/sendEw.json";
    public static final String SEND_EX = getBaseUrl() + "api/v4/sendEx.json";
    public static final String SEND_EZ = getBaseUrl() + "api/v4/sendEz.json";
    public static final String SEND_FA = getBaseUrl() + "api/v4/sendFa.json";
    public static final String SEND_FB = getBaseUrl() + "api/v4/sendFb.json";
    public static final String SEND_FB_ALT = getBaseUrl() + "api/v4/sendFbAlt.json";
    public static final String SEND_FC = getBaseUrl() + "api/v4/sendFc.json";
    public static final String SEND_FC_TASK_ID = getBaseUrl() + "api/v4/sendFcTaskId.json";
    public static final String SEND_FD = getBaseUrl() + "api/v4/sendFd.json";
    public static final String SEND_FD_ALT = getBaseUrl() + "api/v4/sendFdAlt.json";
    public static final String SEND_FE = getBaseUrl() + "api/v4/sendFe.json";
    public static final String SEND_FE_ALT = getBaseUrl() + "api/v4/sendFeAlt.json";
    public static final String SEND_FF = getBaseUrl() + "api/v4/sendFf.json";
    public static final String SEND_FF_ALT = getBaseUrl() + "api/v4/sendFfAlt.json";
    public static final String SEND_FG = getBaseUrl() + "api/v4/sendFg.json";
    public static final String SEND_FG_ALT = getBaseUrl() + "api/v4/sendFgAlt.json";
    public static final String SEND_FH = getBaseUrl() + "api/v4/sendFh.json";
    public static final String SEND_FI = getBaseUrl() + "api/v4/sendFi.json";
    public static final String SEND_FILE_ID = getBaseUrl() + "api/v4/sendFileId.json";
    public static final String SEND_FJ = getBaseUrl() + "api/v4/sendFj.json";
    public static final String SEND_FJ_ALT = getBaseUrl() + "api/v4/sendFjAlt.json";
    public static final String SEND_FK = getBaseUrl() + "api/v4/sendFk.json";
    public static final String SEND_FL = getBaseUrl() + "api/v4/sendFl.json";
    public static final String SEND_FM = getBaseUrl() + "api/v4/sendFm.json";
    public static final String SEND_FP = getBaseUrl() + "api/v4/sendFp.json";
    public static final String SEND_FQ = getBaseUrl() + "api/v4/sendFq.json";
    public static final String SEND_FR = getBaseUrl() + "api/v4/sendFr.json";
    public static final String SEND_FS = getBaseUrl() + "api/v4/sendFs.json";
    public static final String SEND_FT = getBaseUrl() + "api/v4/sendFt.json";
    public static final String SEND_FT_ALT = getBaseUrl() + "api/v4/sendFtAlt.json";
    public static final String SEND_FU = getBaseUrl() + "api/v4/sendFu.json";
    public static final String SEND_FU_ALT = getBaseUrl() + "api/v4/sendFuAlt.json";
    public static final String SEND_FV = getBaseUrl() + "api/v4/sendFv.json";
    public static final String SEND_FW = getBaseUrl() + "api/v4/sendFw.json";
    public static final String SEND_FX = getBaseUrl() + "api/v4/sendFx.json";
    public static final String SEND_FY = getBaseUrl() + "api/v4/sendFy.json";
    public static final String SEND_FZ = getBaseUrl() + "api/v4/sendFz.json";
    public static final String SEND_ID_STR = getBaseUrl() + "api/v4/sendIdStr.json";
    public static final String SEND_JT = getBaseUrl() + "api/v4/sendJt.json";
    public static final String SEND_MA = getBaseUrl() + "api/v4/sendMa.json";
    public static final String SEND_MAIN_URL = getBaseUrl() + "api/v4/sendMain.json";
    public static final String SEND_MAIN_URL_DEFAULT = getBaseUrl() + "api/v4/sendMainUrlDefault.json";
    public static final String SEND_MB = getBaseUrl() + "api/v4/sendMb.json";
    public static final String SEND_MC = getBaseUrl() + "api/v4/sendMc.json";
    public static final String SEND_MD = getBaseUrl() + "api/v4/sendMd.json";
    public static final String SEND_MF = getBaseUrl() + "api/v4/sendMf.json";
    public static final String SEND_MG = getBaseUrl() + "api/v4/sendMg.json";
    public static final String SEND_MH = getBaseUrl() + "api/v4/sendMh.json";
    public static final String SEND_MI = getBaseUrl() + "api/v4/sendMi.json";
    public static final String SEND_MJ = getBaseUrl() + "api/v4/sendMj.json";
    public static final String SEND_MP = getBaseUrl() + "api/v4/sendMp.json";
    public static final String SEND_MQ = getBaseUrl() + "api/v4/sendMq.json";
    public static final String SEND_MS = getBaseUrl() + "api/v4/sendMs.json";
    public static final String SEND_MT = getBaseUrl() + "api/v4/sendMt.json";
    public static final String SEND_MV = getBaseUrl() + "api/v4/sendMv.json";
    public static final String SEND_MV_ALT = getBaseUrl() + "api/v4/sendMvAlt.json";
    public static final String SEND_MW = getBaseUrl() + "api/v4/sendMw.json";
    public static final String SEND_MX = getBaseUrl() + "api/v4/sendMx.json";
    public static final String SEND_MY = getBaseUrl() + "api/v4/sendMy.json";
    public static final String SEND_MZ = getBaseUrl() + "api/v4/sendMz.json";
    public static final String SEND_PARTICIPANT_FR = getBaseUrl() + "api/v4/sendParticipantFr.json";
    public static final String SEND_PD = getBaseUrl() + "api/v4/sendPd.json";
    public static final String SEND_PK = getBaseUrl() + "api/v4/sendPk.json";
    public static final String SEND_PL = getBaseUrl() + "api/v4/sendPl.json";
    public static final String SEND_PO = getBaseUrl() + "api/v4/sendPo.json";
    public static final String SEND_POST_FO = getBaseUrl() + "api/v4/sendPostFo.json";
    public static final String SEND_POST_IL = getBaseUrl() + "api/v4/sendPostIl.json";
    public static final String SEND_POST_IN = getBaseUrl() + "api/v4/sendPostIn.json";
    public static final String SEND_POST_IO = getBaseUrl() + "api/v4/sendPostIo.json";
    public static final String SEND_POST_IP = getBaseUrl() + "api/v4/sendPostIp.json";
    public static final String SEND_POST_IQ = getBaseUrl() + "api/v4/sendPostIq.json";
    public static final String SEND_POST_TASK_ID = getBaseUrl() + "api/v4/sendPostTaskId.json";
    public static final String SEND_PT = getBaseUrl() + "api/v4/sendPt.json";
    public static final String SEND_PU = getBaseUrl() + "api/v4/sendPu.json";
    public static final String SEND_PV = getBaseUrl() + "api/v4/sendPv.json";
    public static final String SEND_PW = getBaseUrl() + "api/v4/sendPw.json";
    public static final String SEND_PX = getBaseUrl() + "api/v4/sendPx.json";
    public static final String SEND_TYPE_VALUE = getBaseUrl() + "api/v4/sendTypeValue.json";
    public static final String SEND_URL_DEFAULT = getBaseUrl() + "api/v4/sendUrlDefault.json";
    public static final String SUBMIT_API = getBaseUrl() + "api/v4/submit.json";
    public static final String SUBMIT_FIFTH_API = getBaseUrl() + "api/v4/submitFifth.json";
    public static final String SUBMIT_FOURTH_API = getBaseUrl() + "api/v4/submitFourth.json";
    public static final String SUBMIT_SECOND_API = getBaseUrl() + "api/v4/submitSecond.json";
    public static final String SUBMIT_THIRD_API = getBaseUrl() + "api/v4/submitThird.json";
    public static final String SYNC_PATH = getBaseUrl() + "api/v4/sync.json";
    public static final String UAM_LOG_PATH = getBaseUrl() + "api/v4/uamLog.json";
    public static final String UPLOAD_FILES = getBaseUrl() + "api/v4/uploadFiles.json";
    public static final String UPLOAD_FILE_LISTS = getBaseUrl() + "api/v4/uploadFileLists.json";
    public static final String UPLOAD_FILE_LISTS_ALT = getBaseUrl() + "api/v4/uploadFileListsAlt.json";
    public static final String UPLOAD_URL = getBaseUrl() + "api/v4/common/newFileUpload.json";
    public static final String USER_ORG_CODE_PATH = getBaseUrl() + "api/v4/userOrgCode.json";
}
