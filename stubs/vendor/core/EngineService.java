// Stand-in for the vendor core app's nearby engine service: binding to it gives the NearbyEngine binder.
package vendor.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EngineService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return CoreApp.engine();
    }
}
