/* Stand-in for FlycoTabLayout (com.flyco.tablayout, not served by any registry): told when another tab
   is picked (onTabSelect) or the current one is clicked again (onTabReselect). Written from this
   project's callers. */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
