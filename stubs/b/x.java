// Stand-in for the bundled HTTP client's request, with its builder a_2. An address under https://config.example
// goes to the base address that the system property tempmail.config names, where one is set.
package b;

public class x {
    final okhttp3.Request request;

    x(okhttp3.Request request) {
        this.request = request;
    }

    public static class a_2 {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public a_2 a(String url) {
            builder.url(url.replace("https://config.example", System.getProperty("tempmail.config", "https://config.example")));
            return this;
        }

        public x a() {
            return new x(builder.build());
        }
    }
}
