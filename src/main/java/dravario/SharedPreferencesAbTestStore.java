/*
 * Keeps AbTest entries in a HashMap mirrored to a private SharedPreferences file whose name
 * depends on the major argument. The constructor loads every stored key and variation pair into
 * the map. Reads then come only from the map, while saveTest and clean update the map first and
 * then write the preferences asynchronously with apply.
 */
package dravario;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvalor.sdk.abtestkit.AbTest;
import com.ralvalor.sdk.basekit.Precondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedPreferencesAbTestStore implements AbTestRepository {
    public static final String KEY_PREFIX = "ab_test_v";
    public final SharedPreferences preferences;
    public final Map<String, AbTest> tests = new HashMap<>();

    public SharedPreferencesAbTestStore(Context context, int major) {
        Precondition.checkNotNull(context);
        // The file name is the prefix plus major, so major 3 gives ab_test_v3 and each major value
        // keeps its own set of tests.
        preferences = context.getSharedPreferences(KEY_PREFIX + major, Context.MODE_PRIVATE);
        tests.putAll(loadTests());
    }

    @Override
    public AbTest getTest(String key) {
        Precondition.checkNotNull(key);
        // An unknown key yields null from the map.
        return tests.get(key);
    }

    public final Map<String, AbTest> loadTests() {
        Map<String, ?> allTests = preferences.getAll();
        HashMap<String, AbTest> output = new HashMap<>();
        for (String key : allTests.keySet()) {
            // Every stored value is cast to String, so a non-string entry would throw
            // ClassCastException; loaded tests are built with false as the third argument.
            output.put(key, new AbTest(key, (String) allTests.get(key), false));
        }
        return output;
    }

    @Override
    public void clean() {
        tests.clear();
        preferences.edit().clear().apply();
    }

    @Override
    public List<AbTest> getAllTests() {
        // Returns a new list, so callers' changes to it do not touch the map.
        return new ArrayList<>(tests.values());
    }

    @Override
    public void saveTest(AbTest test) {
        Precondition.checkNotNull(test);
        // Saving an existing key replaces both the cached test and its stored variation.
        tests.put(test.getKey(), test);
        preferences.edit().putString(test.getKey(), test.getVariation()).apply();
    }
}
