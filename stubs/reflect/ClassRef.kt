// Stand-in for a Health Connect record class (such as StepsRecord::class): its name and the
// permission that reads it.
package reflect

class ClassRef(@JvmField val name: String, @JvmField val permission: String)
