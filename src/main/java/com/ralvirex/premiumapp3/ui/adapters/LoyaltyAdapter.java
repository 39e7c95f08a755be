/*
 * Shows loyalty-card transactions in a RecyclerView, one row per entry, with date, signed amount,
 * balance and description. The adapter displays the list handed to its constructor and never adds
 * to it itself. Binding a row near the end of the loaded pages constructs a load event for the
 * next page and blocks further requests until loyaltyUpdated reports the new total. The caller
 * therefore has to append the fetched entries to that same list and then call loyaltyUpdated,
 * which also redraws every row.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.events.EVENT_LOAD_NEXT_LOYALTY_TRANSACTIONS;
import com.ralvirex.premiumapp3.feed.GetLoyaltyCardTransactionsFromDate.GetLoyaltyCardTransactionsTransaction;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class LoyaltyAdapter extends RecyclerView.Adapter<LoyaltyAdapter.LoyaltyViewHolder> {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter and the
     * caller share one list.
     */
    private ArrayList<GetLoyaltyCardTransactionsTransaction> mEntries = new ArrayList<>();
    /**
     * Pages requested so far; the first request is page 1 because the counter is raised before the
     * event is built.
     */
    private int currentPage = 0;
    private boolean isFetchingTransactions = false;
    /**
     * Stays 0 until loyaltyUpdated runs, and while it is 0 the size check below blocks every page
     * request.
     */
    private int totalTransactions = 0;

    public LoyaltyAdapter(Context mContext, ArrayList<GetLoyaltyCardTransactionsTransaction> mEntries) {
        this.mContext = mContext;
        this.mEntries = mEntries;
    }

    @Override
    public LoyaltyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.loyalty_item, parent, false);
        return new LoyaltyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LoyaltyViewHolder holder, int position) {
        holder.bindView(mEntries.get(position), position);
        // request the next page of 30 transactions when nearing the end of the loaded ones
        if (position > currentPage * 30 - 10 && mEntries.size() < totalTransactions && !isFetchingTransactions) {
            isFetchingTransactions = true;
            currentPage++;
            // The request leaves the adapter only by constructing this event with the new page
            // number; no reference to it is kept.
            new EVENT_LOAD_NEXT_LOYALTY_TRANSACTIONS(currentPage);
        }
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

    /**
     * Call after a page has been added to the shared list: it clears the in-flight flag so the
     * next threshold crossing may request again.
     */
    public void loyaltyUpdated(int totalTransactions) {
        this.totalTransactions = totalTransactions;
        isFetchingTransactions = false;
        notifyDataSetChanged();
    }

    class LoyaltyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.separatorLine)
        View mSeparatorLine;

        @BindView(R.id.dateTextView)
        TextView mDateTextView;

        @BindView(R.id.reasonTextView)
        TextView mReasonTextView;

        @BindView(R.id.amountTextView)
        TextView mAmountTextView;

        @BindView(R.id.balanceTextView)
        TextView mBalanceTextView;

        LoyaltyViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        void bindView(GetLoyaltyCardTransactionsTransaction entry, int position) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            DateFormat dfDisplay = new SimpleDateFormat("dd MMM", Locale.getDefault());
            String currencySymbol = Currency.getInstance(Locale.getDefault()).getSymbol();
            try {
                // On a parse failure the stack trace is printed and the date view is left
                // unchanged.
                mDateTextView.setText(dfDisplay.format(df.parse(entry.localTime)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The sign comes from the comparison and the digits from the absolute value, so -12.5
            // under a US default locale gives -$12.50. A zero amount counts as non-positive and
            // shows as -$0.00 in red.
            mAmountTextView.setText(String.format(Locale.getDefault(), "%s%s%.2f", entry.amount > 0 ? "+" : "-", currencySymbol, Math.abs(entry.amount)));
            mAmountTextView.setTextColor(ContextCompat.getColor(mContext, entry.amount > 0 ? R.color.green : R.color.red));
            mBalanceTextView.setText(String.format(Locale.getDefault(),"%s%.2f", currencySymbol, Math.abs(entry.balance)));
            // INVISIBLE rather than GONE keeps the separator's space on the first row.
            mSeparatorLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            if (entry.transactionDescription != null) {
                mReasonTextView.setText(String.format("* %s", entry.transactionDescription));
            } else {
                mReasonTextView.setText("");
            }
        }

    }

}
