package com.caltelix.rimowa.animation;

/**
 * Used by ArrowAnimator's collapse case. Like the expand case, nothing else changes when the
 * rotation ends.
 */
final class CollapseArrowListener extends ExpandArrowListener {
}
