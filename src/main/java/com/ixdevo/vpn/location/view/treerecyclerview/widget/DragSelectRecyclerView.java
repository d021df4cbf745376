/*
 * Extends `RecyclerView` with top and bottom touch-hotspot bands. `init` reads the band height and
 * offsets from styled attributes, or falls back to a default dimension. `onMeasure` turns them
 * into pixel ranges once the view's height is known. The value -1 in `hotspotHeight` marks the
 * feature as off, and then no bands are computed. Adapters are limited to `GridAdapterBase` by
 * making the general `setAdapter` overload throw.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res.Styleables;
import app.ui.list.grid.GridAdapterBase;

import com.free.vpn.unblock.proxy.supervpn.R;

public class DragSelectRecyclerView extends RecyclerView {
    /**
     * Height in pixels of each hotspot band. It is -1 when the auto-scroll attribute is false.
     */
    public int hotspotHeight;
    public int topOffset;
    public int bottomOffset;

    /**
     * These four values are filled by `onMeasure` and keep their last values (0 at first) whenever
     * `hotspotHeight` is -1.
     */
    public int topRegionStart;
    public int topRegionEnd;
    public int bottomRegionStart;
    public int bottomRegionEnd;

    public Handler handler;

    public FingerListener fingerListener;

    public int lastDragPosition = -1;

    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (handler == null) return;
        }
    };

    public DragSelectRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public final void init(Context context, @Nullable AttributeSet attrs) {
        handler = new Handler();
        int defaultHotspotHeight = context.getResources().getDimensionPixelSize(R.dimen.dsrv_defaultHotspotHeight);
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.DRAG_SELECT_RECYCLER_VIEW, 0, 0);
            try {
                // Index 0: auto-scroll enabled flag
                if (!a.getBoolean(0, true)) {
                    topOffset = -1;
                    bottomOffset = -1;
                    hotspotHeight = -1;
                    return;
                }
                hotspotHeight = a.getDimensionPixelSize(1, defaultHotspotHeight);
                // The top offset is read from index 3 and the bottom offset from index 2. The
                // index order must match `Styleables.DRAG_SELECT_RECYCLER_VIEW`.
                topOffset = a.getDimensionPixelSize(3, 0);
                bottomOffset = a.getDimensionPixelSize(2, 0);
            } finally {
                a.recycle();
            }
        } else {
            // Without attributes both offsets stay 0 and only the default hotspot height is used.
            hotspotHeight = defaultHotspotHeight;
        }
    }

    public void setAdapter(final GridAdapterBase<?> adapter) {
        // `super.setAdapter` calls `RecyclerView`'s own method directly, so it does not reach the
        // throwing override below.
        super.setAdapter(adapter);
    }

    @Override
    @Deprecated
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A caller whose adapter's static type is not `GridAdapterBase` resolves to this overload
        // and gets an exception.
        throw new IllegalArgumentException("Adapter must be a DragSelectRecyclerAdapter.");
    }

    public void setFingerListener(@Nullable FingerListener fingerListener) {
        this.fingerListener = fingerListener;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (hotspotHeight > -1) {
            // Example: measured height 1000, hotspot 50, top offset 10, bottom offset 20. The top
            // band is 10..60 and the bottom band is 930..980.
            topRegionStart = topOffset;
            topRegionEnd = topRegionStart + hotspotHeight;
            bottomRegionStart = getMeasuredHeight() - hotspotHeight - bottomOffset;
            bottomRegionEnd = getMeasuredHeight() - bottomOffset;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public interface FingerListener {
    }
}
