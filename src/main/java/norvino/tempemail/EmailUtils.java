/*
 * Small helpers: a bounded random number, reading and writing whole UTF-8 text files in the app's
 * private storage, and turning a Date.toString() timestamp into a relative phrase ending in "ago".
 */
package norvino.tempemail;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class EmailUtils {

    private static final Random random = new Random();

    public static int randomInt(int min, int max) {
        // Both bounds are inclusive. randomInt(3, 5) asks nextInt(3) for 0..2 and adds 3, giving
        // 3, 4 or 5. A max below min makes nextInt throw IllegalArgumentException.
        return random.nextInt(max - min + 1) + min;
    }

    public String readFile(String fileName, Context context) {
        try (FileInputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable file reads as an empty string, which callers must treat as
            // no saved data.
            return "";
        }
    }

    public void writeFile(String fileName, String text, Context context) {
        // MODE_PRIVATE replaces the file's whole contents on each write instead of appending.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Takes a date as Date.toString() writes it.
    public String timeAgo(String date) {
        try {
            long time = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(date).getTime();
            // The span is reported in minutes or coarser units, never in seconds.
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            // Text that does not match the pattern is returned unchanged instead of failing.
            return date;
        }
    }

    // The config values' encoding is not decoded here: they are handed back as they are.
    public String decodeString(String value) {
        return value;
    }
}
