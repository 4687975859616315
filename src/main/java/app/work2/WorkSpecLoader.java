/*
 * Callable that reads one work spec and its tags from the WorkDatabase of a WorkManager Processor.
 * The spec is returned, and the tags reach the caller through the list it passed in.
 */
package app.work2;

import androidx.work.impl.Processor;
import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class WorkSpecLoader implements Callable {
    public final Processor processor;
    public final ArrayList tags;
    public final String workSpecId;

    /**
     * The list is stored by reference, so call() fills the caller's own list.
     */
    public WorkSpecLoader(Processor processor, ArrayList tags, String workSpecId) {
        this.processor = processor;
        this.tags = tags;
        this.workSpecId = workSpecId;
    }

    /**
     * Appends the tags from getTagsForWorkSpecId to the shared list, then returns getWorkSpec for the
     * same id.
     */
    @Override
    public final Object call() {
        WorkDatabase db = this.processor.mWorkDatabase;
        // Nothing is cleared first, so existing entries stay and a second call appends the same
        // tags again.
        this.tags.addAll(db.workTagDao().getTagsForWorkSpecId(this.workSpecId));
        return db.workSpecDao().getWorkSpec(this.workSpecId);
    }
}
