/*
 * Static helpers that register broadcast receivers and start foreground services through the given
 * Context.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.appcompat.widget.r3_2;

import util.PermissionUtils;

public abstract class ReceiverCompat {
    /**
     * Only bits 1 and 4 of flags are read: bit 4 without a permission triggers the app-level
     * permission path, and bit 1 is passed to the platform call.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String permission, Handler handler, int flags) {
        Intent registerReceiver;
        // Without an explicit permission, flag 4 falls back to the app's own dynamic receiver permission
        if ((flags & 4) != 0 && permission == null) {
            String defaultPermission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            // A result of 0 is treated as granted, matching Android's PERMISSION_GRANTED.
            if (PermissionUtils.checkPermission(context, defaultPermission) == 0) {
                registerReceiver = context.registerReceiver(broadcastReceiver, intentFilter, defaultPermission, handler);
            } else {
                throw new RuntimeException(r3_2.o("Permission ", defaultPermission, " is required by your application to receive broadcasts, please add it to your manifest"));
            }
        } else {
            // flags & 1 forwards only the lowest bit; bit 4 is dropped here.
            registerReceiver = context.registerReceiver(broadcastReceiver, intentFilter, permission, handler, flags & 1);
        }
        return registerReceiver;
    }

    /**
     * Delegates directly to the Context call with no version check.
     */
    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
