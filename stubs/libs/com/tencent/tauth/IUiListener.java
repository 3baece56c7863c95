// Stand-in for the QQ sign-in SDK (com.tencent.tauth), written for this project from its callers:
// receives the outcome of a sign-in or a user-info request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
