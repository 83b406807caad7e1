package com.weltazo.constant;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Regex replacements applied to the upload JSON before it is sent (pattern -> replacement).
 * Empty until a caller adds entries.
 */
public class ReplaceConstants {
    public static final Map<String, String> replaceMap = new LinkedHashMap<>();
}
