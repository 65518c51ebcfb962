/*
 * Shows a consent prompt. startActivity puts an HTML message into the intent, and onCreate renders
 * that message with clickable links and attaches one ConsentButtonListener to both buttons; that
 * listener closes the screen. Back presses are ignored, so leaving the screen requires a button.
 * UserConsentScreenModule.init must run before the activity is created, or onCreate throws.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.R;
import com.safedk.android.utils.Logger;

import prirodor.ConsentScreenContract;
import prirodor.ConsentScreenWrapper;

public class UserConsentActivity extends AppCompatActivity {

    private static final String TAG = "ConsentActivity";
    private static final String EXTRA_KEY_MESSAGE = "extra_key.message";

    /**
     * Set in onCreate and read directly by ConsentButtonListener through package access; it is
     * null before onCreate.
     */
    ConsentScreenContract presenter;

    public static void startActivity(Context context,
                                     String message) {
        Intent intent = new Intent(context, UserConsentActivity.class);

        intent.putExtra(EXTRA_KEY_MESSAGE, message);
        // A context that is not an Activity, such as the application, has no task of its own, so
        // NEW_TASK is required to start from it; CLEAR_TOP removes activities above an existing
        // instance of this activity in that task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // Goes through the helper below, which logs the call and skips a null intent.
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consent);
        // Throws IllegalStateException when UserConsentScreenModule.init has not been called.
        UserConsentScreenManager consentScreenManager = UserConsentScreenModule.provideConsentManager();
        presenter = new ConsentScreenWrapper(consentScreenManager);
        // Throws when the activity was launched without the message extra, for example by an
        // intent built elsewhere.
        String message = getMessageFromIntent();

        TextView descView = (TextView) findViewById(R.id.mwm_adskit_consent_description);
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        // The message is treated as HTML; together with LinkMovementMethod, its anchor tags become
        // tappable links.
        descView.setText(Html.fromHtml(message));

        TextView disagreeButton = (TextView) findViewById(R.id.mwm_adskit_consent_decline);
        disagreeButton.setPaintFlags(disagreeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        View.OnClickListener onClickListener = createOnClickListener();
        disagreeButton.setOnClickListener(onClickListener);

        View agreeButton = findViewById(R.id.mwm_adskit_consent_validate);
        agreeButton.setOnClickListener(onClickListener);
    }

    private View.OnClickListener createOnClickListener() {
        return new ConsentButtonListener(this);
    }

    private String getMessageFromIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras returns null when the intent carries no extras at all, so both cases lead to
        // the same exception.
        if (extras == null || !extras.containsKey(EXTRA_KEY_MESSAGE)) {
            throw new IllegalStateException("You should start ConsentActivity by calling \"startActivity(Context, String)\"");
        }
        return extras.getString(EXTRA_KEY_MESSAGE);
    }

    /**
     * Leaving the method body empty swallows the back press, so only the accept or decline button
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        // Override default behavior to prevent the Android native back button from closing the consent screen.
    }


    /**
     * Logs the call first; a null intent returns without starting anything instead of reaching
     * Context.startActivity.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);

    }


}
