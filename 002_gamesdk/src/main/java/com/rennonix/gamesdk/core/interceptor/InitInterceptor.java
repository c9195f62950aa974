package com.rennonix.gamesdk.core.interceptor;

/**
 * A step of the SDK's init.
 */
public interface InitInterceptor extends Interceptor<InitParams> {
}
