package rendaria;

import androidx.annotation.NonNull;

public final class HashUtils {
    /**
     * Adds the value to the hash of the id and multiplies the sum by the multiplier.
     *
     * @param id         The string whose hash is used.
     * @param value      The value added to the hash.
     * @param multiplier The factor applied to the sum.
     * @return The new hash.
     */
    public static int hashCombine(@NonNull String id, int value, int multiplier) {
        // Int arithmetic wraps on overflow. Example: "a".hashCode() is 97, so hashCombine("a", 3,
        // 31) is (97 + 3) * 31 = 3100.
        return (id.hashCode() + value) * multiplier;
    }
}
