/*
 * Wires the About screen's views into AboutFragment and routes taps on the five contact buttons to
 * its onClick. The constructor looks up each view by id in the inflated layout and casts it to the
 * field's type, then stores it in the fragment. Each button view is also kept in a field here so
 * unbind can detach its listener later. unbind clears the fragment's view fields, removes the
 * click listeners and drops the target; calling it a second time throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class AboutFragment_ViewBinding implements Unbinder
{
    /**
     * The bound fragment; set to null by unbind, which marks the bindings as cleared.
     */
    private AboutFragment target;

    /**
     * These fields keep the button views that carry click listeners, so unbind can reach them
     * after the fragment's own fields are nulled.
     */
    private View view2131296449;
    private View view2131296415;
    private View view2131296447;
    private View view2131296426;
    private View view2131296413;

    @UiThread
    public AboutFragment_ViewBinding(final AboutFragment target, View source)
    {
        this.target = target;

        View view;
        // A required lookup: a missing id or a wrong view type throws with the quoted field name
        // in the message, instead of leaving the field null.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.about_screen, "field 'mRootView'", RelativeLayout.class);
        target.mFooter = Utils.findRequiredView(source, R.id.rlFooter, "field 'mFooter'");
        view = Utils.findRequiredView(source, R.id.bttWebsite, "field 'mBttWebsite' and method 'onClick'");
        target.mBttWebsite = Utils.castView(view, R.id.bttWebsite, "field 'mBttWebsite'", CustomTextView.class);
        view2131296449 = view;
        // The debouncing listener drops rapid repeat taps before they reach onClick, so a double
        // tap does not start the same action twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                // All five buttons call the same onClick, which tells them apart by view id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bttFacebook, "field 'mBttFacebook' and method 'onClick'");
        target.mBttFacebook = Utils.castView(view, R.id.bttFacebook, "field 'mBttFacebook'", CustomTextView.class);
        view2131296415 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bttTwitter, "field 'mBttTwitter' and method 'onClick'");
        target.mBttTwitter = Utils.castView(view, R.id.bttTwitter, "field 'mBttTwitter'", CustomTextView.class);
        view2131296447 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bttPhone, "field 'mBttPhone' and method 'onClick'");
        target.mBttPhone = Utils.castView(view, R.id.bttPhone, "field 'mBttPhone'", CustomButton.class);
        view2131296426 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bttEmail, "field 'mBttEmail' and method 'onClick'");
        target.mBttEmail = Utils.castView(view, R.id.bttEmail, "field 'mBttEmail'", CustomButton.class);
        view2131296413 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        target.mImgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'mImgLogo'", ImageView.class);
        target.mTxtAppTitle = Utils.findRequiredViewAsType(source, R.id.txtAppTitle, "field 'mTxtAppTitle'", TextView.class);
        target.mTxtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'mTxtAddress'", TextView.class);
        // The title is read from resources through the layout's context, not bound to a view.
        target.SCREEN_TITLE = source.getContext().getResources().getString(R.string.about_screen_title);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        AboutFragment target = this.target;
        // Guards against a second unbind, which would otherwise dereference the listener views
        // after they were cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's view references are nulled so it no longer holds views from a destroyed
        // layout.
        target.mRootView = null;
        target.mFooter = null;
        target.mBttWebsite = null;
        target.mBttFacebook = null;
        target.mBttTwitter = null;
        target.mBttPhone = null;
        target.mBttEmail = null;
        target.mImgLogo = null;
        target.mTxtAppTitle = null;
        target.mTxtAddress = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // call back into the fragment.
        view2131296449.setOnClickListener(null);
        view2131296449 = null;
        view2131296415.setOnClickListener(null);
        view2131296415 = null;
        view2131296447.setOnClickListener(null);
        view2131296447 = null;
        view2131296426.setOnClickListener(null);
        view2131296426 = null;
        view2131296413.setOnClickListener(null);
        view2131296413 = null;
    }
}
