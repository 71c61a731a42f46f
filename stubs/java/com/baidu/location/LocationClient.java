/* Stand-in for Baidu's location SDK (com.baidu.location, a vendor service not served by any registry): after
 * start(), the registered listener gets on the main thread one BDLocation made from the device's last known
 * location (LocationManager's passive provider) with its province and city from Geocoder, or an empty one
 * when there is no location, permission or address. Written from this project's callers (BaiduLocation:
 * registerLocationListener, setLocOption, start, stop). */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    // one Geocoder for the app
    private static Geocoder sGeocoder;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private BDLocationListener mListener;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            mListener.onReceiveLocation(locate());
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListener = listener;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        mMain.post(mDeliver);
    }

    public void stop() {
        mMain.removeCallbacks(mDeliver);
    }

    private BDLocation locate() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (last == null) {
                return new BDLocation();
            }
            if (sGeocoder == null) {
                sGeocoder = new Geocoder(mContext, Locale.CHINA);
            }
            List<Address> found = sGeocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return new BDLocation();
            }
            return new BDLocation(found.get(0).getAdminArea(), found.get(0).getLocality());
        } catch (SecurityException | IOException e) {
            return new BDLocation();
        }
    }
}
