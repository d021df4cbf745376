package app.ui.list.grid;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final HeaderFooterAdapter adapter;
    public final GridLayoutManager layoutManager;

    public HeaderSpanLookup(HeaderFooterAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // Headers and footers take layoutManager.getSpanCount() spans so each fills its own row, and every
        // inner item takes one.
        boolean isHeaderOrFooter = adapter.isHeaderPosition(position) || adapter.isFooterPosition(position);
        return isHeaderOrFooter ? layoutManager.getSpanCount() : 1;
    }
}
