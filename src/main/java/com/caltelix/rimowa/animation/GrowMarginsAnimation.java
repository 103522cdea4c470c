/*
 * Per-frame margin animation driven by a PanelController. It adds the panel's starting margins,
 * scaled by progress, to the margins saved just before the animation. It writes the results to the
 * container, the scroll view and, if present, the frame, and it stores the fraction on the panel
 * for getProgress.
 */
package com.caltelix.rimowa.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class GrowMarginsAnimation extends Animation {

    final PanelController panel;

    GrowMarginsAnimation(PanelController panel) {
        this.panel = panel;
    }

    @Override
    protected void applyTransformation(float percent, Transformation transformation) {

        panel.setProgress(percent);

        // PanelController.collapse starts this only when the top margin is 0. With a
        // startTopMargin of 40, the top margin goes 0, then 20 halfway, then 40.
        int topMargin = (int) (panel.savedTop + (panel.startTopMargin * percent));
        int margin = (int) (panel.savedLeft + (panel.startLeftMargin * percent));
        int frameMargin = (int) (panel.savedFrameLeft + (panel.startLeftMargin * percent));
        panel.containerParams.topMargin = topMargin;
        panel.containerParams.leftMargin = margin;
        panel.containerParams.rightMargin = margin;
        panel.containerParams.bottomMargin = margin;
        panel.container.setLayoutParams(panel.containerParams);

        // The scroll view's side margins are the saved left margin scaled by progress, not an
        // offset from it, so they start at 0.
        panel.scrollParams.leftMargin = (int) (panel.savedScrollLeft * percent);
        panel.scrollParams.rightMargin = (int) (panel.savedScrollLeft * percent);
        panel.scrollView.setLayoutParams(panel.scrollParams);

        if (panel.frame != null) {
            panel.frameParams.topMargin = topMargin;
            panel.frameParams.bottomMargin = margin;
            panel.frameParams.leftMargin = frameMargin;
            panel.frame.setLayoutParams(panel.frameParams);
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
