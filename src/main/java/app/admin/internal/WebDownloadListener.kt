/*
 * Hands WebView downloads to the system DownloadManager. The request carries the WebView's cookies
 * for the URL and its user agent, so a download behind the admin login uses the same session.
 */
package app.admin.internal

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.widget.Toast
import de.lanriren.adminapp.MainActivity
import de.lanriren.adminapp.R

class WebDownloadListener(private val activity: MainActivity) : DownloadListener {

    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        val request = DownloadManager.Request(Uri.parse(url))
        CookieManager.getInstance().getCookie(url)?.let {
            request.addRequestHeader("Cookie", it)
        }
        userAgent?.let { request.addRequestHeader("User-Agent", it) }
        request.setMimeType(mimetype)
        // The file name comes from Content-Disposition when given, otherwise from the URL and MIME
        // type, and the file lands in the public Downloads folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        // An exception from getting the service or from enqueueing becomes a failure toast instead
        // of reaching the WebView.
        runCatching {
            val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)
            Toast.makeText(activity, R.string.downloading, Toast.LENGTH_SHORT).show()
        }.onFailure {
            Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
