package com.solvolor.vocamusic;

/**
 * Base URLs of the services; callers append the service path to them.
 */
public class Config {
    /**
     * Each base ends in a slash, so service paths are appended without a leading one.
     */
    public String url = "https://api.example/";
    public String urlService = "https://api.example/";
    public String mainDomain = "https://api.example/";
}
