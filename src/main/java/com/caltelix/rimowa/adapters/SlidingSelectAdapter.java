/*
 * Pager adapter that lays saved images out six per page and reports taps on them. Page p fills its
 * slots from list indices 6p to 6p+5, and each filled slot carries its list index as a tag. A tap
 * passes that index to the listener registered through setSelectionListener, which has to be set
 * before the first tap.
 */
package com.caltelix.rimowa.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.utils.AppUtils;

import java.util.ArrayList;

/**
 * Sliding select adapter showing up to six selectable images per page
 */
public class SlidingSelectAdapter extends PagerAdapter
        implements View.OnClickListener {

    private Activity activity;
    private ArrayList<Integer> imageIds;
    /**
     * The page count comes from the caller and is not derived from the list size. Surplus pages
     * show no filled slots, and too few pages leave later images unreachable.
     */
    private int pageCount;
    private ItemRemovedListener selectionListener;

    public SlidingSelectAdapter(Activity context, ArrayList<Integer> ids, int pageCount) {
        this.activity = context;
        this.imageIds = ids;
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * instantiateItem returns the page view itself as its key, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.sliding_select_template,
                container, false);

        ImageView topLeft = (ImageView) view.findViewById(R.id.topLeftIV);
        ImageView bottomLeft = (ImageView) view.findViewById(R.id.bottomLeftIV);
        ImageView topCenter = (ImageView) view.findViewById(R.id.topCenterIV);
        ImageView bottomCenter = (ImageView) view.findViewById(R.id.bottomCenterIV);
        ImageView topRight = (ImageView) view.findViewById(R.id.topRightIV);
        ImageView bottomRight = (ImageView) view.findViewById(R.id.bottomRightIV);

        // Slots fill top then bottom within each column, moving left to right. With eight ids,
        // page 1 puts index 6 top left and index 7 bottom left, and the other four slots keep the
        // visibility set in the layout.
        if (imageIds.size() > position * 6) {
            topLeft.setVisibility(View.VISIBLE);
            // Each filled slot loads its bitmap through AppUtils.loadSavedBitmap, using the id
            // stored at that list index.
            topLeft.setImageBitmap(AppUtils.loadSavedBitmap(activity, imageIds.get(position * 6)));
            topLeft.setOnClickListener(this);
            // The tag is the position in imageIds, not the image id itself.
            topLeft.setTag(position * 6);
        }

        if (imageIds.size() > position * 6 + 1) {
            bottomLeft.setVisibility(View.VISIBLE);
            bottomLeft.setImageBitmap(AppUtils.loadSavedBitmap(activity, imageIds.get(position * 6 + 1)));
            bottomLeft.setOnClickListener(this);
            bottomLeft.setTag(position * 6 + 1);
        }

        if (imageIds.size() > position * 6 + 2) {
            topCenter.setVisibility(View.VISIBLE);
            topCenter.setImageBitmap(AppUtils.loadSavedBitmap(activity, imageIds.get(position * 6 + 2)));
            topCenter.setOnClickListener(this);
            topCenter.setTag(position * 6 + 2);
        }

        if (imageIds.size() > position * 6 + 3) {
            bottomCenter.setVisibility(View.VISIBLE);
            bottomCenter.setImageBitmap(AppUtils.loadSavedBitmap(activity, imageIds.get(position * 6 + 3)));
            bottomCenter.setOnClickListener(this);
            bottomCenter.setTag(position * 6 + 3);
        }

        if (imageIds.size() > position * 6 + 4) {
            topRight.setVisibility(View.VISIBLE);
            topRight.setImageBitmap(AppUtils.loadSavedBitmap(activity, imageIds.get(position * 6 + 4)));
            topRight.setOnClickListener(this);
            topRight.setTag(position * 6 + 4);
        }

        if (imageIds.size() > position * 6 + 5) {
            bottomRight.setVisibility(View.VISIBLE);
            bottomRight.setImageBitmap(AppUtils.loadSavedBitmap(activity, imageIds.get(position * 6 + 5)));
            bottomRight.setOnClickListener(this);
            bottomRight.setTag(position * 6 + 5);
        }

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast to LinearLayout requires the template's root view to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public void onClick(View v) {
        // The tag is read back as text and parsed, so the reported value is the list index stored
        // in instantiateItem.
        selectionListener.onItemRemoved(Integer.valueOf(v.getTag().toString()));
    }

    public void setSelectionListener(ItemRemovedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

}
