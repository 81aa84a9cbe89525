package com.galnolix.mehndidesignsoffline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * One page per item of the category's array: a drawable, or for the "online" types an image URL
 * whose page shows the downloaded image.
 */
public class MyPager extends PagerAdapter {

    private Context context;
    private TypedArray imgs;
    private String type;

    public MyPager(Context context, TypedArray imgs, String type) {
        this.context = context;
        this.imgs = imgs;
        this.type = type;
    }

    public int getCurrentImageResource(int position) {
        return imgs.getResourceId(position, 0);
    }

    public String getCurrentImageResourceString(int position) {
        return imgs.getString(position);
    }

    @Override
    public int getCount() {
        return imgs.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(context);
        if (type.contains("online")){
            // The activity's download task, showing the image instead of saving or sharing it.
            ((ViewPagerActivity) context).new AsyncTaskLoadImage() {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            }.execute(getCurrentImageResourceString(position));
        }else{
            imageView.setImageResource(getCurrentImageResource(position));
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
