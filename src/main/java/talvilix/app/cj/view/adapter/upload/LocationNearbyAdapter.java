/*
 * Backs a list of nearby venues with an ArrayAdapter whose visible items are narrowed by a text
 * query. initData must run first: it keeps the full list for later resets and fills the adapter.
 * After that, filter swaps the adapter's contents between the full list and a case-insensitive
 * match on venue name or address, then notifies the view.
 */
package talvilix.app.cj.view.adapter.upload;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.models.response.base.VenueModel;

public class LocationNearbyAdapter extends ArrayAdapter<VenueModel> {

    private ArrayList<VenueModel> mOriginalData, mFilteredData;
    private Context mContext;

    public LocationNearbyAdapter(Context context, int resourceId) {
        super(context, resourceId);
        mContext = context;
    }

    public void initData(ArrayList<VenueModel> data) {
        mOriginalData = data;
        // Both fields point at the same list until filter builds a new one.
        mFilteredData = data;
        super.addAll(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating through the context cast to Activity means the adapter must be built with
            // an Activity context.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_list_place, parent, false);
        }

        VenueModel objectItem = super.getItem(position);
        TextView placeName = (TextView) convertView.findViewById(R.id.place_name_text_view);
        TextView address = (TextView) convertView.findViewById(R.id.addr_text_view);

        placeName.setText(objectItem.name);
        address.setText(objectItem.location.address);

        return convertView;
    }

    public void filter(String string) {
        try {
            String word = string.toLowerCase();

            // For example "Cafe" becomes "cafe" and keeps a venue named "Blue Cafe"; an empty
            // query restores every venue.
            if (word.length() > 0) {
                if (mOriginalData.size() > 0) {

                    mFilteredData = new ArrayList<>();
                    for (VenueModel row : mOriginalData) {
                        // A null address is skipped rather than matched, so such a venue can only
                        // match by its name.
                        if (row.name.toLowerCase().contains(word) ||
                                (row.location.address != null && row.location.address.toLowerCase().contains(word))) {
                            mFilteredData.add(row);
                        }
                    }
                }

                super.clear();
                super.addAll(mFilteredData);
            } else {
                super.clear();
                super.addAll(mOriginalData);
            }

            notifyDataSetChanged();

        } catch (NullPointerException e) {
            // A null query or a null venue name ends here before the shown items are touched,
            // because clear runs only after matching is done.
            e.printStackTrace();
        }
    }
}
