/*
 * Wires a credit-card entry fragment to its inflated layout. The constructor looks up each
 * required view under source, stores it in the fragment's fields, and adds focus, editor-action,
 * text-change and click listeners that only forward to the fragment's handlers. It then copies
 * string resources into the fragment's text fields. unbind reverses this: it clears the fragment's
 * view fields and removes each listener, using the view references this object kept.
 * Utils.findRequiredView throws when a view id is absent, and the quoted description names the
 * missing field in that error.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class CustomAddCreditCardFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. unbind uses null here as its "already
   * cleared" marker.
   */
  private CustomAddCreditCardFragment target;

  /**
   * This and the other viewNNN fields keep the raw views that received listeners, so unbind can
   * detach those listeners after the fragment's own fields are nulled.
   */
  private View view2131296297;

  private View view2131296302;

  private View view2131296300;

  /**
   * Kept because removeTextChangedListener only removes the exact watcher instance that was added.
   * A new watcher object would match nothing.
   */
  private TextWatcher view2131296300TextWatcher;

  private View view2131296303;

  private View view2131296291;

  private View view2131296294;

  private View view2131296290;

  @UiThread
  public CustomAddCreditCardFragment_ViewBinding(final CustomAddCreditCardFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step; it is used here because this view gets
    // no listener.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rlCustomCreditCardDetails, "field 'mRootView'", RelativeLayout.class);
    // The lookup and the cast are split so the uncast View stays in hand for listener wiring and
    // for the field that unbind needs.
    view = Utils.findRequiredView(source, R.id.add_cc_card_number, "field 'mCC_Card_Number' and method 'onFocusChange'");
    target.mCC_Card_Number = Utils.castView(view, R.id.add_cc_card_number, "field 'mCC_Card_Number'", EditText.class);
    view2131296297 = view;
    // Card number, expiry and CVV all forward to the same target.onFocusChange. The handler must
    // tell them apart by the view passed as p0; p1 is true on gaining focus.
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_cc_expiry_month_year, "field 'mCC_Expiry_Month_Year' and method 'onFocusChange'");
    target.mCC_Expiry_Month_Year = Utils.castView(view, R.id.add_cc_expiry_month_year, "field 'mCC_Expiry_Month_Year'", EditText.class);
    view2131296302 = view;
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // CVV is the one view with three callbacks: editor action, focus change and text change.
    // unbind removes all three.
    view = Utils.findRequiredView(source, R.id.add_cc_cvv, "field 'mCC_CVV', method 'onEditorAction', method 'onFocusChange', and method 'onCVVTextChanged'");
    target.mCC_CVV = Utils.castView(view, R.id.add_cc_cvv, "field 'mCC_CVV'", EditText.class);
    view2131296300 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Whatever the fragment returns is handed back to TextView. true marks the editor action
        // as consumed.
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // Only onTextChanged forwards. The before and after hooks are left empty because the fragment
    // binds just one text-change method.
    view2131296300TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCVVTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296300TextWatcher);
    // Name, both address lines, the country spinner and the card image are bound without
    // listeners, so unbind only nulls them.
    target.mCC_Name = Utils.findRequiredViewAsType(source, R.id.add_cc_name, "field 'mCC_Name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_cc_id_number, "field 'mCC_Id_Number' and method 'onEditorAction'");
    target.mCC_Id_Number = Utils.castView(view, R.id.add_cc_id_number, "field 'mCC_Id_Number'", EditText.class);
    view2131296303 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    target.mCC_Address1 = Utils.findRequiredViewAsType(source, R.id.add_cc_address_line1, "field 'mCC_Address1'", EditText.class);
    target.mCC_Address2 = Utils.findRequiredViewAsType(source, R.id.add_cc_address_line2, "field 'mCC_Address2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_cc_address_city, "field 'mCC_AddressCity' and method 'onEditorAction'");
    target.mCC_AddressCity = Utils.castView(view, R.id.add_cc_address_city, "field 'mCC_AddressCity'", EditText.class);
    view2131296291 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_cc_address_postal_code, "field 'mCC_Address_Postcode' and method 'onEditorAction'");
    target.mCC_Address_Postcode = Utils.castView(view, R.id.add_cc_address_postal_code, "field 'mCC_Address_Postcode'", EditText.class);
    view2131296294 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    target.mCC_Countries = Utils.findRequiredViewAsType(source, R.id.add_cc_countries, "field 'mCC_Countries'", Spinner.class);
    target.mCC_Card_Image = Utils.findRequiredViewAsType(source, R.id.add_cc_card_img, "field 'mCC_Card_Image'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.add_cc_add_card_btn, "field 'mCC_Add_Card_Btn' and method 'onClick'");
    target.mCC_Add_Card_Btn = Utils.castView(view, R.id.add_cc_add_card_btn, "field 'mCC_Add_Card_Btn'", CustomButton.class);
    view2131296290 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled. This stops a quick double tap from running the add handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // These strings are read once, at bind time, from the layout's context. After that they live
    // as plain fields on the fragment.
    Resources res = source.getContext().getResources();
    target.SCREEN_TITLE = res.getString(R.string.custom_credit_card_screen_title);
    target.VISA_ICON = res.getString(R.string.icon_visa);
    target.MASTERCARD_ICON = res.getString(R.string.icon_mastercard);
    target.DINERS_ICON = res.getString(R.string.icon_diners_club);
    target.AMEX_ICON = res.getString(R.string.icon_amex);
    target.JCB_ICON = res.getString(R.string.icon_jcb);
    target.UNKNOWN_ICON = res.getString(R.string.icon_ic_fa_credit_card);
    target.INVALID_EXPIRY_FORMAT = res.getString(R.string.custom_credit_card_date_format_invalid);
    target.CARD_EXPIRED = res.getString(R.string.custom_credit_card_expired);
    target.INVALID_CREDIT_CARD_NUMBER = res.getString(R.string.custom_credit_card_invalid_number);
    target.UNSUPPORTED_CARD_TYPE = res.getString(R.string.custom_credit_card_unsupported_card_type);
    target.INVALID_CVV = res.getString(R.string.custom_credit_card_invalid_cvv);
    target.INVALID_CVV_AMEX = res.getString(R.string.custom_credit_card_invalid_cvv_amex);
    target.DEFAULT_ADD_ERROR = res.getString(R.string.custom_credit_card_failed_to_add);
    }

  @Override
  @CallSuper
  public void unbind() {
    CustomAddCreditCardFragment target = this.target;
    // A second unbind call fails here instead of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this object is marked cleared before the field and
    // listener cleanup below runs.
    this.target = null;

    target.mRootView = null;
    target.mCC_Card_Number = null;
    target.mCC_Expiry_Month_Year = null;
    target.mCC_CVV = null;
    target.mCC_Name = null;
    target.mCC_Id_Number = null;
    target.mCC_Address1 = null;
    target.mCC_Address2 = null;
    target.mCC_AddressCity = null;
    target.mCC_Address_Postcode = null;
    target.mCC_Countries = null;
    target.mCC_Card_Image = null;
    target.mCC_Add_Card_Btn = null;

    // The anonymous listeners capture target, so they are detached before the view references are
    // released.
    view2131296297.setOnFocusChangeListener(null);
    view2131296297 = null;
    view2131296302.setOnFocusChangeListener(null);
    view2131296302 = null;
    ((TextView) view2131296300).setOnEditorActionListener(null);
    view2131296300.setOnFocusChangeListener(null);
    ((TextView) view2131296300).removeTextChangedListener(view2131296300TextWatcher);
    view2131296300TextWatcher = null;
    view2131296300 = null;
    ((TextView) view2131296303).setOnEditorActionListener(null);
    view2131296303 = null;
    ((TextView) view2131296291).setOnEditorActionListener(null);
    view2131296291 = null;
    ((TextView) view2131296294).setOnEditorActionListener(null);
    view2131296294 = null;
    view2131296290.setOnClickListener(null);
    view2131296290 = null;
  }
}
