/*
 * Client-side Binder proxy that sends a request Parcel to the remote IBinder and hands back its
 * reply.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class BinderProxy implements RemoteInterface, IInterface {
    public final IBinder remote;

    public BinderProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    /**
     * Recycles the request Parcel on every path, so callers must not reuse it; on success the
     * caller owns the returned reply, and readException rethrows any exception the remote side
     * wrote into it.
     */
    public final Parcel transact(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RemoteException | RuntimeException e) {
            // The reply is recycled whenever an exception escapes.
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
