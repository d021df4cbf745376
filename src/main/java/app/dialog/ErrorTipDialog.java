/*
 * Shows a tip dialog with an optional title, icon, detail text, confirm and cancel buttons and
 * close icon, and reports the user's choices to an ErrorTipListener. Callers fill the fields
 * through the chained setters or setContent before show(). onCreate reads them once, inflates the
 * layout and hides each part whose flag is off or whose text is empty. onClick reports a result
 * and then dismisses, and dismiss notifies onDismiss and clears the stored context. A contact-us
 * or email phrase in the detail becomes a LinkSpan that calls onLinkClick.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.free.vpn.unblock.proxy.supervpn.R;

import app.util.CoroutineUtils;

public class ErrorTipDialog extends Dialog implements View.OnClickListener {
    public TextView detailView;
    public TextView titleView;
    /**
     * Cleared by dismiss; onCreate uses it for colours and the dp-based width.
     */
    public Context context;

    public String title;
    public String detail;
    public String confirmText;
    public String cancelText;
    public ErrorTipListener listener;

    public int layoutId = 0;
    /**
     * titleColor, confirmColor and cancelColor hold colour resource ids, resolved through
     * getColorCompat, not packed colour values.
     */
    public int titleColor;
    public int detailGravity;
    public int confirmColor;
    public int cancelColor;
    /**
     * 0 keeps whatever image the layout already has.
     */
    public int iconRes = 0;

    /**
     * Loaded from string resources in initContext; onCreate searches the detail for these to place
     * the link.
     */
    public String contactUsText;
    public String emailText;
    public boolean showConfirm = true;
    public boolean showCancel = true;
    public boolean showClose = false;
    /**
     * Applied in onCreate; setCanceledOnTouchOutside before show() is kept here for it.
     */
    public boolean cancelOnTouchOutside = true;
    public boolean cancelable = true;

    public ErrorTipDialog(@NonNull Context context) {
        super(context);
        initContext(context);
    }
    public ErrorTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initContext(context);
    }
    /**
     * support lower 23 api
     * */
    public final int getColorCompat(Context context,int resId){
        // API 23 and up use ContextCompat.getColor; older versions use the Resources call, which
        // takes no theme.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            return ContextCompat.getColor(context,resId);
        }else{
            return context.getResources().getColor(resId);
        }
    }

    /**
     * Called from both constructors so the link texts exist before onCreate runs.
     */
    public final void initContext(Context context) {
        this.context = context;
        contactUsText =context.getString(R.string.contact_us_small);
        emailText =this.context.getString(R.string.home_email);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Sets all texts, colours and buttons at once; returns this dialog.
     */
    public ErrorTipDialog setContent(String title, int titleColor, int iconRes, String detail, int detailGravity,
                                     boolean showConfirm, boolean showCancel, String confirmText, int confirmColor,
                                     String cancelText, int cancelColor, boolean showClose) {
        // Each call only stores a field, so their order does not matter; the listener is not set
        // here and needs setListener.
        return setTitle(title).setTitleColor(titleColor).setIconRes(iconRes).setDetail(detail).setDetailGravity(detailGravity)
                .setShowConfirm(showConfirm).setShowCancel(showCancel).setConfirmText(confirmText).setConfirmColor(confirmColor)
                .setCancelText(cancelText).setCancelColor(cancelColor).setShowClose(showClose);
    }

    public ErrorTipDialog setTitle(String title) { this.title = title; return this; }

    public ErrorTipDialog setTitleColor(int titleColor) { this.titleColor = titleColor; return this; }

    public ErrorTipDialog setIconRes(int iconRes) { this.iconRes = iconRes; return this; }

    public ErrorTipDialog setDetail(String detail) { this.detail = detail; return this; }

    public ErrorTipDialog setDetailGravity(int detailGravity) { this.detailGravity = detailGravity; return this; }

    public ErrorTipDialog setShowConfirm(boolean showConfirm) { this.showConfirm = showConfirm; return this; }

    public ErrorTipDialog setShowCancel(boolean showCancel) { this.showCancel = showCancel; return this; }

    public ErrorTipDialog setConfirmText(String confirmText) { this.confirmText = confirmText; return this; }

    public ErrorTipDialog setConfirmColor(int confirmColor) { this.confirmColor = confirmColor; return this; }

    public ErrorTipDialog setCancelText(String cancelText) { this.cancelText = cancelText; return this; }

    public ErrorTipDialog setCancelColor(int cancelColor) { this.cancelColor = cancelColor; return this; }

    public ErrorTipDialog setShowClose(boolean showClose) { this.showClose = showClose; return this; }

    public ErrorTipDialog setListener(ErrorTipListener listener) { this.listener = listener; return this; }

    @Override
    public void dismiss() {
        // super.dismiss runs first, then onDismiss, then the context is dropped, so a button press
        // reaches onResult before onDismiss.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
        if (context != null) {
            context = null;
        }
    }
    @Override
    public void onClick(View v) {
        // Confirm reports true and cancel reports false, each before dismissing; the close icon
        // dismisses without calling onResult.
        switch (v.getId()) {
            case R.id.btn_i_confirm: {
                if (listener != null) {
                    listener.onResult(ErrorTipDialog.this, true);
                }
                this.dismiss();
            }
            break;
            case R.id.btn_i_cancel: {
                if (listener != null) {
                    listener.onResult(ErrorTipDialog.this, false);
                }
                this.dismiss();
            }
            break;
            case R.id.img_dialog_close:{
                this.dismiss();
                break;
            }
            default:
                break;
        }
    }
    public interface ErrorTipListener {
        void onResult(Dialog dialog,boolean positiveButton);

        void onLinkClick(String text);

        void onDismiss();
    }
  /**
     *
     * 创建解析 dialog 弹出layout
     * */
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // A zero or negative layoutId selects the default tip layout.
         if(layoutId<=0){
             layoutId= R.layout.dialog_layout_error_tip;
         }
         setContentView(layoutId);
         // Reapplies the values stored by the setters, since onCreate runs when the dialog is
         // first shown.
         this.setCanceledOnTouchOutside(cancelOnTouchOutside);
         this.setCancelable(cancelable);
         detailView = findViewById(R.id.tv_detail);
         titleView = findViewById(R.id.tv_title);
         ImageView imgClose = findViewById(R.id.img_dialog_close);
         if(showClose){
             imgClose.setVisibility(View.VISIBLE);
         }else{
             imgClose.setVisibility(View.GONE);
         }
         imgClose.setOnClickListener(this);
         ImageView imgIcon = findViewById(R.id.img_title);
         // An iconRes of 0 leaves the layout's image unchanged.
         if(iconRes !=0){
             imgIcon.setImageResource(iconRes);
         }

         TextView btnConfirm = findViewById(R.id.btn_i_confirm);
         btnConfirm.setOnClickListener(this);
         TextView btnCancel = findViewById(R.id.btn_i_cancel);
         btnCancel.setOnClickListener(this);
         View bottomVLine=findViewById(R.id.line_vertical);

         // titleView and detailView are null-checked, which allows a custom layoutId to omit them;
         // the buttons and the close image are used without a check.
         if(titleView !=null){
             if(TextUtils.isEmpty(title)){
                 titleView.setVisibility(View.GONE);
             }else{
                 titleView.setVisibility(View.VISIBLE);
                 titleView.setTextColor(getColorCompat(context,titleColor));
                 titleView.setText(title);
             }
         }
         if(detailView !=null){
             if(TextUtils.isEmpty(detail)){
                 detailView.setVisibility(View.GONE);
                 detailView.setText(detail);
             }else {
                 detailView.setVisibility(View.VISIBLE);
                 detailView.setGravity(detailGravity);
                 // Only one span is made: if both phrases appear, contact-us wins, and only its
                 // first occurrence is linked; for example, a 10-character phrase first found at
                 // index 12 gets a span from 12 to 22.
                 if (detail.contains(contactUsText) || detail.contains(emailText)) {
                     Spannable contactDetail = new SpannableString(detail);
                     ClickableSpan contactClick = new LinkSpan(ErrorTipDialog.this);
                     if (detail.contains(contactUsText)) {
                         int start = detail.indexOf(contactUsText);
                         contactDetail.setSpan(contactClick, start, start + contactUsText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                     } else {
                         int start = detail.indexOf(emailText);
                         contactDetail.setSpan(contactClick, start, start + emailText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                     }
                     // LinkMovementMethod is what passes taps on the TextView to the
                     // ClickableSpan.
                     detailView.setMovementMethod(LinkMovementMethod.getInstance());
                     detailView.setText(contactDetail);
                 } else {
                     // Html.fromHtml is used only when the detail contains a CDATA marker; any
                     // other text, tags included, is shown as written.
                     if (detail.contains("<![CDATA")) {
                         detailView.setText(Html.fromHtml(detail));
                     } else {
                         detailView.setText(detail);
                     }
                 }
             }
         }

         // Hiding either button also hides the vertical divider between them.
         if (!showConfirm || TextUtils.isEmpty(confirmText)) {
             btnConfirm.setVisibility(View.GONE);
             if(bottomVLine!=null){
                 bottomVLine.setVisibility(View.GONE);
             }
         } else {
             btnConfirm.setVisibility(View.VISIBLE);
             btnConfirm.setTextColor(getColorCompat(context,confirmColor));
             btnConfirm.setText(confirmText);
         }

         if (!showCancel || TextUtils.isEmpty(cancelText)) {
             btnCancel.setVisibility(View.GONE);
             if(bottomVLine!=null){
                 bottomVLine.setVisibility(View.GONE);
             }
         } else {
             btnCancel.setVisibility(View.VISIBLE);
             btnCancel.setText(cancelText);
             btnCancel.setTextColor(getColorCompat(context,cancelColor));
         }
         // The window gets the width returned by dpToPx for 280 and a wrap-content height.
         int layoutWidth = CoroutineUtils.dpToPx(context, 280.0F);
         WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
         layoutParams.width = layoutWidth;
         layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
         getWindow().setAttributes(layoutParams);
     }
}
