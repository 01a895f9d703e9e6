/*
 * Holds the version, size, content, source and path of version information.
 */
package com.lorledex.cryingbebe.item;

/**
 * 버전 정보 item
 */
public class ExtraVersionItemEx {
    public String version;
    public int size;
    public String content;
    public String source;
    public String path;
}
