/*
 * Answers whether location can be obtained, and counts either GPS or network location as enough.
 */
package aldemex.com.corelibrary.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * @des 设备相关
 */
public class DeviceUtil {

    /**
     * 定位服务（GPS 或网络定位）是否打开
     */
    public static boolean isGPSOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns false when the location service is unavailable, instead of throwing.
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
