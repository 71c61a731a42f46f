/* Stand-in for FlycoTabLayout (com.flyco.tablayout, not served by any registry): one tab's title and
   its selected / unselected icon resources (0 for none). Written from this project's callers. */
package com.flyco.tablayout.listener;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
