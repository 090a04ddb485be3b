/*
 * Supplies a ViewPager with one page per image name. Each page is an inflated layout whose image
 * view Glide fills from the URL that UrlBuilder.build returns for a fixed route constant, with the
 * name appended. A page's own view is also its key object: instantiateItem adds and returns it,
 * isViewFromObject matches it by identity, and destroyItem removes it.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import util.UrlBuilder;

import com.norsalix.app.setcallertune.R;

import java.util.ArrayList;

public class WallpaperPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so the page count follows this list's current size.
     */
    private ArrayList<String> imageNames;
    LayoutInflater inflater;

    public WallpaperPagerAdapter(Context context, ArrayList<String> imageNames) {
        this.context = context;
        this.imageNames = imageNames;
    }

    @Override
    public int getCount() {
        return imageNames.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final String imageRoute = EncodedConstants.hexValue5;

        inflater = LayoutInflater.from(context);
        // The view is inflated without attaching it to the container; it is added once the image
        // load has started.
        View v = inflater.inflate(R.layout.viewpager_item, container, false);


        ImageView imageView = (ImageView) v.findViewById(R.id.iv_frames);

        Glide.with(context)
                .load(UrlBuilder.build(imageRoute) + imageNames.get(position))
                .into(imageView);

        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
