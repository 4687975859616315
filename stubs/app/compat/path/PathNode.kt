// Minimal stand-in for a core (PathParser) internal that only the library-internal AppUtils.parsePathData and copyPathNodes use; no app job reaches it.
package app.compat.path

/** One path-data command letter with its parameters, as parsePathData produces them. */
class PathNode(val type: Char, val params: FloatArray) {
    // The copy gets its own parameter array.
    constructor(node: PathNode) : this(node.type, node.params.copyOf())
}
