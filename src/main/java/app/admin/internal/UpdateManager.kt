/*
 * Looks for a newer app build on a server, offers it in a dialog, and downloads it in the
 * background. All network work runs on one shared single-thread executor, so checks and downloads
 * run one after another. The volatile fields are read and written both on the UI thread and on
 * that executor. They decide which dialog, if any, appears: cachedUpdate holds the fetched
 * manifest, the downloading, installing and suppressed flags silence the pending offer, and
 * installPending lets a later checkForUpdate call resume an install.
 */
package app.admin.internal

import android.app.Activity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.work.ProgressCallback
import app.work2.TaskRunnable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import de.lanriren.adminapp.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

object UpdateManager {

    /**
     * Tasks run one at a time, in the order they were submitted.
     */
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Flipped with compareAndSet in checkForUpdate, so only the first call queues the check; no
     * shown code resets it.
     */
    @JvmField
    val checkStarted = AtomicBoolean(false)

    /**
     * Held weakly so a destroyed activity can be garbage collected; showPendingDialog does nothing
     * once it is cleared.
     */
    @JvmField
    @Volatile
    var activityRef: WeakReference<Activity>? = null

    /**
     * Latest manifest known; null means nothing to offer.
     */
    @JvmField
    @Volatile
    var cachedUpdate: Manifest? = null

    @JvmField
    @Volatile
    var suppressed = false

    @JvmField
    @Volatile
    var installing = false

    /**
     * Consumed by the next checkForUpdate call and also cleared when the update dialog opens.
     */
    @JvmField
    @Volatile
    var installPending = false

    // Set while a download runs (until FileShareRunnable), so a resume then offers no second install.
    @JvmField
    @Volatile
    var downloading = false

    @JvmStatic
    fun checkForUpdate(activity: Activity) {
        // Refreshed on every call, so later dialogs attach to the newest activity.
        activityRef = WeakReference(activity)
        val prefs = InstanceStore.Companion.getInstance(activity).prefs
        val autoCheck = prefs.getBoolean("auto_update_check", true)
        // With automatic checks off and nothing cached, there is nothing to check or show.
        if (!autoCheck && cachedUpdate == null) return

        if (checkStarted.compareAndSet(false, true)) {
            executor.execute(DeferredTask(activity.applicationContext, 0))
            return
        }

        // Check already started — handle a pending install
        if (installPending) {
            installPending = false
            // With nothing cached, showPendingDialog also returns at once, so this just ends the
            // call.
            val update = cachedUpdate ?: return showPendingDialog()
            // Without install permission, execution falls through to the pending offer, and the
            // flag stays cleared.
            if (activity.packageManager.canRequestPackageInstalls()) {
                showUpdateDialog(activity, update)
                return
            }
        }
        showPendingDialog()
    }

    @JvmStatic
    fun showPendingDialog() {
        val update = cachedUpdate ?: return
        if (suppressed || installing) return
        if (downloading) return
        // The activity may be gone; runOnUiThread lets this be called from the executor thread.
        val activity = activityRef?.get() ?: return
        activity.runOnUiThread(TaskRunnable(activity, 8, update))
    }

    /**
     * Any failure gives null: a non-200 status, a network error, malformed JSON or a missing key.
     */
    @JvmStatic
    fun fetchLatestVersion(): Manifest? {
        var connection: HttpURLConnection? = null
        return try {
            // A system property can override the manifest address.
            val url = URL(System.getProperty("adminapp.update.url", "https://updates.example/admin-app.json"))
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.setRequestProperty("Accept", "application/json")
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(body)
            Manifest(
                json.getLong("versionCode"),
                json.getString("versionName"),
                json.getString("url"),
            )
        } catch (e: Exception) {
            null
        } finally {
            // Runs on the early null return as well.
            connection?.disconnect()
        }
    }

    @JvmStatic
    fun showUpdateDialog(activity: Activity, update: Manifest) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null, false)
        val progressBar = ViewBindings.findChildViewById<LinearProgressIndicator>(view, R.id.progressBar)
        // Fails fast with the resource name if the layout has no progress bar.
        if (progressBar == null) {
            val resourceName = view.resources.getResourceName(R.id.progressBar)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // Throws ClassCastException if the layout root is not a LinearLayout.
        val views = view as LinearLayout
        val dialogViews = ProgressCallback(views, progressBar)
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.update_available)
            .setView(views)
            .setCancelable(false)
            .create()
        dialog.show()
        // Set after the dialog is shown, so showPendingDialog stays quiet until the download task
        // clears it.
        downloading = true
        installPending = false
        executor.execute(UpdateDownloadTask(activity.applicationContext, update, activity, dialogViews, dialog))
    }

    @JvmStatic
    @Throws(IOException::class)
    fun downloadFile(url: String, outputFile: File, handler: UiThreadHandler) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 60_000

        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("HTTP ${connection.responseCode}")
            }

            // This is -1 when the server sends no Content-Length.
            val totalBytes = connection.contentLengthLong
            connection.inputStream.use { inputStream ->
                FileOutputStream(outputFile).use { outputStream ->
                    val buffer = ByteArray(65536)
                    var bytesRead: Int
                    var totalRead = 0L
                    // read returns -1 only at end of stream, which ends the loop.
                    while (inputStream.read(buffer).also { bytesRead = it } >= 0) {
                        outputStream.write(buffer, 0, bytesRead)
                        totalRead += bytesRead
                        // Long math avoids overflow; for example, 32768 of 131072 bytes gives 25,
                        // and an unknown length gives -1 on every chunk.
                        val progress = if (totalBytes > 0) (totalRead * 100 / totalBytes).toInt() else -1
                        handler.invoke(progress)
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
    }
}
