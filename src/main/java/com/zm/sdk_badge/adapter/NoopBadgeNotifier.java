/*
 * Implements the badge adapter with update and reset methods that ignore their arguments and do
 * nothing, so it can fill any place that needs an adapter.
 */
package com.zm.sdk_badge.adapter;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * 什么都不干
 */
public class NoopBadgeNotifier implements BadgeAdapter {
    @Override
    public void updateBadge(@NotNull Context context, int num, int badgeRes, @NotNull String activity) {
    }

    @Override
    public void resetBadge(@NotNull Context context,@NotNull String activity) {
    }
}
