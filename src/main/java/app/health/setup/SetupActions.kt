/*
 * Top-level helpers shared by the screen, its callbacks and the sync. They hold the permission
 * list whose order RECORD_TYPES relies on, a setter for screen state and the opening of the
 * settings screen. They also give a Kotlin suspend entry into HealthConnectHelper.countGranted and
 * schedule the hourly job.
 */
package app.health.setup

import android.content.Context
import android.content.Intent
import health.HealthClient
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import runtime.StateHolder
import runtime.StateSlot as Counter

// Health Connect read permissions of the six record types the app uploads.
@JvmField
internal val ALL_PERMISSIONS = listOf(
    "android.permission.health.READ_STEPS",
    "android.permission.health.READ_SLEEP",
    "android.permission.health.READ_HEART_RATE",
    "android.permission.health.READ_TOTAL_CALORIES_BURNED",
    "android.permission.health.READ_WEIGHT",
    "android.permission.health.READ_EXERCISE",
)

internal fun setBusy(busy: StateHolder<Boolean>, value: Boolean) {
    busy.value = value
}

internal fun openHealthConnectSettings(context: Context) {
    // This action opens the Health Connect settings screen; startActivity throws
    // ActivityNotFoundException if nothing handles it.
    context.startActivity(Intent("androidx.health.ACTION_HEALTH_CONNECT_SETTINGS"))
}

/**
 * Sets granted to how many of ALL_PERMISSIONS are granted, and statusMsg to a line that says so.
 */
internal suspend fun countGranted(client: HealthClient, granted: Counter, statusMsg: StateHolder<String>) {
    // The Java state machine takes the caller's continuation.
    suspendCoroutineUninterceptedOrReturn<Any?> { HealthConnectHelper.countGranted(client, granted, statusMsg, it) }
}

/**
 * Same as HealthConnectHelper.enqueue, so repeated calls still leave one scheduled job.
 */
internal fun schedulePeriodicSync(context: Context) = HealthConnectHelper.enqueue(context)
