package com.h6ah4i.android.materialshadowninepatch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain stand-in for MaterialShadowNinePatch's container (no registry here serves it): a
 * FrameLayout without the shadow.
 */
public class MaterialShadowContainerView extends FrameLayout {

    public MaterialShadowContainerView(Context context) {
        super(context);
    }

    public MaterialShadowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
