// Stand-in for Compose UI's layout node factory and setters; the renderer uses none of them.
package node

class NodeFactory

class NodeSetter

object NodeFields {
    @JvmField val constructor = NodeFactory()
    @JvmField val measurePolicy = NodeSetter()
    @JvmField val localState = NodeSetter()
    @JvmField val keyHash = NodeSetter()
    @JvmField val modifier = NodeSetter()
}
