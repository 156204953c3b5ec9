// Stand-in for the ad SDK's load result (the SDK can't be had here).
package com.duapps.ad.loader;

public class AdResult {
}
