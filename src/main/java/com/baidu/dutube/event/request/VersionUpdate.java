/*
 * Pairs an update-check request with its response. The request keeps its parameters and the class
 * that asked. The response carries a success flag, its data and the original request, so a
 * receiver can match a reply to what was asked.
 */
package com.baidu.dutube.event.request;

public class VersionUpdate {

    public static class Request {
        public final Object params;
        public final Class<?> caller;

        public Request(Object params, Class<?> caller) {
            this.params = params;
            this.caller = caller;
        }
    }

    public static class Response {
        public final boolean success;
        public final Object data;
        public final Object request;

        public Response(boolean success, Object data, Object request) {
            this.success = success;
            this.data = data;
            this.request = request;
        }
    }
}
