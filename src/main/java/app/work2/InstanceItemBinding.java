/*
 * Typed references to the views of one instance row, so a row is filled through fields rather than
 * lookups; the constructor stores each reference unchanged, in field order.
 */
package app.work2;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/** View binding of R.layout.item_instance; fields are named after the view ids. */
public final class InstanceItemBinding {
    public final FrameLayout root;
    /**
     * avatar is a TextView, so the avatar shows text, not an image.
     */
    public final TextView avatar;
    public final MaterialCardView card;
    /** Tags line (autofill, biometric, last used). */
    public final TextView chips;
    public final ImageButton overflowButton;
    public final TextView title;
    /** Host of the instance. */
    public final TextView url;

    public InstanceItemBinding(FrameLayout root, TextView avatar, MaterialCardView card, TextView chips,
            ImageButton overflowButton, TextView title, TextView url) {
        this.root = root;
        this.avatar = avatar;
        this.card = card;
        this.chips = chips;
        this.overflowButton = overflowButton;
        this.title = title;
        this.url = url;
    }
}
