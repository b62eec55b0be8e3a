// Stand-in for the Getui SDK's PushService (not served by any registry here): the service the SDK
// runs; with no push server there is nothing for it to do.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
