package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for a Advertising ID service.
 */
public final class AdvertisingIdProxy extends AdvertisingIdBase implements AdvertisingIdService {

    AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    /*
     Requests limit of ad tracking when showing ads.
     */
    @Override
    public final boolean requestLimitAdTracking(boolean forceLimit) throws RemoteException {
        Parcel request = createRequestParcel();
        /*
        ParcelHelper writes and reads booleans in a parcel
         */
        ParcelHelper.writeBoolean(request, forceLimit);
        // Code 2 must match the service's numbering. The reply is recycled here once read; the
        // request is recycled inside transactAndRead.
        Parcel reply = transactAndRead(2, request);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    /*
    Gets the advertising ID
     */
    @Override
    public final String getAdvertisingId() throws RemoteException {
        Parcel request = createRequestParcel();
        // Code 1 must match the service's numbering; the reply holds the ID as a string.
        Parcel reply = transactAndRead(1, request);
        String result = reply.readString();
        reply.recycle();
        return result;
    }
}
