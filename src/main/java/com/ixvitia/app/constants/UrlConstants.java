/*
 * Lists the server endpoints the app calls, most built by appending a path to a base address
 * constant. Interface fields are implicitly public static final. Every value is a string literal
 * or a literal joined to another such constant, so each is a compile-time constant that the
 * compiler folds and copies into calling classes; changing a base means recompiling its users. The
 * older endpoints hang off SERVER, while the NEW_SERVER ones carry a v2 path segment. The practice
 * list screen, for example, posts its paging parameters to one of these.
 */
package com.ixvitia.app.constants;

/**
 * 请求url
 */
public interface UrlConstants {
    /**
     * SERVER is declared further down; naming it as UrlConstants.SERVER avoids the illegal forward
     * reference that a simple name would be, and because it is a constant its value is already in
     * place here.
     */
    String FORGOT_PASSWORD = UrlConstants.SERVER + "user/forgot_pass";
    String UPDATE_PASSWORD = UrlConstants.SERVER + "user/change_password";
    /**
     * UPDATE_PASSWORD and CHANGE_PASSWORD resolve to the same endpoint, so either name reaches the
     * same server action.
     */
    String CHANGE_PASSWORD = UrlConstants.SERVER + "user/change_password";
    String UPDATE_PHONENUM = UrlConstants.SERVER + "user/change_phone";
    String REGISTERED = UrlConstants.SERVER + "user/register";
    String LOGIN = UrlConstants.SERVER + "user/login";
    String LOGINOUT = UrlConstants.SERVER + "user/loginout";
    String GET_USER_INFO = UrlConstants.SERVER + "user/info";
    String TEXT = UrlConstants.SERVER + "base/test";
    String UPDATE_USER_INFO = UrlConstants.SERVER + "user/update";
    String REFUND = UrlConstants.SERVER + "order/get_phone";
    String POST_COMPLAINTS = UrlConstants.SERVER + "base/tousu";
    String POST_USERCOMPLAINTS = UrlConstants.SERVER + "user/tousu";
    String GET_CITYID = UrlConstants.SERVER + "base/get_city";
    String GET_CITY_REGIN = UrlConstants.SERVER + "base/get_area";
    String SEARCH_UNIVERSITY = UrlConstants.SERVER + "base/school";
    String GET_OPEN_CITYS = UrlConstants.SERVER + "base/init";
    String GET_YZM = UrlConstants.SERVER + "user/get_phone";
    String GET_ALL_CITYS = UrlConstants.SERVER + "base/all_city";
    String SEARCH_CITYS = UrlConstants.SERVER + "base/search_city";
    String GET_YEARS = UrlConstants.SERVER + "base/years";
    /**
     * GET_UNIVERSITYS and SEARCH_UNIVERSITY are the same endpoint.
     */
    String GET_UNIVERSITYS = UrlConstants.SERVER + "base/school";
    String GET_PART_TIME = UrlConstants.SERVER + "Zjz/parttime_list";
    String GET_WORK_TYPE = UrlConstants.SERVER + "Zjz/type_list";

    String SUBMIT_ORDERS = UrlConstants.SERVER + "order/submit";
    String GET_ORDERS_LIST = UrlConstants.SERVER + "order/get_list";
    String GET_PLAY_TYPE = UrlConstants.SERVER + "qnw/get_type";
    String GET_WHERETOPLAY = UrlConstants.SERVER + "qnw/get_list";
    String GET_WHERETOPLAY_MESSAGE = UrlConstants.SERVER + "qnw/message";
    String GET_ORDERS_DETAILS = UrlConstants.SERVER + "order/message";
    String CANCEL_ORDER = UrlConstants.SERVER + "order/cancel";

    /**
     * The wallet endpoints sit on NEW_SERVER with a v2 path, like the later groups, not on SERVER.
     */
    String MYMONEYFOR_MESSAGE = UrlConstants.NEW_SERVER + "user/v2/wallet_info";//我的钱包
    String MYMONEYFOR_WORK = UrlConstants.NEW_SERVER + "user/v2/wallet_record";//提现记录
    String TIXIANFORMYMONEY = UrlConstants.NEW_SERVER + "user/v2/wallet_cash";//提现
    String DETAIL_MYMONEY = UrlConstants.NEW_SERVER + "user/v2/wallet_order_detail";//钱包详情
    String YANZHENG_ZHIFUPAS = UrlConstants.NEW_SERVER + "user/v2/checkpaypass";//验证支付密码
    /**
     * The absolute addresses from here to the end of this group are used as they stand, not joined
     * to any base.
     */
    String NOTIFY_ALIPAY = "https://www.campusjobs.example/apply/notify_url.php";
    String IMGSERVER = "https://203.0.113.10/";
    /**
     * REAL_SERVER and NEW_SERVER hold the same value, but endpoints are built only from
     * NEW_SERVER, so moving them to another host means changing NEW_SERVER.
     */
    String REAL_SERVER = "https://api.campusjobs.example/";
    String TEST_SERVER = "https://service.partnerhub.example/";
    /**
     * SERVER shares its host with IMGSERVER and adds a web/home path; all SERVER endpoints above
     * inherit it.
     */
    String SERVER = "https://203.0.113.10/web/home/";
    String URL_ABOUT = "https://www.campusjobs.example/about/wap_index.html";
    String NEW = "https://api.partnerhub.example/";
    String NEW_SERVER = "https://api.campusjobs.example/";
    String ZCXY = "https://www.campusjobs.example/web/index.php/Zjz/User/xieyi_app";
    /**
     * GYWM and URL_ABOUT point to the same page.
     */
    String GYWM = "https://www.campusjobs.example/about/wap_index.html";

    /**
     * From here on, NEW_SERVER is used by simple name, which is legal because it is declared
     * above.
     */
    String GET_MESSAGE_LIST = NEW_SERVER + "user/v2/message";//消息列表
    String GET_MYQUESTION_LIST = NEW_SERVER + "user/v2/qslist";//我的提问
    String GET_COLLECTION_LIST = NEW_SERVER + "user/v2/collect";//我的收藏
    String GET_EXPERENCE = NEW_SERVER + "user/v2/live";//经历列表
    String ACTION_DEL_EXPERENCE = NEW_SERVER + "user/v2/livedel";
    String ACTION_ADD_EXPERENCE = NEW_SERVER + "user/v2/liveadd";
    String ACTION_DEL_COLLECTION = NEW_SERVER + "user/v2/collectdel";
    String ACTION_ADD_COLLECTION = NEW_SERVER + "user/v2/collectadd";
    String ACTION_AGREE = NEW_SERVER + "zhihu/v2/agree";//点赞

    /**
     * The parttime and practice pairs differ only in the zjz or zsx segment, for example list,
     * detail and type.
     */
    String GET_PARTTIME_LIST = NEW_SERVER + "zjz/v2/list";//兼职列表
    String GET_PRACTICE_LIST = NEW_SERVER + "zsx/v2/list";//实习列表
    String GET_PARTTIME_DETAIL = NEW_SERVER + "zjz/v2/detail";//打零工详细信息
    String GET_PRACTICE_DETAIL = NEW_SERVER + "zsx/v2/detail";//实习详细信息
    String ACTION_SIGNUP = NEW_SERVER + "basic/v2/email";//活动订阅
    String GET_NEW_MESSAGE_STATUS = NEW_SERVER + "user/v2/msgnew";//判断是否有新消息

    String ACTION_COMPLAIN = NEW_SERVER + "user/v2/tousu";//投诉
    String GET_PRACTICE_TYPE = NEW_SERVER + "zsx/v2/type";//实习工作岗位类型列表
    String GET_PARTTIME_SORT = NEW_SERVER + "zjz/v2/sort";//打零工排序
    String GET_PARTTIME_TYPE = NEW_SERVER + "zjz/v2/type";//打零工工种
    String GET_CITY = NEW_SERVER + "basic/v2/city";
    String GET_SCHOOL = NEW_SERVER + "basic/v2/school";
    String GET_REGION_LIST = NEW_SERVER + "basic/v2/area";
    String GET_BANNER = NEW_SERVER + "basic/v2/banner";
    String GET_UPDATE_VERSION = NEW_SERVER + "basic/v2/update_version";
    String ACTION_APP_COMPLAIN = NEW_SERVER + "user/v2/systousu";//应用意见反馈

    String ACTION_REGISTER = NEW_SERVER + "user/v2/register";//注册
    String ACTION_LOGIN = NEW_SERVER + "user/v2/login";//登录
    String ACTION_LOGOUT = NEW_SERVER + "user/v2/loginout";//注销登录
    String ACTION_BIND_PUSH = NEW_SERVER + "basic/v2/push";//与推送绑定
    String GET_SELF_INFO = NEW_SERVER + "user/v2/info";//按token获取个人信息
    String GET_CODE = NEW_SERVER + "user/v2/send";//获取验证码

    String ACTION_UPDATE_SELF_INFO = NEW_SERVER + "user/v2/update";//个人信息更新
    String ACTION_CHANGE_PASSWORD = NEW_SERVER + "user/v2/changepass";//更改密码
    String ACTION_FORGET_PWD = NEW_SERVER + "user/v2/forgetpass";//忘记密码
    String ACTION_CHANGE_PHONE = NEW_SERVER + "user/v2/resetphone";//修改手机号

    String GET_QUESTION_LIST = NEW_SERVER + "zhihu/v2/qslist";//获取问题列表
    String GET_QUESTION_DETAIL = NEW_SERVER + "zhihu/v2/qsdetail";//获取问题详情
    String ACTION_ASK = NEW_SERVER + "zhihu/v2/question";//提问题
    String ACTION_ANSWER = NEW_SERVER + "zhihu/v2/answer";//回答
    String GET_ANSWER_LIST = NEW_SERVER + "zhihu/v2/aslist";//获取回答列表
    String GET_ANSWER_STATUS = NEW_SERVER + "zhihu/v2/answersta";//获取回答状态
    String GET_ANSWER_DETAIL = NEW_SERVER + "zhihu/v2/asdetail";//获取回答详情
    String GET_AGREE_STATUS = NEW_SERVER + "zhihu/v2/agstatu";//获取点赞状态
    String GET_AGREE_NUM = NEW_SERVER + "user/v2/agnum";//获取点赞个数
    /**
     * ZMXY_AUTH is a full address on its own host rather than a path under NEW_SERVER.
     */
    String ZMXY_AUTH = "https://connect.campusjobs.example/zmxy/auth";


    /**
     * The practice list screen posts pageNum, pageSize 20, type and token to GET_MYJOB_LIST.
     */
    String GET_MYJOB_LIST = NEW_SERVER + "user/v2/apply";//我的职位列表
    String CANCELLATION_CANCEL = NEW_SERVER + "user/v2/apply_cancel";
    /**
     * IMAGE_SERVER has no trailing slash, so ACTION_UPLOAD_FILE supplies its own leading slash;
     * the other bases end in a slash and their paths start without one.
     */
    String IMAGE_SERVER = "https://image.campusjobs.example";
    String ACTION_UPLOAD_FILE = IMAGE_SERVER + "/upload";

    //申请书
    String GET_APPLY = NEW_SERVER + "user/v2/way";//告知申请方式

    /**
     * GET_APPLY and GET_APPLY_STATUS follow the same NEW_SERVER plus user/v2 pattern as the other
     * account endpoints.
     */
    String GET_APPLY_STATUS = NEW_SERVER + "user/v2/applysta";//申请人数状态

}
