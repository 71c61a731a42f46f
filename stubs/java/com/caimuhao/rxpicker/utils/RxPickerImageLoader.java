/* Stand-in for the RxPicker library (com.caimuhao.rxpicker, not served by any registry):
 * written from this project's callers. Loads a picture into an ImageView at the given size. */
package com.caimuhao.rxpicker.utils;

import android.widget.ImageView;

public interface RxPickerImageLoader {
    void display(ImageView imageView, String path, int width, int height);
}
