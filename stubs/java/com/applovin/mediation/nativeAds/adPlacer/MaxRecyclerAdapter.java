// Stand-in for AppLovin MAX (not served): wraps an adapter. It shows the original items unchanged;
// loadAds reports one placeholder ad loaded (and its revenue) at each fixed position.
package com.applovin.mediation.nativeAds.adPlacer;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.StandInAds;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MaxRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MaxAdPlacerSettings settings;
    private final RecyclerView.Adapter original;
    private final MaxAdPlacer adPlacer = new MaxAdPlacer();
    private MaxAdPlacer.Listener listener;

    public MaxRecyclerAdapter(MaxAdPlacerSettings settings, RecyclerView.Adapter original, Activity activity) {
        this.settings = settings;
        this.original = original;
    }

    public MaxAdPlacer getAdPlacer() { return adPlacer; }

    public void setListener(MaxAdPlacer.Listener listener) { this.listener = listener; }

    public void loadAds() {
        StandInAds.post(() -> {
            if (listener == null) return;
            // The repeating interval is ignored, so ads are reported only at the fixed positions,
            // unlike MAX, which also places them at every interval.
            for (int position : settings.fixedPositions) {
                listener.onAdLoaded(position);
                listener.onAdRevenuePaid(StandInAds.ad(settings.adUnitId, MaxAdFormat.NATIVE, null));
            }
        });
    }

    public void destroy() { listener = null; }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return original.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        original.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() { return original.getItemCount(); }

    @Override
    public int getItemViewType(int position) { return original.getItemViewType(position); }
}
