/*
 * Binds saved instances to cards in a RecyclerView. setItems replaces the backing list and
 * triggers a full rebind. onCreateViewHolder inflates a card and resolves its child views, and
 * onBindViewHolder fills in the title, host, avatar and tag line, then attaches fresh listeners. A
 * tap goes through ClickHandler to instanceOpener. A long-press and the overflow button both go to
 * menuOpener, anchored on the overflow button.
 */
package app.admin.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.work2.InstanceItemBinding;

import de.lanriren.adminapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Renders the saved instances. Tapping a card opens it; a long-press on the card or the
 * trailing overflow button opens the per-instance menu.
 */
public final class InstanceAdapter extends RecyclerView.Adapter<InstanceViewHolder> {

    /** Avatar colours; each instance gets the one picked by the hash of its URL. */
    public final int[] colors;
    /**
     * Positions passed to onBindViewHolder index straight into this list; only setItems changes it.
     */
    public final ArrayList items;
    /**
     * Called with the tapped instance; ClickHandler type 0 reaches it through this field.
     */
    public final Function1<Instance, Unit> instanceOpener;
    /**
     * Shows the action menu for an instance. The long-press and overflow listeners both pass the
     * row's overflow button as the anchor.
     */
    public final InstanceMenuPresenter menuOpener;

    public InstanceAdapter(Function1<Instance, Unit> instanceOpener, InstanceMenuPresenter menuOpener) {
        this.instanceOpener = instanceOpener;
        this.menuOpener = menuOpener;
        this.items = new ArrayList();
        // The index in onBindViewHolder is taken modulo this array's length, so entries can be
        // added or removed without other changes.
        this.colors = new int[]{R.color.avatar_1, R.color.avatar_2, R.color.avatar_3, R.color.avatar_4, R.color.avatar_5, R.color.avatar_6};
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(InstanceViewHolder holder, int position) {
        // The cast assumes setItems was given only Instance objects; any other element throws
        // ClassCastException here.
        Instance instance = (Instance) items.get(position);
        InstanceItemBinding binding = holder.binding;
        Context context = binding.root.getContext();
        binding.title.setText(instance.getDisplayLabel());
        String hostName = instance.getHost();
        TextView hostView = binding.url;
        String url = instance.url;
        // This is the same fallback as getDisplayLabel: a URL without a parsable host is shown
        // whole.
        if (hostName == null) {
            hostName = url;
        }
        hostView.setText(hostName);
        String displayLabel = instance.getDisplayLabel();
        int length = displayLabel.length();
        // Taking at most one char keeps an empty label from throwing: length 0 gives substring(0,
        // 0) and an empty avatar. Locale.ROOT makes the upper-casing the same under every device
        // locale.
        String initial = displayLabel.substring(0, length < 1 ? length : 1).toUpperCase(Locale.ROOT);
        binding.avatar.setText(initial);
        int[] palette = holder.adapter.colors;
        // hashCode can be negative, so the remainder lies in -5..5 and abs maps it to 0..5. For
        // example, a hash of -7 gives -7 % 6 = -1, so index 1 picks avatar_2. The colour depends
        // only on the URL, so renaming an instance keeps its colour.
        int colorRes = palette[Math.abs(url.hashCode() % palette.length)];
        binding.avatar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
        ArrayList<String> tags = new ArrayList<>();
        if (instance.hasCredentials()) {
            String credentialsTag = context.getString(R.string.instance_tag_autofill);
            tags.add(credentialsTag);
        }
        if (instance.biometricLock) {
            String biometricTag = context.getString(R.string.instance_tag_biometric);
            tags.add(biometricTag);
        }
        long lastUsedAt = instance.lastUsedAt;
        // A value of 0 means the instance was never used, so it gets no relative-time tag.
        if (lastUsedAt > 0) {
            // The time is shown relative to now, with the minute as the smallest unit.
            String lastUsed = DateUtils.getRelativeTimeSpanString(lastUsedAt, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
            tags.add(lastUsed);
        }
        ArrayList<String> builtTags = tags;
        binding.chips.setText(TextUtils.join(" · ", builtTags));
        // With no tags, the line is removed from the layout instead of leaving an empty gap.
        binding.chips.setVisibility(builtTags.isEmpty() ? View.GONE : View.VISIBLE);

        // New listeners are created on every bind, so a recycled card always acts on the instance
        // it currently shows.
        MaterialCardView materialCardView = binding.card;
        materialCardView.setOnClickListener(new ClickHandler(holder.adapter, 0, instance)); // Tapping the card opens the instance.
        materialCardView.setOnLongClickListener(new InstanceLongClickListener(holder.adapter, instance, holder)); // Long-press opens the same action menu as the overflow button.

        binding.overflowButton.setOnClickListener(new InstanceMenuClickListener(holder.adapter, instance, holder)); // The overflow button opens the per-instance action menu.
    }

    @Override
    public final InstanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instance, parent, false);
        // missingId tracks the id being looked up, so the exception names the first view the layout lacks.
        int missingId = R.id.avatar;
        TextView avatarView = (TextView) ViewBindings.findChildViewById(view, R.id.avatar);
        if (avatarView != null) {
            missingId = R.id.card;
            MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.card);
            if (cardView != null) {
                missingId = R.id.chips;
                TextView tagsView = (TextView) ViewBindings.findChildViewById(view, R.id.chips);
                if (tagsView != null) {
                    missingId = R.id.overflowButton;
                    ImageButton overflowButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.overflowButton);
                    if (overflowButton != null) {
                        missingId = R.id.title;
                        TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.title);
                        if (titleView != null) {
                            missingId = R.id.url;
                            TextView hostView = (TextView) ViewBindings.findChildViewById(view, R.id.url);
                            if (hostView != null) {
                                InstanceItemBinding binding = new InstanceItemBinding((FrameLayout) view, avatarView, cardView, tagsView, overflowButton, titleView, hostView);
                                return new InstanceViewHolder(this, binding);
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the six views is absent. getResourceName turns the stored id into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Copies the elements, so later changes to the passed list are not seen. notifyDataSetChanged runs once,
     * after the whole swap.
     */
    public final void setItems(List instances) {
        ArrayList items = this.items;
        // The argument must not be this.items itself, because clear would empty it before addAll
        // copies from it.
        items.clear();
        items.addAll(instances);
        notifyDataSetChanged();
    }
}
