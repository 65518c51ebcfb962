/*
 * A button whose label comes from a string attribute, falling back to a default string resource
 * when the attribute is absent.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * The sign-in with Google button of the screens. Its text is ds_loginGoogleText, or the SDK's
 * default one.
 */
public class DynamicScreenLoginGoogleButton extends AppCompatButton {

    public DynamicScreenLoginGoogleButton(Context context) {
        this(context, null);
    }

    public DynamicScreenLoginGoogleButton(Context context, AttributeSet attrs) {
        // Uses the theme's button style as default, so the view keeps the look of a standard
        // button when no style is given.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public DynamicScreenLoginGoogleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenLoginGoogleButton, defStyleAttr, 0);
        String text = array.getString(R.styleable.DynamicScreenLoginGoogleButton_ds_loginGoogleText);
        array.recycle();
        // Set after the superclass constructor, so it replaces any android:text from the layout.
        setText(text != null ? text : context.getString(R.string.ds_google_sign_in));
    }
}
