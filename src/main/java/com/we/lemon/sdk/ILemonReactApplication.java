/*
 * Implemented by an application to hand out its LemonReactNativeHost.
 */
package com.we.lemon.sdk;

public interface ILemonReactApplication {
    LemonReactNativeHost getLemonReactNativeHost();
}
