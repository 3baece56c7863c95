// Stand-in for the QQ sign-in SDK (com.tencent.tauth), written for this project from its callers:
// what went wrong in a sign-in or a user-info request.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
