/*
 * Page transformer that fades and slides the pages of the parent ViewPager. It first shifts each
 * page's offset by the pager's right padding, taken as a fraction of page width. Pages one full
 * width or more from that point are hidden.
 */
package com.ixdeza.egmobile.numberprogressbarlibrary.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        float tempPosition = position - ((float) (((ViewPager) view.getParent()).getPaddingRight()) / view.getWidth());
        if (tempPosition <= -1 || tempPosition >= 1) {
            view.setAlpha(0f);
            view.setTranslationX(0);
        } else {
            // transparency
            if (tempPosition < 0.0001f && tempPosition > -0.0001f) {
                view.setAlpha(1);
                view.setTranslationX(1);
            } else if (tempPosition > 0 && tempPosition > 1) {
            } else {
                // alpha
                float mAlpha = tempPosition / (1 - -((float) ((ViewPager) view.getParent()).getPageMargin() / view.getWidth()));
                // Example: width 1000, right padding 200 and position 0.5 give an offset of 0.3.
                // With zero margin, alpha becomes 1 - 0.3 = 0.7 and translation becomes -0.3 *
                // 666.7 = -200.
                if (mAlpha <= 0) {
                    mAlpha = 1 + mAlpha;
                } else {
                    mAlpha = 1 - mAlpha;
                }
                view.setAlpha(mAlpha);
                // translation
                view.setTranslationX(-tempPosition * (view.getWidth() / 1.5f));
            }
        }
    }
}
