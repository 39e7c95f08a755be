/*
 * Describes a message dialog and posts itself on ApplicationInstance.mBus from every constructor.
 * The two full constructors set every field. The string resource constructor resolves ids to text
 * right away through the application context and treats -1 as empty. The String constructor stores
 * values as given. The four short constructors delegate to one of these with a one-button style,
 * no cancel text, no text entry, no placeholder and no cancel listener. The getters only return
 * the stored values.
 */
package com.ralvirex.premiumapp3.events;

import android.support.annotation.StringRes;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.ui.fragments.CustomMessageDialogFragment;
import com.ralvirex.premiumapp3.ui.fragments.CustomMessageDialogFragment.DIALOG_PURPOSE;
import com.ralvirex.premiumapp3.ui.fragments.CustomMessageDialogFragment.DIALOG_STYLE;

public class EVENT_UI_SHOW_MESSAGE_DIALOG {
    /**
     * These defaults are always overwritten, because every constructor path assigns every field;
     * the String constructor can leave nulls if callers pass them.
     */
    private String mTitle = "";
    private String mMessage = "";
    private String mConfirmString = "";
    private String mCancelString = "";
    private String mTextEntryPlaceholder = "";
    private CustomMessageDialogFragment.OnConfirmListener mConfirmListener;
    private CustomMessageDialogFragment.OnCancelListener mCancelListener;
    private CustomMessageDialogFragment.DIALOG_STYLE mStyle = DIALOG_STYLE.ONE_BUTTON;
    private CustomMessageDialogFragment.DIALOG_PURPOSE mPurpose = DIALOG_PURPOSE.WARNING;
    private boolean mIsTextEntry = false;
    private boolean mIsSecureTextEntry = false;

    public EVENT_UI_SHOW_MESSAGE_DIALOG(@StringRes int title,
                                        @StringRes int message,
                                        @StringRes int confirmString,
                                        @StringRes int cancelString,
                                        DIALOG_STYLE style,
                                        DIALOG_PURPOSE purpose,
                                        boolean isTextEntry,
                                        boolean isTextEntryPassword,
                                        @StringRes int textEntryPlaceholder,
                                        CustomMessageDialogFragment.OnConfirmListener listenerConfirm,
                                        CustomMessageDialogFragment.OnCancelListener listenerCancel) {
        // -1 becomes an empty string, but any other value must be a valid string resource,
        // otherwise getString throws Resources.NotFoundException. The application context must
        // already be available when the event is built.
        this.mTitle = (title == -1 ? "" : ApplicationInstance.getContext().getResources().getString(title));
        this.mMessage = (message == -1 ? "" : ApplicationInstance.getContext().getResources().getString(message));
        this.mConfirmString = (confirmString == -1 ? "" : ApplicationInstance.getContext().getResources().getString(confirmString));
        this.mCancelString = (cancelString == -1 ? "" : ApplicationInstance.getContext().getResources().getString(cancelString));
        this.mConfirmListener = listenerConfirm;
        this.mCancelListener = listenerCancel;
        this.mStyle = style;
        this.mPurpose = purpose;
        this.mIsTextEntry = isTextEntry;
        // The password flag is stored independently of isTextEntry; nothing here checks that the
        // two agree.
        this.mIsSecureTextEntry = isTextEntryPassword;
        this.mTextEntryPlaceholder = (textEntryPlaceholder == -1 ? "" : ApplicationInstance.getContext().getResources().getString(textEntryPlaceholder));
        // The post comes last so that subscribers never see a partly filled event.
        ApplicationInstance.mBus.post(this);
    }

    public EVENT_UI_SHOW_MESSAGE_DIALOG(String title,
                                        String message,
                                        String confirmString,
                                        String cancelString,
                                        DIALOG_STYLE style,
                                        DIALOG_PURPOSE purpose,
                                        boolean isTextEntry,
                                        boolean isTextEntryPassword,
                                        String textEntryPlaceholder,
                                        CustomMessageDialogFragment.OnConfirmListener listenerConfirm,
                                        CustomMessageDialogFragment.OnCancelListener listenerCancel) {
        // Values are stored without null checks, so a null passed in is what the getters return.
        this.mTitle = title;
        this.mMessage = message;
        this.mConfirmString = confirmString;
        this.mCancelString = cancelString;
        this.mConfirmListener = listenerConfirm;
        this.mCancelListener = listenerCancel;
        this.mStyle = style;
        this.mPurpose = purpose;
        this.mIsTextEntry = isTextEntry;
        this.mIsSecureTextEntry = isTextEntryPassword;
        this.mTextEntryPlaceholder = textEntryPlaceholder;
        ApplicationInstance.mBus.post(this);
    }

    public EVENT_UI_SHOW_MESSAGE_DIALOG(
            @StringRes int title,
            @StringRes int message,
            @StringRes int confirmString,
            DIALOG_PURPOSE purpose) {
        // For example, (titleRes, msgRes, okRes, WARNING) resolves the title, message and ok text,
        // while cancel and placeholder go through -1 and become "", with both listeners null.
        this(title, message, confirmString, -1, DIALOG_STYLE.ONE_BUTTON, purpose, false, false, -1, null, null);
    }

    public EVENT_UI_SHOW_MESSAGE_DIALOG(
            @StringRes int title,
            @StringRes int message,
            @StringRes int confirmString,
            DIALOG_PURPOSE purpose,
            CustomMessageDialogFragment.OnConfirmListener listener) {
        // Same defaults as the four-argument form, but keeps the confirm listener; the cancel
        // listener stays null.
        this(title, message, confirmString, -1, DIALOG_STYLE.ONE_BUTTON, purpose, false, false, -1, listener, null);
    }

    public EVENT_UI_SHOW_MESSAGE_DIALOG(String title,
                                        String message,
                                        String confirmMessage,
                                        DIALOG_PURPOSE purpose) {
        // Empty strings play the role that -1 plays in the resource constructors.
        this(title, message, confirmMessage, "", DIALOG_STYLE.ONE_BUTTON, purpose, false, false, "", null, null);
    }

    public EVENT_UI_SHOW_MESSAGE_DIALOG(String title,
                                        String message,
                                        String confirmMessage,
                                        DIALOG_PURPOSE purpose,
                                        CustomMessageDialogFragment.OnConfirmListener listener) {
        // Keeps the confirm listener; the cancel text, placeholder and cancel listener take the
        // same defaults as above.
        this(title, message, confirmMessage, "", DIALOG_STYLE.ONE_BUTTON, purpose, false, false, "", listener, null);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getConfirmString() {
        return mConfirmString;
    }

    public String getCancelString() {
        return mCancelString;
    }

    public CustomMessageDialogFragment.OnConfirmListener getConfirmListener() {
        return mConfirmListener;
    }

    public CustomMessageDialogFragment.OnCancelListener getCancelListener() {
        return mCancelListener;
    }

    public CustomMessageDialogFragment.DIALOG_STYLE getStyle() {
        return mStyle;
    }

    public CustomMessageDialogFragment.DIALOG_PURPOSE getPurpose() {
        return mPurpose;
    }

    public boolean isTextEntry() {
        return mIsTextEntry;
    }

    public boolean isSecureTextEntry() {
        return mIsSecureTextEntry;
    }

    public String getTextEntryPlaceholder() {
        return mTextEntryPlaceholder;
    }
}
