/*
 * Lays out channel groups vertically: a Done label, then each group's title and its channels in
 * rows of four equal-width cells. Tapping a movable channel moves it between the first two groups,
 * retypes it, swaps its background and rebuilds every view through inflateData. Groups must be
 * added with addChannelGroup before inflateData is called, and the view has no children until
 * then.
 */
package com.callarel.acehl.widget.channel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarel.acehl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel groups: the first is the chosen channels, the second the others. Tapping a channel moves
 * it to the other group (the first channelFixedCount chosen ones stay); Done hands the chosen ones
 * to the listener.
 */
public class ChannelView extends LinearLayout {
    private static final int COLUMNS = 4;

    private final List<String> titles = new ArrayList<>();
    private final List<List<ChannelItem>> groups = new ArrayList<>();
    /**
     * Holds one background per item type, taken from the items added; a later item of the same
     * type overwrites the earlier one.
     */
    private final Map<Integer, Drawable> backgrounds = new HashMap<>();
    private int channelFixedCount;
    private OnChannelItemClickListener onChannelItemClickListener;

    public interface OnChannelItemClickListener {
        void submitChannels(List<ChannelItem> channels);
    }

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public int getChannelFixedCount() {
        return channelFixedCount;
    }

    public void setChannelFixedCount(int channelFixedCount) {
        this.channelFixedCount = channelFixedCount;
    }

    public OnChannelItemClickListener getOnChannelItemClickListener() {
        return onChannelItemClickListener;
    }

    public void setOnChannelItemClickListener(OnChannelItemClickListener listener) {
        this.onChannelItemClickListener = listener;
    }

    public void addChannelGroup(String title, List<ChannelItem> items) {
        titles.add(title);
        // Copied, so later moves do not change the caller's list.
        groups.add(new ArrayList<>(items));
        for (ChannelItem item : items) backgrounds.put(item.getType(), item.getBackground());
    }

    /** The channels of group index, in order. */
    public List<ChannelItem> getChannels(int index) {
        // Returns the live list rather than a copy, so it reflects the moves made so far.
        return groups.get(index);
    }

    public void inflateData() {
        // Every call rebuilds from scratch, so the captured click indexes always match the current
        // lists.
        removeAllViews();
        TextView done = text(getContext().getString(R.string.common_done));
        done.setGravity(Gravity.END);
        done.setOnClickListener(v -> {
            // Hands over a copy of the first group, and only when a listener is set.
            if (onChannelItemClickListener != null && !groups.isEmpty()) onChannelItemClickListener.submitChannels(new ArrayList<>(groups.get(0)));
        });
        addView(done);
        for (int g = 0; g < groups.size(); g++) {
            addView(text(titles.get(g)));
            LinearLayout row = null;
            List<ChannelItem> group = groups.get(g);
            for (int i = 0; i < group.size(); i++) {
                // Starts a new row at every fourth cell: indexes 0, 4 and 8.
                if (i % COLUMNS == 0) {
                    row = new LinearLayout(getContext());
                    addView(row);
                }
                ChannelItem item = group.get(i);
                TextView cell = text(item.getName());
                cell.setGravity(Gravity.CENTER);
                cell.setBackground(item.getBackground());
                cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                final int group0 = g;
                final int index = i;
                // Only the first channelFixedCount channels of the first group stay put; every
                // channel in the other groups is movable.
                if (g != 0 || i >= channelFixedCount) cell.setOnClickListener(v -> move(group0, index));
                row.addView(cell);
            }
            // Pads a partial last row with blank cells so that each cell keeps a quarter of the
            // width. For example, six channels leave 6 % 4 = 2, so blanks fill slots 2 and 3; a
            // full or empty group adds none.
            for (int i = group.size() % COLUMNS; i > 0 && i < COLUMNS; i++) row.addView(new TextView(getContext()), new LayoutParams(0, 1, 1f));
        }
    }

    public void refresh() {
        inflateData();
    }

    private void move(int from, int index) {
        // With fewer than two groups there is nowhere to move a channel.
        if (groups.size() < 2) return;
        ChannelItem item = groups.get(from).remove(index);
        // Swaps 0 and 1; moving into the first group marks the item chosen (2), and moving out of
        // it marks it not chosen (1).
        int to = 1 - from;
        item.setType(to == 0 ? 2 : 1);
        Drawable background = backgrounds.get(item.getType());
        // Each cell gets a fresh drawable from the stored one's constant state, so no two cells
        // share one Drawable instance; types without a stored background keep their old one.
        if (background != null) item.setBackground(background.getConstantState().newDrawable());
        groups.get(to).add(item);
        inflateData();
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
