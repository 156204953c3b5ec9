/*
 * Update has no fields: its type alone is the whole message on the bus.
 */
package com.baidu.dutube.model.event;

public class ChannelEvent {
    public static class Update {
    }
}
