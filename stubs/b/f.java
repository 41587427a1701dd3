// Stand-in for the bundled HTTP client's callback: a() on failure, a(z) on an answer.
package b;

import java.io.EOFException;
import java.io.InterruptedIOException;

public interface f {
    void a();

    void a(z response) throws EOFException, InterruptedIOException;
}
