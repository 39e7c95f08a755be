/*
 * Fills the view fields of a PaymentMethodListAdapter.ViewHolderItem by looking each id up under
 * the row view, and unbind clears them again. ButterKnife.bind on a ViewHolderItem reaches this
 * class through its name. The five required views make binding fail if they are absent, while
 * row_selected may be missing and then stays null.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class PaymentMethodListAdapter$ViewHolderItem_ViewBinding implements Unbinder {
  private PaymentMethodListAdapter.ViewHolderItem target;

  @UiThread
  public PaymentMethodListAdapter$ViewHolderItem_ViewBinding(
      PaymentMethodListAdapter.ViewHolderItem target, View source) {
    this.target = target;

    // The quoted field text only names the field in the error raised when a required view is
    // absent or has another type.
    target.rowIconMaterialFont = Utils.findRequiredViewAsType(source, R.id.row_icon_material_font, "field 'rowIconMaterialFont'", CustomTextView.class);
    target.rowIconWebFont = Utils.findRequiredViewAsType(source, R.id.row_icon_web_font, "field 'rowIconWebFont'", CustomTextView.class);
    target.rowIcon = Utils.findRequiredViewAsType(source, R.id.row_icon_image, "field 'rowIcon'", ImageView.class);
    target.textViewItem1 = Utils.findRequiredViewAsType(source, R.id.row_item1, "field 'textViewItem1'", TextView.class);
    target.textViewItem2 = Utils.findRequiredViewAsType(source, R.id.row_item2, "field 'textViewItem2'", TextView.class);
    // An optional lookup returns null instead of failing, which matches the holder's @Nullable
    // field.
    target.rowIconSelected = Utils.findOptionalViewAsType(source, R.id.row_selected, "field 'rowIconSelected'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMethodListAdapter.ViewHolderItem target = this.target;
    // The target is cleared before the fields, so a second call to unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowIconMaterialFont = null;
    target.rowIconWebFont = null;
    target.rowIcon = null;
    target.textViewItem1 = null;
    target.textViewItem2 = null;
    target.rowIconSelected = null;
  }
}
