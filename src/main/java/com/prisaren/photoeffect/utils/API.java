/*
 * Exposes one public, non-final static string holding a base API URL.
 */
package com.prisaren.photoeffect.utils;

public class API {
    public static String BASE_API_LIST_APP = "http://apps.example/api/";
}
