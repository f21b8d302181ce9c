/*
 * Written in the form the AIDL compiler generates from:
 *   interface IAidlCallback { void invoke(String res); }
 * (there is no .aidl file and no aidl tool in this build).
 */
package com.valsavex.unimp;

/** The answer of one UnimpAidlInterface call: the service hands its result string back through it. */
public interface IAidlCallback extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.valsavex.unimp.IAidlCallback
  {
    private static final java.lang.String DESCRIPTOR = "com.valsavex.unimp.IAidlCallback";
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.valsavex.unimp.IAidlCallback interface,
     * generating a proxy if needed.
     */
    public static com.valsavex.unimp.IAidlCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.valsavex.unimp.IAidlCallback))) {
        return ((com.valsavex.unimp.IAidlCallback)iin);
      }
      return new com.valsavex.unimp.IAidlCallback.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_invoke:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.invoke(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.valsavex.unimp.IAidlCallback
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void invoke(java.lang.String res) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(res);
          mRemote.transact(Stub.TRANSACTION_invoke, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_invoke = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void invoke(java.lang.String res) throws android.os.RemoteException;
}
