/*
 * Stand-in for the engine's utility library (com.deepe.common, not served by any registry),
 * written from its callers: only what the form controls use.
 */
package com.deepe.common.resource;

/**
 * A resource address and the file path it names: a file:// URL or a plain path.
 */
public class ResourcePath {
    private final String realPath;

    private ResourcePath(String realPath) {
        this.realPath = realPath;
    }

    public static ResourcePath parse(String url) {
        return new ResourcePath(url.startsWith("file://") ? url.substring(7) : url);
    }

    public String getRealPath() {
        return realPath;
    }
}
