/*
 * Holds one card's bound views and the owning adapter, which onBindViewHolder uses for the colour
 * palette and for listeners.
 */
package app.admin.internal;

import androidx.recyclerview.widget.RecyclerView;

import app.work2.InstanceItemBinding;

public final class InstanceViewHolder extends RecyclerView.ViewHolder {
    public final InstanceItemBinding binding;
    public final InstanceAdapter adapter;

    public InstanceViewHolder(InstanceAdapter instanceAdapter, InstanceItemBinding binding) {
        super(binding.root);
        this.adapter = instanceAdapter;
        this.binding = binding;
    }

}
