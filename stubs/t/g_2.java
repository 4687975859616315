// Minimal stand-in for a library-internal class (collection's ArraySet iterator) under the name the decompiled dead branch in DeferredTask uses; no app job reaches it.
package t;

import java.util.Iterator;

public final class g_2<E> implements Iterator<E> {
    private final Iterator<E> elements;

    public g_2(Iterator<E> elements) {
        this.elements = elements;
    }

    @Override
    public boolean hasNext() {
        return elements.hasNext();
    }

    @Override
    public E next() {
        return elements.next();
    }
}
