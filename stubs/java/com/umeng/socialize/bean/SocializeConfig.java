/* Stand-in for Umeng's share SDK (see UMServiceFactory): no SSO handler is registered; the platforms are not kept
 * (the share board is Android's share chooser, see UMSocialService). */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public void setPlatforms(SHARE_MEDIA... platforms) {
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
