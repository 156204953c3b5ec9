/*
 * Plain holder for an update's url, version, description, number and size.
 */
package com.baidu.dutube.data.model.update;

public class UpdateInfo {
    public String updateUrl;
    public String updateVersion;
    public String updateDescription;
    public String versionNo;
    public String fileSize;
}
