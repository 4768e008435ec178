/*
 * Plain holder pairing an order type code with its JSON payload.
 */
package com.torviza.ndk;

public class NativeOrder {
    public int type;
    public String json;
}
