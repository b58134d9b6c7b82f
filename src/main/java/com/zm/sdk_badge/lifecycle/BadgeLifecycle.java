/*
 * Declares a foreground callback and an auto-update scheduling hook that a badge lifecycle
 * implementation must provide.
 */
package com.zm.sdk_badge.lifecycle;

public interface BadgeLifecycle {
    void onForeground();

    void scheduleAutoUpdate();
}
