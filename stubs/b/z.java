// Stand-in for the bundled HTTP client's response: the field g is its body, read whole.
package b;

import java.io.IOException;

public class z {
    public final aa g;

    z(okhttp3.Response response) throws IOException {
        g = new aa(response.body().string());
    }
}
