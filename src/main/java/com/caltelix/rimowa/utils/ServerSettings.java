package com.caltelix.rimowa.utils;

/**
 * The base URLs of the servers. Each can be pointed elsewhere by a Java system property.
 */
public class ServerSettings {

    public static String serviceUrl() {
        return System.getProperty("rimowa.service.url", "https://service.example/api/");
    }

    public static String bagTagServiceUrl() {
        return System.getProperty("rimowa.bagtag.url", "https://bagtag-service.example/service/api/");
    }
}
