/*
 * Receives a request's end: its result, or a failure message.
 */
package com.torberio.game.proxy;

/**
 * 网络请求完成后的回调
 */
public interface DoAfter<T> {

    void afterSuccess(T result);

    /**
     * @param error 出错的异常，没有时为null
     */
    void afterFailed(String msg, Exception error);
}
