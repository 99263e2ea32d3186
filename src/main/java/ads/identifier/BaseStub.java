/*
 * Base class for binder objects that callers in the same process reach without a proxy.
 */
package ads.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A Binder that is its own IInterface: attached under the service descriptor, so that
 * queryLocalInterface hands the local object back.
 */
public class BaseStub extends Binder implements IInterface {

    protected BaseStub() {
        // queryLocalInterface returns this object only for exactly this descriptor and returns
        // null for any other.
        attachInterface(this, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
