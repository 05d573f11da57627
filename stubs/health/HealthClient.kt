// Stand-in for the phone's Health Connect service (androidx.health.connect.client): the records and
// granted permissions of one app process, in memory. grant and insert are the phone's side: its
// permission screen, and other apps writing data.
package health

import activity.ResultContract
import android.content.Context
import android.content.Intent
import java.time.Instant
import java.util.WeakHashMap
import kotlinx.coroutines.yield
import reflect.ClassRef

class Record(@JvmField val type: ClassRef, @JvmField val time: Instant, @JvmField val value: Double)

/** One page of records, and the token of the next page (null on the last). */
class RecordPage(@JvmField val records: List<Record>, @JvmField val pageToken: String?)

/** Feature statuses: 2 is available, and this phone's Health Connect has every feature. */
class Features {
    /**
     * Every feature reports available here, whatever is asked; the real client reports what the
     * installed Health Connect supports.
     */
    fun statusOf(feature: Int) = 2
}

class HealthClient private constructor() {
    private val granted = LinkedHashSet<String>()
    private val records = ArrayList<Record>()

    fun features() = Features()

    suspend fun getGrantedPermissions(): Set<String> {
        yield()
        return synchronized(this) { granted.toSet() }
    }

    /** The records of this type in [start, end), a page at a time. */
    suspend fun readRecords(type: ClassRef, start: Instant, end: Instant, pageToken: String?): RecordPage {
        yield()
        synchronized(this) {
            if (type.permission !in granted) throw SecurityException("${type.permission} is not granted")
            val found = records.filter { it.type.name == type.name && it.time >= start && it.time < end }
            val from = pageToken?.toInt() ?: 0
            val to = minOf(from + PAGE_SIZE, found.size)
            return RecordPage(found.subList(from, to), if (to < found.size) to.toString() else null)
        }
    }

    @Synchronized fun grant(permissions: Collection<String>) {
        granted.addAll(permissions)
    }

    @Synchronized fun insert(record: Record) {
        records.add(record)
    }

    companion object {
        private const val PAGE_SIZE = 100
        private val stores = WeakHashMap<Context, HealthClient>()

        /**
         * Never fails, unlike HealthConnectClient.getOrCreate, which throws when Health Connect is
         * unavailable.
         */
        @JvmStatic fun getOrCreate(context: Context): HealthClient =
            synchronized(stores) { stores.getOrPut(context.applicationContext) { HealthClient() } }
    }
}

/** The permission request: its Intent carries the requested permissions, its result the granted ones. */
class PermissionContract : ResultContract() {
    override fun createIntent(input: Any?) =
        Intent("androidx.health.ACTION_REQUEST_PERMISSIONS").putExtra("permissions", (input as Set<*>).map { "$it" }.toTypedArray())

    override fun parseResult(resultCode: Int, data: Intent?) = data?.getStringArrayExtra("granted")?.toSet() ?: emptySet<String>()
}
