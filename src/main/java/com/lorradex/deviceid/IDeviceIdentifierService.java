/*
 * Binder interface for two remote calls: fetching an identifier string and a tracking-limited
 * flag. Stub.asInterface hands back a locally attached implementation when the binder reports one,
 * and otherwise wraps the binder in Proxy. Proxy sends transaction code 1 or 2 with the descriptor
 * token. Stub.onTransact checks that token, runs the matching method and writes the reply, so
 * codes, descriptor and reply order must stay identical on both sides.
 */
package com.lorradex.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 广告标识服务AIDL接口
 */
public interface IDeviceIdentifierService extends IInterface {
    /**
     * 广告标识获取接口
     * @return 广告标识
     * @throws RemoteException
     */
    String getIdentifier() throws RemoteException;

    /**
     * 跟踪限制获取接口
     * @return 跟踪限制值
     * @throws RemoteException
     */
    boolean isTrackingLimited() throws RemoteException;

    /**
     * 服务端响应基础Binder实现
     */
    @com.lorradex.annotation.ClassMeta(codes = {0,1,80,2065})
    abstract class Stub extends Binder implements IDeviceIdentifierService {

        /**
         * 绑定获取服务终端实例
         * @param binder 服务终端代理对象
         * @return 服务终端实例
         */
        public static IDeviceIdentifierService asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            IInterface iIntf = binder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (iIntf != null && (iIntf instanceof IDeviceIdentifierService)) {
                return (IDeviceIdentifierService) iIntf;
            }
            // Any binder without a matching local interface, including a remote one, is wrapped so
            // each call becomes a Parcel transaction.
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered by writing the descriptor below; every other code
            // goes through the switch.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1: {
                        // enforceInterface throws SecurityException if the caller's token differs
                        // from this descriptor.
                        data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                        String identifier = getIdentifier();
                        // The no-exception marker must come before the payload because Proxy calls
                        // readException before reading the value.
                        reply.writeNoException();
                        reply.writeString(identifier);
                        return true;
                    }
                    case 2: {
                        data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                        // The boolean travels as an int, 1 for true and 0 for false.
                        int limited = isTrackingLimited() ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(limited);
                        return true;
                    }
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            return true;
        }

        /**
         * 客户端代理实现
         */
        @com.lorradex.annotation.ClassMeta(codes = {0,1,80,853})
        private static class Proxy implements IDeviceIdentifierService {
            public IBinder remote;

            public Proxy(IBinder remote){
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getIdentifier() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isTrackingLimited() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int is read as true, matching the 1 or 0 the stub writes.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
