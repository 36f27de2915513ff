/*
 * Interleaves native ad cells into another adapter's list by mapping each outer position either to
 * an ad or to an inner position with the preceding ads subtracted. Builder collects the unit, the
 * inner adapter, the template and the spacing option before build. The wrapper registers on the
 * inner adapter, so its full-change notices, such as PinAdapter.refresh after filtering, redraw
 * the wrapped list too.
 */
package gallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdNetwork;

/** Wraps an adapter and puts the ad network's native ad after every option items. */
public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type given to ad positions; onCreateViewHolder builds an ad view for it and hands every
     * other type to the inner adapter.
     */
    private static final int AD_TYPE = 0x7ad;

    private final String unit;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private final String template;
    private final int option;

    @SuppressWarnings("unchecked")
    private NativeAdAdapter(Builder builder) {
        unit = builder.unit;
        inner = builder.adapter;
        template = builder.template;
        option = builder.option;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public static class Builder {
        private final String unit;
        private final RecyclerView.Adapter adapter;
        private final String template;
        /**
         * Keeps its default unless option() is called before build.
         */
        private int option;

        private Builder(String unit, RecyclerView.Adapter adapter, String template) {
            this.unit = unit;
            this.adapter = adapter;
            this.template = template;
        }

        public static Builder create(String unit, RecyclerView.Adapter adapter, String template) {
            return new Builder(unit, adapter, template);
        }

        public Builder option(int option) {
            this.option = option;
            return this;
        }

        public NativeAdAdapter build() {
            return new NativeAdAdapter(this);
        }
    }

    private boolean isAd(int position) {
        // With option 4, positions 4, 9 and 14 satisfy (position + 1) % 5 == 0, so an ad follows
        // every four items.
        return (position + 1) % (option + 1) == 0;
    }

    private int innerPosition(int position) {
        // Subtracts the ads before the position: with option 4, position 5 gives 5 - 1 = 4 and
        // position 10 gives 10 - 2 = 8.
        return position - position / (option + 1);
    }

    @Override
    public int getItemCount() {
        int count = inner.getItemCount();
        // One ad per full group, so a full last group still ends with an ad: eight items with
        // option 4 give 8 + 2 = 10 cells, and three give 3.
        return count + count / option;
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? AD_TYPE : inner.getItemViewType(innerPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != AD_TYPE) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        View ad = AdNetwork.nativeAd(parent.getContext(), unit, template);
        ad.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, hence the empty anonymous subclass around the ad view.
        return new RecyclerView.ViewHolder(ad) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad cells are complete when created, so only pin positions are bound, using the
        // translated index.
        if (!isAd(position)) {
            inner.onBindViewHolder(holder, innerPosition(position));
        }
    }
}
