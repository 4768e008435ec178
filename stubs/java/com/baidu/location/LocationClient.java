/* Stand-in for Baidu's location SDK (com.baidu.location), a location service not to be had here:
 * start()/requestLocation() report one fix (city 上海市) to the registered listener on the main thread. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private boolean started;
    private final Runnable report = new Runnable() {
        public void run() {
            if (started && listener != null) {
                listener.onReceiveLocation(new BDLocation());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener l) {
        listener = l;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public int requestLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
        return 0;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
