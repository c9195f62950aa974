/*
 * Pager adapter that builds one full-size ImageView per URL, hands its loading to GlideUtils, and
 * removes that view again when the pager destroys the page.
 */
package com.rennonix.gamesdk.core.ui.photoview;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennonix.gamesdk.util.GlideUtils;

import java.util.List;

/**
 * One page per image url, each an ImageView that fits the picture.
 */
public class PhotoViewAdapter extends PagerAdapter {
    private final List<String> urls;
    private final Activity activity;

    public PhotoViewAdapter(List<String> urls, Activity activity) {
        this.urls = urls;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Assumes position lies within urls; the pager only asks for positions below getCount.
        GlideUtils.loadNetBigImage(activity, imageView, urls.get(position));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
