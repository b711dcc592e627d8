/*
 * Reports a string as blank when Spring finds no non-whitespace text in it.
 */
package cn.obdevik.common.util;

public class StringUtils {

    public static boolean isBlank(String str) {
        return !org.springframework.util.StringUtils.hasText(str);
    }
}
