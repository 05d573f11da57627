/*
 * Drives the real MainActivity under Robolectric as a text console. start builds the activity and
 * waits for it to settle. run performs one command against the view tree, the clipboard, pending
 * activity results or the HealthClient, then settles again. screen lists what is visible plus the
 * requests still waiting. settle both idles the main looper and records the activities started, so
 * results can later be answered by their action.
 */
package app.health.setup

import android.app.Activity
import android.app.job.JobScheduler
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.pmtb.health.MainActivity
import com.pmtb.health.SyncWorker
import health.HealthClient
import health.Record
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult

/**
 * The phone on the command line: MainActivity under Robolectric, driven by commands on standard
 * input, printing the screen after each (README: "The device console"). Tests drive it the same way.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceConsole {
    lateinit var activity: MainActivity

    /** Actions of the activities that the last command opened (not those asked for a result). */
    val opened = ArrayList<String>()
    /**
     * Pending requests keyed by intent action; a second request with the same action replaces the
     * first, and answer removes it.
     */
    private val waiting = HashMap<String, IntentForResult>()

    @Test
    fun console() {
        start()
        println(screen())
        for (line in generateSequence(::readLine)) {
            if (line.trim() == "quit") break
            // A failing command prints "! message" instead of the screen and the loop goes on; the
            // end of input also ends it.
            println(runCatching { run(line.trim()); screen() }.getOrElse { "! ${it.message}" })
        }
    }

    fun start(): DeviceConsole {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        return this
    }

    fun run(command: String) {
        val word = command.substringBefore(' ')
        // A command with no space has an empty rest, so "scan" alone answers the scan as
        // cancelled.
        val rest = command.substringAfter(' ', "")
        val client = HealthClient.getOrCreate(activity)
        // Cleared before each command, so screen shows only what this command opened.
        opened.clear()
        when (word) {
            "tap" -> {
                // The label must match the button's text exactly.
                val button = views().filterIsInstance<Button>().firstOrNull { it.text == rest } ?: error("no button «$rest»")
                check(button.isEnabled) { "«$rest» is disabled" }
                button.performClick()
            }
            "type" -> views().filterIsInstance<EditText>().first().setText(rest)
            "clip" -> activity.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("code", rest))
            "scan" -> answer("com.google.zxing.client.android.SCAN", if (rest.isEmpty()) Activity.RESULT_CANCELED else Activity.RESULT_OK,
                Intent().putExtra("SCAN_RESULT", rest))
            "allow", "deny" -> {
                val request = waiting["androidx.health.ACTION_REQUEST_PERMISSIONS"] ?: error("no permission request")
                val asked = request.intent.getStringArrayExtra("permissions")!!.toList()
                if (word == "allow") {
                    // With no names, every asked permission is granted. Names are short forms, so
                    // "allow STEPS WEIGHT" grants READ_STEPS and READ_WEIGHT, and names that were
                    // not asked for are dropped.
                    client.grant(if (rest.isEmpty()) asked else rest.split(' ').map { "android.permission.health.$it" }.filter { it in asked })
                }
                // The reply lists every asked permission that is granted, so deny still reports
                // any granted earlier.
                val granted = runBlocking { client.getGrantedPermissions() }.filter { it in asked }
                answer(request.intent.action!!, Activity.RESULT_OK, Intent().putExtra("granted", granted.toTypedArray()))
            }
            "record" -> {
                val (type, value) = rest.split(' ')
                // For example, "record Steps 1200" inserts a Steps record at the current instant
                // with value 1200.0; the type must be a RECORD_TYPES name.
                client.insert(Record(RECORD_TYPES.first { it.name == type }, Instant.now(), value.toDouble()))
            }
            "job" -> {
                val scheduler = activity.getSystemService(JobScheduler::class.java)!!
                checkNotNull(scheduler.getPendingJob(HealthConnectHelper.SYNC_JOB_ID)) { "no job scheduled" }
                // Runs the sync job once, directly, but only when enqueue has scheduled it.
                Robolectric.buildService(SyncWorker::class.java).create().get().onStartJob(null)
            }
            else -> error("commands: tap LABEL, type TEXT, clip TEXT, scan [TEXT], allow [PERMISSION…], deny, record TYPE VALUE, job, quit")
        }
        settle()
    }

    private fun answer(action: String, resultCode: Int, data: Intent) {
        val request = waiting.remove(action) ?: error("nothing asked for $action")
        shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, data)
    }

    /** Waits until the main looper and the background threads are idle. */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0
        val deadline = System.currentTimeMillis() + 20_000
        // Stops after five quiet checks in a row, about 10 ms apart, or after 20 seconds even if
        // work is still running.
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            looper.idle()
            // Coroutines on the Default and IO dispatchers run on threads named
            // DefaultDispatcher-worker; a runnable one counts as work in progress.
            val working = Thread.getAllStackTraces().keys.any { it.name.startsWith("DefaultDispatcher-worker") && it.state == Thread.State.RUNNABLE }
            quiet = if (working || !looper.isIdle) 0 else quiet + 1
            Thread.sleep(10)
        }
        val shadow = shadowOf(activity)
        for (started in generateSequence { shadow.nextStartedActivityForResult }) {
            // Activities started for a result have a non-negative request code and wait for an
            // answer; plain starts are only listed as opened.
            if (started.requestCode >= 0) waiting[started.intent.action!!] = started else opened.add(started.intent.action!!)
        }
    }

    /** Every text, the field with its label and value, and each button, marked when disabled. */
    fun screen(): String {
        // EditText and Button are both TextView subclasses, so their branches must come before the
        // TextView branch.
        val lines = views().mapNotNull { view ->
            when (view) {
                is EditText -> "${view.hint}: [${view.text}]"
                is Button -> "[ ${view.text} ]" + if (view.isEnabled) "" else " (disabled)"
                is TextView -> view.text.toString()
                is ProgressBar -> "(…)"
                else -> null
            }
        }
        return (lines + waiting.keys.map { "» waiting: $it" } + opened.map { "» opened: $it" }).joinToString("\n")
    }

    private fun views(): List<View> {
        val found = ArrayList<View>()
        fun walk(view: View) {
            found.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // Walks depth-first from the content root, so the lines follow the screen's view order.
        walk(activity.findViewById<View>(android.R.id.content)!!)
        return found
    }
}
