/*
 * Opens a camera by facing and picks a small preview size for it, logging through the default
 * logger. minSize sorts the supported preview sizes by width and starts from the widest one no
 * wider than 320 pixels. It then steps toward smaller sizes until the camera reports a preview
 * width no larger than the one it was asked for.
 */
package com.jalvetra.util;

import android.hardware.Camera;

import com.jalvetra.log.ILogger;
import com.jalvetra.log.UnsLoggerHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {

    private static ILogger logger = UnsLoggerHelper.getDefaultLogger();
    public static void minSize(Camera camera){
        if (camera != null){
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
            // Sorts the list in place by width, smallest first; heights play no part in the order.
            Collections.sort(sizeList, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size lhs, Camera.Size rhs) {

                    return lhs.width-rhs.width;
                }
            });
            int maxIndex = -1;
            int minWight = 320;
            // maxIndex ends one before the first size wider than 320. It stays -1 when the
            // smallest size is already wider or when none is, and both cases fall back to index 0,
            // the narrowest size. Widths 176, 320, 352, 640 give index 1, so 320 is tried first
            // and then 176.
            for (int i =0 ; i < sizeList.size();i++){
                if ( sizeList.get(i).width > minWight){
                    maxIndex = i-1;
                    break;
                }
            }
            if (maxIndex == -1){
                maxIndex = 0;
            }
            for (int i = maxIndex;i >=0 ;i--) {
                Camera.Size maxSize =sizeList.get(i);
                logger.i(maxSize.width+" X "+maxSize.height);
                parameters.setPreviewSize(maxSize.width, maxSize.height);
                camera.setParameters(parameters);
                Camera.Parameters newParameters = camera.getParameters();
                // Reads the parameters back to see what the camera applied, and stops at the first
                // size whose applied width does not exceed the request.
                if (newParameters.getPreviewSize().width <= maxSize.width){
                    logger.i("成功设置预览视频大小" + maxSize.width + " X " + maxSize.height);
                    logger.i("成功设置预览视频大小" + newParameters.getPreviewSize().width + " X " + newParameters.getPreviewSize().height);

                    break;
                }
            }
        }
    }
    public static Camera openBackCamera(){
        // Camera.open() without an id opens the first back-facing camera, or returns null if there
        // is none.
        return Camera.open();
    }
    public static Camera openFrontCamera(){
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for(int id=0;id<numberOfCameras;id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                // A failed open is logged and the search goes on to any later front camera; null
                // comes back when none opened.
                try {
                    Camera camera = Camera.open(id);
                    return camera;
                } catch (RuntimeException e) {
                    logger.e(e);
                }
            }
        }
        return null;
    }
}
