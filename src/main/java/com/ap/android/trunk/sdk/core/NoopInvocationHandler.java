package com.ap.android.trunk.sdk.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 空的回调处理代理类。
 * <p>
 * 用作 pub 模块初始化时传入的 APInitListener 代理，所有方法调用均直接返回 null。
 */
final class NoopInvocationHandler implements InvocationHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Returning null is only valid for void or object-returning methods. A proxied method
        // returning a primitive would throw NullPointerException.
        return null;
    }
}
