package com.baidu.dutube.config;

public class AppConfig {
    public static final String CHANNEL = "mb";
    /**
     * The backend's address: this machine, where the backend stand-in runs.
     */
    public static String serverUrl = "http://127.0.0.1:8080";
}
