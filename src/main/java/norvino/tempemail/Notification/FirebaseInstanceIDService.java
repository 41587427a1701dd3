package norvino.tempemail.Notification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.iid.i;
import com.google.firebase.iid.r;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public final void onTokenRefresh() {
        FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
        r tokenResult = instanceID.b();
        // Start a token sync when there is no token yet or the stored one needs refreshing
        if(tokenResult == null || tokenResult.b(i.c)){
            FirebaseInstanceIdService.a(instanceID.a.a());
        }
        Log.d("TOKEN: ", String.valueOf(tokenResult != null ? tokenResult.a : null));
    }
}
