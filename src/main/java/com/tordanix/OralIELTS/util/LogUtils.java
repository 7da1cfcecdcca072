/*
 * The single method accepts a message and a value and does nothing.
 */
package com.tordanix.OralIELTS.util;

public class LogUtils {

    public static void e(String msg, String value) {
    }

}
