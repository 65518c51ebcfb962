/*
 * Builds a HideAction, from XML attributes or setters, that hides a target view by resource id,
 * either as INVISIBLE or as GONE. Its nested actions and its filter come from its child views. The
 * action is built once in onFinishInflate, so the target id and the visibility must be set before
 * then.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction;

import java.util.List;

public class DynamicScreenHideActionView extends ViewGroup implements DynamicScreenActionView {
    public static final String targetKey = DynamicScreenActionViewUtils.targetKey;
    public static final String hideVisibilityKey = "ds_hideVisibility";
    private int targetResId;
    /**
     * Every constructor overwrites this initial value through readAttributes. INVISIBLE is also
     * what any unrecognised input falls back to.
     */
    private int visibility = View.INVISIBLE;
    private HideAction action;

    public DynamicScreenHideActionView(Context context) {
        super(context);
        readAttributes(context, null, 0, 0);
    }

    public DynamicScreenHideActionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet, 0, 0);
    }

    public DynamicScreenHideActionView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readAttributes(context, attributeSet, defStyle, 0);
    }

    /**
     * defStyleRes goes only to obtainStyledAttributes; the superclass receives just defStyleAttr.
     */
    public DynamicScreenHideActionView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(context, attributeSet, defStyleAttr, defStyleRes);
    }

    private final static String HIDE_VISIBILITY_INVISIBLE = "invisible";
    private final static String HIDE_VISIBILITY_GONE = "gone";
    /**
     * Accepts either names or digit codes: "invisible" or "1" gives INVISIBLE, and "gone" or "2"
     * gives GONE. Null and any other string give INVISIBLE.
     */
    public void setHideVisibility(String hideVisibility) {
        if (hideVisibility == null) {
            this.visibility = View.INVISIBLE;
            return;
        }
        switch (hideVisibility) {
            case HIDE_VISIBILITY_INVISIBLE:
            case "1":
                this.visibility = View.INVISIBLE;
                break;
            case HIDE_VISIBILITY_GONE:
            case "2":
                this.visibility = View.GONE;
                break;
            default:
                this.visibility = View.INVISIBLE;
                break;
        }
    }

    private void readAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DynamicScreenHideActionView, defStyleAttr, defStyleRes);
        targetResId = typedArray.getResourceId(R.styleable.DynamicScreenHideActionView_ds_target, 0);
        // An absent attribute reads as 0, so only the value 2 selects GONE. Every other value, 1
        // included, selects INVISIBLE.
        int hideVisibility = typedArray.getInt(R.styleable.DynamicScreenHideActionView_ds_hideVisibility, 0);
        visibility = (hideVisibility == 2) ? View.GONE : View.INVISIBLE;
        typedArray.recycle();
    }

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children only describe the action and are never laid out.
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        List<View> childrenViews = DynamicScreenActionViewUtils.getChildViews(this);
        // Captures targetResId and visibility as they stand at this point, and passes the
        // visibility as the last argument.
        this.action = new HideAction(
                targetResId,
                DynamicScreenActionViewUtils.getActions(childrenViews),
                DynamicScreenActionViewUtils.findFilter(childrenViews),
                visibility
        );
    }

    /**
     * Like setHideVisibility, this takes effect only if called before inflation finishes.
     */
    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}
