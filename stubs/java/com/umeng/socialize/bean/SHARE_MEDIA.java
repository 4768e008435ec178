/* Stand-in for Umeng's share SDK (see UMServiceFactory): the share platforms the app offers. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
