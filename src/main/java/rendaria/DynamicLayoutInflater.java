/*
 * Inflates Android view hierarchies from layout XML given as a string or a pull parser. inflate2
 * finds the root element, and inflateChildren recurses into nested elements, handling merge,
 * include, tag and requestFocus itself. Every other element goes through
 * createViewWithThemeAndFactories. That method tries the extended or plain factory, then the
 * fallback factory, then reflective construction in createView. The AttributeSet is a live view of
 * the parser, so attributes and layout params must be read before the parser advances.
 * constructorArgs carries the current Context during inflation and is guarded by synchronizing on
 * it.
 */
package rendaria;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class DynamicLayoutInflater {

  private static final String logTag = "H0";

  private static final boolean enabled = true;

  private static final String mergeTag = "merge";
  private static final String includeTag = "include";
  private static final String blinkTag = "blink";
  private static final String requestFocusTag = "requestFocus";
  private static final String tagElementTag = "tag";

  public static final String layoutAttrName = "layout";

  public static final String themeAttrName = "theme";

  public static final String idAttrName = "id";
  public static final String visibilityAttrName = "visibility";

  /**
   * Points to the inflater most recently made by Builder.build, and createDefault reads it.
   * Because the reference is weak, it does not keep that inflater or its Context reachable.
   */
  protected static WeakReference<DynamicLayoutInflater> currentInflater;

  public static Builder createBuilder(Context context) {
    return new Builder(context);
  }
  /**
   * Set on the InflateExceptions built here, so they report only their message and cause.
   */
  private static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

  /**
   * Shared by all inflaters and keyed by the bare tag name without a prefix. createView checks
   * each entry against this inflater's class loaders before reusing it.
   */
  private final static HashMap<String, Constructor<? extends View>> constructorCache = new HashMap<>();

  /**
   * Always throws. The message joins the parser position with the prefixed class name, e.g. prefix
   * android.view. and name ViewStub give android.view.ViewStub.
   */
  private void throwClassNotAllowed(String name, String prefix, AttributeSet attrs) {
    throw new InflateException(attrs.getPositionDescription()
        + ": Class not allowed to be inflated " + (prefix != null ? prefix + name : name));
  }

  /**
   * If the last built inflater is still reachable, it is cloned into ctx, so its factories, filter
   * and attribute handler carry over. Otherwise a FrameworkWidgetInflater with the default handler
   * is returned.
   */
  public static DynamicLayoutInflater createDefault(Context ctx) {
    DynamicLayoutInflater currentInflater = ValueUtils
        .dereference(DynamicLayoutInflater.currentInflater);
    if (currentInflater == null) {
      return new FrameworkWidgetInflater(ctx);
    }
    return currentInflater.cloneInContext(ctx);
  }

  /**
   * The factories are shared and the attribute handler is cloned. setFilter gives the copy its own
   * empty allowed-class cache. factorySet is not copied, so the copy still accepts one setFactory
   * call, which chains onto the inherited factory.
   */
  public DynamicLayoutInflater(DynamicLayoutInflater original, Context newContext) {
    this.context = newContext;

    this.factory = original.factory;
    this.viewFactory = original.viewFactory;
    this.fallbackFactory = original.fallbackFactory;
    this.attrHandler = original.attrHandler.clone();
    setFilter(original.filter);
  }

  public DynamicLayoutInflater(Context context) {
    super();
    this.context = context;
    this.attrHandler = AttributeProcessor.DEFAULT;
  }

  public interface ClassFilter {

    boolean isAllowed(Class sl);
  }

  /**
   * Skips the current element together with all of its children.
   */
  public static final void skipSubtree(XmlPullParser xmlPullParser)
      throws XmlPullParserException, IOException {
    // Records the depth of the current start tag, then advances to the end tag at that same depth
    // or to the end of the document. E.g. from a start tag at depth 2, everything at depth 3 is
    // passed over and the loop stops on the end tag back at depth 2.
    int startDepth = xmlPullParser.getDepth();
    int next;
    do {
      next = xmlPullParser.next();
    } while ((next != XmlPullParser.END_TAG || xmlPullParser.getDepth() > startDepth)
        && next != XmlPullParser.END_DOCUMENT);
  }
  /**
   * Used only when viewFactory is null.
   */
  private ViewFactory factory;

  private ExtendedViewFactory viewFactory;

  /**
   * Tried after both primary factories return null. Repeated addFallbackFactory calls chain into
   * it.
   */
  private ExtendedViewFactory fallbackFactory;
  private ClassFilter filter;
  /**
   * Holds the filter verdict for each tag name, used when the constructor came from the static
   * cache. It is recreated by each setFilter call with a non-null filter.
   */
  private HashMap<String, Boolean> allowedClassCache;
  /**
   * Builds a view by reflection from prefix plus name, using the View(Context) constructor with
   * the Context in constructorArgs[0]. attrHandler then applies the attributes.
   * ClassNotFoundException passes through unchanged, and other failures become InflateException.
   */
  public View createView(String name, String str, AttributeSet attributeSet)
      throws ClassNotFoundException, InflateException {
    Class cls = null;
    View view;
    Constructor<? extends View> constructor = constructorCache.get(name);
    // A cached constructor whose class came from a loader outside this inflater's chain is dropped
    // and looked up again.
    if (!(constructor == null || isClassLoaderAllowed(constructor))) {
      constructorCache.remove(name);
      constructor = null;
    }
    try {
      // On a cache miss the class is loaded, cast to View and checked by the filter, and its
      // constructor is cached. A class that is not a View fails in asSubclass with
      // ClassCastException.
      if (constructor == null) {
        Context context2 = this.context;
        cls = context2.getClassLoader().loadClass(str != null ? str + name : name)
            .asSubclass(View.class);
        ClassFilter classFilter = this.filter;
        if (!(classFilter == null || cls == null || classFilter.isAllowed(cls))) {
          throwClassNotAllowed(name, str, attributeSet);
        }
        constructor = cls.getConstructor(CONTEXT_PARAM_TYPES);
        constructor.setAccessible(true);
        constructorCache.put(name, constructor);
      } else {
        // On a cache hit with a filter set, a stored verdict is reused. Otherwise the class is
        // loaded once to ask the filter, and the answer is kept for later tags with the same name.
        if (this.filter != null) {
          Boolean bool2 = allowedClassCache.get(name);
          if (bool2 != null) {
            if (bool2.equals(Boolean.FALSE)) {
              throwClassNotAllowed(name, str, attributeSet);
            }
          } else {
            Context context3 = this.context;
            cls = context3.getClassLoader().loadClass(str != null ? str + name : name)
                .asSubclass(View.class);
            Boolean valueOf = Boolean
                .valueOf(cls != null && this.filter.isAllowed(cls));
            allowedClassCache.put(name, valueOf);
            if (!valueOf.booleanValue()) {
              throwClassNotAllowed(name, str, attributeSet);
            }
          }
        }
      }
      // Slot 1 holds the attribute set during the call, and inflate2 clears it at the end. Only
      // slot 0, the Context, goes to the constructor.
      Object[] objArr = constructorArgs;
      objArr[1] = attributeSet;
      view = constructor.newInstance(new Object[] {(Context) objArr[0]});
      // Since the constructor receives only the Context, this call is the only way attributes
      // reach the view.
      attrHandler.applyAttributes(view, attributeSet);
      // A ViewStub needs a LayoutInflater to inflate its layout later. It gets the platform one
      // for the construction Context.
      if (view instanceof ViewStub) {
        ((ViewStub) view).setLayoutInflater(LayoutInflater.from((Context) objArr[0]));
      }
      return view;
    } catch (NoSuchMethodException e) {
      InflateException inflateException = new InflateException(
          attributeSet.getPositionDescription() + ": Error inflating class " + (str != null ? str
              + name : name), e);
      inflateException.setStackTrace(EMPTY_STACK_TRACE);
      throw inflateException;
    } catch (ClassCastException e) {
      InflateException inflateException2 = new InflateException(
          attributeSet.getPositionDescription() + ": Class is not a View " + (str != null ? str
              + name : name), e);
      inflateException2.setStackTrace(EMPTY_STACK_TRACE);
      throw inflateException2;
    } catch (ClassNotFoundException e) {
      throw e;
    } catch (Exception e2) {
      InflateException inflateException3 = new InflateException(
          attributeSet.getPositionDescription() + ": Error inflating class " + (cls == null ? "<unknown>"
              : cls.getName()), e2);
      inflateException3.setStackTrace(EMPTY_STACK_TRACE);
      throw inflateException3;
    } catch (Throwable th) {
      throw th;
    }
  }

  /**
   * The first fallback is stored as it is, and each later one is chained in front. So the newest
   * fallback is asked first, and the earlier chain only when it returns null.
   */
  public void addFallbackFactory(ExtendedViewFactory factory) {
    if (fallbackFactory == null) {
      fallbackFactory = factory;
    } else {
      fallbackFactory = new ChainedViewFactory(factory, factory, fallbackFactory, fallbackFactory);
    }
  }

  /**
   * Asks the primary side and falls back to the secondary side when the result is null. Each side
   * prefers its extended factory when one is present.
   */
  public static class ChainedViewFactory
      implements ExtendedViewFactory {

    private final ViewFactory primaryFactory;
    private final ExtendedViewFactory primaryExtendedFactory;

    private final ViewFactory secondaryFactory;
    private final ExtendedViewFactory secondaryExtendedFactory;

    public ChainedViewFactory(
        ViewFactory primaryFactory,
        ExtendedViewFactory primaryExtendedFactory,
        ViewFactory secondaryFactory,
        ExtendedViewFactory secondaryExtendedFactory
    ) {
      this.primaryFactory = primaryFactory;
      this.primaryExtendedFactory = primaryExtendedFactory;
      this.secondaryFactory = secondaryFactory;
      this.secondaryExtendedFactory = secondaryExtendedFactory;
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs,
        AttributeProcessor handler) {
      View view;
      if (primaryExtendedFactory != null) {
        view = primaryExtendedFactory.createView(parent, name, context, attrs, handler);
      } else {
        view = primaryFactory.createView(name, context, attrs, handler);
      }
      if (view != null) {
        return view;
      }

      if (secondaryExtendedFactory != null) {
        return secondaryExtendedFactory.createView(parent, name, context, attrs, handler);
      } else {
        return secondaryFactory.createView(name, context, attrs, handler);
      }
    }

    /**
     * This overload calls only the plain factories, so primaryFactory and secondaryFactory must
     * both be non-null.
     */
    @Override
    public View createView(String name, Context context, AttributeSet attrs,
        AttributeProcessor handler) {
      View view = primaryFactory.createView(name, context, attrs, handler);
      if (view != null) {
        return view;
      }

      return secondaryFactory.createView(name, context, attrs, handler);
    }
  }

  /**
   * A null result makes the inflater try its next creator.
   */
  public interface ViewFactory {

    public View createView(
        String name,
        Context context,
        AttributeSet attrs,
        AttributeProcessor handler
    );
  }

  /**
   * Also receives the parent view. When set, createViewWithThemeAndFactories calls this instead of
   * the plain factory.
   */
  public interface ExtendedViewFactory extends ViewFactory {

    public View createView(
        View parent,
        String name,
        Context context,
        AttributeSet attrs,
        AttributeProcessor handler
    );
  }

    private View createViewWithFactories (View parent, String name, Context context, AttributeSet
            attrs) {
        return createViewWithThemeAndFactories (parent, name, context, attrs, false);
    }

  /**
   * Reflection is used only if every factory returns null. A name with no dot goes through
   * createViewFromTag, while a dotted name is loaded as written. Failures other than
   * InflateException are wrapped with the tag name and position.
   */
  private View createViewWithThemeAndFactories(View parent, String name, Context context,
      AttributeSet attrs, boolean ignoreThemeAttr) {
    // A view element takes its class name from the unqualified class attribute.
    if (name.equals("view")) {
      name = attrs.getAttributeValue(null, "class");
    }

    // A non-zero android:theme resource wraps the Context. The children see the theme too, because
    // inflateChildrenOf uses each view's own Context.
    if (!ignoreThemeAttr) {
      int theme = AttributeParser.getAndroidResourceId(context, attrs, themeAttrName);
      if (theme != 0) {
        context = new ContextThemeWrapper(context, theme);
      }
    }

    try {
      View view;
      if (viewFactory != null) {
        view = viewFactory.createView(parent, name, context, attrs, attrHandler);
      } else if (factory != null) {
        view = factory.createView(name, context, attrs, attrHandler);
      } else {
        view = null;
      }

      // Attributes are applied here only to views from the primary factories. Fallback views are
      // returned as created, and createView applies attributes itself.
      if (view != null) {
        attrHandler.applyAttributes(view, attrs);
      }

      if (view == null && fallbackFactory != null) {
        view = fallbackFactory.createView(parent, name, context, attrs, attrHandler);
      }

      // The possibly theme-wrapped Context goes into slot 0 for createView. The caller's value is
      // restored in finally, even when creation throws.
      if (view == null) {
        final Object lastContext = constructorArgs[0];
        constructorArgs[0] = context;
        try {
          if (-1 == name.indexOf('.')) {
            view = createViewFromTag(parent, name, attrs);
          } else {
            view = createView(name, null, attrs);
          }
        } finally {
          constructorArgs[0] = lastContext;
        }
      }

      return view;
    } catch (InflateException e) {
      throw e;

    } catch (ClassNotFoundException e) {
      InflateException ie = new InflateException(attrs.getPositionDescription()
          + ": Error inflating class " + name, e);
      ie.setStackTrace(EMPTY_STACK_TRACE);
      throw ie;

    } catch (Exception e) {
      InflateException ie = new InflateException(attrs.getPositionDescription()
          + ": Error inflating class " + name, e);
      ie.setStackTrace(EMPTY_STACK_TRACE);
      throw ie;
    }
  }

  /**
   * The view is attached exactly when a parent is given.
   */
  public View inflate5(String xmlLayout, ViewGroup viewGroup) {
    return inflate(xmlLayout, viewGroup, viewGroup != null);
  }

  /**
   * If setting up the parser fails, the error is logged and null is returned instead of an
   * exception.
   */
  public View inflate(String xmlLayout, ViewGroup viewGroup, boolean attachToRoot) {
    XmlPullParser parser = null;
    try {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      parser = factory.newPullParser();
      parser.setInput(new StringReader(xmlLayout));
    } catch (XmlPullParserException e) {
      Log.e(logTag, "", e);
    }

    return parser != null ? inflate2(parser, viewGroup, attachToRoot) : null;
  }

  public View inflate3(XmlPullParser parser, ViewGroup root) {
    return inflate2(parser, root, root != null);
  }

  /**
   * Returns root when attaching to a non-null root, and otherwise the top view built from the XML.
   */
  public View inflate2(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {

    // Concurrent inflations on this inflater run one at a time, so they do not overwrite each
    // other's Context in constructorArgs.
    synchronized (constructorArgs) {
      final Context inflaterContext = context;
      final AttributeSet attrs = Xml.asAttributeSet(parser);
      Context lastContext = (Context) constructorArgs[0];
      constructorArgs[0] = inflaterContext;
      View result = root;

      try {
        // Look for the root node.
        int type;
        // Skips text and other events before the first element. Reaching the end of the document
        // without finding one throws.
        while ((type = parser.next()) != XmlPullParser.START_TAG &&
                type != XmlPullParser.END_DOCUMENT) {
          // Empty loop.
        }

        if (type != XmlPullParser.START_TAG) {
          throw new InflateException(parser.getPositionDescription()
                  + ": No start tag found!");
        }

        final String name = parser.getName();

        System.out.println("**************************");
        System.out.println("Creating root view: "
                + name);
        System.out.println("**************************");

        // merge has no view of its own, so it needs an attached root to receive its children.
        // Because finishChildren is false, root gets no onFinishInflate.
        if (mergeTag.equals(name)) {
          if (root == null || !attachToRoot) {
            throw new InflateException("<merge /> can be used only with a valid "
                    + "ViewGroup root and attachToRoot=true");
          }

          inflateChildren(parser, root, inflaterContext, attrs, false);

        } else {
          // Temp is the root view that was found in the xml
          final View temp = createViewWithFactories(root, name, inflaterContext, attrs);

          ViewGroup.LayoutParams params = null;

          // Params must come from root before the children are parsed, while attrs still describes
          // the root element.
          if (root != null) {
            System.out.println("Creating params from root: " + root);
            // Create layout params that match root, if supplied
            params = attrHandler.generateLayoutParams(root, attrs);
            if (!attachToRoot) {
              // Set the layout params for temp if we are not
              // attaching. (If we are, we use addView, below)
              temp.setLayoutParams(params);
            }
          }

          System.out.println("-----> start inflating children");
          // Inflate all children under temp against its context.
          inflateChildrenOf(parser, temp, attrs, true);
          System.out.println("-----> done inflating children");

          // We are supposed to attach all the views we found (in temp)
          // to root. Do that now.
          if (root != null && attachToRoot) {
            root.addView(temp, params);
          }

          // Decide whether to return the root that was passed in or the
          // top view found in xml.
          if (root == null || !attachToRoot) {
            result = temp;
          }
        }

      } catch (XmlPullParserException e) {
        // XML syntax errors keep the parser's own message. Other exceptions get the parser
        // position as a prefix.
        final InflateException ex = new InflateException(e.getMessage(), e);
        ex.setStackTrace(EMPTY_STACK_TRACE);
        throw ex;
      } catch (Exception e) {
        final InflateException ex = new InflateException(
                parser.getPositionDescription() + ": " + e.getMessage(), e);
        ex.setStackTrace(EMPTY_STACK_TRACE);
        throw ex;
      } finally {
        // Don't retain static reference on context.
        constructorArgs[0] = lastContext;
        // Leaves the array holding no attributes and only the caller's Context after this
        // inflation ends.
        constructorArgs[1] = null;
      }

      return result;
    }

  }

  public View createViewFromTag(View view, String name, AttributeSet attributes)
      throws ClassNotFoundException {
    return createPlatformView(name, attributes);
  }

  /**
   * Looks up unqualified names in android.view, e.g. ViewStub becomes android.view.ViewStub.
   */
  public View createPlatformView(String name,
      AttributeSet attributeSet) throws ClassNotFoundException {
    return createView(name, "android.view.", attributeSet);
  }

  /**
   * Invoke onFinishInflate on view
   */
  private void dispatchOnFinishInflate(View view) {
    // onFinishInflate is protected on View, so it is called reflectively. A reflection failure is
    // only logged.
    try {
      Method m = View.class.getDeclaredMethod("onFinishInflate");
      m.setAccessible(true);
      m.invoke(view);
    } catch (IllegalAccessException e) {
      Log.e(logTag, "IllegalAccessException in onFinishInflate", e);
    } catch (InvocationTargetException e) {
      Log.e(logTag, "InvocationTargetException in onFinishInflate", e);
    } catch (NoSuchMethodException e) {
      Log.e(logTag, "NoSuchMethodException in onFinishInflate", e);
    }
  }

  /**
   * The platform LayoutInflater inflates the layout into parent, so this inflater's factories do
   * not build the included views. The include element's own contents are skipped afterwards.
   */
  private void processInclude(XmlPullParser parser, Context context,
      View parent, AttributeSet attrs)
      throws XmlPullParserException, IOException {

    if (!(parent instanceof ViewGroup)) {
      throw new InflateException("<include /> can only be used inside of a ViewGroup");
    }

    boolean hadError = false;

    String layout = attrs.getAttributeValue(null, layoutAttrName);
    int layoutResId = AttributeParser.getResourceId(context, layout);

    // When no id is found, the value without its first character is looked up by name, e.g.
    // @layout/main becomes layout/main. An empty or missing value throws.
    if (layoutResId == 0) {
      if (layout != null && layout.length() > 0) {
        layoutResId = context.getResources().getIdentifier(layout.substring(1), null, null);
      } else {
        throw new InflateException("You must specify a layout in the"
            + " include tag: <include layout=\"@layout/layoutID\" />");
      }
    }

    // Attempt to resolve the theme attribute, if specified.
    if (tempTypedValue == null) {
      tempTypedValue = new TypedValue();
    }
    // If the theme resolves the id as an attribute, the resource it points to replaces the id.
    if (layoutResId != 0 && context.getTheme()
        .resolveAttribute(layoutResId, tempTypedValue, true)) {
      layoutResId = tempTypedValue.resourceId;
    }

    if (layoutResId != 0) {
      final AttributeSet childAttrs = attrs;

      final ViewGroup group = (ViewGroup) parent;

      // The include's own attributes are only applied when exactly one view was added.
      int prevCount = group.getChildCount();
      LayoutInflater.from(context).inflate(layoutResId, group);
      // The include's id, visibility and params are copied only when exactly one view was added.
      // Zero views, as with a merge root, or several views skip the copying.
      if (group.getChildCount() - prevCount != 1)
        hadError = true;
      final View view = hadError ? null : group.getChildAt(prevCount);

      if (!hadError) {
        // Set any attributes present on the <include> tag itself
        int id = AttributeParser.getAndroidResourceId(context, attrs, idAttrName);
        // Only a positive id replaces the included view's own id.
        if (id > 0) {
          view.setId(id);
        }

        String visibility = AttributeParser.getAndroidAttributeValue(attrs, visibilityAttrName);
        if (visibility != null) {
          view.setVisibility(AttributeParser.parseVisibility(visibility));
        }
        // A failure building params from the include attributes is ignored, and the params set by
        // the platform inflater remain.
        try {
          view.setLayoutParams(attrHandler.generateLayoutParams((ViewGroup) parent, childAttrs));
        } catch (RuntimeException e) {
        }
      }
    } else {
      throw new InflateException("You must specify a valid layout "
          + "reference. The layout ID " + layout + " is not valid.");
    }

    skipSubtree(parser);
  }

  private void processRequestFocus(XmlPullParser parser, View parent)
      throws XmlPullParserException, IOException {

    parent.requestFocus();
    skipSubtree(parser);
  }

  /**
   * The key is the element's android:id resource, and the value is android:value resolved through
   * getStringResource.
   */
  private void processTag(XmlPullParser parser, View parent,
      AttributeSet attrs) throws XmlPullParserException, IOException {
    final Context context = parent.getContext();

    int key = AttributeParser.getAndroidResourceId(context, attrs, idAttrName);

    parent.setTag(key,
        AttributeParser.getStringResource(context,
            AttributeParser.getAndroidAttributeValue(attrs, "value")));

    skipSubtree(parser);
  }

  /**
   * Each element other than the special tags becomes a view added to rootView, so rootView must
   * then be a ViewGroup. With finishChildren set, rootView gets onFinishInflate after all its
   * children exist.
   */
  public void inflateChildren(XmlPullParser parser, View rootView, Context context,
      AttributeSet attrs, boolean finishChildren)
      throws XmlPullParserException, IOException {

    final int depth = parser.getDepth();

    int type;

    // Stops at the end tag of the element that was current on entry, found by its depth, or at the
    // end of the document.
    while (((type = parser.next()) != XmlPullParser.END_TAG ||
            parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

      if (type != XmlPullParser.START_TAG) {
        continue;
      }

      String name = parser.getName();

      if (requestFocusTag.equals(name)) {
        processRequestFocus(parser, rootView);
      } else if (tagElementTag.equals(name)) {
        processTag(parser, rootView, attrs);
      } else if (includeTag.equals(name)) {
        if (parser.getDepth() == 0) {
          throw new InflateException("<include /> cannot be the root element");
        }
        processInclude(parser, context, rootView, attrs);
      } else if (mergeTag.equals(name)) {
        throw new InflateException("<merge /> must be the root element");
      } else {
        // Create the view
        final View view = createViewWithFactories(rootView, name,
            context, attrs);

        final ViewGroup viewGroup = (ViewGroup) rootView;
        // Params are generated while the parser is still on this element's start tag, because
        // after inflateChildrenOf advances it, attrs would describe another element. The view is
        // added only once its whole subtree is built.
        final ViewGroup.LayoutParams params = attrHandler.generateLayoutParams(viewGroup, attrs);
        // Inflate all children under the view
        inflateChildrenOf(parser, view, attrs, true);
        viewGroup.addView(view, params);
      }

    }

    if (finishChildren) {
      dispatchOnFinishInflate(rootView);
    }

  }

  /**
   * Uses the parent's own Context, so a theme wrapper on the parent also reaches its children.
   */
  public final void inflateChildrenOf(XmlPullParser parser, View parent, AttributeSet attrs,
      boolean finishChildren) throws XmlPullParserException, IOException {
    inflateChildren(parser, parent, parent.getContext(), attrs, finishChildren);
  }

  /**
   * Set by the first setFactory or setFactory2 call. A second call on the same inflater throws.
   */
  private boolean factorySet;

  static final Class<?>[] CONTEXT_PARAM_TYPES = {Context.class};

  /**
   * Constructors of classes from this loader pass isClassLoaderAllowed without walking the context
   * loader chain.
   */
  private static final ClassLoader frameworkClassLoader
      = DynamicLayoutInflater.class.getClassLoader();

  /**
   * When a factory was inherited from a cloned inflater, the new factory is tried first. The
   * inherited plain and extended factories come second.
   */
  public void setFactory(ViewFactory factory) {
    if (factorySet) {
      throw new IllegalStateException(
          "A factory has already been set on this DynamicLayoutInflater");
    }
    if (factory == null) {
      throw new NullPointerException("Given factory can not be null");
    }
    factorySet = true;
    if (this.factory == null) {
      this.factory = factory;
    } else {
      this.factory = new ChainedViewFactory(factory, null, this.factory, this.viewFactory);
    }
  }

  /**
   * The new factory is stored as both factory and viewFactory, so either lookup finds it. Any
   * inherited factory is chained after it.
   */
  public void setFactory2(ExtendedViewFactory factory) {
    if (factorySet) {
      throw new IllegalStateException("A factory has already been set on this LayoutInflater");
    }
    if (factory == null) {
      throw new NullPointerException("Given factory can not be null");
    }
    factorySet = true;
    if (this.factory == null) {
      this.viewFactory = factory;
      this.factory = factory;
    } else {
      this.factory = this.viewFactory =
          new ChainedViewFactory(factory, factory, this.factory, this.viewFactory);
    }
  }

  /**
   * A non-null filter gets a fresh verdict cache, so answers from an earlier filter are not
   * reused. A null filter turns off the checks in createView.
   */
  public void setFilter(ClassFilter filter) {
    this.filter = filter;
    if (filter != null) {
      allowedClassCache = new HashMap<String, Boolean>();
    }
  }

  /**
   * A constructor is allowed when its class came from this class's loader, or from the context's
   * class loader or any of that loader's parents.
   */
  private final boolean isClassLoaderAllowed(Constructor<? extends View> constructor) {
    final ClassLoader constructorLoader = constructor.getDeclaringClass().getClassLoader();
    if (constructorLoader == frameworkClassLoader) {
      return true;
    }
    ClassLoader contextLoader = context.getClassLoader();
    do {
      if (constructorLoader == contextLoader) {
        return true;
      }
      contextLoader = contextLoader.getParent();
    } while (contextLoader != null);
    return false;
  }

  private AttributeProcessor attrHandler;

  public AttributeProcessor getAttrHandler() {
    return attrHandler;
  }

  public void setAttrHandler(AttributeProcessor attrHandler) {
    this.attrHandler = attrHandler;
  }

  private final Context context;

  public Context getContext() {
    return context;
  }

  /**
   * createDefault uses this to reuse the last built configuration in a new Context.
   */
  public abstract DynamicLayoutInflater cloneInContext(Context context);

  /**
   * Slot 0 holds the Context for reflective construction, and slot 1 the current AttributeSet.
   * Both are reset when inflate2 ends.
   */
  final Object[] constructorArgs = new Object[2];
  private TypedValue tempTypedValue;

  public final ViewFactory getFactory() {
    return factory;
  }

  public final ExtendedViewFactory getFactory2() {
    return viewFactory;
  }

  public ClassFilter getFilter() {
    return filter;
  }

  /**
   * Utility for setting up an inflater.
   */
  public static class Builder {

    /**
     * Passed to createInflater by build. The Builder collects factories, a filter and attribute
     * adapters, and applyTo installs them.
     */
    private Context context;

    public Builder(Context context) {
      super();
      this.context = context;
    }

    private ViewFactory factory;
    private ExtendedViewFactory viewFactory;
    private ExtendedViewFactory fallbackFactory;
    private AttributeProcessor attrHandler;
    private ClassFilter filter;
    private Map<Class, ViewAttributeHandlerMap> viewAdapters;
    private Map<Class, LayoutParamsAttributeHandlerMap> paramsAdapters;

    /**
     * An extended factory wins over a plain one, since the inflater accepts only one. The filter
     * is always set, even to null.
     */
    private DynamicLayoutInflater applyTo(final DynamicLayoutInflater inflater) {

      if (viewFactory != null) {
        inflater.setFactory2(viewFactory);
      } else if (factory != null) {
        inflater.setFactory(factory);
      }

      if (fallbackFactory != null) {
        inflater.addFallbackFactory(fallbackFactory);
      }

      if (attrHandler != null) {
        inflater.setAttrHandler(attrHandler);
      }

      inflater.setFilter(filter);
      return inflater;
    }

    /**
     * Creates the handler on the first adapter registration. Without adapters the inflater keeps
     * AttributeProcessor.DEFAULT.
     */
    private void ensureAttrHandler() {
      if (attrHandler == null) {
        attrHandler = createAttrHandler();
      }
    }

    public AttributeProcessor createAttrHandler() {
      return new AttributeProcessor();
    }

    public final DynamicLayoutInflater build() {
      final DynamicLayoutInflater inflater = createInflater(context);
      // The reference is published before applyTo runs. It points to the same object, so
      // createDefault sees the finished configuration.
      currentInflater = new WeakReference<DynamicLayoutInflater>(inflater);
      return applyTo(inflater);
    }

    public DynamicLayoutInflater createInflater(Context context) {
      return new FrameworkWidgetInflater(context);
    }

    /**
     * Groups callbacks by view class. The first attribute for a class creates a map and registers
     * it with the handler once, and later attributes join that map. E.g. two calls for one class
     * give one adapter with two handlers.
     */
    public <T extends View> Builder addViewAttribute(final Class<T> viewType, String attributeName,
        AttrCallback<T> attrCallback) {
      ensureAttrHandler();
      ViewAttributeHandlerMap adapter = null;
      if (viewAdapters == null) {
        viewAdapters = new HashMap<>();
      } else {
        adapter = viewAdapters.get(viewType);
      }

      if (adapter == null) {
        adapter = new ViewAttributeHandlerMap<>(viewType);
        viewAdapters.put(viewType, adapter);

        adapter.putHandler(attributeName, attrCallback);
        attrHandler.addViewAdapter(adapter);
      } else {
        adapter.putHandler(attributeName, attrCallback);
      }
      return this;
    }

    /**
     * Uses the same grouping as addViewAttribute, keyed by LayoutParams class and registered
     * through addParamsAdapter.
     */
    public <T extends ViewGroup.LayoutParams> Builder addParamsAttribute(final Class<T> viewType,
        String attributeName, ViewValueSetter<T> attrCallback) {
      ensureAttrHandler();
      LayoutParamsAttributeHandlerMap adapter = null;
      if (paramsAdapters == null) {
        paramsAdapters = new HashMap<>();
      } else {
        adapter = paramsAdapters.get(viewType);
      }

      if (adapter == null) {
        adapter = new LayoutParamsAttributeHandlerMap<>(viewType);
        paramsAdapters.put(viewType, adapter);

        adapter.putHandler(attributeName, attrCallback);
        attrHandler.addParamsAdapter(adapter);
      } else {
        adapter.putHandler(attributeName, attrCallback);
      }

      return this;
    }

    /**
     * applyTo uses this instead of setFactory when both are set.
     */
    public Builder setFactory2(ExtendedViewFactory viewFactory) {
      this.viewFactory = viewFactory;
      return this;
    }

    public Builder setFactory(ViewFactory factory) {
      this.factory = factory;
      return this;
    }

    public Builder setFilter(ClassFilter filter) {
      this.filter = filter;
      return this;
    }

    public Builder setFallbackFactory(ExtendedViewFactory fallbackFactory) {
      this.fallbackFactory = fallbackFactory;
      return this;
    }

    public Builder addViewAdapter(ViewAttributeBinder adapter) {
      ensureAttrHandler();
      attrHandler.addViewAdapter(adapter);
      return this;
    }

    public Builder addParamsAdapter(LayoutParamsBinder adapter) {
      ensureAttrHandler();
      attrHandler.addParamsAdapter(adapter);
      return this;
    }
  }
}
