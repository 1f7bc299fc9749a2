/*
 * Feeds user rows with an avatar and a username to a filterable list view. The full list is kept
 * in data and the subset currently shown in suggestion. getCount, getItem and getView all read
 * suggestion, so they reflect the last filter result. The filter matches usernames against data by
 * case-insensitive substring and swaps suggestion in when it publishes.
 */
package talvilix.app.cj.view.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.response.user.UserList1Model;

public class PeopleArrayAdapter extends ArrayAdapter<UserList1Model.ItemModel> implements Filterable {

    private ArrayList<UserList1Model.ItemModel> data;
    private ArrayList<UserList1Model.ItemModel> suggestion;
    private int widthAvatar;

    public PeopleArrayAdapter(Context context, ArrayList<UserList1Model.ItemModel> dataList) {
        super(context, R.layout.item_list_people, dataList);
        this.data = dataList;
        // Both fields start as the same list, so every user shows before any filtering. Filtering
        // never edits data, and publishing assigns a new list to suggestion instead.
        this.suggestion = dataList;
        this.widthAvatar = ApplicationMain.getInstance().getResources().getDimensionPixelSize(R.dimen.image_avatar_small);
    }

    @Override
    public int getCount() {
        // This overrides ArrayAdapter's count so that the size follows the filtered list rather
        // than the list given to super.
        return this.suggestion.size();
    }

    @Override
    public UserList1Model.ItemModel getItem(int position) {
        return suggestion.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A new row is inflated and its views are looked up once, then the holder is stored as the
        // view's tag. A recycled row gets its views back from that tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_people, null);
            holder = new ItemHolder();
            holder.imageViewAvatar = (ImageView) convertView.findViewById(R.id.image_view_avatar);
            holder.textViewUsername = (TextView) convertView.findViewById(R.id.text_view_username);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        UserList1Model.ItemModel itemObject = suggestion.get(position);

        // Set avatar
        RequestImageHelper.loadAvatar(holder.imageViewAvatar, itemObject.member.picture, this.widthAvatar);

        // Set username
        holder.textViewUsername.setText(itemObject.member.username);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<UserList1Model.ItemModel> tempList = new ArrayList<>();
                // Filter runs performFiltering on a worker thread. For example, the constraint
                // "an" keeps "Anna" and "DAN" but drops "Bob". An empty constraint matches every
                // user.
                for(UserList1Model.ItemModel obj : data) {
                    //the filtering itself:
                    if(obj.member.username.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(obj);
                    }
                }
                filterResults.values = tempList;
                filterResults.count = tempList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread. If the filter matched nothing, the views
                // are invalidated instead of only being told the data changed.
                suggestion = (ArrayList<UserList1Model.ItemModel>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Caches a row's two views so they are not looked up again on every getView call.
     */
    private static class ItemHolder {
        private TextView textViewUsername;
        private ImageView imageViewAvatar;
    }
}
