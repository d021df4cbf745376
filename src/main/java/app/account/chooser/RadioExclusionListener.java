package app.account.chooser;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.free.vpn.unblock.proxy.supervpn.R;

/**
 * Keeps rb_1 and rb_2 exclusive; attach it only to those two, because any other button would
 * uncheck rb_1.
 */
public final class RadioExclusionListener implements CompoundButton.OnCheckedChangeListener {

    public final View root;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other button calls back here with isChecked false, which returns at once,
        // so the buttons never loop.
        if (isChecked) {
            View rootView = this.root;
            v0.n.b.g.b(rootView, "view");
            // When buttonView matches rb_1 under the g.a check, rb_2 is cleared; any other button
            // clears rb_1.
            if (v0.n.b.g.a(buttonView, (RadioButton) rootView.findViewById(R.id.rb_1))) {
                rootView = this.root;
                v0.n.b.g.b(rootView, "view");
                RadioButton otherButton = (RadioButton) rootView.findViewById(R.id.rb_2);
                v0.n.b.g.b(otherButton, "view.rb_2");
                otherButton.setChecked(false);
            } else {
                rootView = this.root;
                v0.n.b.g.b(rootView, "view");
                RadioButton otherButton = (RadioButton) rootView.findViewById(R.id.rb_1);
                v0.n.b.g.b(otherButton, "view.rb_1");
                otherButton.setChecked(false);
            }
        }

    }

    public RadioExclusionListener(View root) {
        this.root = root;
    }

}
