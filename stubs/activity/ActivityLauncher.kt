// Stand-in for androidx.activity's result API: a launcher starts its contract's Intent for a
// result, and the activity's onActivityResult hands the result back to it through dispatch.
package activity

import android.app.Activity
import android.content.Intent

abstract class ResultContract {
    abstract fun createIntent(input: Any?): Intent
    abstract fun parseResult(resultCode: Int, data: Intent?): Any?
}

class ActivityLauncher(private val activity: Activity, private val contract: ResultContract, private val callback: (Any?) -> Any?) {
    fun launch(input: Any?) {
        // Each launch takes the next code from 1; androidx gives a registered launcher one random
        // code for all its launches.
        val requestCode = synchronized(waiting) { nextCode++.also { waiting[it] = this } }
        activity.startActivityForResult(contract.createIntent(input), requestCode)
    }

    companion object {
        private val waiting = HashMap<Int, ActivityLauncher>()
        private var nextCode = 1

        /** Hands a result to the launcher that asked for it. */
        @JvmStatic fun dispatch(requestCode: Int, resultCode: Int, data: Intent?) {
            val launcher = synchronized(waiting) { waiting.remove(requestCode) } ?: return
            launcher.callback(launcher.contract.parseResult(resultCode, data))
        }
    }
}
