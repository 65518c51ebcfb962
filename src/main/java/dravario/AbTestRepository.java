/*
 * Contract for AbTest storage by key: look up one, list all, save one, and clear everything.
 */
package dravario;

import com.ralvalor.sdk.abtestkit.AbTest;

import java.util.List;

public interface AbTestRepository {
    void clean();
    List<AbTest> getAllTests();
    AbTest getTest(String key);
    void saveTest(AbTest test);
}
