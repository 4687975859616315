/*
 * Wraps a single java.time.Clock in a final field so it can be passed around.
 */
package app.work2;

import java.time.Clock;

public final class ClockHolder {
    public final Clock clock;

    public ClockHolder(Clock clock) {
        this.clock = clock;
    }
}
