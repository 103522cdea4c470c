package com.caltelix.rimowa.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ShrinkMarginsAnimation extends Animation {

    final PanelController panel;

    ShrinkMarginsAnimation(PanelController panel) {
        this.panel = panel;
    }

    @Override
    protected void applyTransformation(float percent, Transformation transformation) {

        panel.setProgress(percent);

        // Subtracts the start margins scaled by progress. From a collapsed start they reach 0 at
        // 1. Example: start 40 at 0.25 gives 30.
        int topMargin = (int)(panel.savedTop - (panel.startTopMargin * percent));
        int margin = (int)(panel.savedLeft - (panel.startLeftMargin * percent));
        int frameMargin = (int)(panel.savedFrameLeft - (panel.startLeftMargin * percent));
        panel.containerParams.topMargin = topMargin;
        panel.containerParams.leftMargin = margin;
        // Right and bottom take the same value as left.
        panel.containerParams.rightMargin = margin;
        panel.containerParams.bottomMargin = margin;
        panel.container.setLayoutParams(panel.containerParams);

        // Scroll side margins run from 0 up to savedScrollLeft, with no dependence on direction.
        // Example: 16 at 0.5 gives 8.
        panel.scrollParams.leftMargin =  (int)(panel.savedScrollLeft * percent);
        panel.scrollParams.rightMargin = (int)(panel.savedScrollLeft * percent);
        panel.scrollView.setLayoutParams(panel.scrollParams);

        // The frame follows the container's top and bottom and has its own left margin.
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
