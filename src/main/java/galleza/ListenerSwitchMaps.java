/*
 * Builds five ordinal-to-case-number tables in one static initializer, which runs when the class
 * is first used: four for enums nested in Listener and one for AuthenticationType. Each table is
 * sized by values().length and numbers its listed constants from 1 in listed order. Any other slot
 * is left at 0. A constant missing at run time is skipped through its own NoSuchFieldError catch.
 * Each array is stored in its field only after its slots are set.
 */
package galleza;

import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType;
import com.ralvalor.android.sdk.dynamic_screen.main.Listener;

public abstract class ListenerSwitchMaps {
    public static final int[] $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$Listener$PageContainerHmpPageChangedLayer;
    public static final int[] $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$Listener$OperationLayer$OperationOrigin;
    public static final int[] $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$AuthenticationType;
    public static final int[] $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$Listener$PageContainerLayer$PageContainerType;
    public static final int[] $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$Listener$PlacementLayerRequestFailedReason;

    static {
        // Two-constant table: STATIC gets 1 and MOVING gets 2. A third constant would keep 0,
        // which none of the listed case numbers uses.
        int[] is = new int[Listener.PageContainerHmpPageChangedLayer.values().length];
        try {
            is[Listener.PageContainerHmpPageChangedLayer.STATIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[Listener.PageContainerHmpPageChangedLayer.MOVING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$Listener$PageContainerHmpPageChangedLayer = is;
        // Operation origin table: USER gets 1 and BACKGROUND gets 2. It is a separate array, so
        // its numbering does not depend on the page-change table.
        int[] is1 = new int[Listener.OperationLayer.OperationOrigin.values().length];
        try {
            is1[Listener.OperationLayer.OperationOrigin.USER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is1[Listener.OperationLayer.OperationOrigin.BACKGROUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$Listener$OperationLayer$OperationOrigin = is1;
        // Same numbering as AuthenticationTypeSwitchMap, but held in its own array.
        int[] is2 = new int[AuthenticationType.values().length];
        try {
            is2[AuthenticationType.APPLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is2[AuthenticationType.FACEBOOK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is2[AuthenticationType.GOOGLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is2[AuthenticationType.MWM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$AuthenticationType = is2;
        // Page container types: the single-page container gets 1 and the horizontal multi-page
        // container gets 2.
        int[] is3 = new int[Listener.PageContainerLayer.PageContainerType.values().length];
        try {
            is3[Listener.PageContainerLayer.PageContainerType.SINGLE_PAGE_CONTAINER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is3[Listener.PageContainerLayer.PageContainerType.HORIZONTAL_MULTI_PAGES_CONTAINER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$Listener$PageContainerLayer$PageContainerType = is3;
        // The six failure reasons get 1 to 6 in listed order. For example, TIMEOUT's slot holds 5
        // whatever its ordinal is, and a reason not listed here reads as 0.
        int[] is4 = new int[Listener.PlacementLayerRequestFailedReason.values().length];
        try {
            is4[Listener.PlacementLayerRequestFailedReason.NO_CONFIGURATION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is4[Listener.PlacementLayerRequestFailedReason.INVALID_CONFIGURATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is4[Listener.PlacementLayerRequestFailedReason.IN_APP_PURCHASES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is4[Listener.PlacementLayerRequestFailedReason.CANCELLED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is4[Listener.PlacementLayerRequestFailedReason.TIMEOUT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is4[Listener.PlacementLayerRequestFailedReason.OTHER.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$Listener$PlacementLayerRequestFailedReason = is4;
    }
}
