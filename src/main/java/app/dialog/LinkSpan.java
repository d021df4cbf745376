/*
 * Clickable span on the contact-us or email phrase in an ErrorTipDialog's detail; it passes taps
 * to the dialog's listener and draws the phrase in blue with no underline.
 */
package app.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.free.vpn.unblock.proxy.supervpn.R;

public class LinkSpan extends ClickableSpan {
    public final ErrorTipDialog dialog;
    public LinkSpan(ErrorTipDialog errorTipDialog){
        this.dialog=errorTipDialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if(this.dialog.listener !=null){
            // Reports the phrase that onCreate linked: contact-us if the detail contains it, else
            // email.
            this.dialog.listener.onLinkClick(this.dialog.detail.contains(this.dialog.contactUsText)?this.dialog.contactUsText:this.dialog.emailText);
        }

    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(this.dialog.getColorCompat(this.dialog.getContext(),R.color.home_blue_text));
        ds.setUnderlineText(false);
    }
}
