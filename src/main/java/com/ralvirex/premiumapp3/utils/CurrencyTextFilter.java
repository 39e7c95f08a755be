package com.ralvirex.premiumapp3.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets an amount field hold only a decimal number with at most two decimals, e.g. "12.50".
 */
public class CurrencyTextFilter implements InputFilter {

    private static final Pattern AMOUNT = Pattern.compile("([0-9]+(\\.[0-9]{0,2})?)?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // null keeps the change, "" drops it
        return AMOUNT.matcher(result).matches() ? null : "";
    }
}
