/*
 * Written in the form the AIDL compiler generates from:
 *   interface UnimpAidlInterface {
 *     void getToken(IAidlCallback cb);
 *     void getDomain(IAidlCallback cb);
 *     void toLogin(IAidlCallback cb);
 *     void finish(IAidlCallback cb);
 *     void getYzHx(String headUrl, String nickName, int id, IAidlCallback cb);
 *     void setIsEnterprise(boolean isEnterprise, IAidlCallback cb);
 *     void getIsEnterprise(IAidlCallback cb);
 *     void startLive(IAidlCallback cb);
 *     void getVideoDetails(String id, IAidlCallback cb);
 *     void onPageStart(String viewName, IAidlCallback cb);
 *     void onPageEnd(String viewName, IAidlCallback cb);
 *     void getWxpay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String sign, IAidlCallback cb);
 *     void getShare(int scene, int type, String url, String title, String summary, String imageUrl, IAidlCallback cb);
 *     void getPermission(String permissionType, IAidlCallback cb);
 *   }
 * (there is no .aidl file and no aidl tool in this build).
 */
package com.valsavex.unimp;

/**
 * What the mini program asks of the app (YzUniModule calls it, UnimpService answers); every call replies
 * through its IAidlCallback.
 */
public interface UnimpAidlInterface extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.valsavex.unimp.UnimpAidlInterface
  {
    /**
     * Token that opens every call's parcel; the serving side's enforceInterface compares it and
     * asInterface looks up the local object by it, so both processes need the same string or each
     * call is refused.
     */
    private static final java.lang.String DESCRIPTOR = "com.valsavex.unimp.UnimpAidlInterface";
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      // Registers this stub as the local object for DESCRIPTOR, which lets asInterface in the same
      // process return it without a proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.valsavex.unimp.UnimpAidlInterface interface,
     * generating a proxy if needed.
     */
    public static com.valsavex.unimp.UnimpAidlInterface asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null interface, not a proxy.
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A binder living in this process returns the stub registered under DESCRIPTOR, and calls on
      // it are then plain method calls with no parcels.
      if (((iin!=null)&&(iin instanceof com.valsavex.unimp.UnimpAidlInterface))) {
        return ((com.valsavex.unimp.UnimpAidlInterface)iin);
      }
      // Any other binder, normally one from another process, is wrapped in a Proxy that turns each
      // method into a transaction.
      return new com.valsavex.unimp.UnimpAidlInterface.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      // The stub itself is the binder handed to other processes.
      return this;
    }
    /**
     * Runs in the serving process, on a binder thread, for each incoming call. The code selects
     * the method, and the arguments are read from data in the order the Proxy wrote them.
     * Returning true tells the framework the code was handled. A RuntimeException thrown by the
     * method is written into the reply by the framework and rethrown by the caller's
     * readException.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // The framework's descriptor query; answering it lets a caller learn which interface this
        // binder serves.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_getToken:
        {
          // Throws SecurityException when the parcel's token is not DESCRIPTOR, so a parcel meant
          // for another interface never reaches a method.
          data.enforceInterface(descriptor);
          com.valsavex.unimp.IAidlCallback _arg0;
          // The callback arrives as a binder and becomes a proxy into the caller's process; a
          // caller that sent none yields null, which the method has to cope with.
          _arg0 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.getToken(_arg0);
          // The reply holds only the no-exception marker, since every method is void and results
          // travel through the callback.
          reply.writeNoException();
          return true;
        }
        // Like getToken's case, with the callback as the only argument; toLogin, finish,
        // getIsEnterprise and startLive below share the shape.
        case TRANSACTION_getDomain:
        {
          data.enforceInterface(descriptor);
          com.valsavex.unimp.IAidlCallback _arg0;
          _arg0 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.getDomain(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_toLogin:
        {
          data.enforceInterface(descriptor);
          com.valsavex.unimp.IAidlCallback _arg0;
          _arg0 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.toLogin(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_finish:
        {
          data.enforceInterface(descriptor);
          com.valsavex.unimp.IAidlCallback _arg0;
          _arg0 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.finish(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getYzHx:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // Reads headUrl, nickName, id and then the callback, the order getYzHx's Proxy writes
          // them; swapping the two string reads would silently exchange headUrl and nickName.
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          com.valsavex.unimp.IAidlCallback _arg3;
          _arg3 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          // The callback is the last argument of every method, so each case reads it last.
          this.getYzHx(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setIsEnterprise:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Booleans travel as ints: the Proxy writes 1 or 0, and any non-zero value reads as
          // true.
          _arg0 = (0!=data.readInt());
          com.valsavex.unimp.IAidlCallback _arg1;
          _arg1 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.setIsEnterprise(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getIsEnterprise:
        {
          data.enforceInterface(descriptor);
          com.valsavex.unimp.IAidlCallback _arg0;
          _arg0 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.getIsEnterprise(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startLive:
        {
          data.enforceInterface(descriptor);
          com.valsavex.unimp.IAidlCallback _arg0;
          _arg0 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.startLive(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getVideoDetails:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // The video id travels as a string, unlike getYzHx's int id.
          _arg0 = data.readString();
          com.valsavex.unimp.IAidlCallback _arg1;
          _arg1 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.getVideoDetails(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPageStart:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // onPageStart and onPageEnd share this shape: one view name, then the callback.
          _arg0 = data.readString();
          com.valsavex.unimp.IAidlCallback _arg1;
          _arg1 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.onPageStart(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPageEnd:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.valsavex.unimp.IAidlCallback _arg1;
          _arg1 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.onPageEnd(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getWxpay:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // Six strings follow in the Proxy's order (appid, partnerid, prepayid, noncestr,
          // timestamp, sign), then the callback; timestamp is read as a string too.
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          java.lang.String _arg5;
          _arg5 = data.readString();
          com.valsavex.unimp.IAidlCallback _arg6;
          _arg6 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.getWxpay(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getShare:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // scene and type are read first as ints, then url, title, summary and imageUrl as
          // strings.
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          java.lang.String _arg5;
          _arg5 = data.readString();
          com.valsavex.unimp.IAidlCallback _arg6;
          _arg6 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.getShare(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getPermission:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.valsavex.unimp.IAidlCallback _arg1;
          _arg1 = com.valsavex.unimp.IAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.getPermission(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not listed go to Binder's own handling, which serves the framework's built-in
          // transactions and returns false for others.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Caller's side: each method writes its arguments into a parcel and calls transact with its
     * code. The call blocks until the serving process has run the method, so a call made on the
     * main thread waits for the service.
     */
    private static class Proxy implements com.valsavex.unimp.UnimpAidlInterface
    {
      /**
       * The remote binder every call goes through.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        // Returns the remote binder, so passing this proxy on hands over the service's binder, not
        // the proxy.
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        // Reports the same token that opens every parcel of this proxy.
        return DESCRIPTOR;
      }
      @Override public void getToken(com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        // Both parcels come from Parcel's pool and are returned in the finally block, even when
        // transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          // The token goes first so the serving side's enforceInterface accepts the call.
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is written as a null binder, which the serving side's asInterface
          // turns back into null.
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          // Flags 0 makes this a two-way call; if the serving process has died, transact throws
          // DeadObjectException, a RemoteException.
          mRemote.transact(Stub.TRANSACTION_getToken, _data, _reply, 0);
          // Rethrows an exception the serving side wrote into the reply; after writeNoException it
          // returns quietly.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void getDomain(com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          // Only the transaction code differs from getToken; the same holds for toLogin, finish,
          // getIsEnterprise and startLive.
          mRemote.transact(Stub.TRANSACTION_getDomain, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void toLogin(com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_toLogin, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void finish(com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_finish, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void getYzHx(java.lang.String headUrl, java.lang.String nickName, int id, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Written in declaration order, which onTransact's getYzHx case reads back one for one;
          // id is the only int.
          _data.writeString(headUrl);
          _data.writeString(nickName);
          _data.writeInt(id);
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_getYzHx, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setIsEnterprise(boolean isEnterprise, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // true goes as 1 and false as 0, matching the non-zero test on the reading side.
          _data.writeInt(((isEnterprise)?(1):(0)));
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_setIsEnterprise, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void getIsEnterprise(com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_getIsEnterprise, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void startLive(com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_startLive, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void getVideoDetails(java.lang.String id, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The id is written as a string, matching readString in the getVideoDetails case.
          _data.writeString(id);
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_getVideoDetails, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPageStart(java.lang.String viewName, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // onPageStart and onPageEnd write identical parcels and differ only in their codes, 9
          // and 10 past FIRST_CALL_TRANSACTION.
          _data.writeString(viewName);
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_onPageStart, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPageEnd(java.lang.String viewName, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(viewName);
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_onPageEnd, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void getWxpay(java.lang.String appid, java.lang.String partnerid, java.lang.String prepayid, java.lang.String noncestr, java.lang.String timestamp, java.lang.String sign, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Six strings in the order the getWxpay case reads them; a null string is sent as null
          // and read back as null.
          _data.writeString(appid);
          _data.writeString(partnerid);
          _data.writeString(prepayid);
          _data.writeString(noncestr);
          _data.writeString(timestamp);
          _data.writeString(sign);
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_getWxpay, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void getShare(int scene, int type, java.lang.String url, java.lang.String title, java.lang.String summary, java.lang.String imageUrl, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The two ints go before the four strings, as the getShare case reads them.
          _data.writeInt(scene);
          _data.writeInt(type);
          _data.writeString(url);
          _data.writeString(title);
          _data.writeString(summary);
          _data.writeString(imageUrl);
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_getShare, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void getPermission(java.lang.String permissionType, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes the permission type, then the callback, as the getPermission case reads them.
          _data.writeString(permissionType);
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          mRemote.transact(Stub.TRANSACTION_getPermission, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Each code is the method's place counted from FIRST_CALL_TRANSACTION: getToken is +0 and
     * getPermission +13. Both processes must use the same numbers, so inserting or reordering a
     * method moves every later code. A new method keeps the old codes valid only if it takes the
     * next free number.
     */
    static final int TRANSACTION_getToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getDomain = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_toLogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_finish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getYzHx = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_setIsEnterprise = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getIsEnterprise = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_startLive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_getVideoDetails = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_onPageStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_onPageEnd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_getWxpay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_getShare = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_getPermission = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
  }
  /**
   * Each method returns nothing; through a Proxy it throws RemoteException when the call fails in
   * transit, and its answer reaches the caller only through cb.
   */
  public void getToken(com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  public void getDomain(com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  public void toLogin(com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  public void finish(com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  /**
   * headUrl and nickName are strings and id an int; this order fixes the order of the values in
   * the parcel.
   */
  public void getYzHx(java.lang.String headUrl, java.lang.String nickName, int id, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  public void setIsEnterprise(boolean isEnterprise, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  public void getIsEnterprise(com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  public void startLive(com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  public void getVideoDetails(java.lang.String id, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  public void onPageStart(java.lang.String viewName, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  public void onPageEnd(java.lang.String viewName, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  /**
   * getWxpay and getShare carry the most arguments, six values each before the callback.
   */
  public void getWxpay(java.lang.String appid, java.lang.String partnerid, java.lang.String prepayid, java.lang.String noncestr, java.lang.String timestamp, java.lang.String sign, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  public void getShare(int scene, int type, java.lang.String url, java.lang.String title, java.lang.String summary, java.lang.String imageUrl, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
  /**
   * The last method, code FIRST_CALL_TRANSACTION + 13; getPermission takes one string and the
   * callback.
   */
  public void getPermission(java.lang.String permissionType, com.valsavex.unimp.IAidlCallback cb) throws android.os.RemoteException;
}
