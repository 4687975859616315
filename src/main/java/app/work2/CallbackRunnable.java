/*
 * Runs one of several callback bodies chosen by kind, reading its three untyped slots according to
 * that kind. If a caller passes the wrong types, the casts throw ClassCastException. Kind 0
 * finishes a WorkManager execution: it waits for the worker's result, drops the wrapper from the
 * Processor if it is still registered, and tells the outer listeners whether to reschedule. Kinds
 * 1 and 3 take results produced in the background by TaskRunnable kinds 7 and 9 and apply them to
 * SetupActivity and WidgetConfigActivity. Both return early if the activity is finishing or
 * destroyed. Kind 2 resolves and saves a list of instances and counts the failures, and any other
 * kind starts EmojiCompat font metadata loading on a supplied executor.
 */
package app.work2;

import app.admin.internal.DeferredTask;
import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.admin.internal.ReachabilityStatus;
import app.admin.internal.ServerException;
import app.admin.internal.Storefront;
import app.admin.internal.WidgetConfig;
import app.emoji.LoaderShutdownCallback;
import app.lang.FailureMarker;
import app.result.ResultUtils;
import app.util.AppUtils;

import core.AppLockGate;
import databinding.ScreenBinding;

import de.lanriren.adminapp.R;
import de.lanriren.adminapp.SetupActivity;
import de.lanriren.adminapp.WidgetConfigActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.RadioGroup;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.work.Logger;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.futures.SettableFuture;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.common.util.concurrent.ListenableFuture;

import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/** Runs one of several deferred callbacks, selected by {@link #kind}. */
public final class CallbackRunnable implements Runnable {
    /**
     * Chooses the branch in run: 0 to 3 have their own cases, and every other value falls through
     * to the EmojiCompat loading branch.
     */
    public final int kind;
    /**
     * The three slots have no fixed type and each branch casts them itself; for kind 1, first is
     * the SetupActivity, second the ReachabilityStatus and third the checked URL string.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Unlike TaskRunnable, kind is the last argument here, after all three payload slots.
     */
    public CallbackRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Only kind 3 uses matchIndex, where -1 means no saved storefront matched. Only kind 2
        // uses failures.
        int matchIndex = -1;
        int failures = 0;
        // Defaults to reschedule: if the future is interrupted or fails, needsReschedule stays true and
        // listeners are told to reschedule.
        boolean needsReschedule = true;
        switch (this.kind) {
            case 0:
                Processor processor = (Processor) this.first;
                ListenableFuture future = (SettableFuture) this.second;
                WorkerWrapper workerWrapper = (WorkerWrapper) this.third;
                try {
                    // get blocks the calling thread until the worker's future completes.
                    needsReschedule = (Boolean) future.get();
                } catch (InterruptedException | ExecutionException unused) {
                }
                // The lookup, the conditional cleanup and the listener loop all run under
                // processor.mLock, so other code holding that lock cannot interleave with them.
                synchronized (processor.mLock) {
                    WorkGenerationalId workGenerationalId = AppUtils.generationalId(workerWrapper.mWorkSpec);
                    String workSpecId = workGenerationalId.workSpecId;
                    Object registeredWrapper = processor.getWorkerWrapperUnsafe(workSpecId);
                    // This is a reference comparison: cleanup happens only if the registered
                    // wrapper is this exact instance, so a different wrapper registered under the
                    // same workSpecId is left in place.
                    if (registeredWrapper == workerWrapper) {
                        processor.cleanUpWorkerUnsafe(workSpecId);
                    }
                    Logger.get().debug(Processor.TAG, Processor.class.getSimpleName() + " " + workSpecId + " executed; reschedule = " + needsReschedule);
                    // Listeners are notified whether or not the wrapper was cleaned up.
                    Iterator it = processor.mOuterListeners.iterator();
                    while (it.hasNext()) {
                        ((ExecutionListener) it.next()).onExecuted(workGenerationalId, needsReschedule);
                    }
                }
                return;
            case 1:
                SetupActivity setupActivity = (SetupActivity) this.first;
                String checkedUrl = (String) this.third;
                // The reachability check ran in the background, so the activity may already be
                // gone; in that case no views or preferences are touched.
                if (setupActivity.isFinishing() || setupActivity.isDestroyed()) return;
                // Loading is cleared before the status is examined, so it ends in every outcome,
                // including ordinals that show no message.
                setupActivity.setLoading(false);
                // Ordinal 0 saves the instance and finishes, 1 shows setup_connect_failed, 2 shows
                // setup_invalid_url, and any other ordinal only clears loading.
                int ordinal = ((ReachabilityStatus) this.second).ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            String message = setupActivity.getString(R.string.setup_invalid_url);
                            setupActivity.showError(message);
                        }
                    } else {
                        String message = setupActivity.getString(R.string.setup_connect_failed);
                        setupActivity.showError(message);
                    }
                } else {
                    ScreenBinding contentBinding = setupActivity.binding;
                    String name;
                    Editable text = ((TextInputEditText) contentBinding.primaryView).getText();
                    // The name is trimmed, and missing text becomes an empty string; for example,
                    // "  Shop  " is stored as "Shop".
                    if (text == null || (name = text.toString()) == null) {
                        name = null;
                    } else {
                        name = StringsKt.trim(name).toString();
                    }
                    if (name == null) {
                        name = "";
                    }
                    Instance instance = setupActivity.instance;
                    Instance savedInstance;
                    // With no instance being edited, a new one is appended. The load, add and save
                    // run under instanceStore.lock so another writer holding that lock cannot lose
                    // this entry.
                    if (instance == null) {
                        savedInstance = new Instance(name, checkedUrl, false, false, false, null, null, 0L, 8185);
                        InstanceStore instanceStore = setupActivity.prefs;
                        synchronized (instanceStore.lock) {
                            List instances = instanceStore.loadInstances();
                            instances.add(savedInstance);
                            instanceStore.saveInstances(instances);
                        }
                    } else {
                        // When the URL changed, the old URL's session is cleared and the stored
                        // email and password are replaced with null, so credentials are not
                        // carried over to the new server.
                        boolean sameUrl = Objects.equals(instance.url, checkedUrl);
                        if (!sameUrl) AppLockGate.clearSession(instance.url);
                        String email = sameUrl ? instance.email : null;
                        String password = sameUrl ? instance.password : null;
                        savedInstance = Instance.copy(instance, name, checkedUrl, false, false, false, email, password, 0L, false, null, null, 0L, 7993);
                        setupActivity.prefs.upsertInstance(savedInstance);
                    }
                    // instance_created is true only when no instance existed before this save,
                    // which lets the caller tell a new instance from an edit.
                    setupActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("instance_id", savedInstance.id).putExtra("instance_created", instance == null));
                    setupActivity.finish();
                }
                return;
            case 2:
                // For kind 2, first is a list of Instance entries, second a Context, and third the
                // WidgetConfigActivity.
                Iterator it2 = ((ArrayList) this.first).iterator();
                WidgetConfigActivity widgetConfigActivity = (WidgetConfigActivity) this.third;
                while (it2.hasNext()) {
                    Instance entry = (Instance) it2.next();
                    Object result;
                    try {
                        // Each entry is handled on its own, and any Throwable is wrapped rather
                        // than thrown, so one failing entry does not stop the rest; for example,
                        // three entries with two failures leave failures at 2.
                        result = widgetConfigActivity.resolveAndSave(entry);
                    } catch (Throwable error) {
                        result = AppUtils.wrapException(error);
                    }
                    if (ResultUtils.getFailure(result) != null) {
                        failures++;
                    }
                }
                Context context = (Context) this.second;
                // One deferred notice is posted however many registrations failed, and widgets are
                // refreshed either way.
                if (failures > 0) {
                    // Posting through a Handler on the main looper runs the DeferredTask on the
                    // main thread, whatever thread runs this branch.
                    new Handler(Looper.getMainLooper()).post(new DeferredTask(context, 1));
                }
                // The refresh uses the activity's widgetId.
                AppLockGate.refreshWidgets(context, widgetConfigActivity.widgetId);
                return;
            case 3:
                // For kind 3, first is the activity, second the Instance whose storefronts were
                // loaded, and third the load result or a wrapped failure.
                WidgetConfigActivity widgetConfigActivity2 = (WidgetConfigActivity) this.first;
                if (!widgetConfigActivity2.isFinishing() && !widgetConfigActivity2.isDestroyed()) {
                    Instance instance = (Instance) this.second;
                    // If the user selected a different instance while the load ran, the result is
                    // discarded so stale storefronts are not shown.
                    if (Objects.equals(widgetConfigActivity2.selectedInstanceId, instance.id)) {
                        Object result = this.third;
                        // Any result that is not a FailureMarker is treated as a List of
                        // Storefront.
                        if (!(result instanceof FailureMarker)) {
                            List<Storefront> items = (List) result;
                            widgetConfigActivity2.cachedItems = items;
                            widgetConfigActivity2.storefrontsLoaded = true;
                            ScreenBinding contentBinding2 = widgetConfigActivity2.binding;
                            contentBinding2.statusText.setVisibility(View.GONE);
                            // With zero or one storefront there is nothing to choose, so the
                            // picker area is hidden.
                            if (items.size() <= 1) {
                                ScreenBinding contentBinding3 = widgetConfigActivity2.binding;
                                contentBinding3.auxiliaryView.setVisibility(View.GONE);
                            } else {
                                ScreenBinding contentBinding4 = widgetConfigActivity2.binding;
                                RadioGroup radioGroup = (RadioGroup) contentBinding4.secondaryView;
                                // Old buttons are removed first, so a repeated load does not
                                // duplicate the options.
                                radioGroup.removeAllViews();
                                // Button ids: 3000 for the automatic choice, 4000 + index for each storefront
                                MaterialRadioButton autoBtn = new MaterialRadioButton(widgetConfigActivity2, null);
                                autoBtn.setId(3000);
                                autoBtn.setText(widgetConfigActivity2.getString(R.string.auto_select));
                                radioGroup.addView(autoBtn);
                                int index = 0;
                                Iterator it3 = items.iterator();
                                while (it3.hasNext()) {
                                    Object next = it3.next();
                                    int nextIndex = index + 1;
                                    // index goes negative only after int wraparound past
                                    // Integer.MAX_VALUE; the exception prevents negative button
                                    // ids.
                                    if (index < 0) {
                                        throw new ArithmeticException("Index overflow has happened.");
                                    }
                                    Storefront storefront = (Storefront) next;
                                    MaterialRadioButton optionRadioButton = new MaterialRadioButton(widgetConfigActivity2, null);
                                    // For example, the third storefront (index 2) gets id 4002.
                                    optionRadioButton.setId(index + 4000);
                                    boolean active = storefront.active;
                                    String name = storefront.name;
                                    // Inactive storefronts are still offered, but their label is
                                    // built from the storefront_inactive format around the name.
                                    if (!active) {
                                        name = widgetConfigActivity2.getString(R.string.storefront_inactive, name);
                                    }
                                    optionRadioButton.setText(name);
                                    radioGroup.addView(optionRadioButton);
                                    index = nextIndex;
                                }
                                // The saved storefront is pre-selected only when a saved config
                                // exists and its instanceId equals the id of the instance checked
                                // in the primary radio group.
                                WidgetConfig widgetConfig = widgetConfigActivity2.selectedEntry;
                                Integer checkedId;
                                if (widgetConfig != null) {
                                    ScreenBinding contentBinding5 = widgetConfigActivity2.binding;
                                    Instance entryForOption = widgetConfigActivity2.instanceForOption(((RadioGroup) contentBinding5.primaryView).getCheckedRadioButtonId());
                                    String idCheck = entryForOption != null ? entryForOption.id : null;
                                    if (Objects.equals(widgetConfig.instanceId, idCheck)) {
                                        int currentIndex = 0;
                                        // This linear search finds the first storefront whose id
                                        // equals the saved storefrontId; a null saved id never
                                        // matches.
                                        for (Storefront storefront2 : items) {
                                            long storefrontId = storefront2.id;
                                            Long savedStorefrontId = widgetConfig.storefrontId;
                                            if (savedStorefrontId != null && storefrontId == savedStorefrontId.longValue()) {
                                                matchIndex = currentIndex;
                                                break;
                                            }
                                            currentIndex++;
                                        }
                                        // A match at index 1 yields checked id 4001, while no
                                        // match leaves checkedId null.
                                        if (matchIndex >= 0) {
                                            matchIndex += 4000;
                                            checkedId = matchIndex;
                                        } else {
                                            checkedId = null;
                                        }
                                    } else {
                                        checkedId = null;
                                    }
                                } else {
                                    checkedId = null;
                                }
                                // With no matching saved storefront, the automatic option (3000)
                                // is checked.
                                radioGroup.check(checkedId != null ? checkedId.intValue() : 3000);
                                ScreenBinding contentBinding6 = widgetConfigActivity2.binding;
                                contentBinding6.auxiliaryView.setVisibility(View.VISIBLE);
                            }
                        }
                        // The failure branch is checked separately. The message follows the
                        // exception type: ServerException first, then IOException, and otherwise a
                        // generic load failure. In this branch cachedItems and storefrontsLoaded
                        // are left unchanged.
                        Throwable failure = ResultUtils.getFailure(result);
                        if (failure != null) {
                            widgetConfigActivity2.showStatus(failure instanceof ServerException ? R.string.widget_storefronts_load_failed_server : failure instanceof IOException ? R.string.widget_storefronts_load_failed_network : R.string.widget_storefronts_load_failed);
                        }
                    }
                }
                return;
            default:
                // For the default branch, first is the background loader, second the metadata
                // callback, and third the executor that does the loading.
                EmojiCompatInitializer.BackgroundDefaultLoader defaultLoader = (EmojiCompatInitializer.BackgroundDefaultLoader) this.first;
                EmojiCompat.MetadataRepoLoaderCallback callback = (EmojiCompat.MetadataRepoLoaderCallback) this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                try {
                    FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(defaultLoader.mContext);
                    // A null config is turned into an exception so that it reaches the same catch
                    // path as any other failure.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontRequestEmojiCompatConfig.FontRequestMetadataLoader loader = (FontRequestEmojiCompatConfig.FontRequestMetadataLoader) config.mMetadataLoader;
                    // The executor is assigned under the loader's own lock before load is called,
                    // so the loader runs its work on this executor.
                    synchronized (loader.mLock) {
                        loader.mExecutor = executor;
                    }
                    config.mMetadataLoader.load(new LoaderShutdownCallback(callback, executor));
                } catch (Throwable error) {
                    // On any failure, the callback is told and the executor is shut down.
                    callback.onFailed(error);
                    executor.shutdown();
                }
                return;
        }
    }
}
