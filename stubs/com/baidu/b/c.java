// Stand-in for the update SDK's callback (the SDK can't be had here).
package com.baidu.b;

public interface c {
    void onUpdate(String version, String updateTips, String apkUrl);
}
