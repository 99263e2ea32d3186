/*
 * Echoes the sent limit flag, whereas the host service answers with the device's own setting.
 */
package com.google.android.gms.ads.identifier.internal;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the advertising-id service of the host (Play services): a foreign Binder that
 * checks the interface token, answers transaction 1 with the id it holds and transaction 2 with
 * the limit flag it is sent (a boolean as an int).
 */
public class AdvertisingIdHost extends Binder {

    private final String id;

    public AdvertisingIdHost(String id) {
        this.id = id;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(id);
        } else {
            reply.writeInt(data.readInt());
        }
        return true;
    }
}
