/*
 * Renders the payment methods for a booking as list rows, choosing the icon, texts and a numeric
 * selection code from each entry's type. getView reuses rows through a ViewHolderItem kept as the
 * row's tag and hides its optional views before rebinding them. canSelect depends on the national
 * flag set from outside; when it is false for a row, the row is greyed and its text gets an
 * unavailable suffix. The holder also keeps the bound entry and its selection code, so they can be
 * read back from the row.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.utils.Utility;

import java.util.List;

public class PaymentMethodListAdapter extends ArrayAdapter {

    /**
     * The same list that is passed to ArrayAdapter, so positions here match the inherited count.
     */
    List<GetPaymentMethodsContent> mContent;
    LayoutInflater mInflater = null;
    int mPaymentType;
    @LayoutRes
    public int mItemLayout;
    private boolean national;

    public PaymentMethodListAdapter(Context c, List<GetPaymentMethodsContent> entries, @LayoutRes int layoutId) {
        // The resource id -1 is never used, because getView inflates mItemLayout itself.
        super(c, -1, entries);
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContent = entries;
        mItemLayout = layoutId;
    }

    public PaymentMethodListAdapter(Context c, List<GetPaymentMethodsContent> entries) {
        this(c, entries, R.layout.payment_methods_row_element);
    }

    // return payment method can select. Only credit card methods can be selected when this is a national booking.
    public boolean canSelect(int position) {
        // With national set, a cash entry returns false and a credit card entry returns true; with
        // national unset, every position returns true.
        return !isNational() || mContent.get(position).paymentMethod.getPaymentType() == GetPaymentMethods.PaymentType.CREDIT_CARD;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem viewHolderItem;
        GetPaymentMethodsContent paymentMethodEntry = mContent.get(position);

        // check if it's recycled
        if (convertView == null) {

            // create the row
            convertView = mInflater.inflate(mItemLayout, parent, false);

            // Create the view holder
            viewHolderItem = new ViewHolderItem(convertView);

        } else {
            // This relies on ViewHolderItem's constructor having stored the holder as the tag of
            // every inflated row.
            viewHolderItem = (ViewHolderItem) convertView.getTag();
            // A fresh row takes its first visibilities from the layout. Only recycled rows are
            // hidden here, so each case below shows just the views it uses.
            viewHolderItem.resetItem();
        }

        viewHolderItem.setPaymentMethod(paymentMethodEntry);

        viewHolderItem.canSelect = canSelect(position);

        // Dispatches on the raw type number, while canSelect reads getPaymentType(). The stored
        // selection code does not always equal the type: personal account (4) stores 3, the same
        // as PayPal.
        switch (paymentMethodEntry.paymentMethod.type) {

            // Credit Card
            case 2:
                // CREDIT CARD icon
                if (paymentMethodEntry.creditCardData != null && paymentMethodEntry.creditCardData.creditCardType != 0) {
                    Debug.info("CREDIT CARD");
                    // The suffix is a space plus the not_available string, added only when
                    // canSelect is false, for example a PayPal row on a national booking.
                    viewHolderItem.textViewItem1.setText(Utility.getCreditCardLastFour(16, paymentMethodEntry.creditCardData.creditCardLastFour) + (!viewHolderItem.canSelect ? (" " + getContext().getString(R.string.not_available)) : ""));
                    viewHolderItem.rowIconWebFont.setText(GetPaymentMethods.getPaymentMethodIcon(paymentMethodEntry));
                    viewHolderItem.rowIconWebFont.setVisibility(View.VISIBLE);
                    viewHolderItem.paymentMethodSelected = 2;
                } else {
                    viewHolderItem.textViewItem1.setText(paymentMethodEntry.description + (!viewHolderItem.canSelect ? (" " + getContext().getString(R.string.not_available)) : ""));
                    viewHolderItem.paymentMethodSelected = 2;
                }
                break;

            // Cash
            case 1:
                Debug.info("CASH");
                viewHolderItem.paymentMethodSelected = 1;
                viewHolderItem.textViewItem1.setText(GetPaymentMethods.payWithCash + (!viewHolderItem.canSelect ? (" " + getContext().getString(R.string.not_available)) : ""));
                viewHolderItem.rowIconWebFont.setText(GetPaymentMethods.getPaymentMethodIcon(paymentMethodEntry));
                viewHolderItem.rowIconWebFont.setVisibility(View.VISIBLE);
                break;

            // Personal account
            case 4:
                Debug.info("ACCOUNT");
                viewHolderItem.textViewItem1.setText(paymentMethodEntry.description + (!viewHolderItem.canSelect ? (" " + getContext().getString(R.string.not_available)) : ""));
                viewHolderItem.textViewItem2.setText(getContext().getResources().getText(R.string.select_payment_methods_screen_personal_account_text));
                viewHolderItem.textViewItem2.setVisibility(View.VISIBLE);
                viewHolderItem.rowIconMaterialFont.setText(GetPaymentMethods.getPaymentMethodIcon(paymentMethodEntry));
                viewHolderItem.rowIconMaterialFont.setVisibility(View.VISIBLE);
                viewHolderItem.paymentMethodSelected = 3;
                break;

            // Paypal
            case 3:
                Debug.info("PAYPAL");
                viewHolderItem.textViewItem1.setText(paymentMethodEntry.description + (!viewHolderItem.canSelect ? (" " + getContext().getString(R.string.not_available)) : ""));
                viewHolderItem.rowIconWebFont.setText(GetPaymentMethods.getPaymentMethodIcon(paymentMethodEntry));
                viewHolderItem.rowIconWebFont.setVisibility(View.VISIBLE);
                viewHolderItem.paymentMethodSelected = 3;
                break;

            // Purse
            case 5:
                Debug.info("PURSE");
                viewHolderItem.textViewItem1.setText(paymentMethodEntry.description + (!viewHolderItem.canSelect ? (" " + getContext().getString(R.string.not_available)) : ""));
                viewHolderItem.textViewItem2.setText(getContext().getResources().getText(R.string.select_payment_methods_screen_purse_account_text));
                viewHolderItem.textViewItem2.setVisibility(View.VISIBLE);
                viewHolderItem.rowIconMaterialFont.setText(GetPaymentMethods.getPaymentMethodIcon(paymentMethodEntry));
                viewHolderItem.rowIconMaterialFont.setVisibility(View.VISIBLE);
                viewHolderItem.paymentMethodSelected = 5;
                break;

            // An unknown type only logs, so this call sets neither the row texts nor
            // paymentMethodSelected.
            default:
                Debug.info("UNRECOGISED TYPE: " + paymentMethodEntry.paymentMethod.type);
                break;
        }

        // Colours are set on both branches, because a recycled row may still carry the other
        // state's colour.
        if (!canSelect(position)) {
            viewHolderItem.textViewItem1.setTextColor(ContextCompat.getColor(getContext(), R.color.grey1));
            viewHolderItem.rowIconWebFont.setTextColor(ContextCompat.getColor(getContext(), R.color.grey1));
            viewHolderItem.rowIconMaterialFont.setTextColor(ContextCompat.getColor(getContext(), R.color.grey1));
        } else {
            viewHolderItem.textViewItem1.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            viewHolderItem.rowIconWebFont.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            viewHolderItem.rowIconMaterialFont.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }

        // The field is bound only when the inflated layout contains row_selected. INVISIBLE keeps
        // the marker's space for rows that are not the default method.
        if (viewHolderItem.rowIconSelected != null)
            viewHolderItem.rowIconSelected.setVisibility(paymentMethodEntry.isDefault ? View.VISIBLE : View.INVISIBLE);

        return convertView;

    }

    /**
     * Rows pick up the new value only when they are next drawn, since nothing here triggers a
     * redraw.
     */
    public void setNational(boolean national) {
        this.national = national;
    }

    public boolean isNational() {
        return national;
    }

    /**
     * The ViewHolder pattern, statically cache all the data in order to extremely increase
     * the speed of the ListView performance
     */
    public static class ViewHolderItem {
        // Face icon
        @BindView(R.id.row_icon_material_font)
        public CustomTextView rowIconMaterialFont;
        // Face icon
        @BindView(R.id.row_icon_web_font)
        public CustomTextView rowIconWebFont;
        // Face icon
        @BindView(R.id.row_icon_image)
        public ImageView rowIcon;
        // TextView
        @BindView(R.id.row_item1)
        public TextView textViewItem1;
        /**
         * Second text line, made visible only for personal account and purse rows.
         */
        @BindView(R.id.row_item2)
        public TextView textViewItem2;
        /**
         * Stays null when the inflated layout lacks row_selected.
         */
        @Nullable
        @BindView(R.id.row_selected)
        public CustomTextView rowIconSelected;

        // the type of this payment method
        public int paymentMethodSelected;
        // flag denoting whether or not this method can be selected; on a national booking only credit cards can be.
        public boolean canSelect;
        /**
         * The entry last bound to this row, replaced on every getView call.
         */
        public GetPaymentMethodsContent mPaymentMethod;

        /**
         * Binds first, then stores the holder as the view's tag, which getView reads back for
         * recycled rows.
         */
        public ViewHolderItem(View v) {
            ButterKnife.bind(this, v);
            v.setTag(this);
        }

        /**
         * Hides the three icon views and the second text line; texts, colours and the selection
         * fields keep their values.
         */
        public void resetItem() {
            rowIconMaterialFont.setVisibility(View.GONE);
            rowIconWebFont.setVisibility(View.GONE);
            rowIcon.setVisibility(View.GONE);
            textViewItem2.setVisibility(View.GONE);
        }

        public void setPaymentMethod(GetPaymentMethodsContent paymentMethodEntry) {
            mPaymentMethod = paymentMethodEntry;
        }

        public GetPaymentMethodsContent getPaymentMethod() {
            return mPaymentMethod;
        }
    }
}
