// Stand-in for the CSJ ad SDK: a load or render error (never produced by the stand-in).
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
}
