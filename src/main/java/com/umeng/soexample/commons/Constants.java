/*
 * Holds fixed strings for sharing and help screens, such as titles, share text, an image link and
 * share and news links, plus a mutable flag for whether sound is on.
 */
package com.umeng.soexample.commons;

public class Constants{
    public static final String TEACH_TITLE = "云杉远程医疗平台";
    public static final String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";
    public static final String SOCIAL_CONTENT = "集合专家资源，实现医患互动、分级诊疗、在线求医等医疗物联网";
    public static final String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";
    public static final String USER_SHARE = "http://www.medplatform.example";
    /**
     * Ends with a query parameter name, so callers append a news id to it.
     */
    public static final String APP_URL = "http://h5.medplatform.example/news.html?nid=";
    private static final String TIPS = "请移步官方网站 ";
    private static final String END_TIPS = ", 查看相关说明.";
    public static final String TITLE="云杉物联网医疗平台";

    /**
     * Mutable and static, so every reader sees the same on/off state.
     */
    public static boolean isSound = true;//语音是否开

    /**
     * Wraps a link between TIPS and END_TIPS to form one full hint sentence.
     */
    public static final String PERMISSION_URL = TIPS
            + "http://wiki.connect.qq.com/openapi权限申请" + END_TIPS;
    public static final String TENCENT_OPEN_URL = TIPS
            + "http://wiki.connect.qq.com/android_sdk使用说明" + END_TIPS;
}
