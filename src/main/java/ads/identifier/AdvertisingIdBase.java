package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
Base class for Advertising ID services
 */
public class AdvertisingIdBase implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected AdvertisingIdBase(IBinder binder, String description) {
        this.binder = binder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    /*
    Gets the binder associated with the Advertising ID Service
     */
    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /*
    Creates request parameter
     */
    protected final Parcel createRequestParcel() {
        // The interface token goes first so the service side can match the descriptor before it
        // reads any arguments.
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /*
    Executes the parcel and returns the result as parcel
     */
    protected final Parcel transactAndRead(int code, Parcel request) throws RemoteException {
        // Flags 0 makes a blocking two-way call, and readException rethrows an exception written
        // by the service. The request parcel is always recycled here. The returned reply belongs
        // to the caller, who must recycle it.
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, request, reply, 0);
            reply.readException();
        }catch (RuntimeException err) {
           reply.recycle();
            throw  err;
        }
        finally {
            request.recycle();
        }
        return reply;
    }

}
