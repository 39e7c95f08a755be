/*
 * Connects a ChangePasswordFragment to its inflated views: the constructor fills the fragment's
 * view fields from source and routes clicks on Cancel and Save to the fragment's onClick, and
 * unbind undoes both.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private ChangePasswordFragment target;

    /**
     * The two buttons are kept only so unbind can remove their listeners later.
     */
    private View viewBttCancel;
    private View viewBttSave;

    @UiThread
    public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
        this.target = target;

        View view;
        // Every lookup is required: if the id is absent from source, Utils raises an error naming
        // the quoted field or method.
        target.mRootView = Utils.findRequiredView(source, R.id.change_password_screen, "field 'mRootView'");
        target.mTxtCurrentPassword = Utils.findRequiredViewAsType(source, R.id.txtCurrentPassword, "field 'mTxtCurrentPassword'", CustomAutoCompleteTextView.class);
        target.mTxtNewPassword = Utils.findRequiredViewAsType(source, R.id.txtNewPassword, "field 'mTxtNewPassword'", CustomAutoCompleteTextView.class);
        target.mTxtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.txtConfirmPassword, "field 'mTxtConfirmPassword'", CustomAutoCompleteTextView.class);
        view = Utils.findRequiredView(source, R.id.bttCancel, "method 'onClick'");
        viewBttCancel = view;
        // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards the
        // clicked view, so onClick can still tell the buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bttSave, "method 'onClick'");
        viewBttSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ChangePasswordFragment target = this.target;
        // A second unbind fails here instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mTxtCurrentPassword = null;
        target.mTxtNewPassword = null;
        target.mTxtConfirmPassword = null;

        // Removing the listeners drops the buttons' references to the fragment held by the
        // anonymous listener classes.
        viewBttCancel.setOnClickListener(null);
        viewBttCancel = null;
        viewBttSave.setOnClickListener(null);
        viewBttSave = null;
    }
}
