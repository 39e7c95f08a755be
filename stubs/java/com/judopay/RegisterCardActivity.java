// Stand-in for the JudoPay SDK (billing): the card-registration screen; no card can be registered, so it ends at once cancelled, without a receipt.
package com.judopay;

import android.app.Activity;
import android.os.Bundle;

public class RegisterCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
