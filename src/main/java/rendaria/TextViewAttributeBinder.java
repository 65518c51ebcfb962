/*
 * Applies XML-style attribute strings to a TextView: text, size, colours, gravity, compound
 * drawables, style, alignment, line limits, hint and input type. Values starting with '@' are
 * treated as resource references, values starting with '#' as hex colours, and literal text is
 * unescaped. bindAttribute returns false for unknown names, for unknown textAlignment values and
 * for an inputType with no recognised flag.
 */
package rendaria;

import static rendaria.AttributeParser.getBoolean2;
import static rendaria.AttributeParser.getColorStateList2;
import static rendaria.AttributeParser.getInteger2;
import static rendaria.AttributeParser.getResourceId;
import static rendaria.AttributeParser.parseEllipsize;
import static rendaria.AttributeParser.parseGravityFlags;
import static rendaria.AttributeParser.parseHexColor;
import static rendaria.AttributeParser.parseIntOrZero;
import static rendaria.AttributeParser.parseTextStyle;
import static rendaria.AttributeParser.resolveDimensionPixelSize;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public final class TextViewAttributeBinder implements ViewAttributeBinder<TextView> {
    @Override
    public boolean canBind(View view) {
        return view instanceof TextView;
    }

    @Override
    public boolean bindAttribute(TextView view, String name, String value) {
        switch (name) {
            case "android:text":
                // An '@' value is resolved to a resource id and passed to setText(int), which
                // loads the string resource. Any other value goes through unescape first.
                if(value.startsWith("@"))
                    view.setText(getResourceId(view.getContext(), value)); // return id.
                else
                    view.setText(unescape(value));
                return true;
            case "android:textSize":
                // resolveDimensionPixelSize already yields pixels. COMPLEX_UNIT_PX stops
                // setTextSize from treating the number as sp, which is what the one-argument
                // setTextSize does.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resolveDimensionPixelSize(view.getContext(), value));
                return true;
            case "android:textColor":
                // if hex value
                if(value.startsWith("#"))
                    view.setTextColor(parseHexColor(value));
                else
                    view.setTextColor(getColorStateList2(view.getContext(), value));
                return true;
            case "android:gravity":
                view.setGravity(parseGravityFlags(value));
                return true;
            case "app:drawableLeftCompat":
            case "android:drawableLeft":
                // Each drawable case passes 0 for the other three sides. When two drawable
                // attributes use the same setter, the later call therefore clears the side the
                // earlier one set. Left and right use the absolute setter; top, start, end and
                // bottom use the relative one.
                view.setCompoundDrawablesWithIntrinsicBounds(getResourceId(view.getContext(), value), 0, 0, 0);
                return true;
            case "app:drawableRightCompat":
            case "android:drawableRight":
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, getResourceId(view.getContext(), value), 0);
                return true;
            case "app:drawableTopCompat":
            case "android:drawableTop":
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, getResourceId(view.getContext(), value), 0, 0);
                return true;
            case "app:drawableStartCompat":
            case "android:drawableStart":
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(getResourceId(view.getContext(), value), 0, 0, 0);
                return true;
            case "app:drawableEndCompat":
            case "android:drawableEnd":
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, getResourceId(view.getContext(), value), 0);
                return true;
            case "app:drawableBottomCompat":
            case "android:drawableBottom":
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, getResourceId(view.getContext(), value));
                return true;
            case "android:textStyle":
                // Keeps the current typeface and changes only its style flags, as parsed by
                // parseTextStyle.
                view.setTypeface(view.getTypeface(), parseTextStyle(value));
                return true;
            case "android:textAlignment":
                // Only these seven names are recognised. Any other value returns false without
                // changing the alignment.
                switch (value) {
                    case "viewStart":
                        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                        break;
                    case "textEnd":
                        view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                        break;
                    case "center":
                        view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        break;
                    case "textStart":
                        view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                        break;
                    case "gravity":
                        view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                        break;
                    case "viewEnd":
                        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        break;
                    case "inherit":
                        view.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                        break;
                    default:
                        return false;
                }
                return true;
            case "android:ellipsize":
                // setEllipsize takes a TextUtils.TruncateAt, so parseEllipsize converts the
                // attribute text into that type.
                view.setEllipsize(parseEllipsize(value));
                return true;
            case "android:singleLine":
                view.setSingleLine(getBoolean2(view.getContext(), value));
                return true;
            case "app:autoSizeTextType":
                // Only "uniform" and "none" change auto-sizing. Any other value leaves auto-sizing
                // as it was but still returns true.
                if("uniform".equals(value)) {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(view, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                } else if("none".equals(value)) {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(view, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                }
                return true;
            case "android:lines":
                // The lines value is resolved with getInteger2 and the view's context. maxLines
                // below instead parses the raw string with parseIntOrZero.
                view.setLines(getInteger2(view.getContext(), value));
                return true;
            case "android:maxLines":
                view.setMaxLines(parseIntOrZero(value));
                return true;
            case "android:maxWidth":
                view.setMaxWidth(resolveDimensionPixelSize(view.getContext(), value));
                return true;
            case "android:drawablePadding":
                view.setCompoundDrawablePadding(resolveDimensionPixelSize(view.getContext(), value));
                return true;
            case "android:textAllCaps":
                view.setAllCaps(getBoolean2(view.getContext(), value));
                return true;
            case "android:hint":
                // Same handling as android:text: an '@' value becomes a resource id for
                // setHint(int), and any other value is unescaped.
                if(value.startsWith("@"))
                    view.setHint(getResourceId(view.getContext(), value)); // return id.
                else
                    view.setHint(unescape(value));
                return true;
            case "android:textColorHint":
                // if hex value
                if(value.startsWith("#"))
                    view.setHintTextColor(parseHexColor(value));
                else
                    view.setHintTextColor(getColorStateList2(view.getContext(), value));
                return true;
            case "android:inputType":
                // -1 marks "nothing recognised yet". The first recognised flag replaces it instead
                // of being ORed into -1, whose bits are all set.
                int inputType = -1;
                // The value is split on '|', so "textCapWords|textNoSuggestions" yields two names
                // whose values are combined.
                String[] flags = value.split("\\|");

                for(String flag : flags) {
                    // A name not listed below leaves val at -1 and is skipped.
                    int val = -1;
                    switch (flag) {
                        case "none":
                            // TYPE_NULL is 0, so "none" counts as recognised but adds no bits.
                            // "none" on its own sets input type 0.
                            val = InputType.TYPE_NULL;
                            break;
                        case "textCapCharacters":
                            val = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                            break;
                        case "textCapWords":
                            val = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                            break;
                        case "textCapSentences":
                            val = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                            break;
                        case "textAutoCorrect":
                            val = InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
                            break;
                        case "textAutoComplete":
                            val = InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
                            break;
                        case "textMultiLine":
                            val = InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                            break;
                        case "textImeMultiLine":
                            val = InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE;
                            break;
                        case "textNoSuggestions":
                            val = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                            break;
                        case "textUri":
                            val = InputType.TYPE_TEXT_VARIATION_URI;
                            break;
                        case "textEmailAddress":
                            val = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                            break;
                        case "textEmailSubject":
                            val = InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT;
                            break;
                        case "textShortMessage":
                            val = InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
                            break;
                        case "textLongMessage":
                            val = InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE;
                            break;
                        case "textPersonName":
                            val = InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                            break;
                        case "textPostalAddress":
                            val = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
                            break;
                        // This case contributes no bits to inputType. With "textPassword" as the
                        // only flag, inputType stays -1 and the method returns false after the
                        // mask has been applied.
                        case "textPassword":
                            // apply the mask now and once more after a short delay
                            applyPasswordMask(view);
                            // The second pass runs on the view's message queue 100 ms later and
                            // uses the same helper, so the selection is restored again at that
                            // point.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    applyPasswordMask(view);
                                }
                            }, 100);
                            break;
                        case "textVisiblePassword":
                            val = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                            break;
                        case "textWebPassword":
                            val = InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                            break;
                        case "number":
                            val = InputType.TYPE_CLASS_NUMBER;
                            break;
                        case "numberDecimal":
                            val = InputType.TYPE_NUMBER_FLAG_DECIMAL;
                            break;
                        case "numberPassword":
                            // The password mask is set directly here, without the selection
                            // handling that applyPasswordMask provides.
                            val = InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                            view.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            break;
                        case "date":
                            val = InputType.TYPE_DATETIME_VARIATION_DATE;
                            break;
                        case "dateTime":
                            // TYPE_DATETIME_VARIATION_NORMAL is 0, so this value equals
                            // TYPE_CLASS_DATETIME. It is the only case that names a class and a
                            // variation together.
                            val = InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_NORMAL;
                            break;
                    }
                    // Example: "number|numberDecimal" first takes TYPE_CLASS_NUMBER (0x2), then
                    // ORs in TYPE_NUMBER_FLAG_DECIMAL (0x2000), giving 0x2002.
                    if(val != -1) {
                        if(inputType == -1)
                            inputType = val;
                        else
                            inputType |= val;
                    }
                }
                // When no flag is recognised, the view's input type is left unchanged and false is
                // returned.
                if(inputType == -1)
                    return false;
                view.setInputType(inputType);
                return true;
        }
        return false;
    }

    private static String unescape(String value) {
        return value.replace("\\u0026", "&")
                .replace("\\n", "\n")
                .replace("\\'", "'");
    }

    /**
     * Only an EditText has its selection read and restored. A plain TextView just receives the
     * mask, and its -1 placeholder is never used.
     */
    private static void applyPasswordMask(TextView view) {
        boolean isEditText = view instanceof EditText;
        // keep the cursor position across the transformation change
        int orignalSelection = isEditText ? ((EditText)view).getSelectionStart() : -1;
        view.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if(isEditText)
            ((EditText)view).setSelection(orignalSelection);
    }
}
