/*
 * Listener for the panel's expand animation. While it runs, the panel is marked busy and
 * collapsing is turned off. When it ends, the panel is marked ready, the "enlarge" action is
 * recorded, and the panel is asked to re-evaluate its state if the scroll content is back at its
 * top.
 */
package com.caltelix.rimowa.animation;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Animation;

import com.caltelix.rimowa.R;

class ExpandEndListener implements Animation.AnimationListener {

    final PanelController panel;

    ExpandEndListener(PanelController panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // applyState reads both flags: ready false blocks any new transition, and sExpandEnabled 0
        // makes its collapse branch unreachable.
        panel.ready = false;
        PanelController.sExpandEnabled = 0;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.ready = true;
        panel.setAction("enlarge");

        // The scrollview id may hold a NestedScrollView or, in the else branch, a RecyclerView
        // whose layout manager must be a LinearLayoutManager, or the casts throw.
        if (panel.container.findViewById(R.id.scrollview) instanceof NestedScrollView) {
            if (panel.container.findViewById(R.id.scrollview).getScrollY() == 0) {
                panel.applyState();
            }
        } else {
            RecyclerView view = (RecyclerView) panel.container.findViewById(R.id.scrollview);
            if (((LinearLayoutManager) view.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                // Forces mode 0 when the first item is fully visible, so applyState can collapse if expanding is
                // enabled.
                PanelController.setMode(0);
                panel.applyState();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
