/*
 * Serves a ViewPager one ImageView per resource id, created when the pager asks for a page and
 * removed when the pager drops it; the ImageView itself is the page's key object.
 */
package com.torrizo.candice;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One full-page image for each of the tutorial's resource ids.
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private Context context;
    private int[] imageResourceIds;

    public MyViewPagerAdapter(Context context, int[] imageResourceIds) {
        this.context = context;
        this.imageResourceIds = imageResourceIds;
    }

    @Override
    public int getCount() {
        return imageResourceIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the very view it added, so identity is the whole match test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches each image to the page without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(imageResourceIds[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
