/*
 * Horizontal strip of mosaic icons. setIcons loads each settings entry's thumbnail from the app
 * assets, adds a clickable icon to an inner horizontal layout and marks the first entry's icon as
 * selected. Clicks go through an inner listener that moves the single selection, scrolls the
 * tapped icon into view when it sits near a screen edge and passes its settings to an optional
 * selection listener. The selected view is the state shared between setup and clicks.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.util.ArrayList;

public class MosaicIconScrollView extends HorizontalScrollView {

    private MosaicSelectionListener listener;
    private LinearLayout container;
    private View selectedView;

    public MosaicIconScrollView(Context context) {
        super(context);
        initView();
    }

    public MosaicIconScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Returns null when the asset can't be opened or decoded, which makes setIcons skip that
     * entry.
     */
    private Bitmap loadBitmap(String filename) {
        Bitmap bmp = null;
        try {
            AssetManager mngr = getContext().getAssets();
            InputStream in =  mngr.open(filename);
            bmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * The settings object is stored as the view's tag so the click handler can pass it to the
     * listener without a separate lookup.
     */
    private View createIcon(MosaicSettings ms, Bitmap b) {
        MosaicIconItem ms_item = new MosaicIconItem(getContext(), null);
        ms_item.setTag(ms);
        ms_item.setClickable(true);
        ms_item.setImage(b);

        ms_item.setOnClickListener(new MosaicItemClickListener(this));

        container.addView(ms_item);
        return ms_item;
    }

    /**
     * Both constructors call this, so the container exists before setIcons adds to it; its width
     * wraps content, so the strip can grow wider than the screen and scroll.
     */
    private void initView() {
        container = new LinearLayout(getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.HORIZONTAL);

        setSmoothScrollingEnabled(true);
        setScrollbarFadingEnabled(true);
        setHorizontalScrollBarEnabled(false);

        addView(container);
    }

    // Scrolls so that an icon near either screen edge becomes fully visible.
    private void setStartScroll(View view) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;

        int start = view.getLeft();
        int view_width = view.getWidth();
        // Subtracting the current scroll gives the icon's left edge in screen terms.
        int view_x = start - getScrollX();

        // Right-edge case, e.g. width 1080 and icon width 100: applies when view_x is between 880
        // and 1180, and scrolling to start-880 puts the icon's left edge at 880, one icon width of
        // room before the edge.
        if (view_x  > width - view_width*2 && view_x < width + view_width) {
            smoothScrollTo(start - width + view_width*2,view.getTop());
        }
        // Left-edge case with icon width 100: applies when view_x is from -100 to 99, and
        // scrolling to start-100 leaves the icon at x 100.
        if (view_x < view_width && view_x >= -view.getWidth()) {
            smoothScrollTo(start - view_width, view.getTop());
        }
    }

    /**
     * Icons are appended, so a second call adds to the existing ones rather than replacing them.
     */
    public void setIcons(ArrayList<MosaicSettings> msl) {
        for (int i=0; i < msl.size(); ++i) {
            MosaicSettings ms = msl.get(i);

            Bitmap bmp = loadBitmap(ms.thumbnailId);
            if (bmp != null) {
                View v = createIcon(ms, bmp);
                // Uses the list index, so if entry 0 has no thumbnail no icon starts selected and
                // selectedView stays null.
                if (i == 0) {
                    v.setSelected(true);
                    selectedView = v;
                }
                else {
                    v.setSelected(false);
                }
            }
        }
    }

    public void setListener(MosaicSelectionListener listener) {
        this.listener = listener;
    }

    public interface MosaicSelectionListener {
        void onItemSelected(MosaicSettings ms);
    }

    class MosaicItemClickListener implements OnClickListener {

        final MosaicIconScrollView scrollView;

        MosaicItemClickListener(MosaicIconScrollView mosaicIconScrollView) {
            this.scrollView = mosaicIconScrollView;
        }

        @Override
        public void onClick(View v) {
            // Tapping the already selected icon does nothing, so the listener isn't told twice
            // about the same choice.
            if (!v.isSelected()) {
                if (scrollView.selectedView != null) {
                    scrollView.selectedView.setSelected(false);
                }
                scrollView.selectedView = v;
                scrollView.setStartScroll(v);
                scrollView.selectedView.setSelected(true);

                // The listener is optional; without one a tap only changes the selection and
                // scroll.
                if (scrollView.listener != null) scrollView.listener.onItemSelected((MosaicSettings) v.getTag());
            }
        }
    }
}
