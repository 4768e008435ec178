/* Stand-in for Umeng's share SDK (com.umeng.socialize), a share service not to be had here. */
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
