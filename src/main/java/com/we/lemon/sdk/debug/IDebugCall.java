/*
 * Declares a single action taking no arguments and returning nothing, which implementers perform
 * when invoked.
 */
package com.we.lemon.sdk.debug;

/**
 * 调试选项接口
 */
public interface IDebugCall {
   void callAction();
}
