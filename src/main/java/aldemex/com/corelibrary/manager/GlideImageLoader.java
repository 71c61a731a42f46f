/*
 * Lets RxPicker load images through Glide: the url is loaded into the ImageView using the view's
 * context, centre-cropped and resized to width by height.
 */
package aldemex.com.corelibrary.manager;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.caimuhao.rxpicker.utils.RxPickerImageLoader;

/**
 * Describe: 需要统一暴露的方法
 */
public class GlideImageLoader implements RxPickerImageLoader
{
    @Override public void display(ImageView imageView, String url, int width, int height){
        Glide.with(imageView.getContext()).load(url).apply(new RequestOptions().centerCrop().override(width, height)).into(imageView);
    }
}
