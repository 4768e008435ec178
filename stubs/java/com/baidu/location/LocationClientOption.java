/* Stand-in for Baidu's location SDK (see LocationClient): the options are accepted and not used. */
package com.baidu.location;

/**
 * Every option is ignored here, unlike Baidu's SDK, which applies them to the location client.
 */
public class LocationClientOption {
    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String type) {
    }

    public void setProdName(String name) {
    }

    public void setScanSpan(int ms) {
    }

    public void setIsNeedAddress(boolean need) {
    }
}
