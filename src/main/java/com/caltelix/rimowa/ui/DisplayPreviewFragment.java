package com.caltelix.rimowa.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.utils.BaseActivity;

/**
 * Fragment that shows a preview of the logo image with the size and padding passed in its arguments.
 * Tapping the save text saves the display.
 */
public class DisplayPreviewFragment extends Fragment {
	
	/**
	 * Tag for logging.
	 */
	private static final String TAG = DisplayPreviewFragment.class.getSimpleName();
	
	/**
	 * Logo image passed in the arguments.
	 */
	private Bitmap bitmap;
	
	/**
	 * Height of the logo view.
	 */
	int height;
	
	/**
	 * Width of the logo view.
	 */
	int width;
	
	/**
	 * Top padding of the logo view.
	 */
	int paddingTop;
	
	/**
	 * Bottom padding of the logo view.
	 */
	int paddingBottom;
	
	/**
	 * Left padding of the logo view.
	 */
	int paddingLeft;
	
	/**
	 * Right padding of the logo view.
	 */
	int paddingRight;
	
	/**
	 * Text view with which the user saves the display.
	 */
	private TextView saveTextView;
	
	/**
	 * Set once saving was requested; the request is repeated in {@link #onResume()} while set.
	 */
	boolean saveRequested;
	
	/**
	 * Image view showing the logo.
	 */
	ImageView logoView;
	
	/**
	 * Container that holds the views of the preview.
	 */
	RelativeLayout containerLayout;
	
	/**
	 * Shows the given bitmap in the logo view once the container is laid out.
	 * @param bitmap logo image to show
	 */
	private void showBitmap(Bitmap bitmap) {
		
        // Applied only once a layout pass has run, by a listener that removes itself after one
        // call.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this,bitmap));
		
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		
		
		View createDisplayPreviewRelativeLayout = layoutInflater.inflate(R.layout.fragment_create_display_preview, viewGroup, false);
		containerLayout = (RelativeLayout) createDisplayPreviewRelativeLayout.findViewById(R.id.containerLL);
		logoView = (ImageView) createDisplayPreviewRelativeLayout.findViewById(R.id.image_view_logo);
		// Without arguments, the bitmap stays null and every size and padding stays 0.
		Bundle bundle = this.getArguments();
		if(bundle!=null) {
			bitmap = bundle.getParcelable("BITMAP_IMAGE");
			height = bundle.getInt("BITMAP_HEIGHT");
			width = bundle.getInt("BITMAP_WIDTH");
			paddingTop = bundle.getInt("BITMAP_PADDING_TOP");
			paddingBottom = bundle.getInt("BITMAP_PADDING_BOTTOM");
			paddingLeft = bundle.getInt("BITMAP_PADDING_LEFT");
			paddingRight = bundle.getInt("BITMAP_PADDING_RIGHT");
			
		}
		
		
		saveTextView = (TextView) createDisplayPreviewRelativeLayout.findViewById(R.id.saveImageTV);

		return createDisplayPreviewRelativeLayout;
	}
	
	/**
	 * Marks the save as requested and hands it to the activity.
	 */
	public void saveDisplay() {
		
		// The flag is set before calling the activity, so onResume repeats the request while it stays
		// set.
		saveRequested=true;
		((BaseActivity)getActivity()).goBackImmediately();
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Called here because onCreateView has already set containerLayout and read the bitmap.
		showBitmap(bitmap);
		
		saveTextView.setOnClickListener(new PreviewClickListener(this));
		
		
		
		
	}
	
	
	@Override
	public void onResume() {
		
		super.onResume();
		if (saveRequested) {
			
			saveDisplay();
		}
	}
	

	

}
