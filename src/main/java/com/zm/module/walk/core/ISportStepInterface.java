/*
 * The Java that aidl generates for ISportStepInterface.aidl:
 *   interface ISportStepInterface { int getCurrentTimeSportStep(); String getTodaySportStepArray(); }
 */
package com.zm.module.walk.core;

public interface ISportStepInterface extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.zm.module.walk.core.ISportStepInterface {
        private static final java.lang.String DESCRIPTOR = "com.zm.module.walk.core.ISportStepInterface";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.zm.module.walk.core.ISportStepInterface interface,
         * generating a proxy if needed.
         */
        public static com.zm.module.walk.core.ISportStepInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.zm.module.walk.core.ISportStepInterface))) {
                return ((com.zm.module.walk.core.ISportStepInterface) iin);
            }
            return new com.zm.module.walk.core.ISportStepInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getCurrentTimeSportStep: {
                    data.enforceInterface(descriptor);
                    int _result = this.getCurrentTimeSportStep();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getTodaySportStepArray: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getTodaySportStepArray();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.zm.module.walk.core.ISportStepInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getCurrentTimeSportStep() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentTimeSportStep, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getTodaySportStepArray() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTodaySportStepArray, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        static final int TRANSACTION_getCurrentTimeSportStep = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getTodaySportStepArray = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public int getCurrentTimeSportStep() throws android.os.RemoteException;

    public java.lang.String getTodaySportStepArray() throws android.os.RemoteException;
}
