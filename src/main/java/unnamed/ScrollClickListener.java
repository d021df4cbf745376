package unnamed;

import android.view.View;
import android.widget.ScrollView;

import androidx.navigation.fragment.NavHostFragment;

import com.ixdevo.vpn.slide.log.DetailsFragment;

/**
 * Mode 0 acts on the details fragment. Mode 1 scrolls the ScrollView to its bottom (FOCUS_DOWN).
 */
public final class ScrollClickListener implements View.OnClickListener {
    public final int switching_field;
    public final Object this$0;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
                NavHostFragment.findNavController((DetailsFragment) this.this$0).navigateUp();
                return;
            case 1:
                ((ScrollView) this.this$0).fullScroll(130);
                return;
            default:
                throw null;
        }
    }

    public ScrollClickListener(int i, Object obj) {
        this.switching_field = i;
        this.this$0 = obj;
    }
}
