/* Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner, not served by any
 * registry): a page holder. createView makes the page's view, UpdateUI binds the item to it. */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
