// Stand-in for the Easemob IM SDK (com.hyphenate): the error codes this replacement reports, with the SDK's values.
package com.hyphenate;

public class EMError {
    public static final int GENERAL_ERROR = 1;
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int MESSAGE_INVALID = 500;
}
