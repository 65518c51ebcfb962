/*
 * Applies a generic set of layout attributes to any view, turning each string value into a call on
 * a platform setter. bindAttribute returns true when it applied the attribute. It returns false
 * for unknown names and for background or foreground values in a form it does not recognise, so a
 * caller can try other binders.
 */
package rendaria;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewAttributeHandler implements ViewAttributeBinder<View> {
    @Override
    public boolean canBind(View view) {
        // Every view qualifies, since only setters defined on View are used.
        return true;
    }

    @Override
    public boolean bindAttribute(View view, String attribute, String value) {
        switch(attribute) {
            case "android:alpha":
                view.setAlpha(AttributeParser.getFloat(view.getContext(), value));
                break;
            case "android:background":
                // A hex colour literal becomes a solid background colour.
                if(value.startsWith("#")) {
                    view.setBackgroundColor(AttributeParser.parseHexColor(value));
                    return true;
                }

                // A named drawable reference is looked up by name through getResourceId.
                if(value.startsWith("@drawable/")) {
                    view.setBackgroundResource(AttributeParser.getResourceId(view.getContext(), value));
                    return true;
                }

                // Other "@" references and theme attributes end up here; "@drawable/" values have
                // already returned above.
                if("?selectableItemBackground".equals(value) || value.startsWith("@") || value.startsWith("?attr")) {
                    if(value.startsWith("@")) {
                        try {
                            // A numeric reference such as "@2131230800" is used as a raw resource
                            // id once every "@" is stripped; a non-numeric name makes parseInt
                            // throw, so it falls back to a name lookup.
                            view.setBackgroundResource(Integer.parseInt(value.replace("@", "")));
                        } catch (NumberFormatException ignored) {
                            view.setBackgroundResource(AttributeParser.getResourceId(view.getContext(), value));
                        }
                        return true;
                    }

                    // Any theme value resolves the platform selectableItemBackground attribute,
                    // whatever attribute was named, and resolveRefs set to true makes resourceId
                    // hold the drawable resource itself.
                    TypedValue outValue = new TypedValue();
                    view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

                    view.setBackgroundResource(outValue.resourceId);
                    return true;
                }

                // A value that is none of hex, "@" or "?attr" is reported as unhandled.
                return false;
            case "android:backgroundTint":
                ColorStateList color;

                if(value.startsWith("#")) {
                    int c = AttributeParser.parseHexColor(value);
                    // A hex tint repeats one colour across the four state sets, and the enabled
                    // and not-enabled sets together match any state, so the tint is the same in
                    // every state.
                    int[] colors = {c, c, c, c};

                    color = new ColorStateList(new int[][]{
                            {android.R.attr.state_enabled},
                            {-android.R.attr.state_enabled},
                            {-android.R.attr.state_checked},
                            {android.R.attr.state_pressed}
                    }, colors);
                } else color = AttributeParser.getColorStateList2(view.getContext(), value);

                ViewCompat.setBackgroundTintList(view, color);
                break;
            case "android:clickable":
                view.setClickable(AttributeParser.getBoolean2(view.getContext(), value));
                break;
            case "android:contentDescription":
                // An "@" value is read as a string resource; literal text has each escaped "\n"
                // turned into a real line break.
                if(value.startsWith("@")) {
                    view.setContentDescription(AttributeParser.getStringResource(view.getContext(), value));
                    break;
                }

                view.setContentDescription(value.replace("\\n", "\n"));
                break;
            case "android:fitsSystemWindows":
                view.setFitsSystemWindows(AttributeParser.getBoolean2(view.getContext(), value));
                break;
            case "android:focusable":
                view.setFocusable(AttributeParser.getBoolean2(view.getContext(), value));
                break;
            case "android:foreground":
                // A hex foreground is wrapped in a ColorDrawable, because setForeground takes a
                // drawable.
                if(value.startsWith("#")) {
                    view.setForeground(new ColorDrawable(AttributeParser.parseHexColor(value)));
                    break;
                }

                if("?selectableItemBackground".equals(value) || value.startsWith("@") || value.startsWith("?attr")) {
                    // The value is first turned into an id. A resource reference is used directly;
                    // otherwise the theme maps that attribute id to the drawable resource set as the foreground.
                    int id = AttributeParser.getResourceId(view.getContext(), value);
                    if(value.startsWith("@")) {
                        view.setForeground(view.getContext().getDrawable(id));
                        return true;
                    }

                    TypedValue outValue = new TypedValue();
                    view.getContext().getTheme().resolveAttribute(id, outValue, true);

                    view.setForeground(view.getContext().getDrawable(outValue.resourceId));
                    return true;
                }

                return false;
            case "android:id":
                // Ids are parsed by getDynamicScreenId, the same parser the looping handler uses
                // for its target attribute.
                view.setId(AttributeParser.getDynamicScreenId(view.getContext(), value));
                break;
            case "android:minHeight":
                view.setMinimumHeight(AttributeParser.resolveDimensionPixelSize(view.getContext(), value));
                break;
            case "android:minWidth":
                view.setMinimumWidth(AttributeParser.resolveDimensionPixelSize(view.getContext(), value));
                break;
            case "android:padding":
                // One dimension is applied to all four sides.
                int pd = AttributeParser.resolveDimensionPixelSize(view.getContext(), value);
                view.setPadding(pd, pd, pd, pd);
                break;
            case "android:paddingBottom":
                // Each single-side attribute rebuilds the padding from the view's current values,
                // so only that side changes and padding set by earlier attributes is kept.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), AttributeParser.resolveDimensionPixelSize(view.getContext(), value));
                break;
            case "android:paddingEnd":
                // End and start go through setPaddingRelative, so the physical side they set
                // follows the layout direction while the other sides keep their current values.
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), AttributeParser.resolveDimensionPixelSize(view.getContext(), value), view.getPaddingBottom());
                break;
            case "android:paddingHorizontal":
                // Left and right take the same value; top and bottom are kept.
                int ph = AttributeParser.resolveDimensionPixelSize(view.getContext(), value);
                view.setPadding(ph, view.getPaddingTop(), ph, view.getPaddingBottom());
                break;
            case "android:paddingLeft":
                view.setPadding(AttributeParser.resolveDimensionPixelSize(view.getContext(), value), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                break;
            case "android:paddingRight":
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), AttributeParser.resolveDimensionPixelSize(view.getContext(), value), view.getPaddingBottom());
                break;
            case "android:paddingStart":
                view.setPaddingRelative(AttributeParser.resolveDimensionPixelSize(view.getContext(), value), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
                break;
            case "android:paddingTop":
                view.setPadding(view.getPaddingLeft(), AttributeParser.resolveDimensionPixelSize(view.getContext(), value), view.getPaddingRight(), view.getPaddingBottom());
                break;

            case "android:paddingVertical":
                // Top and bottom take the same value; left and right are kept.
                int pv = AttributeParser.resolveDimensionPixelSize(view.getContext(), value);
                view.setPadding(view.getPaddingLeft(), pv, view.getPaddingRight(), pv);
                break;
            case "android:rotation":
                view.setRotation(AttributeParser.getFloat(view.getContext(), value));
                break;
            case "android:tag":
                // The tag is stored as the raw string, without parsing.
                view.setTag(value);
                break;
            case "android:visibility":
                view.setVisibility(AttributeParser.parseVisibility(value));
                break;
            default:
                // Unknown attributes leave the view unchanged.
                return false;
        }

        // Cases that break rather than return count as handled.
        return true;
    }
}
