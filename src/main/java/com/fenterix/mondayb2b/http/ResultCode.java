/*
 * Declares network result codes as string constants, one success code and four error codes.
 */
package com.fenterix.mondayb2b.http;

/**
 * 网络返回码
 */

public interface ResultCode {

    String CODE_SUCCESS = "200";
    String CODE_ERROR_BUSINESS = "1";
    String CODE_ERROR_FORMAT = "2";
    String CODE_ERROR_NET_INVALID = "-2";
    String CODE_ERROR_DEFAULT = "-3";
}
