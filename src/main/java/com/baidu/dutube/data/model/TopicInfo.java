/*
 * Plain holder for a topic's tag id, name and whether it came from a push.
 */
package com.baidu.dutube.data.model;

public class TopicInfo {
    public String tagId;
    public String name;
    public boolean fromPush;
}
