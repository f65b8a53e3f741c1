/*
 * Routes error logging through one place, with the tag as the message and the exception attached.
 */
package kd.fi.cal.common.helper;

import kd.bos.logging.Log;

/**
 * 日志输出
 */
public class WriteLogHelper {

    /**
     * 按标识输出异常日志
     */
    public static void writeErrorLog(Log logger, String tag, Exception e) {
        logger.error(tag, e);
    }
}
