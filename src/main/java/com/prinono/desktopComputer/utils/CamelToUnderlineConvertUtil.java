/*
 * Converts identifiers between camelCase and underscore-separated forms with regular expressions,
 * and rebuilds maps under converted keys. The map versions drain their input through its iterator,
 * so the source map must support removal and ends up empty.
 */
package com.prinono.desktopComputer.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CamelToUnderlineConvertUtil {

    /**
     * 将驼峰法命名的字符串转换为下划线小写方式。如果转换前的字符串为空，则原样返回。</br>
     * 例如：HelloWorld->hello_world
     *
     * @param str 转换前的驼峰法命名的字符串
     */
    public static String camelToUnderline(String str) {
        // Null and empty input come back unchanged, which guarantees that charAt(0) below has a
        // character.
        if (str == null || "".equals(str)) {
            return str;
        }
        // The first letter is upper-cased so a leading lower-case word also matches. Each match is
        // an optional upper-case letter plus any lower-case letters or digits, or a lone
        // upper-case letter, so "userID" gives
        // "user_i_d". Characters outside A-Z, a-z and 0-9 are dropped.
        String _str = String.valueOf(str.charAt(0)).toUpperCase().concat(str.substring(1));
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("[A-Z]?[a-z\\d]+|[A-Z]");
        Matcher matcher = pattern.matcher(_str);
        while (matcher.find()) {
            String word = matcher.group();
            // An underscore goes before every word except the first, so "HelloWorld" matches
            // "Hello" and "World" and gives "hello_world".
            sb.append(sb.length() == 0 ? "" : "_");
            sb.append(word.toLowerCase());
        }
        return sb.toString();
    }

    /**
     * 将下划线大写方式命名的字符串转换为驼峰法。如果转换前的字符串为空，则原样返回。</br>
     * 例如：HELLO_WORLD->HelloWorld
     *
     * @param str           转换前的下划线大写方式命名的字符串
     * @param isBigCamlName 是否首字母小写
     */
    public static String underlineToCamel(String str, boolean isBigCamlName) {
        if (str == null || "".equals(str)) {
            return str;
        }
        StringBuffer sb = new StringBuffer();
        // Each match is a run of letters and digits plus at most one following underscore; any
        // further underscores or other characters only separate words and are dropped.
        Pattern pattern = Pattern.compile("([A-Za-z\\d]+)(_)?");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            String word = matcher.group();
            // Each word's first letter is upper-cased, except that it is lower-cased when
            // isBigCamlName is true and the match starts at index 0, so "HELLO_WORLD" gives
            // "HelloWorld" with false and "helloWorld" with true.
            sb.append(isBigCamlName && matcher.start() == 0 ? Character
                    .toLowerCase(word.charAt(0)) : Character.toUpperCase(word
                    .charAt(0)));
            // When present, the underscore is the match's last character and is cut off; for
            // "HELLO_" the index is 5, so characters 1..4, "ELLO", become "ello".
            int index = word.lastIndexOf('_');
            if (index > 0) {
                sb.append(word.substring(1, index).toLowerCase());
            } else {
                sb.append(word.substring(1).toLowerCase());
            }
        }
        return sb.toString();
    }

    /**
     * 将Map的键由下划线方式转换为驼峰法，原Map会被清空
     *
     * @param map
     */
    public static Map<String, Object> underlineToCamel(Map<String, Object> map) {
        Map<String, Object> result = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getKey() != null && entry.getKey() instanceof String) {
                // Keys become lower camel case; if two keys convert to the same name, the one seen
                // later in iteration order overwrites the earlier.
                result.put(underlineToCamel(entry.getKey(), true), entry.getValue());
            }
            // Every entry is removed from the source map, including one with a null key that was
            // not copied.
            iterator.remove();
        }
        return result;
    }

    /**
     * 将Map的键由驼峰法转换为下划线方式，原Map会被清空
     */

    public static Map<String, Object> camelToUnderline(Map<String, Object> map) {
        Map<String, Object> result = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getKey() != null && entry.getKey() instanceof String) {
                // Uses the same draining rule as the map version of underlineToCamel; when
                // converted keys collide, the value seen last is kept.
                result.put(camelToUnderline(entry.getKey()), entry.getValue());
            }
            iterator.remove();
        }
        return result;
    }
}
