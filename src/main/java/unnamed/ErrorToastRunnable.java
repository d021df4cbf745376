package unnamed;

import android.widget.Toast;

import com.gallarel.framework.BaseApplication;
import com.ixdevo.vpn.base.SuperVpn;

/**
 * Mode 0 shows a short error toast through the application context. Mode 1 does nothing and is
 * shared as NO_OP.
 */
public final class ErrorToastRunnable implements Runnable {
    public static final ErrorToastRunnable NO_OP = new ErrorToastRunnable(1);
    public final int switching_field;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.switching_field) {
            case 0:
                boolean welcomeShown = SuperVpn.welcomeShown;
                Toast.makeText(BaseApplication.getAppContext(), "发生了错误", 0).show();
                return;
            case 1:
                return;
            default:
                throw null;
        }
    }

    public ErrorToastRunnable(int i) {
        this.switching_field = i;
    }
}
