/*
 * Generic reply envelope with an error code, a message, a timestamp and a typed data payload.
 */
package com.fenterix.mondayb2b.models;

public class ModelBeen<T>{
        public int err_code;
        public String err_msg;
        public int timestamp;
        public T data;
}
