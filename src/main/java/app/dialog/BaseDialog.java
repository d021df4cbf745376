/*
 * Dialog whose content view, size and outside-touch cancel flag come from a Builder. The Builder
 * collects the values, and build() copies them into a new dialog. onCreate applies them to the
 * window when the dialog is first shown and centres it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.free.vpn.unblock.proxy.supervpn.R;

public class BaseDialog extends Dialog {
   public BaseDialog(@NonNull Context context) {
        super(context);
   }
   /**
    * Uses the Builder's style as the theme; the other constructor uses the default theme.
    */
   private BaseDialog(@NonNull Builder builder,int themeId) {
        super(builder.context,themeId);
        this.height=builder.height;
        // The window gravity is always CENTER in onCreate.
        this.width=builder.width;
        this.cancelable=builder.cancelable;
        this.contentView=builder.contentView;
   }
    private BaseDialog(@NonNull Builder builder) {
        super(builder.context);
        this.height=builder.height;
        this.width=builder.width;
        this.cancelable=builder.cancelable;
        this.contentView=builder.contentView;
    }


    public int height;
    public int width;
    /**
     * Used only for setCanceledOnTouchOutside, so cancelling with the back key keeps the Dialog
     * default.
     */
    public boolean cancelable;
    public View contentView;
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.contentView);
        this.setCanceledOnTouchOutside(this.cancelable);
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER; //Dialog展示的地方 居中
        attributes.height = height;
        attributes.width = width;
        window.setAttributes(attributes);
    }

    /**
     *
     * 采用建造者模式创建dialog
     * 进行实例赋值操作
     * */
   public static final class Builder {
     public Context context;
     /**
      * Written directly into the window width in onCreate, so give a pixel size or a LayoutParams
      * constant; the int default is 0.
      */
     public int width;
     public int height =ViewGroup.LayoutParams.WRAP_CONTENT;
     public View contentView;
     public boolean cancelable =true;
     public int style= R.style.Dialog;

     public Builder(Context context) {
         this.context=context;
     }

       /**
        * contentView must be set before this method and setOnClickListener are called, since both
        * look the view up inside it.
        */
       public Builder setText(int viewId, String text) {
           ((TextView)this.contentView.findViewById(viewId)).setText(text);
           return this;
       }

       public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
           this.contentView.findViewById(viewId).setOnClickListener(listener);
           return this;
       }

       /**
        * A style of -1 means no theme and picks the one-argument constructor; the default style is
        * R.style.Dialog.
        */
       public BaseDialog build() {
           return style != -1
                   ? new BaseDialog(this, style)
                   : new BaseDialog(this);
       }
   }

}
