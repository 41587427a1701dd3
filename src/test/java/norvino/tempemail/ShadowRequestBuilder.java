/*
 * Robolectric shadow of OkHttp's Request.Builder that rewrites each URL string before the real
 * builder parses it, so requests the app aims at the config host go wherever the tempmail.config
 * property points.
 */
package norvino.tempemail;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

// The host's setting for the config server: an address under https://config.example goes to the base address that
// the system property tempmail.config names (ConfigServer sets it to itself on this machine).
@Implements(Request.Builder.class)
public class ShadowRequestBuilder {
    /**
     * Robolectric injects the builder being shadowed. Calling its url(HttpUrl) overload does not
     * come back into this shadowed String overload.
     */
    @RealObject
    private Request.Builder builder;

    @Implementation
    protected Request.Builder url(String url) {
        return builder.url(HttpUrl.get(url.replace("https://config.example", System.getProperty("tempmail.config", "https://config.example"))));
    }
}
