// Stand-in for HDiffPatch's Android binding (com.github.sisong.HPatch), which is not in the package
// registry and needs its native library. Only the static field the app reads to load the class is
// here: there is no patch(String, String, String, long, int, boolean) entry point, so HPatchUpdater
// reports HPatch unavailable and updates fall back to the full APK.
package com.github.sisong;

public final class HPatch {
    public static int a;

    private HPatch() {
    }
}
