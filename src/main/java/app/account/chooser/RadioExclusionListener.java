/*
 * Makes two radio buttons, rb_1 and rb_2 under one root view, act as a pair in which checking one
 * unchecks the other. Each check looks both buttons up again from the root, so the root must hold
 * them whenever the listener fires.
 */
package app.account.chooser;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.free.vpn.unblock.proxy.supervpn.R;
import kotlin.jvm.internal.Intrinsics;

public final class RadioExclusionListener implements CompoundButton.OnCheckedChangeListener {

    public final View root;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checks act here; if this listener is also set on the button being cleared, its
        // setChecked(false) fires it again with false, and this test ends that call at once.
        if (isChecked) {
            View rootView = this.root;
            Intrinsics.checkNotNullExpressionValue(rootView, "view");
            // When buttonView matches rb_1 under the areEqual check, rb_2 is cleared; any other button
            // clears rb_1.
            if (Intrinsics.areEqual(buttonView, (RadioButton) rootView.findViewById(R.id.rb_1))) {
                rootView = this.root;
                Intrinsics.checkNotNullExpressionValue(rootView, "view");
                RadioButton otherButton = (RadioButton) rootView.findViewById(R.id.rb_2);
                Intrinsics.checkNotNullExpressionValue(otherButton, "view.rb_2");
                otherButton.setChecked(false);
            } else {
                rootView = this.root;
                Intrinsics.checkNotNullExpressionValue(rootView, "view");
                RadioButton otherButton = (RadioButton) rootView.findViewById(R.id.rb_1);
                Intrinsics.checkNotNullExpressionValue(otherButton, "view.rb_1");
                otherButton.setChecked(false);
            }
        }

    }

    public RadioExclusionListener(View root) {
        this.root = root;
    }

}
