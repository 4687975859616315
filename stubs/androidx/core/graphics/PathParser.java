// Stand-in for androidx.core.graphics.PathParser (core): only its path-data node, which AppUtils.parsePathData and copyPathNodes build.
package androidx.core.graphics;

public final class PathParser {
    private PathParser() {
    }

    /** One path-data command letter with its parameters, as parsePathData produces them. */
    public static class PathDataNode {
        public final char mType;
        public final float[] mParams;

        public PathDataNode(char type, float[] params) {
            mType = type;
            mParams = params;
        }

        // The copy gets its own parameter array.
        public PathDataNode(PathDataNode n) {
            this(n.mType, n.mParams.clone());
        }
    }
}
