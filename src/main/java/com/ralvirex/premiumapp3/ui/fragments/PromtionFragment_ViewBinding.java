/*
 * Connects PromtionFragment's annotated fields and handlers to its inflated layout. The
 * constructor finds each required view by id, casts it to the field's type, and attaches an
 * editor-action listener and a click listener that forward to the fragment's onEditorAction and
 * onClickHandler. It also loads the screen title string. unbind reverses all of this and may run
 * only once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class PromtionFragment_ViewBinding implements Unbinder {
  private PromtionFragment target;

  /**
   * Kept apart from the fragment's fields so that unbind can still detach the listeners after
   * those fields are nulled.
   */
  private View mPromotionCodeView;

  private View mButtonView;

  @UiThread
  public PromtionFragment_ViewBinding(final PromtionFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the layout; the description string names
    // the binding in that error.
    target.mPromotionCodesScreen = Utils.findRequiredView(source, R.id.promotionCodeScreen, "field 'mPromotionCodesScreen'");
    target.mTopScreenSegment = Utils.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
    target.mBottomScreenSegment = Utils.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.txtPromotionCode, "field 'mPromotionCode' and method 'onEditorAction'");
    target.mPromotionCode = Utils.castView(view, R.id.txtPromotionCode, "field 'mPromotionCode'", EditText.class);
    mPromotionCodeView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttSavePromotion, "field 'mButton' and method 'onClickHandler'");
    target.mButton = Utils.castView(view, R.id.bttSavePromotion, "field 'mButton'", CustomButton.class);
    mButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls onClickHandler, and therefore saveCode, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });

    Context context = source.getContext();
    // Fills the field that @BindString requests, reading the value from the source view's
    // resources.
    target.SCREEN_TITLE = context.getResources().getString(R.string.promotion_screen_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromtionFragment target = this.target;
    // A second unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPromotionCodesScreen = null;
    target.mTopScreenSegment = null;
    target.mBottomScreenSegment = null;
    target.mPromotionCode = null;
    target.mButton = null;

    ((TextView) mPromotionCodeView).setOnEditorActionListener(null);
    mPromotionCodeView = null;
    mButtonView.setOnClickListener(null);
    mButtonView = null;
  }
}
