package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/**
 * Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator, not served
 * by Maven Central): a view drawn over CommonNavigator's titles, told which title is selected.
 */
public interface IPagerIndicator {
    void onTitleSelected(View title);
}
