/*
 * Supplies one LoadDisplayPageFragment per page and gives each a bundle with the displays for that
 * page. pageCount comes from the caller and is not derived from the number of displays.
 */
package com.caltelix.rimowa.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.caltelix.rimowa.datamodels.CustomDisplay;
import com.caltelix.rimowa.ui.LoadDisplayPageFragment;

import java.util.ArrayList;

/**
 * Builds pages of up to three displays each, passed to LoadDisplayPageFragment as "item0" to "item2"
 * plus an IS_FIRST flag.
 */
public class DisplayPagerAdapter extends FragmentStatePagerAdapter {

    private int pageCount;
    /**
     * In mode 1 the first page holds two displays and later pages hold three each; any other mode
     * gives three per page from the start.
     */
    private int mode;
    private ArrayList<CustomDisplay> displays;


    public DisplayPagerAdapter(final FragmentManager fm, final int pageCount, final ArrayList displays, final int mode) {
        super(fm);
        this.displays = displays;
        this.pageCount = pageCount;
        this.mode = mode;
    }


    @Override
    public Fragment getItem(final int position) {
        final LoadDisplayPageFragment lDF = new LoadDisplayPageFragment();
        final Bundle bundle = new Bundle();

        if (mode == 1) {
            switch (position) {
                case 0:
                    // In mode 1, page 0 gets indices 0 and 1 and is the only page marked IS_FIRST
                    // true.
                    for (int i = 0; i < 2; i++) {
                        if (i < displays.size()) {
                            bundle.putSerializable("item"+i, displays.get(i));
                        }
                        bundle.putBoolean("IS_FIRST", true);
                        lDF.setArguments(bundle);
                    }
                    break;

                default:
                    for (int i = 0; i < 3; i++) {
                        // The start index is 3 × position − 1, which follows the two displays of
                        // page 0: page 1 gets indices 2 to 4 and page 2 gets 5 to 7. Indices past
                        // the end are skipped, so the last page may hold fewer keys.
                        if (((position*2)+position-1)+(i) < displays.size()) {
                            bundle.putSerializable("item"+i, displays.get(((position*2)+position-1)+(i)));
                        }
                    }
                    bundle.putBoolean("IS_FIRST", false);
                    lDF.setArguments(bundle);
                    break;
            }
        } else {
            for (int i = 0; i < 3; i++) {
                // Page p gets indices 3p to 3p+2; for example, page 1 gets 3 to 5.
                if (position*3+i < displays.size()) {
                    bundle.putSerializable("item"+i, displays.get(position*3+(i)));
                }
            }
            bundle.putBoolean("IS_FIRST", false);
            lDF.setArguments(bundle);
        }
        return lDF;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

}
