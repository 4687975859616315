// Minimal stand-in for a library-internal class (AppCompat's AppCompatDelegate: its delegate registry and requested app locales) under the name the decompiled dead branch in DeferredTask uses; no app job reaches it.
package h;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class m_2 {
    /** Weak references to the live delegates, iterated through t.g_2 as the library's set is. */
    public static final CopyOnWriteArraySet<WeakReference<m_2>> i = new CopyOnWriteArraySet<WeakReference<m_2>>() {
        @Override
        public Iterator<WeakReference<m_2>> iterator() {
            return new t.g_2<>(super.iterator());
        }
    };
    /** App locales requested before API 33; null when none were requested. */
    public static M.g_2 e;
    /** Set once the stored app locales have been synced with the framework. */
    public static boolean h_3;
}
