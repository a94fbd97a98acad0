/*
 * RelativeLayout version of the same flow as LPLinearLayout. generateLayoutParams passes each
 * child's XML attributes to an LPFixHelper during inflation. onFinishInflate then gives child i
 * and fixAttrsList entry i to setViews with ViewType.SCREEN. The order of those entries must match
 * the order of the children.
 */
package com.jp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class LPRelativeLayout extends RelativeLayout {

    private LPFixHelper fixHelper;

    public LPRelativeLayout(Context context) {
        super(context);
        init();

        // fixHelper has to exist before inflation reaches generateLayoutParams, which uses it
        // without a null check.
        fixHelper = LPFixHelper.newInstance(context);
    }

    public LPRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        fixHelper = LPFixHelper.newInstance(context);
    }

    public LPRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

        fixHelper = LPFixHelper.newInstance(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LPRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        fixHelper = LPFixHelper.newInstance(context);
    }

    private void init() {
    }

    /**
     * This still overrides RelativeLayout.generateLayoutParams(AttributeSet), even without the
     * annotation, so the inflater calls it once for each XML child.
     */
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        fixHelper.setViewAttr(fixHelper, attrs);        //对Attr做处理
        return super.generateLayoutParams(attrs);
    }

    //对组件相关元素做处理
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Reads entry i, so fixAttrsList needs at least as many entries as there are children.
            fixHelper.setViews(LPFixHelper.ViewType.SCREEN, view, fixHelper.fixAttrsList.get(i));
        }
    }
}
