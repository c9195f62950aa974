package com.rennonix.gamesdk.core.interceptor;

/**
 * One step of a chain: it reads the chain's data and calls proceed to hand on to the next step.
 */
public interface Interceptor<T> {
    void intercept(Chain<T> chain);

    interface Chain<T> {
        T getData();

        void proceed(T data);
    }
}
