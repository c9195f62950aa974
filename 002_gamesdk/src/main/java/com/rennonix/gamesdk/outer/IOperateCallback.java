/*
 * A single-method callback; T is the result type each operation chooses.
 */
package com.rennonix.gamesdk.outer;

/**
 * 操作结果回调：code 0 表示成功，其他值表示失败。
 */
public interface IOperateCallback<T> {

    void onResult(int code, T result);
}
