// Stand-in for the app's bundled HTTP client (the client class under a shrunk name): hands on to OkHttp.
package b;

public class u {
    private final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    public e a(x request) {
        return new e(client.newCall(request.request));
    }
}
