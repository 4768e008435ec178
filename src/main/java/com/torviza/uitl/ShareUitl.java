/*
 * Drives a caller-supplied social-sharing controller: configPlatforms limits the panel to the two
 * WEIXIN targets, setShareContent sets the text, and addCustomPlatforms opens the panel, so
 * content should be set before opening.
 */
package com.torviza.uitl;

import android.app.Activity;
import android.graphics.Bitmap;

import com.torviza.entity.ShareInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享(微信好友、朋友圈); 分享图片 bitmap 未用: 分享面板只带文字
 */
public class ShareUitl {
	private Activity mActivity;
	private UMSocialService mController;

	public ShareUitl(Activity activity, UMSocialService controller, Bitmap bitmap) {
		mActivity = activity;
		mController = controller;
	}

	/** 分享平台 */
	public void configPlatforms() {
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	/** 分享内容: 标题、简介、链接 */
	public void setShareContent(ShareInfo info) {
		// The three fields are joined with newlines; a null field appears as the text null.
		mController.setShareContent(info.getTitle() + "\n" + info.getContent() + "\n" + info.getTargetUrl());
	}

	/** 打开分享面板 */
	public void addCustomPlatforms() {
		mController.openShare(mActivity, false);
	}
}
