/*
 * Collects helpers for an Android admin client and for library internals. The server path runs
 * openConnection, which sets timeouts and turns off redirects, then readJsonResponse, which maps
 * status codes to typed exceptions; fetchSummary, fetchStorefronts, fetchNotifications and
 * registerDevice use both, and each disconnects in a finally block. refreshStatus sums summaries
 * into a WidgetConfig that updateWidget renders, while postNotification posts fetched items on
 * channels that createNotificationChannels must create first, both keyed through
 * NotificationEvents.eventKey. Shared state lives in the InstanceStore singleton and its
 * preferences; the companion itself holds only constants. The rest are standalone helpers for
 * animators, coroutine contexts, path data, byte arithmetic, WorkManager setup and permission
 * checks.
 */
package app.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.Process
import android.text.SpannableStringBuilder
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.CookieManager
import android.widget.RemoteViews
import androidx.work.impl.WorkDatabase
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.ViewCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.activity.result.ActivityResult
import app.admin.internal.ApiException
import app.admin.internal.DeviceRegistration
import app.admin.internal.FetchResult
import app.admin.internal.Instance
import app.admin.internal.InstanceStore
import app.admin.internal.InsetsPaddingListener
import app.admin.internal.NotificationEvents
import app.admin.internal.NotificationItem
import app.admin.internal.ReachabilityStatus
import app.admin.internal.UnauthorizedException
import app.admin.internal.ServerException
import app.admin.internal.Storefront
import app.admin.internal.Summary
import app.admin.internal.UnsupportedException
import app.admin.internal.WidgetConfig
import androidx.core.app.AppOpsManagerCompat
import androidx.core.content.PermissionChecker
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.BundleCompat
import androidx.core.graphics.PathParser.PathDataNode
import app.coroutines.DispatchedStep
import app.coroutines.SuspendContinuation
import kotlinx.coroutines.CoroutineDispatcher
import app.futures.FutureListener
import app.futures.FutureWaiter
import androidx.concurrent.futures.AbstractResolvableFuture
import app.lang.FailureMarker
import androidx.room.RoomSQLiteQuery
import androidx.work.Configuration
import androidx.work.Logger
import app.work.WorkThreadFactory
import androidx.work.impl.WorkContinuationImpl
import app.work2.Api21Impl
import androidx.work.impl.WorkDatabasePathHelperKt
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec
import de.lanriren.adminapp.InstanceListActivity
import de.lanriren.adminapp.MainActivity
import de.lanriren.adminapp.NotificationWorker
import de.lanriren.adminapp.R
import de.lanriren.adminapp.SummaryWidget
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.max
import kotlin.math.min
import org.json.JSONObject

/**
 * Declares five abstract operations on AbstractResolvableFuture and FutureWaiter that subclasses
 * supply; nothing in the companion calls them, and every helper below is reached through the
 * companion without an instance.
 */
abstract class AppUtils {
    abstract fun casListeners(future: AbstractResolvableFuture<*>, expect: FutureListener?, update: FutureListener?): Boolean

    abstract fun casValue(future: AbstractResolvableFuture<*>, expect: Any?, update: Any?): Boolean

    abstract fun putThread(waiter: FutureWaiter, newValue: Thread?)

    abstract fun casWaiters(future: AbstractResolvableFuture<*>, expect: FutureWaiter?, update: FutureWaiter?): Boolean

    abstract fun putNext(waiter: FutureWaiter, newValue: FutureWaiter?)

    companion object {
        // Sent as the User-Agent by openConnection and by checkReachability, which builds its own
        // connection.
        private const val USER_AGENT = "ExampleAdminApp/1.1"

        // Makes the set last as long as its longest child. Each animator's end time is its start
        // delay plus its duration, and the largest end time becomes the duration of a value
        // animator that animates nothing. Example: children with delay 100 and duration 300, and
        // with delay 0 and duration 250, give a 400 ms filler.
        fun playTogetherWithMaxDuration(animatorSet: AnimatorSet, list: ArrayList<Animator?>) {
            var durationMs = 0L
            for (i in 0 until list.size) {
                // Every entry must be non-null; a null entry throws NullPointerException here,
                // before the list or the set is touched.
                val anim = list[i]!!
                durationMs = max(durationMs, anim.startDelay + anim.duration)
            }
            val dummyAnim = ValueAnimator.ofInt(0, 0)
            dummyAnim.duration = durationMs
            // The caller's list is changed: the filler is inserted at index 0 and stays there
            // after the call, so the list grows by one.
            list.add(0, dummyAnim)

            animatorSet.playTogether(list)
        }

        fun CoroutineContext.addCoroutineContext(context: CoroutineContext): CoroutineContext {
            // An empty context returns the receiver unchanged; otherwise each element of context
            // is folded into the receiver. When removing an element's key leaves nothing, the
            // element alone is the result; otherwise plus adds it and replaces any element with
            // the same key, so context wins on conflicts. Example: a receiver with dispatcher A
            // and a name, plus a context with dispatcher B, gives the name and B.
            return if (context === EmptyCoroutineContext) this else context.fold(this) { acc, element ->
                val removed = acc.minusKey(element.key)
                if (removed == EmptyCoroutineContext) {
                    return@fold element
                }
                return@fold acc + element
            }
        }

        /** Liest höchstens etwa 8192 Zeichen der Antwort. */
        fun HttpURLConnection.readResponseBody(): String {
            val builder = StringBuilder()
            inputStream.reader(Charsets.UTF_8).use { reader ->
                val buffer = CharArray(1024)
                // The limit is checked only before each read, so the result can pass 8192 by up to
                // 1023 characters. Full 1024-character reads stop at exactly 8192, but a first
                // short read of 1000 followed by full reads ends at 9192. Anything past that is
                // left unread when the reader is closed.
                while (builder.length < 8192) {
                    val read = reader.read(buffer)
                    // Stops at the end of the stream, where read returns -1.
                    if (read <= 0) break
                    builder.appendRange(buffer, 0, read)
                }
            }
            return builder.toString()
        }

        // Copies until read returns -1, with no length limit, unlike readResponseBody; the reader
        // is not closed here, so readJsonResponse wraps the call in use.
        fun BufferedReader.readAllText(): String {
            val writer = StringWriter()
            val buffer = CharArray(DEFAULT_BUFFER_SIZE)
            var read = read(buffer)
            while (read >= 0) {
                writer.write(buffer, 0, read)
                read = read(buffer)
            }
            return writer.toString()
        }

        // Renders one widget from its stored WidgetConfig. Counts and status are only displayed
        // here; refreshStatus is what computes them.
        @JvmStatic
        fun updateWidget(
            context: Context,
            manager: AppWidgetManager,
            widgetId: Int
        ) {
            val store = InstanceStore.Companion.getInstance(context)
            val config = store.getWidget(widgetId)
            val views = RemoteViews(
                context.packageName,
                if (runCatching {
                        manager.getAppWidgetOptions(widgetId)
                            ?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0) ?: 0
                    }.getOrDefault(0) >= 140) {
                    R.layout.widget_summary
                } else {
                    R.layout.widget_summary_compact
                }
            )
            // A widget without a stored config shows placeholders and opens the instance list when
            // tapped; no refresh handler is set on it.
            if (config == null) {
                views.setTextViewText(R.id.widget_title, context.getString(R.string.widget_picker_label))
                views.setTextViewText(R.id.widget_subtitle, "")
                views.setTextViewText(R.id.widget_status, context.getString(R.string.widget_not_configured))
                views.setTextViewText(R.id.widget_tickets, "–")
                views.setTextViewText(R.id.widget_customers, "–")
                views.setTextViewText(R.id.widget_orders, "–")
                views.setOnClickPendingIntent(R.id.widget_root, createMainPendingIntent(context, null))
                manager.updateAppWidget(widgetId, views)
                return
            }
            // A null instanceId means the widget covers every instance; a set id whose instance
            // was removed leaves instance null.
            val instance = config.instanceId?.let { store.findInstance(it) }
            // The order of the checks matters: all-instance widgets come first, then a removed
            // instance, then a storefront widget, whose name falls back to a placeholder string
            // when none was cached, and last the instance label.
            val title = when {
                config.instanceId == null -> context.getString(R.string.widget_all_instances)
                instance == null -> context.getString(R.string.widget_instance_gone)
                config.storefrontId != null ->
                    config.storefrontName ?: context.getString(R.string.widget_storefront_unknown)
                else -> instance.displayLabel
            }
            views.setTextViewText(R.id.widget_title, title)
            views.setTextViewText(
                R.id.widget_subtitle,
                when {
                    // The instance count is passed twice, once to pick the plural form and once as
                    // the format argument; e.g. 3 instances give the plural text filled with 3.
                    config.instanceId == null -> context.resources.getQuantityString(
                        R.plurals.widget_instance_count,
                        store.listInstances().size,
                        store.listInstances().size
                    )
                    instance == null -> ""
                    config.storefrontId != null -> instance.displayLabel
                    else -> context.getString(R.string.widget_all_storefronts)
                }
            )
            // An updatedAt of 0 or less means never refreshed and leaves updated null, which the
            // ok and error branches turn into their no-data texts; any other value is formatted as
            // a short local time.
            val updated = config.updatedAt.takeIf { it > 0 }?.let {
                DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(it))
            }
            // Covers every status string that refreshStatus writes; any other value, including an
            // unset one, shows the never-updated text.
            views.setTextViewText(
                R.id.widget_status,
                when (config.status) {
                    "ok" -> updated?.let { context.getString(R.string.widget_last_updated, it) }
                        ?: context.getString(R.string.widget_never_updated)
                    "partial" -> context.getString(R.string.widget_partial)
                    "unauthorized" -> context.getString(R.string.widget_unauthorized)
                    "unsupported" -> context.getString(R.string.widget_unsupported)
                    "storefront_gone" -> context.getString(R.string.widget_storefront_gone)
                    "gone" -> context.getString(R.string.widget_instance_gone)
                    "error" -> updated?.let { context.getString(R.string.widget_error_cached, it) }
                        ?: context.getString(R.string.widget_error_no_data)
                    else -> context.getString(R.string.widget_never_updated)
                }
            )
            // A negative count means no value is known and shows as a dash; 0 shows as 0.
            views.setTextViewText(
                R.id.widget_tickets,
                config.openTickets.takeIf { it >= 0 }?.toString() ?: "–"
            )
            views.setTextViewText(
                R.id.widget_customers,
                config.newCustomers.takeIf { it >= 0 }?.toString() ?: "–"
            )
            views.setTextViewText(
                R.id.widget_orders,
                config.newOrders.takeIf { it >= 0 }?.toString() ?: "–"
            )
            // With a null instance (all-instance widget or removed instance) a tap opens the
            // instance list, otherwise that instance.
            views.setOnClickPendingIntent(R.id.widget_root, createMainPendingIntent(context, instance))
            // The broadcast goes to SummaryWidget with this action and the widget id in the
            // extras.
            val refreshIntent = Intent(context, SummaryWidget::class.java).apply {
                action = "de.lanriren.adminapp.WIDGET_REFRESH"
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            }
            // Using the widget id as request code keeps one PendingIntent per widget; with a
            // shared request code, FLAG_UPDATE_CURRENT would overwrite the id extra of another
            // widget's refresh intent.
            val refreshPending = PendingIntent.getBroadcast(
                context, widgetId, refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_refresh, refreshPending)
            manager.updateAppWidget(widgetId, views)
        }

        /**
         * Meldet das Gerät bei dieser Installation an.
         * Benötigt Sitzungs-Cookie und XSRF-Token, sonst wird [ServerException] geworfen.
         */
        @JvmStatic
        fun registerDevice(instance: Instance): DeviceRegistration {
            val cookies = CookieManager.getInstance().getCookie(instance.url)
                ?: throw ServerException()
            // Takes the first cookie named XSRF-TOKEN from the semicolon-separated string and
            // keeps everything after its first '='; a blank value throws. Example: "session=x;
            // XSRF-TOKEN=ab%3D" gives "ab%3D", which is URL-decoded to "ab=" before it is sent.
            val xsrf = cookies.split(';')
                .map { it.trim() }
                .firstOrNull { it.startsWith("XSRF-TOKEN=") }
                ?.substringAfter('=')
                ?.takeIf { it.isNotBlank() }
                ?: throw ServerException()
            val connection = openConnection("${instance.url}/admin/api/app-device", "POST")
            // The full cookie string is sent, so the session cookie and the token header come from
            // the same cookie set.
            connection.setRequestProperty("Cookie", cookies)
            connection.setRequestProperty("X-XSRF-TOKEN", URLDecoder.decode(xsrf, "UTF-8"))
            connection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
            connection.setRequestProperty("Content-Type", "application/json")
            // Setting doOutput lets the JSON body be written; the POST method was already set by
            // openConnection.
            connection.doOutput = true
            return try {
                connection.outputStream.use {
                    it.write(
                        JSONObject()
                            .put("name", "${Build.MANUFACTURER} ${Build.MODEL}".trim())
                            .toString().toByteArray(Charsets.UTF_8)
                    )
                }
                // This request uses the session rather than a bearer token, so 401, 403 and 419
                // become ServerException instead of UnauthorizedException.
                val json = readJsonResponse(connection, tokenRequest = false)
                // A missing token field makes getString throw JSONException; latest_id defaults to
                // 0.
                DeviceRegistration(json.getString("token"), json.optLong("latest_id", 0))
            } finally {
                // Runs on success and on every exception, so the connection is released whatever
                // readJsonResponse throws.
                connection.disconnect()
            }
        }

        /** Legt den umgebenden Text und die Auswahl in den Extras des [EditorInfo] ab. */
        fun setSurroundingText(info: EditorInfo, text: CharSequence?, selectionHead: Int, selectionEnd: Int) {
            // Reuses the existing extras or attaches a new Bundle, so other extras survive.
            val extras = info.extras ?: Bundle().also { info.extras = it }
            extras.putCharSequence(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT",
                text?.let { SpannableStringBuilder(it) }
            )
            // Head and end are stored as given, with no check against the text length.
            extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead)
            extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd)
        }

        /** Färbt ein Drawable ein. */
        fun setDrawableTint(drawable: Drawable, tint: Int) {
            DrawableCompat.Api21Impl.setTint(drawable, tint)
        }

        // Posts one fetched notification on the normal or the quiet channel of its type. The
        // channel id comes from NotificationEvents.eventKey, the same function
        // createNotificationChannels uses, so on API 26 and later both channels must exist before
        // this runs for the notification to show.
        @JvmStatic
        fun postNotification(context: Context, instance: Instance, item: NotificationItem) {
            val store = InstanceStore.Companion.getInstance(context)
            val type = item.type

            // Stille Stunden: der Kanal wird anhand der Uhrzeit gewählt.
            val minute = Calendar.getInstance().let { it[Calendar.HOUR_OF_DAY] * 60 + it[Calendar.MINUTE] }
            var quiet = false
            if (store.prefs.getBoolean("quiet_enabled", false)) {
                // The defaults are minutes of the day: 1320 is 22:00 and 420 is 07:00.
                val from = store.prefs.getInt("quiet_from", 1320)
                val to = store.prefs.getInt("quiet_to", 420)
                // Der Zeitraum darf über Mitternacht reichen (from > to).
                val inQuietHours = if (from < to) minute >= from && minute < to else minute >= from || minute < to
                if (from != to && inQuietHours && type !in store.getQuietLoudTypes()) {
                    quiet = true
                }
            }

            val builder = NotificationCompat.Builder(context, NotificationEvents.eventKey(type, quiet))
            builder.setSmallIcon(R.drawable.ic_notification)
            builder.setContentTitle(item.title)
            builder.setContentInfo(instance.displayLabel)
            builder.setAutoCancel(true)
            // Besides using the quiet channel, the notification itself is marked silent.
            builder.setSilent(quiet)
            builder.setContentIntent(createNotificationIntent(context, instance, item))
            // Without a message there is no body text and no expanded style, only the title.
            item.message?.let {
                builder.setContentText(it)
                val style = NotificationCompat.BigTextStyle()
                style.bigText(it)
                builder.setStyle(style)
            }
            // The Long id is narrowed with toInt, which keeps its low 32 bits; with the instance
            // id as tag, a repeated item id replaces the earlier notification.
            postCompat(context, instance, item.id.toInt(), builder)
        }

        // Uses the fixed id 0 under the instance's tag, so a new status notification for an
        // instance replaces the previous one.
        @JvmStatic
        fun postStatusNotification(context: Context, instance: Instance) {
            val builder = NotificationCompat.Builder(context, "status")
            builder.setSmallIcon(R.drawable.ic_notification)
            builder.setContentTitle(context.getString(R.string.notification_status_title))
            builder.setContentText(
                context.getString(R.string.notification_status_text, instance.displayLabel)
            )
            val style = NotificationCompat.BigTextStyle()
            style.bigText(
                context.getString(R.string.notification_status_text, instance.displayLabel)
            )
            builder.setStyle(style)
            builder.setAutoCancel(true)
            // A null item gives an intent without a path extra and a request code of the instance
            // hash times 31.
            builder.setContentIntent(createNotificationIntent(context, instance, null))
            postCompat(context, instance, 0, builder)
        }

        private fun postCompat(
            context: Context,
            instance: Instance,
            id: Int,
            builder: NotificationCompat.Builder
        ) {
            val poster = NotificationManagerCompat.from(context)
            // Nothing is posted when notifications are turned off for the app.
            if (!poster.areNotificationsEnabled()) return
            // Fehler beim Anzeigen werden ignoriert.
            runCatching {
                // The instance id is the tag and the item id the number, so equal item ids from
                // different instances don't replace each other.
                poster.notify(instance.id, id, builder.build())
            }
        }

        @JvmStatic
        @Throws(UnauthorizedException::class, ServerException::class, UnsupportedException::class, ApiException::class, IOException::class)
        fun fetchStorefronts(instance: Instance): ArrayList<Storefront> {
            // A null token throws before any connection is opened.
            val token = instance.notifyToken ?: throw UnauthorizedException()
            val connection = openConnection("${instance.url}/api/app/storefronts", "GET")
            connection.setRequestProperty("Authorization", "Bearer $token")
            return try {
                // The early return inside try still runs the finally block, so a reply without a
                // storefronts array gives an empty list and a closed connection.
                val storefronts = readJsonResponse(connection, tokenRequest = true)
                    .optJSONArray("storefronts") ?: return ArrayList()
                (0 until storefronts.length()).mapNotNullTo(ArrayList()) {
                    val item = storefronts.getJSONObject(it)
                    val id = item.optLong("id", 0)
                    // Entries without a positive id are dropped, including those with no id, for
                    // which optLong gives 0.
                    if (id <= 0) return@mapNotNullTo null
                    Storefront(
                        id,
                        item.optString("name").takeIf { name -> name.isNotBlank() }
                            ?: item.optString("code"),
                        item.optBoolean("active", true)
                    )
                }
            } finally {
                connection.disconnect()
            }
        }

        @Throws(UnauthorizedException::class, ServerException::class, UnsupportedException::class, ApiException::class, IOException::class)
        fun fetchSummary(instance: Instance, storefrontId: Long?): Summary {
            val token = instance.notifyToken ?: throw UnauthorizedException()
            // Only a non-null storefrontId adds the query, e.g. 7 gives
            // /api/app/summary?storefront_id=7; null asks for the whole instance.
            val query = if (storefrontId != null) "?storefront_id=$storefrontId" else ""
            val connection = openConnection("${instance.url}/api/app/summary$query", "GET")
            connection.setRequestProperty("Authorization", "Bearer $token")
            return try {
                val json = readJsonResponse(connection, tokenRequest = true)
                Summary(
                    json.optInt("open_tickets", 0),
                    json.optInt("new_customers", 0),
                    json.optInt("new_orders", 0),
                    json.optJSONObject("storefront")?.optString("name")
                        ?.takeIf { it.isNotBlank() && it != "null" }
                )
            } finally {
                connection.disconnect()
            }
        }

        @JvmStatic
        fun scheduleNotificationPoll(context: Context) {
            val workScheduler = WorkManager.getInstance(context)
            // Polling is scheduled only if some instance has notifications on and a token. Otherwise
            // the work under the same name is cancelled, so an old schedule does not keep running.
            if (InstanceStore.Companion.getInstance(context).listInstances().any { it.notificationsEnabled && !it.notifyToken.isNullOrBlank() }) {
                // 15 minutes is the smallest period WorkManager accepts for periodic work, and the
                // constraint lets a run start only while a network connection is available.
                val requestBuilder = PeriodicWorkRequest.Builder(NotificationWorker::class.java, 15, TimeUnit.MINUTES)
                requestBuilder.setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
                // The unique name keeps repeated calls from adding more than one periodic request.
                // KEEP leaves a running poll alone, since NotificationWorker calls this at the end of each run.
                workScheduler.enqueueUniquePeriodicWork("notification_poll", ExistingPeriodicWorkPolicy.KEEP, requestBuilder.build())
            } else {
                workScheduler.cancelUniqueWork("notification_poll")
            }
        }

        // Rethrows the exception held by a FailureMarker, such as one made by wrapException; any
        // other value, null included, passes without effect.
        fun Any?.throwIfError() {
            if (this is FailureMarker) {
                throw this.exception
            }
        }

        /** Trägt das Gerät am Server aus. */
        @JvmStatic
        fun unregisterDevice(instance: Instance) {
            // Without a token no request is made.
            val token = instance.notifyToken ?: return
            val connection = openConnection("${instance.url}/api/app/device/unregister", "POST")
            connection.setRequestProperty("Authorization", "Bearer $token")
            try {
                // Reading responseCode sends the POST and waits for the reply; the code is
                // ignored, but connection errors propagate as IOException.
                connection.responseCode
            } finally {
                connection.disconnect()
            }
        }

        /** Prüft, ob unter [baseUrl] die eigene Server-Anwendung antwortet. */
        @JvmStatic
        fun checkReachability(baseUrl: String): ReachabilityStatus {
            // Builds its own connection instead of using openConnection: the timeouts are 10
            // seconds and redirects keep HttpURLConnection's default. A malformed URL or a failure
            // while opening gives UNREACHABLE.
            val connection = try {
                (URL("$baseUrl/api/app/identity").openConnection() as HttpURLConnection).also {
                    it.requestMethod = "GET"
                    it.connectTimeout = 10_000
                    it.readTimeout = 10_000
                    it.setRequestProperty("User-Agent", USER_AGENT)
                    it.setRequestProperty("Accept", "application/json")
                }
            } catch (_: Exception) {
                return ReachabilityStatus.UNREACHABLE
            }
            return try {
                // Reading the code performs the request; connection errors land in the catch
                // below.
                val responseCode = connection.responseCode
                // Example: 200 with the expected identity gives OK, 404 or 403 gives FOREIGN
                // because something answered, and 503 or 429 gives UNREACHABLE. A 2xx body is
                // capped by readResponseBody and judged by parseIdentity.
                when {
                    responseCode in 200..299 -> parseIdentity(connection.readResponseBody())
                    // Serverfehler und 429 gelten als nicht erreichbar.
                    responseCode < 500 && responseCode != 429 -> ReachabilityStatus.FOREIGN
                    else -> ReachabilityStatus.UNREACHABLE
                }
            } catch (_: Exception) {
                ReachabilityStatus.UNREACHABLE
            } finally {
                connection.disconnect()
            }
        }

        fun parseIdentity(body: String): ReachabilityStatus {
            // A body that isn't a JSON object, such as an HTML page, counts as FOREIGN, not
            // UNREACHABLE.
            val json = runCatching { JSONObject(body) }.getOrNull() ?: return ReachabilityStatus.FOREIGN
            // Only the application field matters, compared ignoring case; a missing field gives an
            // empty string and FOREIGN.
            return if (json.optString("application").equals("exampleadmin", ignoreCase = true)) {
                ReachabilityStatus.OK
            } else {
                ReachabilityStatus.FOREIGN
            }
        }

        @JvmStatic
        @Throws(UnauthorizedException::class, ServerException::class, UnsupportedException::class, ApiException::class, IOException::class)
        fun fetchNotifications(instance: Instance, wait: Int): FetchResult {
            // A missing token throws the same UnauthorizedException as a rejected one, so
            // refreshStatus reports both as "unauthorized".
            val token = instance.notifyToken ?: throw UnauthorizedException()
            // lastNotificationId is sent as after_id and is the fallback for latest_id below.
            val lastId = instance.lastNotificationId
            // wait is passed through as given; 0 or less keeps the 20-second read timeout from
            // openConnection.
            val connection = openConnection(
                "${instance.url}/api/app/notifications?after_id=$lastId&wait=$wait",
                "GET"
            )
            connection.setRequestProperty("Authorization", "Bearer $token")
            // Example: wait 30 gives a read timeout of 45000 ms.
            if (wait > 0) {
                // Der Server wartet bis zu [wait] Sekunden – der Lesetimeout muss länger sein,
                // sonst wird die Verbindung mitten im Warten gekappt.
                connection.readTimeout = (wait + 15) * 1000
            }
            return try {
                val json = readJsonResponse(connection, tokenRequest = true)
                val notifications = json.optJSONArray("notifications")
                // latest_id falls back to the old cursor, so a reply without it never resets the
                // cursor to 0. A missing notifications array gives an empty range, which is why
                // the !! below only runs when the array exists.
                FetchResult(
                    json.optLong("latest_id", lastId),
                    (0 until (notifications?.length() ?: 0)).mapTo(ArrayList()) {
                        val item = notifications!!.getJSONObject(it)
                        // optString gives an empty string for a missing link, which fails the
                        // slash check and becomes null.
                        val link = item.optString("link")
                        // A missing id makes getLong throw JSONException, which fails the whole
                        // fetch, not just this item.
                        NotificationItem(
                            item.optString("type"),
                            item.optString("title"),
                            item.optString("message").takeIf { m -> m.isNotBlank() && m != "null" },
                            // Nur relative Pfade werden übernommen.
                            link.takeIf { l -> l.startsWith("/") },
                            item.getLong("id")
                        )
                    }
                )
            } finally {
                connection.disconnect()
            }
        }

        // Fetches fresh summaries for a widget and returns an updated WidgetConfig; failures from
        // fetchSummary are caught and become status strings, and the result is returned, not
        // stored here.
        @JvmStatic
        fun refreshStatus(context: Context, widget: WidgetConfig): WidgetConfig {
            val store = InstanceStore.Companion.getInstance(context)
            // A widget bound to one instance checks only that instance, or none if it was removed;
            // an unbound widget checks every stored instance.
            val instances = widget.instanceId?.let { id ->
                store.findInstance(id)?.let { listOf(it) } ?: emptyList()
            } ?: store.listInstances()
            if (instances.isEmpty()) {
                // An empty list means "gone" for a bound widget and "unauthorized" when no
                // instance exists at all.
                return widget.withStatus(if (widget.instanceId != null) "gone" else "unauthorized")
            }

            // Instances with a null or blank token are skipped and are not counted as failures; if
            // none remain, the status is "unauthorized".
            val instancesWithToken = instances.filter {
                it.notifyToken.isNullOrBlank().not()
            }
            if (instancesWithToken.isEmpty()) {
                return widget.withStatus("unauthorized")
            }
            var tickets = 0
            var customers = 0
            var orders = 0
            var storefrontName: String? = null
            var answered = 0
            // Holds the category of the latest failure, so with several failures the last one
            // wins; e.g. a 401 from the first instance and a timeout from the second give "error".
            var failure = "error"
            instancesWithToken.forEach { instance ->
                val storefrontId = if (widget.instanceId == null) null else widget.storefrontId
                try {
                    val summary = fetchSummary(instance, storefrontId)
                    tickets += summary.openTickets
                    customers += summary.newCustomers
                    orders += summary.newOrders
                    // The last non-null storefront name wins, and a later null keeps the earlier
                    // one.
                    storefrontName = summary.storefrontName ?: storefrontName
                    answered += 1
                } catch (e: UnauthorizedException) {
                    failure = "unauthorized"
                } catch (e: UnsupportedException) {
                    failure = "unsupported"
                } catch (e: ApiException) {
                    failure = "storefront_gone"
                } catch (_: Exception) {
                    failure = "error"
                }
            }
            // When nothing answered, the widget is returned through withStatus with the last
            // failure category.
            if (answered == 0) return widget.withStatus(failure)
            // Mask 0: all six fields take the new values.
            return WidgetConfig.copy(
                widget,
                storefrontName ?: widget.storefrontName,
                tickets,
                customers,
                orders,
                System.currentTimeMillis(),
                "ok",
                0
            ).let { updated ->
                if (answered < instancesWithToken.size) updated.withStatus("partial")
                else updated
            }
        }

        @JvmStatic
        fun WorkSpec.generationalId(): WorkGenerationalId {
            return WorkGenerationalId(id, generation)
        }

        @Throws(GeneralSecurityException::class)
        fun concatBytes(vararg chunks: ByteArray): ByteArray {
            // length of the output.
            var length = 0
            for (b in chunks) {
                // Checked before adding, so the sum never overflows Int: with length at 2147483640
                // and a 20-byte chunk, 2147483647 - 20 is less than length and it throws.
                if (length > Int.MAX_VALUE - b.size) {
                    throw GeneralSecurityException("exceeded size limit")
                }
                length += b.size
            }
            // construct the output.
            val output = ByteArray(length)
            var pos = 0
            for (b in chunks) {
                // Chunks are copied in argument order; no chunks give an empty array.
                System.arraycopy(b, 0, output, pos, b.size)
                pos += b.size
            }
            return output
        }

        // Returns a new array of newSize that truncates or pads with 0f; e.g. [1, 2, 3] to 2 gives
        // [1, 2], and to 5 gives [1, 2, 3, 0, 0]. A negative newSize throws
        // IllegalArgumentException from require.
        fun FloatArray.copyOfFloatArray(newSize: Int): FloatArray {
            require(newSize >= 0)
            if (size < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            val copy = FloatArray(newSize)
            System.arraycopy(this, 0, copy, 0, min(newSize, size))
            return copy
        }

        @JvmStatic
        fun wrapException(exception: Throwable): FailureMarker {
            return FailureMarker(exception)
        }

        // Splits SVG-style path data into one PathDataNode per command letter, each with the
        // numbers that follow it. The outer loop cuts the string at each command letter, and the
        // inner part splits one segment into floats. Example: "M1,2L3-4z" gives M [1, 2], L [3,
        // -4] and z with no values.
        fun parsePathData(pathData: String): Array<PathDataNode> {
            var start = 0
            var end = 1

            val list = mutableListOf<PathDataNode>()
            while (end < pathData.length) {
                // Advance to the next command letter (exponent markers e/E are part of numbers).
                while (end < pathData.length) {
                    // c * (c - 25) <= 0 holds exactly when c lies between 0 and 25, i.e. the
                    // character is in 'A'..'Z'; the second test does the same for 'a'..'z'.
                    val c = pathData[end] - 'A'
                    if (((c * (c - ('Z' - 'A')) <= 0) ||
                            (pathData[end].let { it - 'a' }.let { it * (it - ('z' - 'a')) <= 0 })) &&
                        pathData[end] != 'e' &&
                        pathData[end] != 'E'
                    ) break
                    end++
                }
                // The segment runs from one command letter up to the next, and str[0] is taken as
                // its command.
                val str = pathData.substring(start, end).trim()
                if (str.isNotEmpty()) {
                    val params: FloatArray
                    if (str[0] == 'z' || str[0] == 'Z') {
                        params = FloatArray(0)
                    } else {
                        try {
                            // Sized to the segment length, which bounds how many numbers it can
                            // hold; copyOfFloatArray trims the array to count.
                            val values = FloatArray(str.length)
                            var nextStart = 1 // First character is command.
                            var endWithNegOrDot: Boolean
                            var isExponential: Boolean
                            var foundDot: Boolean
                            var endOfNumber: Boolean
                            var count = 0 // Number of valid values in values

                            while (nextStart < str.length) {
                                endWithNegOrDot = false
                                isExponential = false
                                foundDot = false
                                endOfNumber = false
                                var endPosition = nextStart
                                // Examples: ".5.5" gives 0.5 and 0.5, "1e-3" stays one number, and
                                // "3-4" splits into 3 and -4.
                                while (endPosition < str.length) {
                                    when (str[endPosition]) {
                                        ' ', ',' -> {
                                            isExponential = false
                                            endOfNumber = true
                                        }
                                        'e', 'E' -> isExponential = true
                                        '-' -> {
                                            // A minus after the first character starts a new number,
                                            // unless it follows an exponent marker.
                                            if (endPosition != nextStart && !isExponential) {
                                                endOfNumber = true
                                                endWithNegOrDot = true
                                            }
                                            isExponential = false
                                        }
                                        '.' -> {
                                            // A second dot starts a new number.
                                            if (!foundDot) {
                                                foundDot = true
                                            } else {
                                                endOfNumber = true
                                                endWithNegOrDot = true
                                            }
                                            isExponential = false
                                        }
                                        else -> isExponential = false
                                    }
                                    if (endOfNumber) break
                                    endPosition++
                                }
                                // toFloat throws NumberFormatException for a span that isn't a
                                // number, e.g. "-e" from "1-e", which is rethrown below with the
                                // segment text.
                                if (nextStart < endPosition) {
                                    values[count++] = str.substring(nextStart, endPosition).toFloat()
                                }

                                if (endWithNegOrDot) {
                                    // Keep the "-" or "." sign for next number.
                                    nextStart = endPosition
                                } else {
                                    nextStart = endPosition + 1
                                }
                            }
                            params = values.copyOfFloatArray(count)
                        } catch (e: NumberFormatException) {
                            throw RuntimeException("error in parsing \"$str\"", e)
                        }
                    }
                    list.add(PathDataNode(str[0], params))
                }
                // The next segment starts at the command letter that ended this one.
                start = end
                end++
            }
            // The loop ends before taking a one-character final segment, so a trailing command
            // such as the z in "M1 2z" is added here with no values; a longer last segment was
            // taken inside the loop, which leaves start equal to the length.
            if (end - start == 1 && start < pathData.length) {
                list.add(PathDataNode(pathData[start], FloatArray(0)))
            }
            return list.toTypedArray()
        }

        // Throws when the work requests with content URI triggers in this continuation and its
        // parents, together with those already stored in the database, exceed the configured
        // limit.
        fun checkContentUriTriggerLimit(
            workDatabase: WorkDatabase,
            configuration: Configuration,
            startContinuation: WorkContinuationImpl
        ) {
            var count = 0

            // check starting workers
            val queue = arrayListOf(startContinuation)

            while (queue.isNotEmpty()) {
                val continuation = queue.removeLast()

                count += continuation.work.count { startWork ->
                    startWork.workSpec.constraints.contentUriTriggers.isNotEmpty()
                }
                continuation.parents?.let { queue.addAll(it) }
            }
            // When the new work has no content URI triggers, the database is not queried.
            if (count == 0) return

            // check enqueued workers
            val dao = workDatabase.workSpecDao()
            // Counts stored work specs that have triggers, leaving out rows in the three listed
            // states.
            val query = RoomSQLiteQuery.acquire(
                "Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)",
                0
            )
            val database = dao.database
            // The query below runs synchronously, and this assertion throws if it is called inside
            // a suspending Room transaction.
            database.assertNotSuspendingTransaction()
            val cursor = database.query(query, null)
            var enqueuedCount = 0
            try {
                if (cursor.moveToFirst()) {
                    enqueuedCount = cursor.getInt(0)
                }
            } finally {
                // The cursor is closed and the pooled query object released even if reading
                // throws.
                cursor.close()
                query.release()
            }
            val limit = configuration.contentUriTriggerWorkersLimit

            // Example: limit 8, 7 already enqueued and 2 new gives 9, which throws; exactly
            // reaching the limit passes.
            if ((enqueuedCount + count) > limit) {
                throw IllegalArgumentException(
                    "Too many workers with contentUriTriggers are enqueued:\n" +
                        "contentUriTrigger workers limit: $limit;\n" +
                        "already enqueued count: $enqueuedCount;\n" +
                        "current enqueue operation count: $count.\n" +
                        "To address this issue you can: \n" +
                        "1. enqueue less workers or batch some of workers with content uri triggers together;\n" +
                        "2. increase limit via Configuration.Builder.setContentUriTriggerWorkersLimit;\n" +
                        "Please beware that workers with content uri triggers immediately occupy slots in " +
                        "JobScheduler so no updates to content uris are missed."
                )
            }
        }

        // Returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) from the permission check. It
        // returns PERMISSION_DENIED_APP_OP when the permission is held but its app op is not allowed.
        fun Context.checkAppOpPermission(permString: String): Int {
            val pid = Process.myPid()
            val uid = Process.myUid()
            var pkg: String? = packageName
            var ret = PackageManager.PERMISSION_DENIED

            // Any result other than PERMISSION_DENIED from the plain check counts as held and goes
            // on to the app-op test.
            if (checkPermission(permString, pid, uid) != PackageManager.PERMISSION_DENIED) {
                val op = AppOpsManagerCompat.Api23Impl.permissionToOp(permString)
                // Without an app op the permission alone decides.
                if (op != null) {
                    if (pkg == null) {
                        val packages = packageManager.getPackagesForUid(uid)
                        if (packages == null || packages.isEmpty()) {
                            return ret
                        }
                        pkg = packages[0]
                    }
                    var mode: Int
                    // For the app's own package the op is checked for the calling uid and, if that
                    // is allowed, again for this process's uid under its op package name; both
                    // must be allowed.
                    if (Process.myUid() == uid && this.packageName == pkg) {
                        // In-process check: use the local app-ops API.
                        val appOpsManager = AppOpsManagerCompat.Api29Impl.getSystemService(this)
                        mode = AppOpsManagerCompat.Api29Impl.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(), pkg)
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            mode = AppOpsManagerCompat.Api29Impl.checkOpNoThrow(appOpsManager, op, uid, AppOpsManagerCompat.Api29Impl.getOpPackageName(this))
                        }
                    } else {
                        // Cross-process check: use the proxy call.
                        mode = AppOpsManagerCompat.Api23Impl.noteProxyOpNoThrow(
                            AppOpsManagerCompat.Api23Impl.getSystemService(this, AppOpsManager::class.java), op, pkg
                        )
                    }
                    // Any mode other than MODE_ALLOWED, MODE_DEFAULT included, gives
                    // PERMISSION_DENIED_APP_OP.
                    if (mode != AppOpsManager.MODE_ALLOWED) {
                        return PermissionChecker.PERMISSION_DENIED_APP_OP
                    }
                }
                ret = PackageManager.PERMISSION_GRANTED
            }

            return ret
        }

        // Builds a new array of the same size with a new node per entry, each made by the
        // PathDataNode constructor that takes a node.
        fun Array<PathDataNode>.copyPathNodes(): Array<PathDataNode> {
            return Array(size) { index ->
                PathDataNode(this[index])
            }
        }

        // Treats the 16-byte block as a big-endian 128-bit number, shifts it left by one bit and,
        // when the top bit of byte 0 was set, xors the last byte with 0x87. Example: 0x80 and
        // fifteen zero bytes give fifteen zeros and then 0x87; 0x01, 0x80 and zeros give 0x03,
        // 0x00 and zeros. Any other length throws IllegalArgumentException.
        fun gfDouble(value: ByteArray): ByteArray {
            if (value.size != AES_BLOCK_SIZE) {
                throw IllegalArgumentException("value must be a block.")
            }

            val result = ByteArray(AES_BLOCK_SIZE)

            for (ii in 0 until AES_BLOCK_SIZE) {
                // Each byte is shifted left and takes the top bit of the next byte as its low bit;
                // the last byte gets no carry-in.
                var tmp = (value[ii].toInt() and 0xFF shl 1 and 0xFE).toByte()
                result[ii] = tmp
                if (ii < AES_BLOCK_SIZE - 1) {
                    tmp = (tmp.toInt() or (value[ii + 1].toInt() and 0xFF shr 7 and 1)).toByte()
                    result[ii] = tmp
                }
            }

            // value[0].toInt() keeps the sign, so shr 7 gives -1 when the top bit is set and 0
            // otherwise; masking with 0x87 turns that into 0x87 or 0.
            result[AES_BLOCK_SIZE - 1] = (result[AES_BLOCK_SIZE - 1].toInt() xor
                    ((value[0].toInt() shr 7) and 0x87)).toByte()
            return result
        }
        // Declared after gfDouble but set when the companion object is initialized, before any of
        // its functions can run.
        private val AES_BLOCK_SIZE = 16
        fun xorArrays(x: ByteArray, y: ByteArray): ByteArray {
            // Unequal lengths throw IllegalArgumentException from require; equal ones are xored in
            // full from offset 0.
            require(x.size == y.size) { "The lengths of x and y should match." }

            return xorBytes(x, 0, y, 0, x.size)
        }

        fun xorBytes(
            x: ByteArray, xOffset: Int,
            y: ByteArray, yOffset: Int,
            length: Int,
        ): ByteArray {
            // Written as size - length < offset so that offset plus length can't overflow Int;
            // e.g. x of size 10, length 4 and xOffset 7 throws, since 10 - 4 = 6 is less than 7.
            if (length < 0 || (x.size - length < xOffset) || (y.size - length < yOffset)) {
                throw IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor " +
                            "result in out-of-bond accesses.",
                )
            }

            val result = ByteArray(length)
            for (ii in 0 until length) {
                // The result is a new array and neither input is changed.
                result[ii] = (x[xOffset + ii].toInt() xor y[yOffset + ii].toInt()).toByte()
            }
            return result
        }

        /**
         * Writes the bytewise xor of the [x] and [y] buffers into [result].
         *
         * @throws IllegalArgumentException if [length] is negative or the number of remaining bytes
         * in [result], [x] or [y] is less than [length].
         */
        fun xorBuffers(
            result: ByteBuffer,
            x: ByteBuffer,
            y: ByteBuffer,
            length: Int,
        ) {
            if (length < 0 || x.remaining() < length || y.remaining() < length || result.remaining() < length) {
                throw IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor " +
                            "result in out-of-bond accesses.",
                )
            }
            // The relative get and put calls advance the positions of all three buffers by length.
            for (ii in 0 until length) {
                var resultByte = x.get().toInt()
                resultByte = resultByte xor y.get().toInt()
                result.put(resultByte.toByte())
            }
        }

        // The thread count is the processor count minus one, clamped to 2..4: 1 or 2 processors
        // give 2, 4 give 3, 8 give 4.
        fun newWorkerExecutor(isTaskExecutor: Boolean): ExecutorService {
            return Executors.newFixedThreadPool(
                max(
                    2,
                    min(
                        Runtime.getRuntime().availableProcessors() - 1,
                        4
                    )
                ),
                WorkThreadFactory(isTaskExecutor)
            )
        }

        // Moves the WorkManager database files from the database directory into the no-backup
        // directory, but only when the old main file exists.
        fun migrateWorkDatabase(context: Context) {
            val oldDbPath = context.getDatabasePath("androidx.work.workdb")
            if (oldDbPath.exists()) {
                Logger.get().info(WorkDatabasePathHelperKt.TAG, "Migrating WorkDatabase to the no-backup directory")
                // Same name as oldDbPath, so both point to the same file.
                val currentDbPath = context.getDatabasePath("androidx.work.workdb")
                val newDbPath = File(Api21Impl.INSTANCE.getNoBackupFilesDir(context), "androidx.work.workdb")
                // Moves the database file and its companion files with DATABASE_EXTRA_FILES, and
                // puts the main file last.
                val migrationPaths = WorkDatabasePathHelperKt.DATABASE_EXTRA_FILES
                    .associate { suffix -> File(currentDbPath.path + suffix) to File(newDbPath.path + suffix) }
                    .plus(currentDbPath to newDbPath)

                // A missing source file is skipped without a message.
                migrationPaths.forEach { (src, dest) ->
                    if (src.exists()) {
                        if (dest.exists()) {
                            Logger.get().warning(WorkDatabasePathHelperKt.TAG, "Over-writing contents of $dest")
                        }
                        // A failed rename is only logged; the loop goes on with the remaining
                        // files and nothing is thrown.
                        val renamed = src.renameTo(dest)
                        val message = if (renamed) "Migrated ${src}to $dest" else "Renaming $src to $dest failed"
                        Logger.get().info(WorkDatabasePathHelperKt.TAG, message)
                    }
                }
            }
        }

        /** Verbindung mit einheitlichen Timeouts und Kopfzeilen. */
        fun openConnection(url: String, method: String): HttpURLConnection {
            // The connection is only configured here; nothing is sent until a caller reads
            // responseCode or a stream.
            return (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                // fetchNotifications raises the read timeout for long polls. Because redirects are
                // not followed, a 3xx reaches readJsonResponse and becomes ServerException.
                connectTimeout = 15_000
                readTimeout = 20_000
                // Weiterleitungen nicht folgen.
                instanceFollowRedirects = false
                setRequestProperty("Accept", "application/json")
                setRequestProperty("User-Agent", USER_AGENT)
            }
        }

        // With an instance, the intent opens MainActivity on it; without one, it opens the
        // instance list with show_list set.
        fun createMainPendingIntent(context: Context, instance: Instance?): PendingIntent {
            val intent = if (instance != null) {
                Intent(context, MainActivity::class.java).putExtra("instance_id", instance.id)
            } else {
                Intent(context, InstanceListActivity::class.java).putExtra("show_list", true)
            }.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The request code hashes the instance id, or is 0 for none, so each instance gets its
            // own PendingIntent; with FLAG_UPDATE_CURRENT, a shared code would replace the
            // instance_id extra of an earlier intent.
            return PendingIntent.getActivity(
                context,
                instance?.id?.hashCode() ?: 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        fun createNotificationIntent(context: Context, instance: Instance, item: NotificationItem?): PendingIntent {
            val intent = Intent(context, MainActivity::class.java)
                .putExtra("instance_id", instance.id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Links kept by fetchNotifications start with '/'; without a link MainActivity gets no
            // path extra.
            item?.link?.let { intent.putExtra("path", it) }
            return PendingIntent.getActivity(
                context,
                instance.id.hashCode() * 31 + (item?.id?.toInt() ?: 0),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        // Stores the view's current padding and the side flags in an InsetsPaddingListener, then
        // asks for insets to be dispatched so the listener runs without waiting for the next
        // insets change. The listener takes the flags in the order horizontal, top, bottom, unlike
        // the parameters here; all default to false.
        @JvmStatic
        fun View.applyInsetsPadding(top: Boolean = false, bottom: Boolean = false, horizontal: Boolean = false) {
            // Ursprüngliches Padding: links, oben, rechts, unten.
            val initialPadding = intArrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)
            ViewCompat.setOnApplyWindowInsetsListener(this, InsetsPaddingListener(initialPadding, horizontal, top, bottom))
            ViewCompat.requestApplyInsets(this)
        }

        /** Legt die Benachrichtigungskanäle an. */
        @JvmStatic
        fun createNotificationChannels(context: Context) {
            // Without a NotificationManager, nothing is created.
            val manager = context.getSystemService(NotificationManager::class.java) ?: return
            // Each event type gets two channels, with ids from eventKey for false and true, the
            // pair postNotification chooses from: default importance for the normal channel and
            // low for the quiet one, named after the type's label.
            NotificationEvents.eventTypes.forEach { type ->
                val name = context.getString(NotificationEvents.eventLabelRes(type))
                manager.createNotificationChannel(
                    NotificationChannel(
                        NotificationEvents.eventKey(type, false),
                        name,
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
                manager.createNotificationChannel(
                    NotificationChannel(
                        NotificationEvents.eventKey(type, true),
                        context.getString(R.string.channel_name_quiet, name),
                        NotificationManager.IMPORTANCE_LOW
                    )
                )
            }
            // Status notifications post to "status"; "status_quiet" is created next to it with low
            // importance.
            manager.createNotificationChannel(
                NotificationChannel(
                    "status",
                    context.getString(R.string.channel_status),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
            manager.createNotificationChannel(
                NotificationChannel(
                    "status_quiet",
                    context.getString(R.string.channel_name_quiet, context.getString(R.string.channel_status)),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
            manager.createNotificationChannel(
                NotificationChannel(
                    "service",
                    context.getString(R.string.channel_service),
                    NotificationManager.IMPORTANCE_MIN
                )
            )
        }

        // Only 2xx bodies are read. 3xx (redirects are not followed) gives ServerException. 401,
        // 403 and 419 give UnauthorizedException only for bearer requests. 404 gives
        // UnsupportedException and 410 gives ApiException. Any other code gives IOException.
        fun readJsonResponse(connection: HttpURLConnection, tokenRequest: Boolean): JSONObject {
            // Reading responseCode performs the request. Example: 204 with an empty body fails
            // JSON parsing and throws IOException, as does any non-JSON 2xx body.
            return when (val code = connection.responseCode) {
                in 200..299 -> {
                    // The whole body is read, with no size limit unlike readResponseBody, and the
                    // reader is closed afterwards.
                    val body = connection.inputStream.bufferedReader().use { it.readAllText() }
                    runCatching { JSONObject(body) }.getOrNull() ?: throw IOException("Antwort ist kein JSON")
                }
                in 300..399 -> throw ServerException()
                // 419 has no HttpURLConnection constant and is listed as a number.
                HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN, 419 -> if (tokenRequest) throw UnauthorizedException() else throw ServerException()
                HttpURLConnection.HTTP_NOT_FOUND -> throw UnsupportedException()
                HttpURLConnection.HTTP_GONE -> throw ApiException()
                else -> throw IOException("HTTP $code")
            }
        }

        // Returns the continuation wrapped for its dispatcher and caches the wrapper in
        // impl.intercepted, so later calls return the same object; a continuation that isn't a
        // SuspendContinuation comes back unchanged.
        fun interceptContinuation(continuation: Continuation<Any?>): Continuation<Any?> {
            val impl = continuation as? SuspendContinuation ?: return continuation
            impl.intercepted?.let {
                return it
            }
            // storedContext must be non-null here, and any interceptor found must be a
            // CoroutineDispatcher or the cast throws ClassCastException; with no interceptor, the
            // continuation itself is cached and returned.
            val interceptor = impl.storedContext!![ContinuationInterceptor]
            val intercepted = if (interceptor != null) {
                DispatchedStep(interceptor as CoroutineDispatcher, impl)
            } else {
                impl
            }
            impl.intercepted = intercepted
            return intercepted
        }

        @Suppress("DEPRECATION")
        fun Bundle.getParcelableCompat(name: String?): Any? {
            // From API 34 the typed getter filters for ActivityResult; older versions read without
            // a type and drop anything else, so both paths return an ActivityResult or null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return BundleCompat.Api33Impl.getParcelable(this, name, ActivityResult::class.java)
            }
            val parcelable = getParcelable<Parcelable>(name)
            return if (ActivityResult::class.java.isInstance(parcelable)) parcelable else null
        }

        /** Maps a single-bit type flag to its bit index. */
        fun typeToIndex(type: Int): Int {
            // Example: 16 gives 4. Zero, negative values, combined flags such as 3 and values
            // above 256 throw.
            return when (type) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
            }
        }
    }
}
