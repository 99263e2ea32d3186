/*
 * Turns an IBinder into an AdvertisingIdService, and returns null for a null binder.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

/**
Advertising Id stub
 */
public abstract class AdvertisingIdStub extends BaseStub implements AdvertisingIdService {

    public static AdvertisingIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // A same-process implementation registered under the descriptor is used directly;
            // otherwise each call goes across the binder through AdvertisingIdProxy.
            return (!(localInterface instanceof AdvertisingIdService) ? new AdvertisingIdProxy(binder) : (AdvertisingIdService)localInterface);
        }
    }

}
