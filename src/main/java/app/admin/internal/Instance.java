package app.admin.internal;

import android.net.Uri;

import java.util.Set;
import java.util.UUID;

import app.lang.FailureMarker;
import app.util.AppUtils;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * A saved admin instance: the panel URL to load plus its per-instance options.
 */
public final class Instance {
    /**
     * Key used to look the instance up in the store; copy always keeps it, so a copy keeps the
     * original's identity.
     */
    public final String id;
    /** Display name; falls back to the host when blank. */
    public final String label;
    public final String url;
    public final boolean stayLoggedIn;
    public final boolean saveCredentials;
    public final boolean biometricLock;
    /** Stored login email. */
    public final String email;
    /** Stored login password. */
    public final String password;
    /** Epoch millis of the last use, or 0 if never. */
    public final long lastUsedAt;
    /** Whether notifications are enabled for this instance. */
    public final boolean notificationsEnabled;
    /** Token used for this instance's notifications. */
    public final String notifyToken;
    /** The notification types this instance is subscribed to. */
    public final Set<String> notifyTypes;
    /** Id of the last notification seen for this instance, or 0 if none. */
    public final long lastNotificationId;

    /**
     * Stores every value as given, with no checks. hashCode dereferences label, url and
     * notifyTypes, so those three must be non-null.
     */
    public Instance(String id, String label, String url, boolean stayLoggedIn, boolean saveCredentials,
            boolean biometricLock, String email, String password, long lastUsedAt,
            boolean notificationsEnabled, String notifyToken, Set<String> notifyTypes,
            long lastNotificationId) {
        this.id = id;
        this.label = label;
        this.url = url;
        this.stayLoggedIn = stayLoggedIn;
        this.saveCredentials = saveCredentials;
        this.biometricLock = biometricLock;
        this.email = email;
        this.password = password;
        this.lastUsedAt = lastUsedAt;
        this.notificationsEnabled = notificationsEnabled;
        this.notifyToken = notifyToken;
        this.notifyTypes = notifyTypes;
        this.lastNotificationId = lastNotificationId;
    }

    /** Creates a new instance with a random id; each set bit in mask replaces that argument by its default. */
    public Instance(String label, String url, boolean stayLoggedIn, boolean saveCredentials, boolean biometricLock,
            String email, String password, long lastUsedAt, int mask) {
        // Mask bits: 2 label "", 8 stayLoggedIn true, 0x10 saveCredentials false, 0x20
        // biometricLock false, 0x40 email null, 0x80 password null, 0x100 lastUsedAt 0. No bit
        // touches url. Notifications always start disabled, with no token and id 0. Example: mask
        // 0x1FA keeps only the given url.
        this(UUID.randomUUID().toString(), (mask & 2) != 0 ? "" : label, url, (mask & 8) != 0 ? true : stayLoggedIn,
                (mask & 0x10) != 0 ? false : saveCredentials, (mask & 0x20) != 0 ? false : biometricLock,
                (mask & 0x40) != 0 ? null : email, (mask & 0x80) != 0 ? null : password,
                (mask & 0x100) != 0 ? 0L : lastUsedAt, false, null, CollectionsKt.toSet(NotificationEvents.eventTypes), 0L);
    }

    /** Copies the given instance; each set bit in mask keeps the instance's own value instead of that argument. */
    public static Instance copy(Instance instance, String label, String url, boolean stayLoggedIn,
            boolean saveCredentials, boolean biometricLock, String email, String password, long lastUsedAt,
            boolean notificationsEnabled, String notifyToken, Set<String> notifyTypes, long lastNotificationId,
            int mask) {
        // Mask bits: 2 label, 4 url, 8 stayLoggedIn, 0x10 saveCredentials, 0x20 biometricLock,
        // 0x40 email, 0x80 password, 0x100 lastUsedAt, 0x200 notificationsEnabled, 0x400
        // notifyToken, 0x800 notifyTypes, 0x1000 lastNotificationId. Example: 7999 = 0x1F3F keeps
        // everything except email and password. The id has no bit.
        String id = instance.id;
        String newLabel;
        if ((mask & 2) != 0) {
            newLabel = instance.label;
        } else {
            newLabel = label;
        }
        String newUrl;
        if ((mask & 4) != 0) {
            newUrl = instance.url;
        } else {
            newUrl = url;
        }
        boolean newStayLoggedIn = (mask & 8) != 0 ? instance.stayLoggedIn : stayLoggedIn;
        boolean newSaveCredentials = (mask & 0x10) != 0 ? instance.saveCredentials : saveCredentials;
        boolean newBiometricLock = (mask & 0x20) != 0 ? instance.biometricLock : biometricLock;
        String newEmail = (mask & 0x40) != 0 ? instance.email : email;
        String newPassword = (mask & 0x80) != 0 ? instance.password : password;
        long newLastUsedAt = (mask & 0x100) != 0 ? instance.lastUsedAt : lastUsedAt;
        if ((mask & 0x200) != 0) {
            notificationsEnabled = instance.notificationsEnabled;
        }
        String newNotifyToken;
        if ((mask & 0x400) != 0) {
            newNotifyToken = instance.notifyToken;
        } else {
            newNotifyToken = notifyToken;
        }
        Set<String> newNotifyTypes;
        if ((mask & 0x800) != 0) {
            newNotifyTypes = instance.notifyTypes;
        } else {
            newNotifyTypes = notifyTypes;
        }
        if ((mask & 0x1000) != 0) {
            lastNotificationId = instance.lastNotificationId;
        }
        return new Instance(id, newLabel, newUrl, newStayLoggedIn, newSaveCredentials, newBiometricLock, newEmail,
                newPassword, newLastUsedAt, notificationsEnabled, newNotifyToken, newNotifyTypes, lastNotificationId);
    }

    /** Returns true when an email/password pair has actually been stored for this instance. */
    public boolean hasCredentials() {
        // Both values must pass; an email without a password, or the reverse, counts as no
        // credentials.
        return email != null && !StringsKt.isBlank(email) && password != null && !StringsKt.isBlank(password);
    }

    /** Best human label: the user-chosen name, else the host from the URL, else the URL itself. */
    public String getDisplayLabel() {
        if (!StringsKt.isBlank(label)) {
            return label;
        }
        String host = getHost();
        return host != null ? host : url;
    }

    /** Host portion of the saved URL, or null if it has none or cannot be parsed. */
    public String getHost() {
        Object parsed;
        try {
            parsed = Uri.parse(url).getHost();
        } catch (Throwable e) {
            parsed = AppUtils.wrapException(e);
        }
        // A FailureMarker becomes null. Any other value, a null host included, is returned as is.
        return (String) (parsed instanceof FailureMarker ? null : parsed);
    }

    /**
     * Every field takes part, including password, token and timestamps, so two entries with the
     * same id differ once any field differs.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Instance)) {
            return false;
        }
        Instance otherInstance = (Instance) other;
        if (!Intrinsics.areEqual(this.id, otherInstance.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(label, otherInstance.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(url, otherInstance.url)) {
            return false;
        }
        if (stayLoggedIn != otherInstance.stayLoggedIn) {
            return false;
        }
        if (saveCredentials != otherInstance.saveCredentials) {
            return false;
        }
        if (biometricLock != otherInstance.biometricLock) {
            return false;
        }
        if (!Intrinsics.areEqual(email, otherInstance.email)) {
            return false;
        }
        if (!Intrinsics.areEqual(password, otherInstance.password)) {
            return false;
        }
        if (lastUsedAt != otherInstance.lastUsedAt) {
            return false;
        }
        if (notificationsEnabled != otherInstance.notificationsEnabled) {
            return false;
        }
        if (!Intrinsics.areEqual(notifyToken, otherInstance.notifyToken)) {
            return false;
        }
        if (!Intrinsics.areEqual(notifyTypes, otherInstance.notifyTypes)) {
            return false;
        }
        return lastNotificationId == otherInstance.lastNotificationId;
    }

    /**
     * email, password and notifyToken may be null here; a null label, url or notifyTypes throws
     * NullPointerException.
     */
    @Override
    public final int hashCode() {
        int result = id.hashCode() * 31;
        result = (label.hashCode() + result) * 31;
        result = (url.hashCode() + result) * 31;
        result = (Boolean.hashCode(stayLoggedIn) + result) * 31;
        result = (Boolean.hashCode(saveCredentials) + result) * 31;
        result = (Boolean.hashCode(biometricLock) + result) * 31;
        result = (result + (email == null ? 0 : email.hashCode())) * 31;
        result = (result + (password == null ? 0 : password.hashCode())) * 31;
        result = (Long.hashCode(lastUsedAt) + result) * 31;
        result = (Boolean.hashCode(notificationsEnabled) + result) * 31;
        result = (result + (notifyToken != null ? notifyToken.hashCode() : 0)) * 31;
        result = (notifyTypes.hashCode() + result) * 31;
        return Long.hashCode(lastNotificationId) + result;
    }

    @Override
    public final String toString() {
        return "Instance(id=" + id + ", label=" + label + ", url=" + url + ", stayLoggedIn=" + stayLoggedIn
                + ", saveCredentials=" + saveCredentials + ", biometricLock=" + biometricLock + ", email=" + email
                + ", password=" + password + ", lastUsedAt=" + lastUsedAt + ", notificationsEnabled="
                + notificationsEnabled + ", notifyToken=" + notifyToken + ", notifyTypes=" + notifyTypes
                + ", lastNotificationId=" + lastNotificationId + ")";
    }
}
