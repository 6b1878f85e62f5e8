/*
 * Normalizes a stored image path into a slash-separated path that starts with "/".
 */
package cn.valririo.www.util;

/**
 * Image paths as the server stores them, made ready to follow the image host.
 */
public class ImageUtil {

    /** Backslashes become slashes and the path starts with one slash: "a\\b.jpg" gives "/a/b.jpg". */
    public static String resolvePath(String path) {
        if (path == null) {
            return null;
        }
        String resolved = path.replace('\\', '/');
        // A path that already starts with a slash is kept as is, so "/a/b.jpg" does not gain a
        // second one.
        return resolved.startsWith("/") ? resolved : "/" + resolved;
    }
}
