/*
 * Hosts a piece of UI whose View class is named by a string: it builds that class by reflection
 * and fills this frame with it. In layout preview or the HIGHLIGHT_VIEWS template mode, a template
 * placeholder path is shown instead as a red box with its text. The class path and an embedded UI
 * id come from XML attributes or from setters, and setting the class path rebuilds the child at
 * once. The nested EmbeddedUiHostImpl is the object the embedded view talks to. It forwards
 * actions and action-done events to the page container ancestor that holds this view, answers
 * product-detail and user-status queries from DynamicScreen2's providers, and passes
 * user-qualifier changes to one listener while the view is attached.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import rendaria.DynamicScreen2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppManagedProductDetails;
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductDetails;
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppProductId;
import com.ralvalor.android.sdk.dynamic_screen.in_app_product_details.InAppSubscriptionDetails;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.PageContainerSinglePageView;
import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams;
import com.ralvalor.android.sdk.dynamic_screen.main.InApp;
import com.ralvalor.android.sdk.dynamic_screen.main.SubscriptionInApp;
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier;

import rendaria.BillingPeriodMapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;

public class DynamicScreenEmbeddedUiHostView extends FrameLayout {

    /**
     * Holds the same text as the XML attribute that readAttributes passes to the host as the
     * embedded UI id.
     */
    public static final String ID_KEY = "ds_embedded_ui_host_view_id";

    /**
     * Holds the same text as the XML attribute that readAttributes reads as the class path.
     */
    public static final String CLASS_PATH_KEY = "ds_embedded_ui_host_view_class_path";

    /**
     * Built during field initialisation, which runs before any constructor body. readAttributes
     * can therefore already call setEmbeddedUiId on it, and its constructor sees this view's
     * edit-mode flag.
     */
    private final EmbeddedUiHostImpl embeddedUiHost = new EmbeddedUiHostImpl(this);

    // Set by the ds_embedded_ui_host_view_class_path attribute or setEmbeddedUiHostClassPath.
    private String embeddedUiHostClassPath;

    public DynamicScreenEmbeddedUiHostView(Context context) {
        super(context);
    }

    /**
     * Rebuilds the child from embeddedUiHostClassPath. A null path does nothing and leaves any
     * existing child in place. A placeholder path is only allowed in preview or highlight mode,
     * and anything else must name a loadable View class.
     */
    private void refreshEmbeddedUi() {

        if (embeddedUiHostClassPath == null) {
            return;
        }

        // embeddedUiHostClassPath is a non-null string after this point.

        if (isInEditMode() || isHighlightMode()) {
            if (hasPlaceholderPath()) {
                // FrameLayout skips onDraw by default, so drawing is switched on and a redraw is
                // requested so that onDraw paints the placeholder box.
                setWillNotDraw(false);
                invalidate();
                return;
            }
        }

        // Reached outside preview and highlight mode, or in those modes with a real class path,
        // which then falls through and is inflated normally.
        if (hasPlaceholderPath()) {
            throw new IllegalStateException(
                    "There is an embedded ui placeholder whereas TemplateMode is not set to HIGHLIGHT_VIEWS");
        }

        final Class<?> clazz = loadClass(embeddedUiHostClassPath);
        final View view = createView(clazz, getContext());

        // Replaces whatever child an earlier call added, so repeated calls leave one embedded view
        // that fills the host.
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Wraps ClassNotFoundException in an unchecked IllegalStateException, so an unknown path fails
     * on the caller's thread at refresh time.
     */
    private static Class<?> loadClass(String classPath) {
        final Class<?> clazz;
        try {
            clazz = Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return clazz;
    }

    public DynamicScreenEmbeddedUiHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DynamicScreenEmbeddedUiHostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Runs during construction. A class-path attribute therefore inflates the child before the
     * view is attached. The id is set before refreshEmbeddedUi so the host already knows it.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray =
                context.obtainStyledAttributes(
                        attrs, R.styleable.DynamicScreenEmbeddedUiHostView, 0, 0);
        try {
            embeddedUiHostClassPath =
                    typedArray.getString(R.styleable.DynamicScreenEmbeddedUiHostView_ds_embedded_ui_host_view_class_path);
            final String embeddedUiId =
                    typedArray.getString(R.styleable.DynamicScreenEmbeddedUiHostView_ds_embedded_ui_host_view_id);
            embeddedUiHost.setEmbeddedUiId(embeddedUiId);
            refreshEmbeddedUi();
        } finally {
            // Runs in finally so the TypedArray is returned even when refreshEmbeddedUi throws.
            typedArray.recycle();
        }
    }

    /**
     * Needs a public constructor that takes a single Context, because getConstructor only finds
     * public ones. Any reflective failure becomes IllegalStateException, and a class that is not a
     * View fails at the cast with ClassCastException.
     */
    private static View createView(Class<?> clazz, Context context) {
        final Constructor<?> constructor;
        try {
            constructor = clazz.getConstructor(Context.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        final Object object;
        try {
            object = constructor.newInstance(context);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
        return (View) object;
    }

    /**
     * Matches only a whole string of the form "{{ .EmbeddedUi.<name>.ID }}" with single spaces and
     * a name of at least one character. For example, "{{ .EmbeddedUi.Banner.ID }}" matches, but
     * "com.example.BannerView" or "{{.EmbeddedUi.Banner.ID}}" does not.
     */
    private boolean hasPlaceholderPath() {

        // Only called once embeddedUiHostClassPath is known to be non-null.

        final Pattern startPattern = Pattern.compile("^\\{\\{ \\.EmbeddedUi\\.(.+)\\.ID \\}\\}$");
        return startPattern.matcher(embeddedUiHostClassPath).find();
    }

    /**
     * Reads the template mode afresh on each call, so a change to the debug params shows on the
     * next refresh or draw.
     */
    private boolean isHighlightMode() {
        return DynamicScreen2.Companion.getStorageProvider().getDebugParams().getTemplateMode() ==
                DebugParams.TemplateMode.HIGHLIGHT_VIEWS;
    }

    /** Returns the host object the embedded UI talks to. */
    public EmbeddedUiHost getEmbeddedUiHost() {
        return embeddedUiHost;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with detach in onDetachedFromWindow, so the qualifier listener is registered only
        // while the view is in a window.
        embeddedUiHost.attach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        embeddedUiHost.detach();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Edit mode and highlight mode paint here.
        if (isInEditMode() || isHighlightMode()) {
            if (embeddedUiHostClassPath != null) {
                if (hasPlaceholderPath()) {
                    canvas.drawColor(Color.RED);

                    final Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(25);

                    final Rect bounds = new Rect();

                    // embeddedUiHostClassPath is not null here.
                    paint.getTextBounds(
                            embeddedUiHostClassPath, 0, embeddedUiHostClassPath.length(), bounds);
                    // Centres the text horizontally. For example, a 400 px wide view and 200 px
                    // wide text bounds give x = 100. y is half the height and is used as the text
                    // baseline.
                    final float x = (getMeasuredWidth() - bounds.width()) / 2;
                    final float y = getMeasuredHeight() / 2;
                    canvas.drawText(embeddedUiHostClassPath, x, y, paint);
                }
            }
        }
    }

    /**
     * Rebuilds the child at once through refreshEmbeddedUi, so the same placeholder and
     * class-loading rules and exceptions apply as for the XML attribute.
     */
    public void setEmbeddedUiHostClassPath(String classPath) {
        this.embeddedUiHostClassPath = classPath;
        refreshEmbeddedUi();
    }

    /**
     * Only stores the id on the host and does not rebuild the child. The id is read when an
     * action-done event is sent.
     */
    public void setEmbeddedUiId(String id) {
        embeddedUiHost.setEmbeddedUiId(id);
    }

    /**
     * The host object, to be manipulated by the embedded UI
     */
    public interface EmbeddedUiHost {

        /**
         * Status of current user
         */
        class UserStatus {

            /**
             * The four flags are fixed at construction, so a UserStatus is a snapshot. Callers get
             * a new one from getUserStatus after a listener change.
             */
            private final boolean premium;

            private final boolean accountValidated;

            private final boolean accountRegistered;

            private final boolean freeTrialEligible;

            public UserStatus(boolean premium, boolean accountValidated, boolean accountRegistered, boolean freeTrialEligible) {
                this.premium = premium;
                this.accountValidated = accountValidated;
                this.accountRegistered = accountRegistered;
                this.freeTrialEligible = freeTrialEligible;
            }

            /**
             * @return true if the user has a registered account
             */
            public boolean isAccountRegistered() {
                return accountRegistered;
            }

            /**
             * @return true if the user's account is validated
             */
            public boolean isAccountValidated() {
                return accountValidated;
            }

            /**
             * @return true if one of the subscription in app is eligible to free trial
             */
            public boolean isSubscriptionEligibleToFreeTrial() {
                return freeTrialEligible;
            }

            /**
             * @return true if the user is premium
             */
            public boolean isPremium() {
                return premium;
            }

        }

        /**
         * Listener of host object
         */
        interface Listener {

            /**
             * Called when the user qualification changed.
             */
            void onChanged();

        }

        /**
         * In the implementation, this is forwarded to the nearest page container ancestor.
         */
        void executeAction(Action action);

        @Deprecated
        InApp getInApp(String sku);

        /**
         * Returns details of an In-app product referenced with a SKU.
         *
         * @param sku The SKU of the product for which details need to be returned.
         */
        InAppProductDetails getInAppProductDetails(InAppProductId sku);

        /**
         * Each call builds a fresh snapshot from the current user qualifier.
         */
        UserStatus getUserStatus();

        /**
         * Reports a named action with its value to the enclosing page container, tagged with this
         * host's embedded UI id.
         */
        void sendEmbeddedUiEventActionDone(String name, String value) throws JSONException;

        /**
         * These SKUs are the ones checked for free-trial eligibility in getUserStatus.
         */
        void setInAppSkus(List<String> skus);

        /**
         * Only one listener is kept, and a later call replaces the earlier one.
         */
        void setListener(Listener listener);

    }

    /**
     * Host implementation backed by the user qualifier and the parent page container.
     */
    public static class EmbeddedUiHostImpl implements EmbeddedUiHost {

        /**
         * The host view, used for the edit-mode check and as the start of the ancestor search.
         */
        private final View view;

        /**
         * Stays null in edit mode, where attach and detach skip it.
         */
        private UserQualifier userQualifier;

        /**
         * Created once so that attach and detach add and remove the same instance.
         */
        private final UserQualifier.Listener userQualifierListener = createUserQualifierListener();

        // Set through setInAppSkus.
        private final List<String> inAppSkus = new ArrayList<>();

        /**
         * Read at notification time by the qualifier listener, so setListener works before or
         * after attach.
         */
        private Listener listener;

        /**
         * Null until setEmbeddedUiId is called, and passed as is to the page containers.
         */
        private String embeddedUiId;

        /**
         * Private, so only the enclosing view creates hosts, one per view.
         */
        private EmbeddedUiHostImpl(View view) {
            this.view = view;
            if (!view.isInEditMode()) {
                // Don't use a UserQualifier during the edit mode.
                userQualifier = DynamicScreen2.Companion.getUserQualifier();
            }
        }

        private UserQualifier.Listener createUserQualifierListener() {
            // Changes from the user qualifier are forwarded only while a listener is set. The
            // field is copied to a local first so a concurrent setListener(null) cannot null it
            // between the check and the call.
            return () -> {
                final Listener l = this.listener;
                if (l == null) {
                    // Don't call the listener if it is not set.
                    return;
                }
                l.onChanged();
            };
        }

        public void attach() {
            if (!view.isInEditMode()) {
                userQualifier.addListener(userQualifierListener);
            }
        }

        public void detach() {
            if (!view.isInEditMode()) { // edit mode doesn't have a userQualifier.
                userQualifier.removeListener(userQualifierListener);
            }
        }

        @Override
        public void executeAction(Action action) {
            final PageContainerSinglePageView pageContainerSinglePageParent =
                    findParentOfType(PageContainerSinglePageView.class);
            final PageContainerHorizontalMultiPagesPageView
                    pageContainerHorizontalMultiPagesParent =
                    findParentOfType(PageContainerHorizontalMultiPagesPageView.class);

            if (pageContainerSinglePageParent != null) {
                if (pageContainerHorizontalMultiPagesParent != null) {
                    throw new IllegalStateException(
                            "View has both parents: " +
                            PageContainerSinglePageView.class.getSimpleName() +
                            " and " +
                            PageContainerHorizontalMultiPagesPageView.class.getSimpleName()
                            );
                }

                pageContainerSinglePageParent.executeAction(action);
            } else {

                if (pageContainerHorizontalMultiPagesParent == null) {
                    throw new IllegalStateException(
                            "View has no parent of type " +
                                    PageContainerSinglePageView
                                            .class
                                            .getSimpleName() +
                                    " or " +
                            PageContainerHorizontalMultiPagesPageView
                                            .class
                                            .getSimpleName()
                    );
                }

                pageContainerHorizontalMultiPagesParent.executeAction(action);
            }
        }

        @Deprecated
        @Override
        public InApp getInApp(String sku) {
            final InAppProductId skuObj = new InAppProductId(sku);
            final InAppProductDetails productDetailsObj =  DynamicScreen2.Companion.getInAppProductDetailsProvider().getInAppProductDetails(skuObj);

            if (productDetailsObj instanceof InAppManagedProductDetails) {
                return createManagedInApp(sku, (InAppManagedProductDetails) productDetailsObj);
            }
            if (productDetailsObj instanceof InAppSubscriptionDetails) {
                return createSubscriptionInApp(sku, (InAppSubscriptionDetails) productDetailsObj);
            }

            return null;
        }

        @Deprecated
        private InApp createManagedInApp(String sku, InAppManagedProductDetails productDetails) {
            return new InApp(sku,
                    productDetails.getCurrencyCode(),
                    productDetails.getPriceFloat(),
                    productDetails.getFormattedPrice()
                    );
        }

        @Deprecated
        private InApp createSubscriptionInApp(String sku, InAppSubscriptionDetails productDetails) {
            /*
             * Converts the new subscription format to the old subscription format.
             *
             * The first pricing phase is taken as the trial if it is free, and the last one as
             * the subscription.
             */

            final List<InAppSubscriptionDetails.PricingPhase> pricingPhases =
                    productDetails.getOffers().get(0).getPricingPhases();

            final InAppSubscriptionDetails.PricingPhase trial = pricingPhases.get(0);
            // With a single phase, trial and subscription are the same phase. For example, one
            // paid "P1Y" phase gives trialDays 0 and YEARLY, and [free "P1W", paid "P1M"] takes
            // trialDays from the free week's period and gives MONTHLY.
            final InAppSubscriptionDetails.PricingPhase subscription = pricingPhases.get(pricingPhases.size() - 1);

            final int trialDays;
            // A first phase counts as a trial only when its price is exactly zero micros. A
            // discounted first phase gives trialDays 0.
            if (trial.getPriceAmountMicros() == 0) {
                trialDays = BillingPeriodMapper.parse(trial.getBillingPeriod()).getDays();
            }
            else {
                trialDays = 0;
            }

            final SubscriptionInApp.Period period;
            // Only the five listed ISO 8601 period strings are accepted. Anything else, such as
            // "P2M", throws IllegalStateException.
            switch (subscription.getBillingPeriod()) {
                case "P1W": // week
                    period = SubscriptionInApp.Period.WEEKLY;
                    break;
                case "P1M": // month
                    period = SubscriptionInApp.Period.MONTHLY;
                    break;
                case "P3M": // 3 months
                    period = SubscriptionInApp.Period.QUARTERLY;
                    break;
                case "P6M": // 6 months
                    period = SubscriptionInApp.Period.HALF_YEARLY;
                    break;
                case "P1Y": // year
                    period = SubscriptionInApp.Period.YEARLY;
                    break;
                default:
                    throw new IllegalStateException("Unsupported period. Found " + subscription.getBillingPeriod());
            }

            final String formattedPeriod = subscription.getI18n().getBillingPeriod();

            return new SubscriptionInApp(sku,
                    subscription.getCurrencyCode(),
                    subscription.getPriceFloat(),
                    subscription.getFormattedPrice(),
                    trialDays,
                    period,
                    formattedPeriod);
        }

        @Override
        public InAppProductDetails getInAppProductDetails(InAppProductId sku) {
            // Passes the query straight to the shared provider. Unlike getInApp, it returns the
            // new-style details without conversion.
            return DynamicScreen2.Companion.getInAppProductDetailsProvider().getInAppProductDetails(sku);
        }

        @Override
        public UserStatus getUserStatus() {
            return new UserStatus(userQualifier.isPremium(),
                    userQualifier.isAccountValidated(),
                    userQualifier.isAccountRegistered(),
                    userQualifier.containsSubscriptionEligibleToFreeTrial(inAppSkus));
        }

        @Override
        public void sendEmbeddedUiEventActionDone(String actionName, String actionParams)
                throws JSONException {
            final PageContainerSinglePageView pageContainerSinglePageParent =
                    findParentOfType(PageContainerSinglePageView.class);
            final PageContainerHorizontalMultiPagesPageView
                    pageContainerMultiPagesParent =
                    findParentOfType(PageContainerHorizontalMultiPagesPageView.class);

            if (pageContainerSinglePageParent != null) {
                if (pageContainerMultiPagesParent != null) {
                    throw new IllegalStateException(
                            "View has both parents: " +
                                    PageContainerSinglePageView
                                            .class
                                            .getSimpleName() +
                                    " and " +
                                    PageContainerHorizontalMultiPagesPageView
                                            .class
                                            .getSimpleName());
                }
                pageContainerSinglePageParent.handleEmbeddedAction(embeddedUiId,
                        actionName,
                        actionParams);
            }
            else {
                if (pageContainerMultiPagesParent == null) {
                    throw new IllegalStateException(
                            "View has no parent of type " +
                                    PageContainerSinglePageView
                                            .class
                                            .getSimpleName() +
                                    " or " +
                                    PageContainerHorizontalMultiPagesPageView
                                            .class
                                            .getSimpleName());
                }

                pageContainerMultiPagesParent.sendEmbeddedAction(embeddedUiId, actionName, actionParams);
            }
        }

        @Override
        public void setInAppSkus(List<String> skus) {
            // Replaces the stored SKUs with copies of the given elements, so later changes to the
            // caller's list do not affect eligibility checks.
            this.inAppSkus.clear();
            this.inAppSkus.addAll(skus);
        }

        @Override
        public void setListener(Listener listener) {
            this.listener = listener;
        }

        // Walks up the view hierarchy and returns the first ancestor of the given type.
        private <T extends View> T findParentOfType(Class<T> type) {
            View current = (View) view.getParent();
            while (current != null) {
                if (type.isInstance(current)) {
                    //noinspection unchecked
                    return (T) current;
                }
                final ViewParent parent = current.getParent();
                current = parent instanceof View ? (View) parent : null;
            }
            return null;
        }

        public void setEmbeddedUiId(String embeddedUiId) {
            this.embeddedUiId = embeddedUiId;
        }

    }

}
