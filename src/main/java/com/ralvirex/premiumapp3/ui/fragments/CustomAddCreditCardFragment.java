/*
 * Collects a payment card's number, expiry, CVV and, depending on a settings bitmask, name,
 * address, postcode, country and ID number, then sends them with ServiceAPI.sendSaveCreditCard and
 * shows a progress screen. Two TextWatchers reformat the card number into groups of four and the
 * expiry into MM/YY as the user types, moving focus onward when a field is complete.
 * Utility.luhnCheck returns a bitmask stored in mCardNumberValidation; updateCardType derives the
 * icon and mCVVLength from it, and the validators read both, so classification must run before
 * validation. The Otto @Subscribe handlers end the progress screen and either animate away and pop
 * two back-stack entries on success, or show an error dialog on failure.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_CREDIT_CARD_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.CustomCreditCardData;
import com.ralvirex.premiumapp3.feed.SaveCreditCard;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.CountryCodesAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

@InjectLayout(R.layout.credit_card_custom_details)
public class CustomAddCreditCardFragment extends BaseFragment {
    /**
     * Shared by animateIn and both animateAway variants, so the slide in and the slide out last
     * the same time.
     */
    private static final int ANIMATION_DURATION_MS = 300;
    /**
     * Used as the fragment tag, as the back-stack entry name and as the key passed to
     * remotePopBackstack, so all three refer to the same entry.
     */
    private final String FRAGMENT_TAG = CustomAddCreditCardFragment.class.getSimpleName();

    @BindView(R.id.rlCustomCreditCardDetails)
    RelativeLayout mRootView;

    @BindView(R.id.add_cc_card_img)
    CustomTextView mCC_Card_Image;
    @BindView(R.id.add_cc_card_number)
    EditText       mCC_Card_Number;
    @BindView(R.id.add_cc_expiry_month_year)
    EditText       mCC_Expiry_Month_Year;
    @BindView(R.id.add_cc_cvv)
    EditText       mCC_CVV;
    @BindView(R.id.add_cc_name)
    EditText       mCC_Name;
    @BindView(R.id.add_cc_address_line1)
    EditText       mCC_Address1;
    @BindView(R.id.add_cc_address_line2)
    EditText       mCC_Address2;
    @BindView(R.id.add_cc_address_postal_code)
    EditText       mCC_Address_Postcode;
    @BindView(R.id.add_cc_address_city)
    EditText       mCC_AddressCity;
    @BindView(R.id.add_cc_id_number)
    EditText       mCC_Id_Number;
    @BindView(R.id.add_cc_add_card_btn)
    CustomButton   mCC_Add_Card_Btn;
    @BindView(R.id.add_cc_countries)
    Spinner        mCC_Countries;

    @BindString(R.string.custom_credit_card_screen_title)
    String SCREEN_TITLE;
    @BindString(R.string.custom_credit_card_invalid_number)
    String INVALID_CREDIT_CARD_NUMBER;
    @BindString(R.string.custom_credit_card_expired)
    String CARD_EXPIRED;
    @BindString(R.string.custom_credit_card_date_format_invalid)
    String INVALID_EXPIRY_FORMAT;
    @BindString(R.string.custom_credit_card_invalid_cvv)
    String INVALID_CVV;
    @BindString(R.string.custom_credit_card_invalid_cvv_amex)
    String INVALID_CVV_AMEX;
    @BindString(R.string.custom_credit_card_unsupported_card_type)
    String UNSUPPORTED_CARD_TYPE;
    @BindString(R.string.custom_credit_card_failed_to_add)
    String DEFAULT_ADD_ERROR;

    private Map<String, String> mCountries;

    /**
     * Bitmask from Utility.luhnCheck for the current digits. In this class 0x100 makes
     * validateCardNumber fail, 0x200 moves focus from the card number to the expiry field, and the
     * low bits pick the icon and CVV length in updateCardType and are matched against the
     * allowed-types mask in validateCardType.
     */
    private int mCardNumberValidation;

    /**
     * icons as Font characters
     */
    @BindString(R.string.icon_visa)
    String VISA_ICON;
    @BindString(R.string.icon_mastercard)
    String MASTERCARD_ICON;
    @BindString(R.string.icon_amex)
    String AMEX_ICON;
    @BindString(R.string.icon_diners_club)
    String DINERS_ICON;
    @BindString(R.string.icon_jcb)
    String JCB_ICON;
    @BindString(R.string.icon_ic_fa_credit_card)
    String UNKNOWN_ICON;

    /**
     * Expected CVV digit count; it starts at 4 until updateCardType first classifies a number,
     * then it is 3 or 4.
     */
    private int mCVVLength = 4;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // optional field flags: 1 name, 2 address, 4 postcode, 8 country, 16 id number
        int flags = Settings.getInstance().getTranslatedSettings().getCustomCreditCardOptionalFieldsEnum();

        // Bit 2 governs three views together: both address lines and the city. For example flags 6
        // (2 + 4) shows the address fields and postcode and hides name, country and ID number.
        mCC_Address1.setVisibility((flags & 2) == 2 ? View.VISIBLE : View.GONE);
        mCC_Address2.setVisibility((flags & 2) == 2 ? View.VISIBLE : View.GONE);
        mCC_AddressCity.setVisibility((flags & 2) == 2 ? View.VISIBLE : View.GONE);

        mCC_Address_Postcode.setVisibility((flags & 4) == 4 ? View.VISIBLE : View.GONE);

        mCC_Name.setVisibility((flags & 1) == 1 ? View.VISIBLE : View.GONE);
        mCC_Countries.setVisibility((flags & 8) == 8 ? View.VISIBLE : View.GONE);
        mCC_Id_Number.setVisibility((flags & 16) == 16 ? View.VISIBLE : View.GONE);


        // update the IME options for the last field (depending on what fields are on the activity)
        mCC_CVV.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Only one field gets the Done action, chosen in the order postcode, city, ID number,
        // name, then CVV; CVV keeps Next otherwise. With flags 0 no optional field shows, so CVV
        // gets Done and filling it submits the form through onCVVTextChanged.
        if((flags & 4) == 4)
        {
            mCC_Address_Postcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        else if((flags & 2) == 2)
        {
            mCC_AddressCity.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        else if((flags & 16) == 16)
        {
            mCC_Id_Number.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        else if((flags & 1) == 1)
        {
            mCC_Name.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        else if(mCC_CVV.getVisibility() == View.VISIBLE)
        {
            mCC_CVV.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // The watchers rewrite the text on every change, so they must be attached before the user
        // types; both call setText on their own field and guard against endless re-entry.
        mCC_Expiry_Month_Year.addTextChangedListener(mMonthYearTextWatcher);
        mCC_Card_Number.addTextChangedListener(mCardNumberTextWatcher);
        mCC_Card_Number.requestFocus();


        String countryCode;
        // The location-derived code takes priority; the device locale is only the fallback when
        // none has been recorded.
        if(LocationAddress.LAST_LOCALE == null)
        {
            countryCode = Locale.getDefault().getCountry();
        }
        else
        {
            countryCode = LocationAddress.LAST_LOCALE;
        }

        mCountries = Settings.getInstance().getTranslatedSettings().getCreditCardCountries();
        CountryCodesAdapter adapter = new CountryCodesAdapter(getActivity(), R.layout.spinner_item, mCountries);
        mCC_Countries.setAdapter(adapter);
        // The map's values are country codes (performAddCreditCard sends getValue of the selected
        // entry), so preselection happens only when the code is among them; otherwise the spinner
        // keeps its default selection.
        if(mCountries.containsValue(countryCode))
        {
            mCC_Countries.setSelection(adapter.findValue(countryCode));
        }

        // setup and start animation
        animateIn();
    }

    @OnTextChanged(value = R.id.add_cc_cvv,callback = OnTextChanged.Callback.TEXT_CHANGED)
    public
    void onCVVTextChanged(CharSequence s, int start, int before, int count) {

        //user has entered all digits, focus to next editText
        if (mCC_CVV.length() == mCVVLength) {

            // IME_MASK_ACTION strips flag bits so only the action itself is compared. Next means
            // another field follows, so focus moves down; anything else means CVV is the last
            // field and the form is submitted at once.
            boolean hasNextAction = (mCC_CVV.getImeOptions() & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_NEXT;

            View next;
            if(hasNextAction)
            {
                next = mRootView.focusSearch(mCC_CVV, View.FOCUS_DOWN);
                if (next != null) {
                    next.requestFocus();
                }
            }
            else
            {
                // perform add action
                mCC_Add_Card_Btn.performClick();
            }
        }
    }

    @OnFocusChange({R.id.add_cc_cvv, R.id.add_cc_card_number, R.id.add_cc_expiry_month_year})
    public
    void onFocusChange(final View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.add_cc_card_number:
                // Validation on leaving the card number is skipped for five or fewer characters,
                // so a barely started number shows no error. Each validator sets its own error
                // when it fails; the error is cleared only when both pass.
                if (mCC_Card_Number.getText().length() > 5 && !hasFocus) {
                    // validate card form complete and there is no focus
                    updateCardType(mCC_Card_Number.getText().toString().replaceAll("[^0-9]", ""));
                    if (validateCardNumber() && validateCardType()) {
                        mCC_Card_Number.setError(null);
                    }
                }
                break;
            case R.id.add_cc_cvv:
                // Runs only on focus loss; the message is chosen by the AmEx bit and formatted
                // with the expected length.
                if (!hasFocus && !validateCVV()) {
                    if ((mCardNumberValidation & 4) != 0) {
                        mCC_CVV.setError(String.format(INVALID_CVV_AMEX, mCVVLength));
                    } else {
                        mCC_CVV.setError(String.format(INVALID_CVV, mCVVLength));
                    }
                }
                break;
            case R.id.add_cc_expiry_month_year:
                if (!hasFocus) {
                    // validateDate sets or clears the field's error itself; the return value is
                    // not needed here.
                    validateDate();
                }
                break;
        }
    }

    @OnClick(R.id.add_cc_add_card_btn)
    public
    void onClick(final View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.add_cc_add_card_btn:
                performAddCreditCard();
                break;
        }
    }

    /**
     * Reached from the add button, from a Done editor action and from onCVVTextChanged when CVV is
     * the last field.
     */
    private
    void performAddCreditCard() {
        // The card type is recomputed from the current digits first so validateCard and the type
        // code below use fresh flags and CVV length rather than what the last focus change left
        // behind.
        updateCardType(mCC_Card_Number.getText().toString().replaceAll("[^0-9]*", ""));
        if (!validateCard()) {
            return;
        }

        // format name on card
        String name = mCC_Name.getText().toString();
        // The last whitespace-separated token becomes the surname and the rest the forenames: "Ann
        // Marie Smith" gives forenames "Ann Marie" and surname "Smith", a single word "Cher" gives
        // empty forenames, and an empty name gives both empty.
        String splits[] = name.split("\\s");
        StringBuilder forenames = new StringBuilder();
        String separator = "";
        for (int i = 0; i < splits.length - 1; i++) {
            String t = splits[i];

            forenames.append(separator);
            forenames.append(t);

            separator = " ";
        }
        String surname = splits.length > 0 ? splits[splits.length - 1] : "";

        String expiryDate = mCC_Expiry_Month_Year.getText().toString().replaceAll("[^0-9]", "");

        // validateCard has already required at least four digits here, so "08/27" becomes "0827",
        // month "08" and year 27 + 2000 = 2027.
        String m = expiryDate.substring(0, 2); // Month
        String y = String.valueOf(Integer.valueOf(expiryDate.substring(2)) + 2000); // Year

        CustomCreditCardData data = new CustomCreditCardData();
        // Hidden optional fields are still read and sent with whatever text they hold.
        data.address1 = mCC_Address1.getText().toString();
        data.address2 = mCC_Address2.getText().toString();
        data.city = mCC_AddressCity.getText().toString();
        data.postcode = mCC_Address_Postcode.getText().toString();
        data.firstName = forenames.toString().trim();
        data.lastName = surname;
        data.creditCardNumber = mCC_Card_Number.getText().toString().replaceAll("[^0-9]", "");
        data.creditCardTypeName = Utility.getCustomCreditCardTypeCode(mCardNumberValidation);
        data.cvcCode = mCC_CVV.getText().toString();
        data.expirationMonth = m;
        data.expirationYear = y;
        String country;
        if(mCC_Countries.getVisibility() == View.VISIBLE)
        {
            // The cast relies on the spinner's items being the country map's entries; when the
            // spinner is hidden the device locale's country is sent instead of the
            // location-derived code.
            Map.Entry<String, String> selectedCountry = (Map.Entry<String, String>) mCC_Countries.getSelectedItem();
            country = selectedCountry.getValue();
        }
        else
        {
            country = Locale.getDefault().getCountry();
        }
        data.country = country;

        // The keyboard is hidden before the request and the progress screen is shown after it; the
        // progress screen is dismissed only by the response or error handler.
        mPresentationController.hideKeyboard(mRootView);

        // now send the save request
        ServiceAPI.sendSaveCreditCard(data);

        // start the progress waiting
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
    }

    @OnEditorAction({R.id.add_cc_cvv, R.id.add_cc_address_city, R.id.add_cc_id_number, R.id.add_cc_address_postal_code})
    public
    boolean onEditorAction(final TextView view, int actionId, final KeyEvent keyEvent) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            performAddCreditCard();
        }

        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }

    private
    boolean validateCard() {
        // The single & operators make the CVV and date checks run, and show their errors, even
        // when the number fails; && before the type check stops an unsupported-type error from
        // replacing an invalid-number error. The result is true only if all four pass.
        return (validateCardNumber() && validateCardType()) & validateCVV() & validateDate();
    }

    private
    void updateCardType(String number) {
        // Branches are tested in the order Visa, MasterCard, AmEx, Diners, JCB, so if several bits
        // are set the first match sets the icon and CVV length; no match shows the generic icon
        // and expects 4 digits.
        mCardNumberValidation = Utility.luhnCheck(number);
        if ((mCardNumberValidation & 1) != 0) {
            //Visa
            mCC_Card_Image.setText(VISA_ICON);
            mCVVLength = 3; //3
        } else if ((mCardNumberValidation & 2) != 0) {
            //MasterCard
            mCC_Card_Image.setText(MASTERCARD_ICON);
            mCVVLength = 3; //3
        } else if ((mCardNumberValidation & 4) != 0) {
            //AmEx
            mCC_Card_Image.setText(AMEX_ICON);
            mCVVLength = 4; //4
        } else if ((mCardNumberValidation & 0x10) != 0) {
            //DINERS
            mCC_Card_Image.setText(DINERS_ICON);
            mCVVLength = 3; //3
        } else if ((mCardNumberValidation & 8) != 0) {
            //JCB
            mCC_Card_Image.setText(JCB_ICON);
            mCVVLength = 3; //3
        } else {
            //Unknown
            mCC_Card_Image.setText(UNKNOWN_ICON);
            mCVVLength = 4; //4
        }
    }

    private
    boolean validateCardType() {
        int allowedCards = Settings.getInstance().getTranslatedSettings().getCustomCreditCardTypesEnum();

        // Valid when the allowed mask from settings shares any bit with the card flags, e.g.
        // allowed 3 (Visa and MasterCard) against flags 4 (AmEx) gives 0 and fails.
        boolean valid = (((allowedCards & mCardNumberValidation) != 0));

        if (!valid) {
            String errorText = Settings.getInstance().getTranslatedSettings().getCustomerUnsupportedCreditCardTypeMessage();
            // A null or empty message from settings falls back to the bundled unsupported-type
            // string.
            if (errorText == null || errorText.equals("")) {
                errorText = UNSUPPORTED_CARD_TYPE;
            }
            mCC_Card_Number.setError(errorText);
        }

        return valid;

    }

    private
    boolean validateCardNumber() {
        // An empty field is invalid regardless of flags; otherwise bit 0x100 from luhnCheck marks
        // the number as invalid.
        boolean valid = (mCC_Card_Number.getText().length() > 0) && ((mCardNumberValidation & 0x100) == 0);
        if (!valid) {
            mCC_Card_Number.setError(INVALID_CREDIT_CARD_NUMBER);
        }
        return valid;
    }

    private
    boolean validateDate() {
        String dateString = mCC_Expiry_Month_Year.getText().toString();
        boolean valid = false;

        // Fewer than five characters means the MM/YY form is incomplete, e.g. "08/2" fails here.
        if (dateString.length() < 5) {
            mCC_Expiry_Month_Year.setError(INVALID_EXPIRY_FORMAT);
        } else {
            //remove slash and everything that isn't a number
            dateString = dateString.replaceAll("[^0-9]", "");

            if (dateString.length() < 4) {
                mCC_Expiry_Month_Year.setError(INVALID_EXPIRY_FORMAT);
            } else {

                // Month is the first two digits and every remaining digit counts as the two-digit
                // year offset from 2000, so "08/27" gives August 2027.
                int enteredMonth = Integer.parseInt(dateString.substring(0, 2));
                int enteredYear = Integer.parseInt(dateString.substring(2)) + 2000;

                Calendar cal = Calendar.getInstance();
                // Calendar.MONTH is zero-based while the entered month is one-based, so in June
                // (currentMonth 5) an entered 05 of this year is expired and 06 is accepted.
                int currentMonth = cal.get(Calendar.MONTH);
                int currentYear = cal.get(Calendar.YEAR);

                if (enteredMonth < 1 || enteredMonth > 12) {
                    mCC_Expiry_Month_Year.setError(INVALID_EXPIRY_FORMAT);
                } else if (enteredYear < currentYear || (enteredYear == currentYear && enteredMonth <= currentMonth))
                 {
                    mCC_Expiry_Month_Year.setError(CARD_EXPIRED);
                } else {
                    // The error is cleared only on success; every failing branch sets its own
                    // message.
                    mCC_Expiry_Month_Year.setError(null);
                    valid = true;
                }
            }
        }

        return valid;
    }

    private
    boolean validateCVV() {
        boolean valid = mCC_CVV.getText().length() == mCVVLength;

        if (!valid) {
            if ((mCardNumberValidation & 4) != 0) {
                mCC_CVV.setError(String.format(INVALID_CVV_AMEX, mCVVLength));
            } else {
                mCC_CVV.setError(String.format(INVALID_CVV, mCVVLength));
            }
        }

        return valid;
    }

    /**
     * Keeps the expiry field as MM/YY: after two month digits a slash is appended, and digits
     * after it form the year. position and isDelete from beforeTextChanged record the cursor
     * target and whether characters were removed.
     */
    TextWatcher mMonthYearTextWatcher = new TextWatcher() {
        int position;
        boolean isDelete;

        public
        void beforeTextChanged(CharSequence s, int start, int count, int after) {
            position = start + after - count;
            isDelete = count > after;
        }

        public
        void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public
        void afterTextChanged(Editable s) {

            String input = s.toString();
            String raw = input.replace("/", "");
            // With the slash removed, the first two digits are the month and the rest the year;
            // typing "0" then "8" yields "08", which is rewritten as "08/".
            String month = raw.length() > 1 ? raw.substring(0, 2) : raw;

            String year = raw.length() > 2 ? raw.substring(2) : "";

            //check if month should be moved
            if ((input.length() > 1 && !input.contains("/") && isDelete)) {
                // When a deletion leaves two or more characters without a slash, the second month
                // character is rebuilt from the first month digit plus the first year digit, and
                // the year loses that digit.
                month = month.substring(0, 1) + (year.length() > 0 ? year.substring(0, 1) : "");
                year = year.length() > 1 ? year.substring(1) : "";
            }

            String finalInput = month + (month.length() > 1 ? "/" + year : "");

            // setText re-enters this watcher; the equality check stops the loop once the text is
            // already formatted.
            if (!finalInput.equals(mCC_Expiry_Month_Year.getText().toString())) {
                mCC_Expiry_Month_Year.setText(finalInput);
                mCC_Expiry_Month_Year.setSelection(position + 2);
            }

            //user has entered all pos of the field, focus to next editText
            if (s.length() == 5 && validateDate()) {
                mCC_CVV.requestFocus();
            }

        }
    };

    //Formatting Text Watcher
    TextWatcher mCardNumberTextWatcher = new TextWatcher() {
        int position;
        boolean isDelete;

        //Saves the cursor position and whether text is being deleted
        public
        void beforeTextChanged(CharSequence s, int start, int count, int after) {
            position = start + after - count;
            isDelete = count > after;
        }

        public
        void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        //Groups the digits in fours and updates the card type
        public
        void afterTextChanged(Editable s) {
            // Copied to locals because setText below re-enters this watcher and overwrites
            // position and isDelete.
            final int p = position;
            final boolean d = isDelete;

            String input = s.toString();
            String raw = input.replaceAll("[^0-9]", "");

            StringBuilder sb = new StringBuilder();
            String separator = "";
            for (int i = 0; i < raw.length(); i += 4) {
                sb.append(separator);
                // Takes four digits while more than four remain, otherwise the remainder, so 10
                // digits give "1234 5678 90".
                if ((raw.length() - i) > 4) {
                    sb.append(raw.substring(i, i + 4));
                } else {
                    sb.append(raw.substring(i));
                }
                separator = " ";
            }

            if (!input.equals(sb.toString())) {
                mCC_Card_Number.setText(sb);

                int newPos;

                newPos = p;

                //check if a space moved
                if (!d && newPos > 0 && sb.charAt(newPos - 1) == ' ') {
                    newPos += 1;
                }

                if (d) {
                    newPos += 1;
                }

                // The computed position is clamped to 0..length so setSelection gets an index
                // inside the text.
                newPos = newPos < 0 ? 0 : newPos > sb.length() ? sb.length() : newPos;

                mCC_Card_Number.setSelection(newPos);
            }

            updateCardType(raw);

            // focus to next editText
            if ((mCardNumberValidation & 0x200) != 0) {
                mCC_Expiry_Month_Year.requestFocus();
            }
        }
    };

    @Override
    public
    String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public
    FragmentTransaction getFragmentTransaction(final FragmentManager fragmentManager) {
        // Replaces the container's content and records the entry under FRAGMENT_TAG so back
        // navigation returns to the previous screen.
        return fragmentManager
                .beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, CustomAddCreditCardFragment.this, FRAGMENT_TAG);
    }

    @Override
    public
    FragmentTransaction getFragmentRemovalTransaction(final FragmentManager fragmentManager) {
        // Removal is done directly by popping the back stack, so callers get null instead of a
        // transaction to commit.
        fragmentManager.popBackStack();
        return null;
    }

    private
    void animateIn() {
        Debug.info();

        //make view invisible before it animates in
        mRootView.setVisibility(View.INVISIBLE);

        new AnimationBuilder()
                .with(mRootView)
                .animateFromRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .perform();
    }

    private
    void animateAway(final View view, AnimationListener listener) {
        Debug.info();

        new AnimationBuilder()
                .with(view)
                .animateToRight(ANIMATION_DURATION_MS, mRootView)
                .withAlpha()
                .animateAwayTopListener(listener)
                .perform();
    }

    private
    void animateAway(final View view) {
        // The pop runs only if the manual-pop flag is set, as onBackKeyPressed does just before
        // calling this.
        animateAway(view, new AnimationListener() {
            @Override
            public
            void onAnimationEnd(Animator animation) {
                Debug.info();

                if (mPresentationController.isManualPopBackStack()) {
                    // now pop the back stack
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                }
            }
        });
    }

    public static
    void show(final PresentationController controller) {
        controller.showFragment(new CustomAddCreditCardFragment());
    }

    @Override
    public
    void onBackKeyPressed() {
        // Ignored when the fragment is not visible, so no second exit animation or pop starts from
        // a back press.
        if (isVisible()) {
            // hide the keyboard
            mPresentationController.hideKeyboard(mRootView);
            mPresentationController.setManualPopBackStack();

            // now animate away
            animateAway(mRootView);
        }
    }

    @Subscribe
    public
    void handleSaveCreditCardResponse(EVENT_SAVE_CREDIT_CARD_RESPONSE event) {
        // stop the progress view
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        // hide the keyboard
        mPresentationController.hideKeyboard(mRootView);

        mPresentationController.setManualPopBackStack();
        // A custom listener replaces the default remotePopBackstack one, so the success path pops
        // twice instead of once.
        animateAway(mRootView, new AnimationListener() {
            @Override
            public
            void onAnimationEnd(Animator animation) {
                // pop this fragment and the previous one off the stack
                mPresentationController.popBackstack();
                mPresentationController.popBackstack();
            }
        });
    }

    @Subscribe
    public
    void handleSaveCreditCardError(EVENT_SAVE_CREDIT_CARD_ERROR event) {
        // stop the progress view
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        // get the error details
        String errorMessage = DEFAULT_ADD_ERROR;
        // DEFAULT_ADD_ERROR is kept unless the payload carries at least one message, in which case
        // the first message's details text is shown.
        if (event.getContent() != null && event.getContent().payload != null) {
            SaveCreditCard.SaveCreditCardResult result = event.getContent().payload;
            if (result.info != null && result.info.messages != null && result.info.messages.size() > 0) {
                // grab the message
                errorMessage = result.info.messages.get(0).details;
            }
        }

        // show the error dialogue
        new EVENT_UI_SHOW_MESSAGE_DIALOG(getString(R.string.custom_credit_card_error_dialog_title),
                                         errorMessage,
                                         getString(R.string.custom_credit_card_error_dialog_close),
                                         CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }

    @Override
    public
    Object getBusContext() {
        return this;
    }
}
