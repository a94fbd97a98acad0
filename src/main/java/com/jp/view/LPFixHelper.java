package com.jp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Scales child sizes, margins and text sizes written in px for a 1280x720 design screen to the
 * real screen. The layouts record each child's attributes during inflation and apply them in
 * onFinishInflate.
 */
public class LPFixHelper {

    // 设计稿尺寸
    private static final float DESIGN_WIDTH = 1280f;
    private static final float DESIGN_HEIGHT = 720f;

    /** Value of a dimension that is not given. */
    private static final int ABSENT = -1;

    // obtainStyledAttributes needs the ids in ascending order.
    private static final int[] ATTRS;
    private static final int INDEX_WIDTH;
    private static final int INDEX_HEIGHT;
    private static final int INDEX_MARGIN;
    private static final int INDEX_MARGIN_LEFT;
    private static final int INDEX_MARGIN_TOP;
    private static final int INDEX_MARGIN_RIGHT;
    private static final int INDEX_MARGIN_BOTTOM;
    private static final int INDEX_TEXT_SIZE;

    static {
        int[] attrs = new int[] {
                android.R.attr.layout_width,
                android.R.attr.layout_height,
                android.R.attr.layout_margin,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom,
                android.R.attr.textSize
        };
        Arrays.sort(attrs);
        ATTRS = attrs;
        INDEX_WIDTH = Arrays.binarySearch(ATTRS, android.R.attr.layout_width);
        INDEX_HEIGHT = Arrays.binarySearch(ATTRS, android.R.attr.layout_height);
        INDEX_MARGIN = Arrays.binarySearch(ATTRS, android.R.attr.layout_margin);
        INDEX_MARGIN_LEFT = Arrays.binarySearch(ATTRS, android.R.attr.layout_marginLeft);
        INDEX_MARGIN_TOP = Arrays.binarySearch(ATTRS, android.R.attr.layout_marginTop);
        INDEX_MARGIN_RIGHT = Arrays.binarySearch(ATTRS, android.R.attr.layout_marginRight);
        INDEX_MARGIN_BOTTOM = Arrays.binarySearch(ATTRS, android.R.attr.layout_marginBottom);
        INDEX_TEXT_SIZE = Arrays.binarySearch(ATTRS, android.R.attr.textSize);
    }

    public enum ViewType {
        SCREEN
    }

    /**
     * One child's values, copied out of the inflater's parser. Sizes are px, MATCH_PARENT (-1) or
     * WRAP_CONTENT (-2), and 0 when not given; margins and textSize are px or -1 when not given.
     */
    public static class FixAttrs {
        public int width;
        public int height;
        public int margin = ABSENT;
        public int marginLeft = ABSENT;
        public int marginTop = ABSENT;
        public int marginRight = ABSENT;
        public int marginBottom = ABSENT;
        public int textSize = ABSENT;
    }

    /** One entry per child, in inflation order. */
    public List<FixAttrs> fixAttrsList = new ArrayList<FixAttrs>();

    private Context context;
    private final float scaleX;
    private final float scaleY;

    private LPFixHelper(Context context) {
        this.context = context;
        // The screen is read once per layout, not once per child.
        scaleX = LPFixUtil.getWidth(context) / DESIGN_WIDTH;
        scaleY = LPFixUtil.getHeight(context) / DESIGN_HEIGHT;
    }

    public static LPFixHelper newInstance(Context context) {
        return new LPFixHelper(context);
    }

    /**
     * The inflater reuses one parser for every child, so the values are copied now.
     */
    public void setViewAttr(LPFixHelper helper, AttributeSet attrs) {
        FixAttrs fixAttrs = new FixAttrs();
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            fixAttrs.width = a.getLayoutDimension(INDEX_WIDTH, 0);
            fixAttrs.height = a.getLayoutDimension(INDEX_HEIGHT, 0);
            fixAttrs.margin = a.getDimensionPixelSize(INDEX_MARGIN, ABSENT);
            fixAttrs.marginLeft = a.getDimensionPixelSize(INDEX_MARGIN_LEFT, ABSENT);
            fixAttrs.marginTop = a.getDimensionPixelSize(INDEX_MARGIN_TOP, ABSENT);
            fixAttrs.marginRight = a.getDimensionPixelSize(INDEX_MARGIN_RIGHT, ABSENT);
            fixAttrs.marginBottom = a.getDimensionPixelSize(INDEX_MARGIN_BOTTOM, ABSENT);
            fixAttrs.textSize = a.getDimensionPixelSize(INDEX_TEXT_SIZE, ABSENT);
        } finally {
            a.recycle();
        }
        helper.fixAttrsList.add(fixAttrs);
    }

    /**
     * Applies the recorded values to the view, scaled from the design screen to the real one.
     */
    public void setViews(ViewType type, View view, FixAttrs attrs) {
        if (type != ViewType.SCREEN || view == null || attrs == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // MATCH_PARENT, WRAP_CONTENT and missing sizes keep what the inflater set.
            if (attrs.width > 0) {
                lp.width = Math.round(attrs.width * scaleX);
            }
            if (attrs.height > 0) {
                lp.height = Math.round(attrs.height * scaleY);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                // layout_margin overrides the single sides, as in MarginLayoutParams.
                int left = attrs.margin >= 0 ? attrs.margin : attrs.marginLeft;
                int top = attrs.margin >= 0 ? attrs.margin : attrs.marginTop;
                int right = attrs.margin >= 0 ? attrs.margin : attrs.marginRight;
                int bottom = attrs.margin >= 0 ? attrs.margin : attrs.marginBottom;
                if (left >= 0) {
                    mlp.leftMargin = Math.round(left * scaleX);
                }
                if (right >= 0) {
                    mlp.rightMargin = Math.round(right * scaleX);
                }
                if (top >= 0) {
                    mlp.topMargin = Math.round(top * scaleY);
                }
                if (bottom >= 0) {
                    mlp.bottomMargin = Math.round(bottom * scaleY);
                }
            }
            view.setLayoutParams(lp);
        }

        // 字体按较小的比例缩放
        if (view instanceof TextView && attrs.textSize >= 0) {
            float scale = Math.min(scaleX, scaleY);
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(attrs.textSize * scale));
        }
    }
}
