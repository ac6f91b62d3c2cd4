/*
 * Returns the first match of a regular expression in a text.
 */
package com.prirolix.pro4kmediaart.Utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class reg {

    /**
     * The first part of text that the pattern matches, or "" when nothing matches.
     */
    public static String getBack(String text, String pattern) {
        // The pattern is compiled anew on every call.
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        return matcher.find() ? matcher.group() : "";
    }
}
