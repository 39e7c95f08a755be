/*
 * Connects SelectFlightPickupFragment to its inflated layout. The constructor looks up each view
 * by ID and stores it in the fragment's fields, then routes clicks, focus changes and text edits
 * to the fragment's onClick, onFocusChange and onTextChanged. unbind undoes this once: it clears
 * the fragment's fields and removes each listener, and it fails if called again. The views that
 * carry listeners are also kept in fields of their own, so unbind can still detach them after the
 * fragment's fields are cleared.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class SelectFlightPickupFragment_ViewBinding implements Unbinder
{
    /**
     * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private SelectFlightPickupFragment target;

    private View txtPickupDateView;
    private View icoDropdownView;
    private View txtFlightNumberView;
    /**
     * Kept so that unbind can remove the same watcher instance that was added, since removal needs
     * that object.
     */
    private TextWatcher txtFlightNumberTextWatcher;
    private View frmFlightDetailsView;
    private View bttContinueView;

    /**
     * Each lookup fails with the quoted description when the layout lacks that ID or the view has
     * another type, so a layout change surfaces here rather than later in the fragment.
     */
    @UiThread
    public SelectFlightPickupFragment_ViewBinding(final SelectFlightPickupFragment target, View source)
    {
        this.target = target;

        target.mRootView = Utils.findRequiredView(source, R.id.select_flight_pickup_screen, "field 'mRootView'");
        target.mPickupDate = Utils.findRequiredViewAsType(source, R.id.calArrivalDate, "field 'mPickupDate'", DatePicker.class);
        txtPickupDateView = Utils.findRequiredView(source, R.id.txtPickupDate, "field 'mPickupDateView' and method 'onClick'");
        target.mPickupDateView = Utils.castView(txtPickupDateView, R.id.txtPickupDate, "field 'mPickupDateView'", TextView.class);
        // The debouncing listener ignores a click that follows another too closely, so a quick
        // double tap on the date text toggles the picker once.
        txtPickupDateView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        target.mFrmDateContainer = Utils.findRequiredViewAsType(source, R.id.frmDateContainer, "field 'mFrmDateContainer'", FrameLayout.class);
        icoDropdownView = Utils.findRequiredView(source, R.id.icoDropdown, "field 'mIcoDropDown' and method 'onClick'");
        target.mIcoDropDown = Utils.castView(icoDropdownView, R.id.icoDropdown, "field 'mIcoDropDown'", CustomTextView.class);
        icoDropdownView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        target.mIcoPlane = Utils.findRequiredViewAsType(source, R.id.icoPlane, "field 'mIcoPlane'", CustomTextView.class);

        // One lookup serves the field and both of its listener methods.
        View view = Utils.findRequiredView(source, R.id.txtFlightNumber,
                "field 'mTxtFlightNumber', method 'onFocusChange', and method 'onTextChanged'");
        target.mTxtFlightNumber = Utils.castView(view, R.id.txtFlightNumber, "field 'mTxtFlightNumber'", CustomAutoCompleteTextView.class);
        txtFlightNumberView = view;
        // A plain listener, not debounced, so every focus gain and loss reaches onFocusChange.
        txtFlightNumberView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View p0, boolean p1)
            {
                target.onFocusChange(p0, p1);
            }
        });
        // Only onTextChanged is forwarded; the before and after callbacks are left empty.
        txtFlightNumberTextWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
                target.onTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void afterTextChanged(Editable p0)
            {
            }
        };
        ((TextView) txtFlightNumberView).addTextChangedListener(txtFlightNumberTextWatcher);

        frmFlightDetailsView = Utils.findRequiredView(source, R.id.frmFlightDetails, "field 'mFrmFlightDetails' and method 'onClick'");
        // Stored without a cast, since the fragment field is a plain View.
        target.mFrmFlightDetails = frmFlightDetailsView;
        frmFlightDetailsView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        target.mUnderline = Utils.findRequiredView(source, R.id.vUnderline, "field 'mUnderline'");
        bttContinueView = Utils.findRequiredView(source, R.id.bttContinue, "field 'mBttContinue' and method 'onClick'");
        target.mBttContinue = Utils.castView(bttContinueView, R.id.bttContinue, "field 'mBttContinue'", CustomButton.class);
        bttContinueView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        target.mTxtNoAirlinesFound = Utils.findRequiredViewAsType(source, R.id.txtNoAirlinesFound, "field 'mTxtNoAirlinesFound'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        SelectFlightPickupFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRootView = null;
        target.mPickupDate = null;
        target.mPickupDateView = null;
        target.mFrmDateContainer = null;
        target.mIcoDropDown = null;
        target.mIcoPlane = null;
        target.mTxtFlightNumber = null;
        target.mFrmFlightDetails = null;
        target.mUnderline = null;
        target.mBttContinue = null;
        target.mTxtNoAirlinesFound = null;

        txtPickupDateView.setOnClickListener(null);
        txtPickupDateView = null;

        icoDropdownView.setOnClickListener(null);
        icoDropdownView = null;

        txtFlightNumberView.setOnFocusChangeListener(null);
        ((TextView) txtFlightNumberView).removeTextChangedListener(txtFlightNumberTextWatcher);
        txtFlightNumberTextWatcher = null;
        txtFlightNumberView = null;

        frmFlightDetailsView.setOnClickListener(null);
        frmFlightDetailsView = null;

        bttContinueView.setOnClickListener(null);
        bttContinueView = null;
    }
}
