package com.alnovio.cooperation.container;

/**
 * Answer of a TTSDKV2 call: code 0 is success.
 */
public abstract class SdkCallback<T> {
    protected abstract boolean onResult(int code, T data);
}
