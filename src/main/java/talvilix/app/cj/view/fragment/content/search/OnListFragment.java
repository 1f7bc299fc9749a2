/*
 * Lists articles near the device: onCreate builds and connects a Google Play services client for
 * fused location and at once fetches with default coordinates, then onConnected swaps in the last
 * known location and reloads. Every fetch goes through getItems, which tags each request with a
 * counter so only the newest reply reaches onBindItemsFinish. reload empties the list and restarts
 * from offset 0; it runs on refresh, on a received location and on connection failure. The client
 * is disconnected in onDestroy.
 */
package talvilix.app.cj.view.fragment.content.search;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import talvilix.app.cj.controller.api.ArticleController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.models.response.article.ArticleList1ResponseModel;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.content.Article2RecyclerAdapter;
import talvilix.app.cj.view.fragment.base.BaseFragment;
import talvilix.app.cj.view.fragment.base.BaseRecyclerFragment;

public class OnListFragment extends BaseRecyclerFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    private static final String TAG = OnListFragment.class.getSimpleName();
    private GoogleApiClient mGoogleApiClient;
    /**
     * Coordinates used until a location arrives; they stay in use if getLastLocation returns null.
     */
    private double mLatitude = -6.2286258, mLongitude = 106.8244371;
    /**
     * Count of requests sent so far; getItems compares each reply's number with it to drop stale
     * replies.
     */
    private int mRequest = 0;

    public OnListFragment() {
        mHasSpace = false;
    }

    public static BaseFragment newInstance() {
        return new OnListFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity)getActivity()).sendAnalytics(getActivity().getTitle()==null?"Search By Nearby":getActivity().getTitle().toString()+" - List");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();

        // connect() reports back later, so this first page uses the default coordinates; mOffset
        // is reset to 0 after the request is sent.
        getItems(mLimit, mOffset);
        mOffset = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.disconnect();
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        return new Article2RecyclerAdapter(mItemList);
    }

    @Override
    protected void onBindItemsStart(final int limit, final int offset) {
        // Offsets below 10 fetch nothing here, as the first page comes from getItems in onCreate
        // or reload; later pages use the fields mLimit and mOffset rather than the parameters.
        if (offset >= 10) {
            getItems(mLimit, mOffset);
        }
    }

    private void getItems(final int limit, final int offset) {
        // Only the latest request's answer is listed, so the answer for a list that reload() has
        // since thrown away is not added to the new one.
        final int request = ++mRequest;
        ArticleController.getListByLocation(limit, offset, mLatitude, mLongitude, 10, new GeneralController.ConsumeApiListener<ArticleList1ResponseModel>() {
            @Override
            public void onReceive(boolean status, String message, ArticleList1ResponseModel data) {
                // Example: onCreate sends request 1, then a location makes reload send request 2;
                // if the reply to request 1 arrives after that, 1 differs from 2 and it is
                // dropped.
                if (request != mRequest) {
                    return;
                }
                if (status && data.item != null) {
                    onBindItemsFinish(status, message, data.item);
                } else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        // getLastLocation can return null when no fix is available; then the defaults stay and
        // nothing is reloaded.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location!=null) {
            Log.d(TAG, "lat:"+location.getLatitude()+",lng:"+location.getLongitude());
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            reload();
        }
    }

    @Override
    public void onRefreshItems() {
        super.onRefreshItems();
        reload();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Reloads with the current coordinates, which remain the defaults unless a location was
        // received earlier.
        reload();
    }

    public void reload() {
        // The list is cleared and the adapter notified before the fetch, so old rows disappear at
        // once and the new reply fills an empty list from offset 0.
        mItemList.clear();
        notifyAdapter();
        mOffset = 0;
        getItems(mLimit, mOffset);
    }
}
