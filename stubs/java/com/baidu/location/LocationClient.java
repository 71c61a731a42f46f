/* Stand-in for Baidu's location SDK (com.baidu.location, a vendor service not served by any registry): gives
 * the registered listeners a BDLocation built from Android's own services: LocationManager's last known
 * location (GPS when the option opens it, then network and passive) and Geocoder for the province and city
 * names. With no location, no permission or no address the BDLocation's names are null, so callers fall back.
 * Written from this project's callers (BaiduLocation: registerLocationListener, setLocOption, start, stop).
 * Results arrive on the main thread, one after start() and then every scanSpan ms (>= 1000) until stop(). */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private volatile boolean mStarted;

    private final Runnable mRequest = new Runnable() {
        @Override
        public void run() {
            requestOnce();
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        requestOnce();
    }

    public void stop() {
        mStarted = false;
        mMain.removeCallbacks(mRequest);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private void requestOnce() {
        final LocationClientOption option = mOption;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate(option);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mStarted) {
                            return;
                        }
                        for (BDLocationListener l : new ArrayList<>(mListeners)) {
                            l.onReceiveLocation(location);
                        }
                        if (mStarted && option.mScanSpan >= 1000) {
                            mMain.postDelayed(mRequest, option.mScanSpan);
                        }
                    }
                });
            }
        }, "LocationClient").start();
    }

    private BDLocation locate(LocationClientOption option) {
        Location last = lastKnown(option.mOpenGps);
        if (last == null || !option.mIsNeedAddress || !Geocoder.isPresent()) {
            return new BDLocation();
        }
        try {
            List<Address> list = new Geocoder(mContext, Locale.CHINA)
                    .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return new BDLocation();
            }
            Address a = list.get(0);
            String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
            return new BDLocation(a.getAdminArea(), city);
        } catch (Exception e) {
            return new BDLocation();
        }
    }

    private Location lastKnown(boolean openGps) {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        List<String> providers = new ArrayList<>();
        if (openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.add(LocationManager.PASSIVE_PROVIDER);
        Location best = null;
        for (String p : providers) {
            try {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 没有定位权限或没有该 provider
            }
        }
        return best;
    }
}
