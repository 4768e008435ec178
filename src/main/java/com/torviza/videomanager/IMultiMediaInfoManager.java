package com.torviza.videomanager;

/**
 * Callbacks for a media upload. Progress, the file result and the info result are reported
 * separately.
 */
public interface IMultiMediaInfoManager {
    /**
     * 上传文件回调接口
     */
    public interface OnUploadMediaInfoResultListener {
        /**
         * Codes passed as state: 0 means success, and negative values are errors.
         */
        public static final int ERROR_NO_FILE = -1;
        public static final int ERROR_STATE = -2;
        public static final int SUCCESS = 0;
        
        /**
         * 视频上传过程回调
         * @param max 最大长度
         * @param progress 当前进度
         */
        public void onLoading(long max,long progress);
        
        /**
         * 上传文件回调
         * @param state 状态码
         * @param result 结果
         */
        public void onUploadMediaFileResult(int state,String result);
      
        /**
         * 上传信息回调
         * @param state 状态码
         * @param result 结果
         */
        public void onUpLoadMediaInfoResult(int state,String result);
     
	}   
}
