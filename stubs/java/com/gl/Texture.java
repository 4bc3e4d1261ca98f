/*
 * Stand-in for the OpenGL renderer layer (com.gl), which is not part of this source. Without GL no
 * texture is made, so the cache is always empty.
 */
package com.gl;

/** GL texture cache entry. */
public class Texture {
    /** Cache key (image name). */
    public String resName;
    /** Marks a cached texture as free to drop. */
    public boolean canBeRemove;

    /** Cached texture by name; none exist without GL. */
    public static Texture getTextureFromCache(String name) {
        return null;
    }
}
