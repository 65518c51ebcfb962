/*
 * Applies card background color, corner radius and elevation to a CardView. Unlike the typed
 * handlers, it implements the raw binder type, so bindAttribute receives a plain View and casts
 * it. canBind must have approved the view first, or the cast throws ClassCastException.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import androidx.cardview.widget.CardView;

public final class CardViewAttributeHandler implements ViewAttributeBinder {

    @Override
    public boolean canBind(View view) {
        return view instanceof CardView;
    }

    @Override
    public boolean bindAttribute(View view, String attrName, String attrValue) {
        CardView cardView = (CardView) view;
        Context context = cardView.getContext();
        switch (attrName) {
            case "app:cardBackgroundColor":
                // A leading "#" marks a literal hex color such as "#FF0000" and is parsed
                // directly. Any other value goes through the color-state-list lookup.
                if (attrValue.startsWith("#")) {
                    cardView.setCardBackgroundColor(AttributeParser.parseHexColor(attrValue));
                } else {
                    cardView.setCardBackgroundColor(AttributeParser.getColorStateList2(view.getContext(), attrValue));
                }
                return true;
            case "app:cardCornerRadius":
                // Radius and elevation both pass through the same dimension resolver, so they
                // accept the same value formats.
                cardView.setRadius(AttributeParser.resolveDimensionPixelSizeAlt(context, attrValue));
                return true;
            case "app:cardElevation":
                cardView.setCardElevation(AttributeParser.resolveDimensionPixelSizeAlt(context, attrValue));
                return true;
        }
        return false;
    }
}
