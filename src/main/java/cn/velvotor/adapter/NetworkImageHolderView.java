package cn.velvotor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.velvotor.R;
import cn.velvotor.model.AdListTop;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the home banner: a full-size image loaded from the banner entry's image URL.
 */
public class NetworkImageHolderView implements Holder<AdListTop> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, AdListTop data) {
        // The placeholder stays when the entry has no image or the load fails.
        imageView.setImageResource(R.mipmap.default_main_big);
        if (data != null && data.image != null && data.image.length() > 0) {
            ImageLoader.getInstance().displayImage(data.image, imageView);
        }
    }
}
