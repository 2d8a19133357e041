/*
 * Shows a modal confirmation dialog with a positive button and a negative button. The caller sets
 * the title, message, button labels and optional icon through fields before showing it. onCreate
 * inflates the layout by resource name, looks up each child view, fills them through updateViews
 * and wires both buttons to the listener. show runs updateViews again, so field changes made after
 * creation still appear. Back presses and outside touches are ignored, and the buttons only call
 * the listener, so they never dismiss the dialog themselves.
 */
package com.ap.x.t.openadsdk.ads.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;


public final class ConfirmDialog extends Dialog {
   public String message;
   public String positiveText;
   public String negativeText;
   public ConfirmDialogListener listener;
   /**
    * -1 means no icon, and updateViews then hides the image view.
    */
   private int iconResId = -1;
   private Button positiveButton;
   private Button negativeButton;
   private Context context;
   private TextView titleView;
   private TextView messageView;
   private ImageView iconView;
   private View dividerView;
   /**
    * When this is empty, updateViews hides the title view instead of showing blank text.
    */
   private String title;
   /**
    * When true, updateViews hides the negative button together with the divider column beside it.
    */
   private boolean hideNegative = false;

   
   public ConfirmDialog(Context context) {
      // The dialog style is resolved by name at runtime through IdentifierGetter.
      super(context, IdentifierGetter.getStyleIdentifier(context, "ap_x_t_custom_dialog"));
      this.context = context;
   }

   /**
    * Left empty so the back key neither cancels nor dismisses the dialog.
    */
   @Override
   public final void onBackPressed() {

   }

   public interface ConfirmDialogListener {
      void onPositiveClick();
      void onNegativeClick();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // This must come before the findViewById calls below, which search this content view.
      this.setContentView(IdentifierGetter.getLayoutIdentifier(this.context, "ap_x_t_custom_dailog_layout"));
      this.setCanceledOnTouchOutside(false);
      this.negativeButton = (Button)this.findViewById(IdentifierGetter.getIDIdentifier(this.context, "ap_x_negtive"));
      this.positiveButton = (Button)this.findViewById(IdentifierGetter.getIDIdentifier(this.context, "ap_x_positive"));
      this.titleView = (TextView)this.findViewById(IdentifierGetter.getIDIdentifier(this.context, "ap_x_title"));
      this.messageView = (TextView)this.findViewById(IdentifierGetter.getIDIdentifier(this.context, "ap_x_message"));
      this.iconView = (ImageView)this.findViewById(IdentifierGetter.getIDIdentifier(this.context, "ap_x_image"));
      this.dividerView = (View)this.findViewById(IdentifierGetter.getIDIdentifier(this.context, "ap_x_column_line"));
      // Views are filled before the click listeners are attached, and this relies on every lookup
      // above having found its view.
      this.updateViews();
      this.positiveButton.setOnClickListener(new View.OnClickListener() {
    	  @Override
          public final void onClick(View v) {
             // listener is read at click time, so it can be set or replaced after onCreate.
             if (listener != null) {
                listener.onPositiveClick();
             }
          }
      });
      this.negativeButton.setOnClickListener(new View.OnClickListener() {
    	  @Override
	     public final void onClick(View v) {
	        if (listener != null) {
	           listener.onNegativeClick();
	        }
	     }
      });
   }

   @Override
   public final void show() {
      // On the first call, super.show() runs onCreate, so the views exist before updateViews runs
      // here; on later calls this picks up any changed fields.
      super.show();
      this.updateViews();
   }

   private void updateViews() {
      if (!TextUtils.isEmpty(this.title)) {
         this.titleView.setText(this.title);
         this.titleView.setVisibility(View.VISIBLE);
      } else {
         this.titleView.setVisibility(View.GONE);
      }

      // An empty message keeps whatever text the view already has, whereas an empty title hides
      // its view.
      if (!TextUtils.isEmpty(this.message)) {
         this.messageView.setText(this.message);
      }

      if (!TextUtils.isEmpty(this.positiveText)) {
         this.positiveButton.setText(this.positiveText);
      } else {
         // The fallback labels are fixed Chinese strings for confirm and cancel rather than
         // resources.
         this.positiveButton.setText("确定");
      }

      if (!TextUtils.isEmpty(this.negativeText)) {
         this.negativeButton.setText(this.negativeText);
      } else {
         this.negativeButton.setText("取消");
      }

      if (this.iconResId != -1) {
         this.iconView.setImageResource(this.iconResId);
         this.iconView.setVisibility(View.VISIBLE);
      } else {
         this.iconView.setVisibility(View.GONE);
      }

      if (this.hideNegative) {
         this.dividerView.setVisibility(View.GONE);
         this.negativeButton.setVisibility(View.GONE);
      } else {
         this.negativeButton.setVisibility(View.VISIBLE);
         this.dividerView.setVisibility(View.VISIBLE);
      }

   }
}
