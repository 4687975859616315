package app.work2;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class DependencyCollector implements Callable {
    public final Processor owner;
    public final ArrayList collectedIds;
    public final String workSpecId;

    /**
     * The list is stored by reference, so call() fills the caller's own list.
     */
    public DependencyCollector(Processor processor, ArrayList arrayList, String str) {
        this.owner = processor;
        this.collectedIds = arrayList;
        this.workSpecId = str;
    }

    /**
     * Appends the ids from getDependentIds to the shared list, then returns hasDependents for the
     * same id.
     */
    @Override
    public final Object call() {
        WorkDatabase db = this.owner.workDatabase;
        ArrayList prerequisiteIds = db.u().getDependentIds(this.workSpecId);
        this.collectedIds.addAll(prerequisiteIds);
        return db.t().hasDependents(this.workSpecId);
    }
}
