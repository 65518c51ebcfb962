/*
 * Maps string resource ids to integer view ids generated at runtime, so the same name used in
 * several places resolves to one id. A lazily created, process-wide registry stores each
 * normalized name with the id first generated for it.
 */
package rendaria;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public interface ViewIdResolver {
    int getViewId(String resId);

    class ViewIdResolverHolder {
        private static ViewIdResolver instance;

        public static ViewIdResolver getInstance() {
            // The first call creates the registry, and later calls return that same instance.
            if (instance == null) {
                instance = new ViewIdRegistry();
            }
            return instance;
        }
    }

    class ViewIdRegistry implements ViewIdResolver {
        private Map<String, Integer> viewIds = new HashMap<>();

        private static String normalizeId(String resId) {
            String result = resId;
            // Strips "@id/" and "@+id/", so "@+id/title" and "@id/title" both become "title" and
            // share one id.
            result = result.replace("@id/", "");
            result = result.replace("@+id/", "");
            return result;
        }

        @Override
        public int getViewId(String resId) {
            resId = normalizeId(resId);
            if (viewIds.containsKey(resId)) {
                return viewIds.get(resId);
            } else {
                // An unknown name gets a fresh View.generateViewId value, which is stored so that
                // repeated lookups return it.
                int generatedId = View.generateViewId();
                viewIds.put(resId, generatedId);
                return generatedId;
            }
        }
    }
}
