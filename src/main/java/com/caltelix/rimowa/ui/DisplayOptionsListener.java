/*
 * Acts on a tap in the image source list by comparing the tapped label with three string
 * resources. Take and choose record the label in the fragment's selectedOption. They then start
 * the camera or the gallery if read storage permission is held, or request the permission
 * otherwise. Cancel dismisses the dialog.
 */
package com.caltelix.rimowa.ui;

import android.content.DialogInterface;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.utils.AppUtils;

/**
 * Handles the choice made in the image source dialog: take a photo, choose one or cancel.
 * Without the permission, the permission is requested instead.
 */
class DisplayOptionsListener
    implements android.content.DialogInterface.OnClickListener
{

    final CreateDisplayFragment fragment;
    final CharSequence options[];

    DisplayOptionsListener(CreateDisplayFragment parent, CharSequence items[])
    {
        fragment = parent;
        options = items;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The permission is checked once per tap, even for cancel or for a label that matches no
        // option.
        boolean hasPermission = AppUtils.hasReadStoragePermission(fragment.context);
        if(options[i].equals(fragment.getResources().getString(R.string.create_display_take)))
        {
            // The label is stored before the permission check, so the choice stays set in the
            // fragment while the permission is requested.
            fragment.selectedOption = fragment.getResources().getString(R.string.create_display_take);
            if(hasPermission)
            {
                fragment.startCameraCapture();
            } else
            {
                fragment.requestStoragePermission();
            }
        } else
        if(options[i].equals(fragment.getResources().getString(R.string.create_display_choose)))
        {
            fragment.selectedOption = fragment.getResources().getString(R.string.create_display_choose);
            if(hasPermission)
            {
                fragment.startGalleryPick();
            } else
            {
                fragment.requestStoragePermission();
            }
        } else
        if(options[i].equals(fragment.getResources().getString(R.string.create_display_cancel)))
        {
            // Only cancel dismisses here; a label matching none of the three options leaves the
            // dialog and selectedOption as they are.
            dialoginterface.dismiss();
            return;
        }
    }
}
