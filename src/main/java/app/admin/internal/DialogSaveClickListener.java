/*
 * Save button of a rename dialog, shared by the instance list (kind 0) and the settings screen
 * (any other kind). Both branches look the instance up again by id in the host's InstanceStore,
 * trim the text field, write back a copy carrying the new name with upsertInstance, and then
 * redraw their host. When the instance is no longer stored, the list branch only refreshes and the
 * settings branch does nothing. The host is cast to the activity class its kind expects.
 */
package app.admin.internal;

import android.content.DialogInterface;
import android.text.Editable;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import de.lanriren.adminapp.InstanceListActivity;
import de.lanriren.adminapp.SettingsActivity;

import kotlin.text.StringsKt;

/** Dialog action: save the new name */
public final class DialogSaveClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects which activity class host is cast to in onClick.
     */
    public final int kind;
    public final AppCompatActivity host;
    public final Instance instance;
    public final TextInputEditText textField;

    public DialogSaveClickListener(AppCompatActivity host, Instance instance, TextInputEditText textField, int kind) {
        this.kind = kind;
        this.host = host;
        this.instance = instance;
        this.textField = textField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                {
                    InstanceListActivity activity = (InstanceListActivity) host;
                    InstanceStore store = activity.prefs;
                    // The row holds the instance as last listed; background writers (the
                    // notification poll) may have saved it since, so the stored one is renamed.
                    Instance instance = store.findInstance(this.instance.id);
                    if (instance == null) {
                        // The instance was removed in the meantime, so there is nothing to rename;
                        // the list is refreshed anyway.
                        activity.refreshList();
                        return;
                    }
                    // A missing Editable leaves newName null, and it is then saved as the empty
                    // string; otherwise surrounding whitespace is trimmed, so "  Shop " is stored
                    // as "Shop".
                    String newName = null;
                    Editable text = textField.getText();
                    if (text != null) {
                        String value = text.toString();
                        if (value != null) {
                            newName = StringsKt.trim((CharSequence) value).toString();
                        }
                    }
                    // Mask 8189 is 0x1FFD, which has every one of the low thirteen bits set except
                    // 0x2; the remaining arguments are zeros, falses and nulls.
                    store.upsertInstance(Instance.copy(instance, newName == null ? "" : newName, null, false, false,
                            false, null, null, 0L, false, null, null, 0L, 8189));
                    activity.refreshList();
                    return;
                }
            default:
                {
                    SettingsActivity activity = (SettingsActivity) host;
                    InstanceStore store = activity.prefs;
                    // The screen drew the instance earlier; the poll may have saved it since.
                    Instance instance = store.findInstance(this.instance.id);
                    if (instance == null) {
                        // Unlike the list branch, the settings screen is left as drawn when the
                        // instance is gone.
                        return;
                    }
                    String newName = null;
                    Editable text = textField.getText();
                    if (text != null) {
                        String value = text.toString();
                        if (value != null) {
                            newName = StringsKt.trim((CharSequence) value).toString();
                        }
                    }
                    store.upsertInstance(Instance.copy(instance, newName == null ? "" : newName, null, false, false,
                            false, null, null, 0L, false, null, null, 0L, 8189));
                    activity.updateViews();
                    return;
                }
        }
    }
}
