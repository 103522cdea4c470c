/*
 * Switches a panel container between a collapsed layout with margins and an expanded layout
 * without them. applyState decides whether to expand or collapse from the static mode, the current
 * top margin and the static expand flag. Each path restyles the handle, buttons and background,
 * copies the current margins into the saved fields, and starts a 350 ms margin animation on the
 * container. That animation's end listener restores ready and may call applyState again. The
 * animations and listeners read and write this class's package-private fields directly.
 */
package com.caltelix.rimowa.animation;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.caltelix.rimowa.R;

public class PanelController {
    /**
     * Static, so every panel shares it. A value of 1 allows collapsing, and ExpandEndListener sets
     * it to 0 when an expand starts.
     */
    static int sExpandEnabled = 1;

    final ViewGroup container;
    final FrameLayout frame;
    final View scrollView;
    final ViewGroup.MarginLayoutParams containerParams;
    final ViewGroup.MarginLayoutParams scrollParams;
    ViewGroup.MarginLayoutParams frameParams;
    /**
     * Taken once from the container's initial margins; both margin animations move the margins by
     * these amounts.
     */
    final int startTopMargin;
    final int startLeftMargin;
    /**
     * False while a margin animation runs, so applyState ignores calls until an end listener
     * resets it.
     */
    Boolean ready = true;
    /**
     * These saved fields are copies taken right before each animation and serve as its starting
     * point.
     */
    int savedTop;
    int savedLeft;
    int savedScrollLeft;
    int savedFrameLeft;
    private float progress;

    private String action = "resize";
    private final View handle;
    private final Button acceptButton;
    private final Button rejectButton;
    private static int sMode;

    /**
     * The scrollView argument is kept as the optional frame. The scrolling child is looked up by
     * R.id.scrollview inside the container instead, and it must exist, since its layout params are
     * read without a null check.
     */
    public PanelController(ViewGroup container, FrameLayout scrollView, View handle) {

        this.container = container;
        this.frame = scrollView;
        this.handle = handle;

        this.acceptButton = (Button) container.findViewById(R.id.btAccept);
        this.rejectButton = (Button) container.findViewById(R.id.btReject);
        this.scrollView = container.findViewById(R.id.scrollview);

        containerParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();

        if (scrollView != null) {
            frameParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
        }

        scrollParams = (ViewGroup.MarginLayoutParams) this.scrollView.getLayoutParams();

        startTopMargin = containerParams.topMargin;
        startLeftMargin = containerParams.leftMargin;
    }

    void setProgress(float progress) {
        this.progress = progress;
    }

    public static void setExpandEnabled(int state) {
        sExpandEnabled = state;
    }

    void setAction(String action) {
        this.action = action;
    }

    public static void setMode(int mode) {
        sMode = mode;
    }

    private void expand(int mode) {

        if (handle != null) {
            handle.setBackgroundResource(R.drawable.button_bottom_expanded_selector);
        }

        if (acceptButton != null && rejectButton != null) {
            acceptButton.setBackgroundResource(R.drawable.button_bottom_expanded_selector);
            rejectButton.setBackgroundResource(R.drawable.button_bottom_expanded_selector);
        }

        container.setBackgroundResource(R.drawable.grey_panel_corners);
        if (scrollView.getClass().equals(NestedScrollView.class)) {
            NestedScrollView view = (NestedScrollView) container.findViewById(R.id.scrollview);
            view.getMaxScrollAmount();
        }

        if (scrollView.getClass().equals(RecyclerView.class)) {
            RecyclerView view = (RecyclerView) container.findViewById(R.id.scrollview);
            view.computeVerticalScrollRange();
        }

        savedTop = containerParams.topMargin;
        savedLeft = containerParams.leftMargin;

        if (frame != null) {
            savedFrameLeft = frameParams.leftMargin;
        }
        savedScrollLeft = scrollParams.leftMargin;

        Animation anim = new ShrinkMarginsAnimation(this);
        anim.setAnimationListener(new ExpandEndListener(this));

        anim.setDuration(350);
        container.startAnimation(anim);
    }

    private void collapse(int mode) {

        if (handle != null) {
            handle.setBackgroundResource(R.drawable.button_bottom_collapsed_selector);
        }

        container.setBackgroundResource(R.drawable.grey_panel);
        if (acceptButton != null && rejectButton != null) {
            acceptButton.setBackgroundResource(R.drawable.button_bottom_right_collapsed_selector);
            rejectButton.setBackgroundResource(R.drawable.button_bottom_left_collapsed_selector);
        }

        savedTop = containerParams.topMargin;
        savedLeft = containerParams.leftMargin;
        savedScrollLeft = scrollParams.leftMargin;

        if (frame != null) {
            savedFrameLeft = frameParams.leftMargin;
        }

        Animation anim = new GrowMarginsAnimation(this);
        anim.setAnimationListener(new ResizeEndListener(this, mode));
        anim.setDuration(350);
        container.startAnimation(anim);
    }

    /**
     * Does nothing while an animation runs. For example, sMode 2 with a top margin of 40 expands,
     * and sMode 0 with a top margin of 0 collapses only when sExpandEnabled is 1. Every other
     * combination leaves the panel unchanged.
     */
    public void applyState() {
        if (ready) {
            if (sMode != 0 && containerParams.topMargin > 0) {
                expand(sMode);
            } else if (sMode == 0 && containerParams.topMargin == 0 && sExpandEnabled == 1) {
                collapse(sMode);
            }
        }
    }

    /**
     * Stays false from the start of a margin animation until its end listener runs.
     */
    public Boolean isReady() {
        return ready;
    }

    public float getProgress() {
        return progress;
    }

}
