/*
 * Adds and removes a full-size loading view in a given container. Each call to showLoadingView
 * inflates a fresh view and keeps only the latest one in loadingView, and removeLoadingView
 * detaches that view.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.free.vpn.unblock.proxy.supervpn.R;

import org.jetbrains.annotations.NotNull;

public final class LoadingOverlay {
    public final ViewGroup container;
    public View loadingView;
    private static final int loadingLayout = R.layout.layout_loading;

    public LoadingOverlay(@NotNull ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    public final void removeLoadingView() {
        // Does nothing until showLoadingView has run at least once.
        if (this.loadingView != null) {
           this.container.removeView(this.loadingView);
        }
    }

    public final void showLoadingView(@NotNull Context context) {
        final View view = View.inflate(context, loadingLayout, null);
        this.loadingView = view;
        // Other container types keep the default layout params that the container assigns in
        // addView.
        if (this.container instanceof ConstraintLayout && view != null) {
            // The overlay fills the container in both directions.
            view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        }

        this.container.addView(this.loadingView);
    }
}
