/*
 * Static, null-tolerant helpers over collections, arrays, strings and boxed numbers. Many of them
 * return a default (null, 0, false, an empty string or list) instead of throwing when the input is
 * null or an index is out of range. The plus helpers, sortInPlace, sortWith, retainMatching and
 * syncWith change a non-null receiver and return that same object, while filter, sortedCopy,
 * chunked, take and listOf build new lists. The primitive-array overloads repeat one pattern per
 * element type on top of lengthOf and isNullOrEmpty. syncWith reshapes a list through indexOfSafe
 * and the private helpers removeAt, insertAt, setAt and relocate, which delegates to moveTo.
 */
package rendaria;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Null-safe helpers for collections, arrays, strings and boxed values.
 */
public final class ValueUtils {

    private static final String EMPTY = "";

    /**
     * Only static members exist, and the private constructor prevents instances.
     */
    private ValueUtils() {}


    /**
     * orEmpty returns the same instance when it is non-null, so the caller's collection is
     * mutated; a null receiver yields a new one-element ArrayList.
     */
    @NonNull
    public static <T> Collection<T> plusElement(@Nullable Collection<T> receiver, T element) {
        @NonNull Collection<T> collection = orEmpty(receiver);
        collection.add(element);
        return collection;
    }

    private static <T> void setAt(List<T> receiver, int index, T value) {
        receiver.set(index, value);
    }

    /**
     * sizeOf counts a null list as 0, so a null list or an index outside 0..size-1 returns null
     * without calling get; a stored null element also comes back as null.
     */
    @Nullable
    public static <T> T getOrNull(@Nullable List<T> list, int index) {
        return (index >= 0 && index < sizeOf(list)) ? list.get(index) : null;
    }

    /**
     * Joins with an empty separator; StringBuilder.append(Object) writes null as the text "null",
     * so ("a", null, 1) gives "anull1".
     */
    @NonNull
    public static CharSequence concatenate(Object... elements) {
        return join("", elements);
    }

    @Nullable
    public static <T> T lastOrNull(T[] array) {
        return isEmptyArray(array) ? null : array[array.length - 1];
    }


    /**
     * Duplicates collapse into one entry and order is not kept; a null or empty array gives an
     * empty set.
     */
    @SafeVarargs
    @NonNull
    public static <T> HashSet<T> toSet(T... elements) {

        HashSet<T> set = new HashSet<>();

        if (! isEmptyArray(elements)) Collections.addAll(set, elements);

        return set;
    }


    @IntRange(from = 0)
    public static <T> int lengthOf(T[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * Null elements become the text "null" via toStringOrNullText, whereas toNullableStrings keeps
     * them as null.
     */
    @NonNull
    public static List<String> toDisplayStrings(@Nullable Object... array) {
        final List<String> stringList = new ArrayList<>();
        for (Object element : array) stringList.add(toStringOrNullText(element));
        return stringList;
    }

    @NonNull
    public static List<String> toNullableStrings(@Nullable Object... array) {
        final List<String> stringList = new ArrayList<>();
        for(Object element : array) stringList.add(toStringOrNull(element));
        return stringList;
    }

    /**
     * List form of plusElement: it appends to the given list itself, or to a new ArrayList when
     * the list is null.
     */
    @NonNull
    public static <T> List<T> plusElement(@Nullable List<T> receiver, T element) {
        @NonNull List<T> destination = orEmpty(receiver);
        destination.add(element);
        return destination;
    }


    public static boolean isEmptyArray(@Nullable Object[] array) {
        return array == null || array.length == 0;
    }

    @IntRange(from=0)
    public static int sizeOf(@Nullable Collection<?> receiver) {
        return receiver == null ? 0 : receiver.size();
    }


    /**
     * Sorts a copy, so source keeps its order; Collections.sort is stable, so equal elements keep
     * their relative order.
     */
    @NonNull
    public static <T extends Comparable<? super T>> List<T> sortedCopy(@NonNull List<T> source) {
        @NonNull List<T> copy = new ArrayList<>(source);
        Collections.sort(copy);
        return copy;
    }

    /**
     * This Collection overload keeps null elements as null through toStringOrNull, unlike the
     * varargs overload, which writes "null".
     */
    @NonNull
    public static List<String> toDisplayStrings(Collection collection) {
        @NonNull final List<String> list = new ArrayList<>();
        for (Object element : collection) list.add(toStringOrNull(element));
        return list;
    }

    /**
     * Returns a mutable ArrayList; an explicit null array yields an empty list instead of failing.
     */
    @NonNull
    public static <T> List<T> listOf(T... elements) {
        //noinspection ConstantConditions
        if (elements == null) return new ArrayList<>();
        List<T> list = new ArrayList<>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }

    /**
     * A null collection is treated as containing nothing; a null element is still passed to
     * contains.
     */
    public static boolean containsSafe(@Nullable Collection<?> receiver, @Nullable Object element) {
        return receiver != null && receiver.contains(element);
    }

    @NonNull
    public static CharSequence concatenate(@NonNull Iterable elements) {
        return  join("", elements);
    }

    @IntRange(from = 0)
    public static int lengthOf(byte[] array) {
        return array == null ? 0 : array.length;
    }

    @NonNull
    public static List<String> toNullableStrings(@NonNull Collection<?> collection) {
        @NonNull final List<String> list = new ArrayList<>();
        for (Object element : collection) list.add(toStringOrNull(element));
        return list;
    }


    /**
     * Mutates and returns a non-null receiver; a null or empty elements collection leaves it
     * unchanged.
     */
    @NonNull
    public static <T> Collection<T> plusAllElements(@Nullable Collection<T> receiver,
                                                    @NonNull Collection<? extends T> elements) {
        @NonNull final Collection<T> collection = orEmpty(receiver);
        if(! isNullOrEmpty(elements)) collection.addAll(elements);
        return collection;
    }

    private static <T> void removeAt(List<T> receiver, int index) {
        receiver.remove(index);
    }


    /**
     * A null or empty array returns 0, which looks the same as a real trailing 0.
     */
    public static byte lastOrDefault(byte[] array) {
        return isNullOrEmpty(array) ? 0 : array[array.length - 1];
    }

    @IntRange(from = 0)
    public static int lengthOf(char[] array) {
        return array == null ? 0 : array.length;
    }

    @NonNull
    public static <T> List<T> plusAll(@Nullable List<T> receiver,
                                      @NonNull List<? extends T> elements) {
        @NonNull final List<T> destination = orEmpty(receiver);
        if(! isNullOrEmpty(elements)) destination.addAll(elements);
        return destination;
    }

    public static char lastOrDefault(char[] array) {
        return isNullOrEmpty(array) ? 0 : array[array.length - 1];
    }

    /**
     * Builds a new list of the matching elements in iteration order and leaves collection
     * untouched; a null collection gives an empty list.
     */
    @NonNull
    public static <T> List<T> filter(@NonNull Collection<T> collection,
                                     @NonNull Predicate<T> predicate) {
        @NonNull final List<T> list = new ArrayList<>();
        if(! isNullOrEmpty(collection)) {
            for(T element : collection) if(predicate.accept(element)) list.add(element);
        }
        return list;
    }

    @IntRange(from = 0)
    public static int lengthOf(double[] array) {
        return array == null ? 0 : array.length;
    }

    private static <T> void insertAt(List<T> receiver, int index, T value) {
        receiver.add(index, value);
    }

    @Nullable
    public static <T> T firstOrNull(T[] array) {
        return isEmptyArray(array) ? null : array[0];
    }


    public static double lastOrDefault(double[] array) {
        return isNullOrEmpty(array) ? 0 : array[array.length - 1];
    }

    @IntRange(from = 0)
    public static int lengthOf(float[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * A null map, a missing key and a key mapped to null all return null.
     */
    @Nullable
    public static <T> T getOrNull(@Nullable Map<?, T> map, Object key) {
        return map == null ? null : map.get(key);
    }

    public static float lastOrDefault(float[] array) {
        return isNullOrEmpty(array) ? 0 : array[array.length - 1];
    }

    @IntRange(from = 0)
    public static int lengthOf(int[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * Each chunk is copied out of a subList view so it stays valid if receiver changes later; size
     * 5 with chunkSize 2 gives the ranges [0,2), [2,4) and [4,5), and the last chunk is shorter.
     */
    @NonNull
    public static <T> List<List<T>> chunked(List<T> receiver, int chunkSize) {
        @NonNull List<List<T>> chunks = new ArrayList<>();

        final int length = receiver.size();

       for (int i = 0; i < length; i += chunkSize) {
           chunks.add(new ArrayList<>(receiver.subList(i, Math.min(length, i + chunkSize))));
       }

       return chunks;
    }

    /**
     * A null list gives -1, the same value indexOf returns for an absent element.
     */
    public static int indexOfSafe(@Nullable List<?> receiver, @Nullable Object element) {
        return receiver == null ? -1 : receiver.indexOf(element);
    }

    public static int lastOrDefault(int[] array) {
        return isNullOrEmpty(array) ? 0 : array[array.length - 1];
    }

    @IntRange(from = 0)
    public static int lengthOf(long[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * Opens an iterator only to test hasNext, so an Iterable that is not a Collection is checked
     * without counting its elements.
     */
    public static boolean isNullOrEmpty(@Nullable Iterable collection) {
        return collection == null || ! collection.iterator().hasNext();
    }

    public static long lastOrDefault(long[] array) {
        return isNullOrEmpty(array) ? 0 : array[array.length - 1];
    }

    @IntRange(from = 0)
    public static int lengthOf(short[] array) {
        return array == null ? 0 : array.length;
    }

    public static boolean isNullOrEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static short lastOrDefault(short[] array) {
        return isNullOrEmpty(array) ? 0 : array[array.length - 1];
    }

    @IntRange(from = 0)
    public static int lengthOf(boolean[] array) {
        return array == null ? 0 : array.length;
    }

    public static boolean isNullOrEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean lastOrFalse(boolean[] array) {
        return isNullOrEmpty(array) ? false : array[array.length - 1];
    }

    /**
     * Unlike sortedCopy, this reorders target itself and returns that same instance.
     */
    @NonNull
    public static <T extends Comparable<? super T>> List<T> sortInPlace(@NonNull List<T> target) {
        Collections.sort(target);
        return target;
    }

    /**
     * The a == b identity check returns 0 before the comparator runs, so two nulls compare equal;
     * a null against a non-null value is passed to the comparator as is.
     */
    public static <T> int compareWith(@Nullable T a, @Nullable T b, Comparator<? super T> comparator) {
        return a == b ? 0 : comparator.compare(a, b);
    }

    public static boolean isNullOrEmpty(char[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Returns the argument itself when it is non-null, which is why the plus helpers mutate the
     * caller's collection.
     */
    @NonNull
    public static <T> Collection<T> orEmpty(@Nullable Collection<T> collection) {
        return collection != null ? collection : new ArrayList<>();
    }

    @Nullable
    public static String toStringOrNull(@Nullable Object receiver) {
        return receiver == null ? null : receiver.toString();
    }

    /**
     * Copies the elements into one new ArrayList in argument order and keeps duplicates.
     */
    @SafeVarargs
    @NonNull
    public static <T> Collection<T> flatten(@NonNull Collection<T> ... variable) {
        @NonNull final Collection<T> destination = new ArrayList<>();
        for(Collection<T> component : variable) destination.addAll(component);
        return destination;
    }

    public static boolean isNullOrEmpty(double[] array) {
        return array == null || array.length == 0;
    }

    @NonNull
    public static <T> List<T> orEmpty(@Nullable List<T> list) {
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * A null receiver is searched as an empty string, so (null, "") is true and (null, "x") is
     * false.
     */
    public static boolean containsSubstring(@Nullable String receiver, @NonNull String substring) {
        return emptyIfNull(receiver).contains(substring);
    }

    public static boolean isNullOrEmpty(float[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Null and empty count as the same here: (null, "") and ("", null) are true through the first
     * clause. Otherwise a null receiver gives false and a non-null one uses String.startsWith, so
     * ("abc", "") is true.
     */
    public static boolean startsWithSafe(@Nullable String receiver, @NonNull String prefix) {
        return (isNullOrEmpty(receiver) && isNullOrEmpty(prefix)) ||
                (receiver != null && receiver.startsWith(prefix));
    }

    public static boolean containsKeySafe(@Nullable Map<?, ?> receiver, @Nullable Object key) {
        return receiver != null && receiver.containsKey(key);
    }

    public static boolean isNullOrEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Never returns null: a null element becomes the four-character text "null".
     */
    @NonNull
    public static String toStringOrNullText(@Nullable Object element) {
        return element == null ? "null" : element.toString();
    }

    public static boolean equalsNullSafe(@Nullable Object a, @Nullable Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNullOrEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Filters in place through Iterator.remove and returns the same instance, so the collection
     * must support removal; a null collection is returned as null.
     */
    public static <T> Collection<T> retainMatching(@Nullable Collection<T> collection,
                                       Predicate<T> predicate) {
        if(! isNullOrEmpty(collection)) {
            final Iterator<T> iterator = collection.iterator();
            while (iterator.hasNext()) {
                if(! predicate.accept(iterator.next())) iterator.remove();
            }
        }
        return collection;
    }

    public static boolean isNullOrEmpty(short[] array) {
        return array == null || array.length == 0;
    }

    public static byte firstOrDefault(byte[] array) {
        return isNullOrEmpty(array) ? 0 : array[0];
    }

    public static boolean isNullOrEmpty(boolean[] array) {
        return array == null || array.length == 0;
    }

    public static char firstOrDefault(char[] array) {
        return isNullOrEmpty(array) ? 0 : array[0];
    }

    @Nullable
    public static <T> T lastOrNull(List<T> list) {
        return isNullOrEmpty(list) ? null : list.get(list.size() - 1);
    }

    public static double firstOrDefault(double[] array) {
        return isNullOrEmpty(array) ? 0 : array[0];
    }

    /**
     * Reshapes thisList in place to match withList and returns it, or a new ArrayList if thisList
     * was null. The first pass walks backwards so that removeAt does not shift indices it has yet
     * to visit. The second pass puts each withList element at position i by inserting, relocating
     * or overwriting it. Example: [a,b,c] against [c,a,d] drops b to give [a,c], moves c from 1 to
     * 0 to give [c,a], overwrites a at 1, then inserts d at 2, giving [c,a,d].
     */
    public static <T> List<T> syncWith(@Nullable List<T> thisList,
                                       @NonNull List<? extends T> withList) {
        // Ensure a non-null list
        if(thisList == null) thisList = new ArrayList<>();

        // Removing old elements
        else if(! thisList.isEmpty()) {
            for(int i = sizeOf(thisList) - 1; i >= 0; i--) {
                if(indexOfSafe(withList, thisList.get(i)) < 0) removeAt(thisList, i);
            }
        }

        // Adding new elements / relocating existing ones
        for(int i = 0; i < withList.size(); i++) {
            final T element = withList.get(i);
            final int index = indexOfSafe(thisList, element);
            if(index < 0) {
                insertAt(thisList, i, element);
            } else if(index != i) {
                relocate(thisList, index, i, element);
            } else {
                // An equal element already in place is still overwritten, so thisList ends up
                // holding withList's instance.
                setAt(thisList, i, element);
            }
        }

        return thisList;
    }

    public static float firstOrDefault(float[] array) {
        return isNullOrEmpty(array) ? 0 : array[0];
    }

    private static <T> void relocate(List<T> receiver, int fromIndex, int toIndex, T value) {
        moveTo(receiver, fromIndex, toIndex, value);
    }

    public static int firstOrDefault(int[] array) {
        return isNullOrEmpty(array) ? 0 : array[0];
    }

    public static long firstOrDefault(long[] array) {
        return isNullOrEmpty(array) ? 0 : array[0];
    }

    /**
     * Copies at most n elements in iteration order, so an n of zero or less gives an empty
     * ArrayList; a null or empty receiver gives the immutable Collections.emptyList() instead.
     */
    public static <T> Iterable<T> take(int n, Iterable<T> receiver) {
        if (isNullOrEmpty(receiver)) return Collections.emptyList();

        List<T> list = new ArrayList<>();

        Iterator<T> iterator = receiver.iterator();
        for (int count = 0; count < n && iterator.hasNext(); count++) {
            list.add(iterator.next());
        }

        return list;
    }

    /**
     * The delimiter is a regular expression for String.split, which also drops trailing empty
     * pieces. The ArrayList copy is needed because the Arrays.asList view does not support
     * iterator.remove. Example: "a, ,b" split on "," gives "a", " " and "b", and the blank " " is
     * dropped.
     */
    @NonNull
    public static List<String> splitNonBlank(@NonNull String receiver, @NonNull String delimiter) {
        final List<String> stringsList = new ArrayList<>();

        final String[] stringsArray = receiver.split(delimiter);
        if (stringsArray.length == 0) {
            // When every piece is empty, e.g. "," split on ",", split returns nothing, so there
            // are no non-blank pieces and the empty list is returned.
            return stringsList;
        } else {
            stringsList.addAll(Arrays.asList(stringsArray));
        }
        final Iterator<String> iterator = stringsList.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next == null || next.trim().length() == 0) iterator.remove();
        }

        return stringsList;
    }

    /**
     * Takes the first element from a fresh iterator; a null first element looks the same as an
     * empty input.
     */
    @Nullable
    public static <T> T firstOrNull(@Nullable Iterable<T> iterable) {
        return isNullOrEmpty(iterable) ? null : iterable.iterator().next();
    }

    /**
     * Returns the trimmed string rather than null for blank input, so "  " becomes ""; only a null
     * argument returns null.
     */
    @Nullable
    public static String trimToNull(String receiver) {
        return receiver == null ? null : receiver.trim();
    }

    @Nullable
    public static <T> T firstOrNull(@Nullable Collection<T> iterable) {
        return isNullOrEmpty(iterable) ? null : iterable.iterator().next();
    }

    /**
     * Reads index 0 directly; a null first element is returned as null, just as an empty list is.
     */
    @Nullable
    public static <T> T firstOrNull(List<T> list) {
        return isNullOrEmpty(list) ? null : list.get(0);
    }

    public static <T> Collection<T> take(int n, Collection<T> receiver) {
        if (isNullOrEmpty(receiver)) return Collections.emptyList();

        List<T> list = new ArrayList<>();

        Iterator<T> iterator = receiver.iterator();
        for (int count = 0; count < n && iterator.hasNext(); count++) {
            list.add(iterator.next());
        }

        return list;
    }

    /**
     * The overload is chosen by the argument's static type. This one copies a subList view and
     * caps n at the size; a negative n makes subList throw.
     */
    public static <T> List<T> take(int n, List<T> receiver) {
        if (isNullOrEmpty(receiver)) return Collections.emptyList();

        return new ArrayList<>(receiver.subList(0, Math.min(receiver.size(), n)));
    }

    public static short firstOrDefault(short[] array) {
        return isNullOrEmpty(array) ? 0 : array[0];
    }

    public static boolean firstOrFalse(boolean[] array) {
        return isNullOrEmpty(array) ? false : array[0];
    }

    /**
     * Arrays.copyOfRange pads with zeros when count exceeds the length, so count 4 on {1,2} gives
     * {1,2,0,0}, and a negative count throws IllegalArgumentException. A null or empty receiver
     * gives an empty array whatever count is.
     */
    public static byte[] takeFirst(int count, byte[] receiver) {
        return isNullOrEmpty(receiver) ? new byte[0] : Arrays.copyOfRange(receiver, 0, count);
    }

    public static char[] takeFirst(int count, char[] receiver) {
        return isNullOrEmpty(receiver) ? new char[0] : Arrays.copyOfRange(receiver, 0, count);
    }

    public static double[] takeFirst(int count, double[] receiver) {
        return isNullOrEmpty(receiver) ? new double[0] : Arrays.copyOfRange(receiver, 0, count);
    }

    public static float[] takeFirst(int count, float[] receiver) {
        return isNullOrEmpty(receiver) ? new float[0] : Arrays.copyOfRange(receiver, 0, count);
    }

    public static int[] takeFirst(int count, int[] receiver) {
        return isNullOrEmpty(receiver) ? new int[0] : Arrays.copyOfRange(receiver, 0, count);
    }

    public static long[] takeFirst(int count, long[] receiver) {
        return isNullOrEmpty(receiver) ? new long[0] : Arrays.copyOfRange(receiver, 0, count);
    }

    public static short[] takeFirst(int count, short[] receiver) {
        return isNullOrEmpty(receiver) ? new short[0] : Arrays.copyOfRange(receiver, 0, count);
    }

    public static boolean[] takeFirst(int count, boolean[] receiver) {
        return isNullOrEmpty(receiver) ? new boolean[0] : Arrays.copyOfRange(receiver, 0, count);
    }

    /**
     * lengthOf reports 0 for null, so a null array and any index outside 0..length-1 both give 0.
     */
    public static byte getOrDefault(byte[] array, int index) {
        return (index >= 0 && index < lengthOf(array)) ? array[index] : 0;
    }

    public static char getOrDefault(char[] array, int index) {
        return (index >= 0 && index < lengthOf(array)) ? array[index] : 0;
    }

    public static double getOrDefault(double[] array, int index) {
        return (index >= 0 && index < lengthOf(array)) ? array[index] : 0;
    }

    public static float getOrDefault(float[] array, int index) {
        return (index >= 0 && index < lengthOf(array)) ? array[index] : 0;
    }

    public static int getOrDefault(int[] array, int index) {
        return (index >= 0 && index < lengthOf(array)) ? array[index] : 0;
    }

    public static long getOrDefault(long[] array, int index) {
        return (index >= 0 && index < lengthOf(array)) ? array[index] : 0;
    }

    @Nullable
    public static <T> T getOrNull(T[] array, int index) {
        return (index >= 0 && index < lengthOf(array)) ? array[index] : null;
    }

    public static short getOrDefault(short[] array, int index) {
        return (index >= 0 && index < lengthOf(array)) ? array[index] : 0;
    }

    public static boolean getOrFalse(boolean[] array, int index) {
        return (index >= 0 && index < lengthOf(array)) ? array[index] : false;
    }

    public static int hashCodeSafe(@Nullable Object receiver) {
        return receiver == null ? 0 : receiver.hashCode();
    }

    public static boolean isNullOrEmpty(@Nullable CharSequence string) {
        return string == null || string.length() == 0;
    }

    /**
     * The first flag puts the separator only between elements, so ", " over [a, b, c] gives "a, b,
     * c"; StringBuilder.append writes null elements as "null".
     */
    @NonNull
    public static String join(@NonNull CharSequence separator, @NonNull Iterable elements) {
        @NonNull final StringBuilder builder = new StringBuilder();
        boolean first = true;
        for(Object element : elements) {
            if(first) first = false;
            else      builder.append(separator);
            builder.append(element);
        }
        return builder.toString();
    }

    @NonNull
    public static String join(@NonNull CharSequence separator, Object... elements) {
        @NonNull final StringBuilder builder = new StringBuilder();
        boolean first = true;
        for(Object element : elements) {
            if(first) first = false;
            else      builder.append(separator);
            builder.append(element);
        }
        return builder.toString();
    }


    /**
     * Removes first, then inserts at toIndex in the shortened list. If that add throws, for
     * example when toIndex is past the new end, the value is appended instead.
     */
    private static <T> void moveTo(List<T> receiver, int fromIndex, int toIndex, T value) {
        receiver.remove(fromIndex);
        try {
            receiver.add(toIndex, value);
        } catch (Exception e) {
            receiver.add(value);
        }
    }

    /**
     * Skips the put and returns null when the map or value is null; otherwise it returns the value
     * the put displaced, which is null for a new key.
     */
    @Nullable
    public static <K, V> V putIfNotNull(Map<K, V> map, K key, V value) {
        if (map == null || value == null) return null;
        return map.put(key, value);
    }

    /**
     * String.replace with CharSequence arguments replaces every literal occurrence, not a regex
     * match, so "{n} of {n}" with "{n}" to "2" gives "2 of 2"; a null string stays null.
     */
    public static String replaceSafe(@Nullable String string,
                                     @NonNull CharSequence placeholder,
                                     @NonNull CharSequence replacement) {
        return string == null ? null : string.replace(placeholder, replacement);
    }

    public static double unboxOrZero(@Nullable Double receiver) {
        return unboxOr(receiver, 0);
    }

    public static double unboxOr(@Nullable Double receiver, double alternate) {
        return receiver != null ? receiver : alternate;
    }

    public static float unboxOrZero(@Nullable Float receiver) {
        return unboxOr(receiver, 0);
    }

    public static float unboxOr(@Nullable Float receiver, float alternate) {
        return receiver != null ? receiver : alternate;
    }

    public static int unboxOrZero(@Nullable Integer receiver) {
        return unboxOr(receiver, 0);
    }

    public static int unboxOr(@Nullable Integer receiver, int alternate) {
        return receiver != null ? receiver : alternate;
    }

    public static long unboxOrZero(@Nullable Long receiver) {
        return unboxOr(receiver, 0L);
    }

    public static long unboxOr(@Nullable Long receiver, long alternate) {
        return receiver != null ? receiver : alternate;
    }

    public static String emptyIfNull(@Nullable String receiver) {
        return toStringOr(receiver, "");
    }

    public static short unboxOrZero(@Nullable Short receiver) {
        return unboxOr(receiver, (short) 0);
    }

    public static short unboxOr(@Nullable Short receiver, short alternate) {
        return receiver != null ? receiver : alternate;
    }

    /**
     * A null Boolean reads as false.
     */
    public static boolean isTrue(@Nullable Boolean receiver) {
        return receiver == null ? false : receiver;
    }

    @NonNull
    public static <T> List<T> sortWith(@NonNull List<T> target,
                                       Comparator<? super T> comparator) {
        Collections.sort(target, comparator);
        return target;
    }

    public static String toStringOr(@Nullable Object receiver, @NonNull String alternate) {
        return receiver != null ? receiver.toString() : alternate;
    }

    /**
     * Returns null both for a null reference and for one whose referent has been cleared.
     */
    public static <T> T dereference(@Nullable Reference<T> reference) {
        return reference == null ? null : reference.get();
    }

    /**
     * Defines the ordering of two {@code byte} values.
     */
    public static int compareBytes(byte a, byte b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * Defines the ordering of two {@code double} values; a NaN on either side yields 1.
     */
    public static int compareDoubles(double a, double b) {
        // -0.0 == 0.0 is true, so these two compare as 0.
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * Defines the ordering of two {@code long} values.
     */
    public static int compareLongs(long a, long b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * True when any bit is shared, not only when all are: hasBits(6, 3) computes 6 & 3 = 2, so it
     * is true.
     */
    public static boolean hasBits(int receiver, int bits) {
        return (receiver & bits) != 0;
    }

    /**
     * Defines the ordering of two {@code int} values.
     */
    public static int compareInts(int a, int b) {
        // Explicit comparisons avoid the overflow of a - b: compareInts(Integer.MIN_VALUE, 1)
        // gives -1, where the subtraction would wrap to a positive number.
        return a < b ? -1 : a == b ? 0 : 1;
    }


    /**
     * Returns the first non-null value.
     */
    @Nullable
    public static <T> T firstNonNull(@Nullable T first, @Nullable T second) {
        return first != null ? first : second;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }
}
