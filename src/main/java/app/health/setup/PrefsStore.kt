/*
 * Opens the private "health_sync" preferences; every PrefsStore made from the same context reaches
 * the same stored values.
 */
package app.health.setup

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings: server, token, user_name and last_sync_at (Instant.toString()).
 */
class PrefsStore(context: Context) {
    @JvmField val preferences: SharedPreferences = context.getSharedPreferences("health_sync", Context.MODE_PRIVATE)
}
