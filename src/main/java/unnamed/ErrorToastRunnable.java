/*
 * Runnable that shows a fixed short toast on the application context in mode 0 and does nothing in
 * mode 1; NO_OP is a shared mode-1 instance.
 */
package unnamed;

import android.widget.Toast;

import com.gallarel.framework.BaseApplication;

public final class ErrorToastRunnable implements Runnable {
    public static final ErrorToastRunnable NO_OP = new ErrorToastRunnable(1);
    public final int mode;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                Toast.makeText(BaseApplication.getAppContext(), "发生了错误", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                return;
            default:
                throw null;
        }
    }

    public ErrorToastRunnable(int mode) {
        this.mode = mode;
    }
}
