// Stand-in for Agora RTM 1.x (io.agora.rtm): the result callback of every asynchronous call.
// Java, as in the SDK, so that Kotlin callers may declare its parameters nullable or not.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
