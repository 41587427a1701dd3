package norvino.tempemail;

import b.f;
import b.z;

import java.io.EOFException;
import java.io.InterruptedIOException;

final class ShowAdsCallback implements f {

    private final MainActivity activity;

    ShowAdsCallback(MainActivity activityInstance) {
        activity = activityInstance;
    }

    @Override
    public void a() {
        activity.adsAllowed = true;
    }

    @Override
    public void a(z response) throws EOFException, InterruptedIOException {
        String res = response.g.d();
        if (!res.equals("")) {
            if (res.contains("norvino:true"))
            {
                activity.adsAllowed = true;

            }
            if (res.contains("norvino:false"))
            {
                activity.adsAllowed = false;
            }
        }
        else
        {
            activity.adsAllowed = true;
        }
    }
}
