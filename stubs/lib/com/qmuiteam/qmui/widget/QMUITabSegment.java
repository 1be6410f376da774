// Stand-in for QMUI's tab segment: a row of tabs that follows and drives a ViewPager.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager pager;

    public static class Tab {
        final CharSequence text;
        Drawable normalIcon, selectedIcon;
        int normalColor = 0xFF757575;
        int selectedColor = 0xFF000000;
        TextView view;

        public Tab(CharSequence text) {
            this.text = text;
        }

        public Tab(Drawable normalIcon, Drawable selectedIcon, CharSequence text) {
            this(text);
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
        }

        public void setTextColor(int normal, int selected) {
            normalColor = normal;
            selectedColor = selected;
        }
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public QMUITabSegment addTab(Tab tab) {
        TextView view = new TextView(getContext());
        view.setText(tab.text);
        view.setGravity(Gravity.CENTER);
        int index = tabs.size();
        view.setOnClickListener(v -> select(index));
        tab.view = view;
        tabs.add(tab);
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        select(pager == null ? 0 : pager.getCurrentItem());
        return this;
    }

    /**
     * Ignored: this stub draws no indicator, while QMUI's tab segment draws one under the selected
     * tab.
     */
    public void setHasIndicator(boolean hasIndicator) {
    }

    /**
     * Ignored as well, since no indicator is drawn here to size.
     */
    public void setIndicatorWidthAdjustContent(boolean adjust) {
    }

    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            tab.view.setTextColor(i == index ? tab.selectedColor : tab.normalColor);
            Drawable icon = i == index ? tab.selectedIcon : tab.normalIcon;
            if (icon != null) icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            tab.view.setCompoundDrawables(icon, null, null, null);
        }
        if (pager != null && pager.getCurrentItem() != index) pager.setCurrentItem(index);
    }
}
