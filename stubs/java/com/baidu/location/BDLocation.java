/* Stand-in for Baidu's location SDK (com.baidu.location, a vendor service not served by any registry): one
 * location result. Written from this project's callers (BaiduLocation, ProvincePresenter read getCity() and
 * getProvince()); the names are null when no location or address was found. */
package com.baidu.location;

public class BDLocation {

    private String mProvince;
    private String mCity;

    public BDLocation() {
    }

    BDLocation(String province, String city) {
        mProvince = province;
        mCity = city;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }
}
