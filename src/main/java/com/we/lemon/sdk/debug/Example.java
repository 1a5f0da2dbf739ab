/*
 * Declares an empty public class with no fields or methods.
 */
package com.we.lemon.sdk.debug;

public class Example {
}
