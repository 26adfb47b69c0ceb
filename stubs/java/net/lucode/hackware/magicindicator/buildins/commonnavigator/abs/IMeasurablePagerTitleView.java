/*
 * Stand-in for MagicIndicator's IMeasurablePagerTitleView, because MagicIndicator is served by no
 * reachable registry. A pager title that reports the bounds of its content (text) in its parent.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Unlike MagicIndicator's, it extends no IPagerTitleView.
 */
public interface IMeasurablePagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
