/*
 * Binds the driver-notes screen. The constructor resolves its views and title string from the
 * inflated source view into the fragment's public fields and routes save-button clicks to
 * onClickHandler. unbind clears the fields and detaches the listener.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class DriverNotesFragment_ViewBinding implements Unbinder {
  private DriverNotesFragment target;

  /**
   * Held only so unbind can remove the click listener from the save button.
   */
  private View view2131296439;

  @UiThread
  public DriverNotesFragment_ViewBinding(final DriverNotesFragment target, View source) {
    this.target = target;

    View view;
    target.mDriverNotesScreen = Utils.findRequiredView(source, R.id.driverNotesScreen, "field 'mDriverNotesScreen'");
    target.mTopScreenSegment = Utils.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
    target.mBottomScreenSegment = Utils.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
    target.mDriverNote = Utils.findRequiredViewAsType(source, R.id.txtDriverNote, "field 'mDriverNote'", EditText.class);
    // One lookup serves both the button field and its listener; castView then checks that the view
    // is a CustomButton, throwing IllegalStateException otherwise.
    view = Utils.findRequiredView(source, R.id.bttSaveNote, "field 'mButton' and method 'onClickHandler'");
    target.mButton = Utils.castView(view, R.id.bttSaveNote, "field 'mButton'", CustomButton.class);
    view2131296439 = view;
    // Debounced, so a quick second tap on save does not reach onClickHandler again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    Resources res = source.getContext().getResources();
    target.SCREEN_TITLE = res.getString(R.string.driver_notes_screen_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverNotesFragment target = this.target;
    // Bindings can be cleared only once; target is nulled next, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDriverNotesScreen = null;
    target.mTopScreenSegment = null;
    target.mBottomScreenSegment = null;
    target.mDriverNote = null;
    target.mButton = null;

    view2131296439.setOnClickListener(null);
    view2131296439 = null;
  }
}
