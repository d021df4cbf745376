/*
 * Click handler with two uses: mode 0 navigates up from a DetailsFragment through its
 * NavController, and mode 1 scrolls a ScrollView.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

import androidx.navigation.fragment.NavHostFragment;

import com.ixdevo.vpn.slide.log.DetailsFragment;

public final class ScrollClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                NavHostFragment.findNavController((DetailsFragment) this.target).navigateUp();
                return;
            // FOCUS_DOWN makes fullScroll move to the bottom of the content rather than the top.
            case 1:
                ((ScrollView) this.target).fullScroll(View.FOCUS_DOWN);
                return;
            default:
                throw null;
        }
    }

    public ScrollClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
