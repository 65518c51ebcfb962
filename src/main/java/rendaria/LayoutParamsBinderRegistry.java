/*
 * Gathers the LayoutParamsBinder instances into one static list, BINDERS, in a fixed order: the
 * generic adapter first, then the margin, frame and linear binders, and the constraint layout
 * attributes last.
 */
package rendaria;

import java.util.List;

public final class LayoutParamsBinderRegistry {

    private LayoutParamsBinderRegistry(){}

    /**
     * Declared with its own type, but placing it in the LayoutParamsBinder array below compiles
     * only because that type is a LayoutParamsBinder.
     */
    private static final ConstraintLayoutXmlAttributes constraintLayoutXmlAttributes = new ConstraintLayoutXmlAttributes();

    private static final LayoutParamsBinder marginLayoutParamsBinder = new MarginLayoutParamsBinder();

    private static final LayoutParamsBinder linearLayoutParamsBinder = new LinearLayoutParamsBinder();

    private static final LayoutParamsBinder frameLayoutParamsBinder = new FrameLayoutParamsBinder();

    private static final LayoutParamsBinder layoutParamsAttrAdapter = new LayoutParamsAttrAdapter();

    /**
     * Declared after the fields because static initializers run in textual order; placed earlier,
     * it would hold null entries.
     */
    public static List<LayoutParamsBinder> BINDERS = ValueUtils.listOf(new LayoutParamsBinder[]{
            layoutParamsAttrAdapter,
            marginLayoutParamsBinder,
            frameLayoutParamsBinder,
            linearLayoutParamsBinder,
            constraintLayoutXmlAttributes});

    }
