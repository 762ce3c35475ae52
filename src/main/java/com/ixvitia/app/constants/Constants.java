/*
 * Holds app-wide constants: the debug switch, the first page index for list requests, request
 * codes for activity results, job and experience type codes, text and links for social sharing,
 * broadcast action names, and messages that point to an open platform's docs. Every field is
 * static final and initialized with a literal, so each is a compile-time constant that the
 * compiler copies into the classes using it. Changing a value therefore means recompiling those
 * callers, not just this class.
 */
package com.ixvitia.app.constants;

/**
 * 常量 放置常用常量
 */
public class Constants {

    /**
     * debug 控制开关
     */
    public static final boolean DEBUG = false;

    /**
     * 请求列表的初始页码
     */
    public static final int REQUEST_LIST_START_ID = 0;

    /**
     * 跳转界面回调
     */
    public final static int ACTIVITY_RESULT_SIMPLELIST = 1000;
    /**
     * Request codes run consecutively from ACTIVITY_RESULT_SIMPLELIST; a new code needs an unused
     * value so onActivityResult can tell the callers apart.
     */
    public final static int ACTIVITY_RESULT_AGREE = 1001;
    public final static int ACTIVITY_RESULT_ANSWER = 1002;
    public final static int ACTIVITY_RESULT_ADD_EXPERENCE = 1003;
    public final static int ACTIVITY_RESULT_CHOOSE_SCHOOL = 1004;
    public final static int ACTIVITY_RESULT_CHANGE_MOBILE = 1005;

    /**
     * 打零工
     */
    public final static int TYPE_PARTTIME = 1;
    /**
     * 实习
     */
    public final static int TYPE_PRACTICE = 2;

    /**
     * 校园经历
     */
    public final static int EXPERENCE_CAMPUS = 1;
    /**
     * 兼职经历
     */
    public final static int EXPERENCE_PARTTIME = 2;
    /**
     * 实习经历
     */
    public final static int EXPERENCE_PRACTICE = 3;

    /**
     * 社会化分享
     */
    public final static String SOCIAL_TITLE = "\u9359\u5b2c\u6d18\u7ec0\u53e5\u7ec6\u9356\u682b\u7c8d\u6d60\u8dfa\u5e9c\u9537\u2541\u7c32\u9422\u3125\u63e9\u9603\u71b8\u66a3\u935a\u57da\u578e\u6d5c\ue0a2\u59db\u951f?";
    /**
     * SOCIAL_TITLE and SOCIAL_CONTENT are written as unicode escapes; the compiler turns these
     * into ordinary characters, so callers receive plain strings.
     */
    public final static String SOCIAL_CONTENT = "\u9359\u5b2c\u6d18\u7ec0\u53e5\u7ec6\u9356\u682b\u7c8d\u6d60\u8bb9\u7eb8SDK\u951b\u590e\ue180\u7ec9\u8bf2\u59e9\u6434\u65d7\u6564\u8e47\ue0ac\u62f7?\u951f\u82a5\u66a3\u935a\u5822\u305e\u6d5c\u3085\u578e\u6d5c\ue0a2\u59db\u9473\u65a4\u7d1d\u93b4\u621c\u6ed1\u951f?\u9356\u6826\u7b80\u7ec0\u53e5\u6c26\u9a9e\u51b2\u5f74\u9544\u52ec\u5e34\u934f\u30ef\u7d1d\u6d93\u54c4\u7d11\u9359\u622f\u62f7?\u951f\u82a5\u5f41\u6e1a\u6d98\u6f65\u7039\u70b5\u6b91\u9369\u8679\ue505\u94fe\u5d85\u59df\u951b\u6cdb\u7eb8\u951f?\u951b\u590b\u656e\u93b8\u4f78\u6087\u6fb6\u0442\u5bcc\u5a34\u4f7a\u305e\u6d5c\u3085\u94a9\u9359\u5e2e\u7d1d\u951b\u581c\u7c29\u951b\u590b\u656e\u93b8\u4f78\u6d58\u9417\u56f7\u62f7?\u951f\u82a5\u6783\u701b\u694b\u62f7?\u951f\u7edeif\u9537\u3125\u6d58\u9286\u4f80\u7176\u68f0\u622f\u62f7?\u951f\u501f\ue74b\u68f0\u622f\u7ec2@\u6fc2\u85c9\u5f38\u951b\u5c7d\u53e7\u5a09\u3125\u757c\u93c2\u7470\u4e95\u9357\u6c31\u74d1\u9537\u71bb\u5158\u951b\u581c\u7b01\u951b\u590b\u5f41\u6e1a\u6d9c\ue1db\u704f\u754c\u6b91\u935a\u5ea1\u5f74\u9422\u3126\u57db\u7ec0\u53e5\u6c26\u741b\u5c7c\u8d1f\u9352\u55d8\u703d\u9286\u4fecttp://www.umeng.com/social";
    public final static String SOCIAL_LINK = "http://www.umeng.com/social";
    /**
     * SOCIAL_LINK and SOCIAL_IMAGE are absolute addresses for the share target and its picture,
     * used as they are, with no base joined.
     */
    public final static String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";

    /**
     * 得到经纬度广播
     * 更新完成用户刷新列表
     */
    public final static String INTENT_LOC_CHANGED = "locchanged";

    /**
     * PUSH广播
     */
    public final static String INTENT_PUSH_MSG = "push";

    /**
     * 腾讯开放平台
     */
    private static final String TIPS = "\u7487\u98ce\u0429\u59dd\u30e5\u757c\u93c2\u572d\u7d89\u951f? ";

    private static final String END_TIPS = ", \u9546\u30e7\u6e45\u9429\u7a3f\u53e7\u7487\u5b58\u69d1.";
    /**
     * PERMISSION_URL and TENCENT_OPEN_URL repeat the text of TIPS and END_TIPS literally around a
     * link rather than being built from them, so editing the tips leaves these messages unchanged.
     */
    public static final String PERMISSION_URL = "\u7487\u98ce\u0429\u59dd\u30e5\u757c\u93c2\u572d\u7d89\u951f? http://wiki.connect.qq.com/openapi\u93c9\u51ae\u6aba\u9422\u5ba0\ue1ec, \u9546\u30e7\u6e45\u9429\u7a3f\u53e7\u7487\u5b58\u69d1.";

    /**
     * Both _URL constants here hold whole messages with a link inside, not bare addresses, so they
     * suit display rather than being opened directly.
     */
    public static final String TENCENT_OPEN_URL = "\u7487\u98ce\u0429\u59dd\u30e5\u757c\u93c2\u572d\u7d89\u951f? http://wiki.connect.qq.com/android_sdk\u6d63\u8de8\u6564\u7487\u5b58\u69d1, \u9546\u30e7\u6e45\u9429\u7a3f\u53e7\u7487\u5b58\u69d1.";

    /**
     * DESCRIPTOR
     */
    public static final String DESCRIPTOR = "com.umeng.share";

}
