/*
 * Binder interface with two remote calls: get the advertising ID, and request limited ad tracking.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

    boolean requestLimitAdTracking(boolean forceLimit) throws RemoteException;

    String getAdvertisingId() throws RemoteException;
}
