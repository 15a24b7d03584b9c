package app.ringtone.adapter;

import android.widget.Filter;

import app.ringtone.model.Ringtone;

import java.util.ArrayList;

public class RingtoneFilter extends Filter {
    public final RingtoneAdapter adapter;

    public RingtoneFilter(RingtoneAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Filter the result of search string
     *
     * @param constraint search query
     * @return the filtered ringtones
     */
    @Override
    public FilterResults performFiltering(CharSequence constraint) {

        String charString = constraint.toString();
        // This runs on a worker thread, so the result only reaches the adapter in publishResults.
        FilterResults filterResults = new FilterResults();

        if (charString.isEmpty()) {
            // An empty query restores the full list, using the same instance rather than a copy.
            filterResults.values = adapter.ringtones;
        } else {
            ArrayList<Ringtone> filteredList = new ArrayList<>();

            for (Ringtone ringtone : adapter.ringtones) {

                // Matching ignores case. The filtered list holds the same Ringtone objects, so
                // playing and favourite flags set through it also show in the full list.
                if (ringtone.title.toLowerCase().contains(charString.toLowerCase()) || ringtone.title.contains(constraint)) {
                    filteredList.add(ringtone);
                }
            }

            filterResults.values = filteredList;
        }

        return filterResults;
    }

    /**
     * Notifies the changes in data
     *
     * @param constraint search query
     * @param results filtered ringtones
     */
    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        // publishResults runs on the main thread, where the adapter is refreshed.
        adapter.filteredRingtones = (ArrayList<Ringtone>) results.values;
        adapter.notifyDataSetChanged();
    }
}
