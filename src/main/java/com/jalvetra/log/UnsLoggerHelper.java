/*
 * Holds process-wide logging settings and hands out one UnsLogger per name, creating it on the
 * first request and returning the cached one after that.
 */
package com.jalvetra.log;

import java.util.HashMap;
import java.util.Map;

public class UnsLoggerHelper {
    /**
     * UnsLogger reads these settings when it is first initialised, so they must be set before the
     * first getlogger call; later changes do not reach it.
     */
    public static String APPNAME = "";
    /** 保存到文件 */
    public static boolean SAVE_TO_FILE = false;
    /** 标签和函数名在一行 */
    public static boolean TAG_HAS_NAME = true;

    public static String DEFAULT_TAG = "tag";

    private static Map<String, UnsLogger> loggers = new HashMap<String, UnsLogger>();

    public static ILogger getDefaultLogger() {
        return getlogger(DEFAULT_TAG);
    }

    public static ILogger getlogger(String className) {
        UnsLogger logger = loggers.get(className);
        if (logger == null) {
            logger = new UnsLogger(className);
            loggers.put(className, logger);
        }
        return logger;
    }
}
