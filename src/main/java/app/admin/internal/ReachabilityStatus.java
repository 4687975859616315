package app.admin.internal;

/** Result of an instance reachability check. */
public enum ReachabilityStatus {
    /**
     * Exactly three outcomes; a switch on this enum must cover all of them.
     */
    OK, FOREIGN, UNREACHABLE
}
