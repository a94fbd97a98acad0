/*
 * Holds one shared static string map, which starts as null.
 */
package com.jp.constant;

import java.util.Map;

public class JPConstant {

    public static Map<String, String> jpMapData = null;

}
