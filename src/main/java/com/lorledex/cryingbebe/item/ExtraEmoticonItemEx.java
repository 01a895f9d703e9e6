/*
 * Holds a list of path strings, created empty so callers can add to it directly.
 */
package com.lorledex.cryingbebe.item;

import java.util.ArrayList;

/**
 * 이모티콘 list 모듈러스
 */
public class ExtraEmoticonItemEx {
    public ArrayList<String> strPaths;              // 경로

    public ExtraEmoticonItemEx() {
        strPaths = new ArrayList<String>();
    }
}
