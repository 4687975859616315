// Minimal stand-in for an activity internal name that only the library-internal AppUtils.getParcelableCompat uses; no app job reaches it.
package app.activity

typealias ActivityResultData = androidx.activity.result.ActivityResult
