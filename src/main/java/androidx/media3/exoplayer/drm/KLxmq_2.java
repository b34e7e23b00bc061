/*
 * Static DRM session helpers: one returns false for every session, and the other moves a hold from
 * one session reference to another.
 */
package androidx.media3.exoplayer.drm;

import androidx.annotation.Nullable;

public final class KLxmq_2 {
    public static boolean upR(DrmSession drmSession) {
        return false;
    }

    // Acquires the new session before releasing the previous one.
    public static void oG(@Nullable DrmSession drmSession, @Nullable DrmSession drmSession2) {
        // The same reference, including both null, returns early, so no acquire and release pair
        // is made.
        if (drmSession == drmSession2) {
            return;
        }
        if (drmSession2 != null) {
            drmSession2.acquire(null);
        }
        if (drmSession != null) {
            drmSession.release(null);
        }
    }
}
