/*
 * Binds pins to item_pin cells: the description, an image fetched through a Volley queue from
 * RequestQueues, and a tap that saves the pin with SavedPins and toasts whether it was new. The
 * adapter holds the full list and the shown list. The search filter builds a new shown list from
 * the full one and calls refresh, whose change notice also reaches a wrapping NativeAdAdapter.
 */
package gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.lanranor.bakasdo.R;

import java.util.ArrayList;
import java.util.List;

import http.RequestQueues;

/** The grid of pins: image over description; a tap saves the pin. */
public class PinAdapter extends RecyclerView.Adapter<PinAdapter.Holder> {
    private final Context context;
    /**
     * Never replaced, so every query filters from the list the adapter was built with.
     */
    private final List<Pin> all;
    /**
     * Starts as the same list object as all; only publishResults replaces it.
     */
    private List<Pin> shown;
    /**
     * Created on the first bind and reused for every image this adapter loads.
     */
    private RequestQueue images;

    public PinAdapter(Context context, List<Pin> pins) {
        this.context = context;
        this.all = pins;
        this.shown = pins;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView description;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            description = view.findViewById(R.id.description);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pin, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Pin pin = shown.get(position);
        holder.description.setText(pin.getDescription());
        // Each tap builds a new SavedPins, which rereads the stored list, so a second tap on the
        // same pin reports it as already saved.
        holder.itemView.setOnClickListener(v -> Toast.makeText(context,
                new SavedPins().save(context, pin) ? "Pin saved" : "Pin already saved", Toast.LENGTH_SHORT).show());
        String url = pin.getImageUrl();
        // Clears the previous pin's image from a recycled holder and tags the holder with the URL
        // it now waits for.
        holder.image.setImageDrawable(null);
        holder.image.setTag(url);
        if (images == null) {
            images = RequestQueues.newQueue(context);
        }
        // Max width and height of 0 ask Volley for the unscaled bitmap; the error listener is
        // null, so a failed load leaves the cell empty.
        images.add(new ImageRequest(url, bitmap -> {
            // A holder rebound before its earlier request answered carries a newer tag, so the
            // stale bitmap is dropped.
            if (url.equals(holder.image.getTag())) {
                holder.image.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, null));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Keeps the pins whose description holds the lower-cased query, out of the full list. */
    public Filter getSearchFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // Only the query is lower-cased, so "SUNSET" becomes "sunset" and matches the
                // description "red sunset".
                String text = query.toString().toLowerCase();
                List<Pin> found = new ArrayList<>();
                for (Pin pin : all) {
                    if (pin.getDescription().contains(text)) {
                        found.add(pin);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // Runs on the main thread after performFiltering. shown gets the new list and all
                // stays as it was, so a later, broader query widens the result again.
                shown = (List<Pin>) results.values;
                refresh();
            }
        };
    }
}
