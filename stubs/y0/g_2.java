// Stand-in for the Google Mobile Ads ad request (obfuscated y0.g_2) and its builder g_2.a_2.
// It loads no real ads: it only carries the network extras given to the builder.
package y0;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class g_2 {

    private final Map<Class<?>, Bundle> extras;

    g_2(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    /**
     * The extras given for that adapter class, or null.
     */
    public Bundle getExtras(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public static class a_2 {

        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        /**
         * Stands in for addNetworkExtrasBundle.
         */
        public a_2 b(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        /**
         * Stands in for build.
         */
        public g_2 g() {
            return new g_2(new HashMap<>(extras));
        }
    }
}
