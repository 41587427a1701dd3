// Stand-in for the bundled HTTP client's call: a() runs it now, a(f) in the background, on the platform's
// background executor. Hands on to OkHttp.
package b;

import android.os.AsyncTask;

import java.io.IOException;

public class e {
    private final okhttp3.Call call;

    e(okhttp3.Call call) {
        this.call = call;
    }

    public z a() throws IOException {
        try (okhttp3.Response response = call.execute()) {
            return new z(response);
        }
    }

    public void a(final f callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                z response;
                try {
                    response = a();
                } catch (IOException error) {
                    callback.a();
                    return;
                }
                try {
                    callback.a(response);
                } catch (IOException error) {
                    error.printStackTrace();
                }
            }
        });
    }
}
