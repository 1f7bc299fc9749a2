// Stand-in for com.xgc1986 parallaxPagerTransformer (not served): while a page slides, the view
// with the given id inside it moves back by half the page's offset, so it seems to slide slower
// than its page.
package com.xgc1986.parallaxPagerTransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

    private static final float PARALLAX_COEFFICIENT = 0.5f;

    private final int mId;

    public ParallaxPagerTransformer(int id) {
        mId = id;
    }

    // position is the page's offset in page widths: 0 centred, -1 one page to the left.
    @Override
    public void transformPage(View page, float position) {
        View view = page.findViewById(mId);
        if (view != null) {
            view.setTranslationX(-position * page.getWidth() * PARALLAX_COEFFICIENT);
        }
    }
}
