// Stand-in for the bundled HTTP client's response body: d() gives its text.
package b;

public class aa {
    private final String text;

    aa(String text) {
        this.text = text;
    }

    public String d() {
        return text;
    }
}
