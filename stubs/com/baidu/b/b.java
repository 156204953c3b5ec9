// Stand-in for the update SDK's user choices (the SDK can't be had here): m is "later", n is
// "update now".
package com.baidu.b;

public enum b {
    m, n
}
