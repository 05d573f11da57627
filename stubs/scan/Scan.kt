// Stand-in for zxing-android-embedded's scan contract and its result.
package scan

import activity.ResultContract
import android.app.Activity
import android.content.Intent

/** What the scanner read; null when the scan was cancelled. */
class ScanResult(@JvmField val raw: String?)

class ScanContract : ResultContract() {
    /**
     * Ignores input, which zxing's contract turns into the scan options of its Intent.
     */
    override fun createIntent(input: Any?) = Intent("com.google.zxing.client.android.SCAN")

    override fun parseResult(resultCode: Int, data: Intent?) =
        ScanResult(if (resultCode == Activity.RESULT_OK) data?.getStringExtra("SCAN_RESULT") else null)
}
