/* Stand-in for Baidu's location SDK (see LocationClient): a fixed fix in Shanghai. */
package com.baidu.location;

public class BDLocation {
    public String getCity() {
        return "上海市";
    }

    public String getDistrict() {
        return "黄浦区";
    }

    public String getCityCode() {
        return "289";
    }

    public String getAddrStr() {
        return "上海市黄浦区";
    }
}
