/*
 * Joins the two parts without a separator, so the base URL must end with "/"; the property is read
 * again on every call.
 */
package util;

/**
 * Builds the content server's URLs: the base URL from the "content.base.url" setting, followed by
 * the encoded route from EncodedConstants, unchanged.
 */
public class UrlBuilder {

    public static String build(String route) {
        return System.getProperty("content.base.url", "http://127.0.0.1:8080/") + route;
    }
}
