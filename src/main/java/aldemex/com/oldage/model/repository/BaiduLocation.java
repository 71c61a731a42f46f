/*
 * Wraps the Baidu location SDK to get the current position and report it through two optional
 * listeners. The constructor builds, configures and starts a LocationClient at once, so listeners
 * should be set right after construction, before the first result arrives. When a result comes,
 * the inner listener stores the city in mLocationCity and calls each set listener with either the
 * result or onFail. It then stops the client, so only the first result reaches the callbacks even
 * though the scan span asks for one per second.
 */
package aldemex.com.oldage.model.repository;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import aldemex.com.corelibrary.base.BaseApplication;

/**
 * 百度地图定位
 */
public class BaiduLocation {

    /**
     * Created and started in initLocation; stopped by the listener after its first result.
     */
    private LocationClient mLocationClient;

    public BaiduLocation() {
        // Starting here means location work begins before any listener can be set.
        initLocation();
    }

    private OnGetLocationCity mOnGetLocationCity;
    private OnGetLocation mOnGetLocation;

    public void initLocation() {
        //声明LocationClient类
        mLocationClient = new LocationClient(BaseApplication.sContext);
        //注册监听
        MyLocationListener myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        //设置定位模式：低功耗
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);

        //设置返回的定位结果坐标系
        option.setCoorType("bd09ll");

        //设置发起定位请求的间隔，单位ms
        int span = 1000;
        // 1000 ms asks the SDK for repeated updates, but the listener stops the client after the
        // first one.
        option.setScanSpan(span);

        //需要地址
        option.setIsNeedAddress(true);

        //设置使用gps
        option.setOpenGps(true);

        //设置当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);

        //需要位置描述
        option.setIsNeedLocationDescribe(true);

        //需要周边POI列表
        option.setIsNeedLocationPoiList(true);

        //设置在stop的时候不杀死定位进程
        option.setIgnoreKillProcess(true);

        option.SetIgnoreCacheException(false);

        //设置过滤GPS仿真结果
        option.setEnableSimulateGps(false);

        //设置定位参数
        mLocationClient.setLocOption(option);
        // 启动定位
        mLocationClient.start();
    }


    /**
     * Stays null until a result arrives, and stays null if that result carries no city.
     */
    public String mLocationCity;

    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mLocationCity = bdLocation.getCity();
            bdLocation.getProvince();

            if (mOnGetLocationCity != null) {
                // Success is judged only by whether a city came back; a position without a city is
                // reported as onFail.
                if (mLocationCity != null) {
                    mOnGetLocationCity.getLocationCity(mLocationCity);
                } else {
                    mOnGetLocationCity.onFail();
                }
            }

            if (mOnGetLocation != null) {
                // This listener also keys on the city, not on the coordinates, before passing the
                // full BDLocation.
                if (mLocationCity != null) {
                    mOnGetLocation.getLocationCity(bdLocation);
                } else {
                    mOnGetLocation.onFail();
                }
            }

            // Stopping after the first result turns the periodic request into a one-shot lookup.
            mLocationClient.stop();
        }
    }

    public void setOnGetLocationCity(OnGetLocationCity onGetLocationCity) {
        mOnGetLocationCity = onGetLocationCity;
    }

    public void setOnGetLocation(OnGetLocation onGetLocation) {
        mOnGetLocation = onGetLocation;
    }


    /**
     * Receives just the city name; onFail fires when the result has no city.
     */
    public interface OnGetLocationCity {
        public void getLocationCity(String city);

        public void onFail();
    }

    public interface OnGetLocation {
        public void getLocationCity(BDLocation bdLocation);

        public void onFail();
    }

}
