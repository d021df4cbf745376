package vpn.ui.switchanim;

import android.view.View;

import java.util.Stack;

import kotlin.jvm.internal.Intrinsics;

public final class HiddenViewStack {
    public View lastHidden;
    public final Stack<View> hiddenViews = new Stack<>();

    // Pops views until a visible one is found and hides it.
    public final boolean hideLastVisibleView() {
        // An empty stack returns false and leaves lastHidden untouched.
        if (this.hiddenViews.empty()) {
            return false;
        }
        View visibleView = null;
        while (!this.hiddenViews.empty()) {
            View candidate = this.hiddenViews.pop();
            Intrinsics.checkExpressionValueIsNotNull(candidate, "view");
            // Views that are already hidden are popped and discarded, not pushed back.
            if (candidate.getVisibility() == View.VISIBLE) {
                visibleView = candidate;
                break;
            }
        }
        // lastHidden holds the view only inside this call. After any call on a non-empty stack it
        // is null again.
        this.lastHidden = visibleView;
        if (this.lastHidden == null) {
            return false;
        }
        View view = this.lastHidden;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        this.lastHidden = null;
        return true;
    }
}
