/*
 * LinearLayout that passes each child's XML attributes to an LPFixHelper during inflation, then
 * hands that helper the children once inflation ends. The inflater calls generateLayoutParams once
 * for each child, and that call forwards the attributes to setViewAttr. onFinishInflate then pairs
 * child i with fixAttrsList entry i. It expects that list to hold at least getChildCount entries,
 * in child order.
 */
package com.jp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LPLinearLayout extends LinearLayout {

    private Context context;
    private LPFixHelper fixHelper;

    public LPLinearLayout(Context context) {
        super(context);
        this.context = context;
        init();

        // Every constructor must set fixHelper, because generateLayoutParams dereferences it as
        // soon as children are inflated.
        fixHelper = LPFixHelper.newInstance(context);
    }

    public LPLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

        fixHelper = LPFixHelper.newInstance(context);
    }

    public LPLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

        fixHelper = LPFixHelper.newInstance(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LPLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();

        fixHelper = LPFixHelper.newInstance(context);
    }

    private void init() {
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The helper receives the attributes before the superclass builds the params, so the
        // pairing is done before the child is added.
        fixHelper.setViewAttr(fixHelper, attrs);     //对Attr做处理
        return super.generateLayoutParams(attrs);
    }

    //对组件相关元素做处理
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Uses ViewType.SCREEN for every child. The index ties this child to the entry
            // recorded by the i-th generateLayoutParams call.
            fixHelper.setViews(LPFixHelper.ViewType.SCREEN, view, fixHelper.fixAttrsList.get(i));
        }
    }
}
