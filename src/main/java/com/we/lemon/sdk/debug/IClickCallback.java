/*
 * Declares a one-method callback interface that passes a single String to implementers.
 */
package com.we.lemon.sdk.debug;

public interface IClickCallback   {
    void callback(String url);
}
