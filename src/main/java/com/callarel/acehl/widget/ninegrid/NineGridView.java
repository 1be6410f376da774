/*
 * Lays out the thumbnails of a NineGridPreviewAdapter: setAdapter creates one cropped ImageView
 * per image, then onMeasure sizes them and onLayout places them by index. The height is worked out
 * from the width alone, so the view wraps its content whatever height its parent allows.
 */
package com.callarel.acehl.widget.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callarel.acehl.util.ImageLoader;
import com.callarel.acehl.widget.ninegrid.preview.NineGridPreviewAdapter;

/**
 * Up to nine images in rows of three; a single one keeps its width and ratio.
 */
public class NineGridView extends ViewGroup {
    private static final int MAX = 9;
    private static final int COLUMNS = 3;
    private int singleImageWidth;
    private float singleImageRatio = 1f;
    private int gap;
    private NineGridPreviewAdapter adapter;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three dp between cells, in both directions.
        gap = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setSingleImageWidth(int width) {
        singleImageWidth = width;
    }

    public void setSingleImageRatio(float ratio) {
        singleImageRatio = ratio;
    }

    public NineGridPreviewAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(NineGridPreviewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Images past the ninth are not shown.
        int count = Math.min(MAX, adapter.getImages().size());
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = adapter.getImages().get(i).getThumbnailUrl();
            if (url != null) ImageLoader.INSTANCE.loadImage(getContext(), url, image);
            addView(image);
        }
        requestLayout();
    }

    /**
     * Width of one of three square cells: at 300 px with a 9 px gap, (300 - 18) / 3 = 94.
     */
    private int cell(int width) {
        return (width - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int height;
        // A lone image is capped at singleImageWidth and given a height of width / ratio, so 600
        // px at ratio 1.5 is 600 by 400. When no width is set, it falls back to a grid cell.
        if (count == 1 && singleImageWidth > 0) {
            int w = Math.min(width, singleImageWidth);
            height = (int) (w / singleImageRatio);
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            int size = cell(width);
            // Rounds up: five images make two rows, so with 94 px cells the height is 2 * 94 + 9 =
            // 197.
            int rows = (count + COLUMNS - 1) / COLUMNS;
            height = rows == 0 ? 0 : rows * size + (rows - 1) * gap;
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int w = getChildAt(i).getMeasuredWidth();
            int h = getChildAt(i).getMeasuredHeight();
            // Position follows the index: column i % 3 and row i / 3, each step being a cell plus
            // the gap, so the lone image sits at the top left.
            int left = (i % COLUMNS) * (w + gap);
            int top = (i / COLUMNS) * (h + gap);
            getChildAt(i).layout(left, top, left + w, top + h);
        }
    }
}
