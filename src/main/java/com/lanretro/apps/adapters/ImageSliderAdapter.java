/*
 * Supplies ViewPager pages that each show one image from a list of slider items. instantiateItem
 * inflates the given layout and resolves the item's image name against an optional URL pattern. It
 * then lets Picasso load the image and tags the page by position, so getImageFromPager can later
 * fetch the image shown on that page.
 */
package com.lanretro.apps.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanretro.apps.R;
import com.lanretro.apps.activities.resource.ResourceContext;
import com.lanretro.apps.models.base.ImageSliderItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageSliderAdapter extends PagerAdapter{
    private static final  String LOG_TAG = "ImageSliderAdapter";
    private final List<ImageSliderItem> sliderItem;
    @LayoutRes private int layout;
    private Context context;
    private String baseUrl;

    public ImageSliderAdapter(Context context, @LayoutRes int layout, String baseUrl, List<ImageSliderItem> sliderItem) {
        this.context = context;
        this.layout = layout;
        this.baseUrl = baseUrl;
        this.sliderItem = sliderItem;
    }

    /**
     * An empty pattern returns the name unchanged. Otherwise the name fills the pattern's
     * placeholder, so "x/%s" with "a.png" gives "x/a.png". baseUrl must be non-null, since a
     * method is called on it.
     */
    private String getImageLocation(String baseUrl, String imageName){
        return !baseUrl.equalsIgnoreCase("") ? String.format(baseUrl, imageName) : imageName;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The adapter's context is cast to Activity, so it must be one.
        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
        View viewItem = inflater.inflate(layout, container, false);
        ImageView imageView = (ImageView) viewItem.findViewById(R.id.slider_image);

        String imageLocation = getImageLocation(this.baseUrl, this.sliderItem.get(position).getImage());
        // Picasso scales the image to the ImageView's size and shows the loading placeholder
        // meanwhile. If loading fails, it shows the error drawable.
        Picasso.with(ResourceContext.getContext()).load(imageLocation).fit().placeholder(R.drawable.placeholder_image_loading).error(R.drawable.placeholder_image_error).into(imageView);
        ((ViewPager) container).addView(viewItem);
        viewItem.setTag("slider_item_"+position);
        return viewItem;
    }

    public Drawable getImageFromPager(ViewPager pager, int position){
        Drawable drawable;
        // Finds the page by the tag set in instantiateItem. It gives null when that page is not
        // currently attached, and it may return the placeholder if the load has not finished.
        View viewItem = pager.findViewWithTag("slider_item_"+position);
        if(viewItem != null) {
            ImageView imageView = (ImageView) viewItem.findViewById(R.id.slider_image);
            drawable = imageView.getDrawable();
        }else{
            drawable = null;
        }
        return drawable;
    }

    @Override
    public int getCount() {
        return this.sliderItem.size();
    }

    public ImageSliderItem getImageSliderItem(int position) {
        return this.sliderItem.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is the match.
        return view == ((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
