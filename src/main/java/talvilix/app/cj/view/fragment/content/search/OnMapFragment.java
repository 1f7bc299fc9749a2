/*
 * Shows articles near a location as clustered map markers, with one extra marker for the user's
 * avatar. onCreateView gets the map from the child SupportMapFragment, and init then sets the
 * camera, makes the ClusterManager the map's listener, and chooses a center. The center is the
 * map's own location, or else a one-time fused last-location lookup, or else the default
 * coordinates. Once the center is settled, loadDataProfile and reload run, and reload asks for
 * articles around mLatitude/mLongitude and feeds them to the cluster manager. Tapping one item or
 * a cluster opens a bottom dialog built here.
 */
package talvilix.app.cj.view.fragment.content.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collection;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.ArticleController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.ArticleClusterItem;
import talvilix.app.cj.models.response.article.ArticleList1ResponseModel;
import talvilix.app.cj.models.response.base.ArticleModel;
import talvilix.app.cj.models.response.user.UserProfile1Model;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;
import talvilix.app.cj.view.adapter.content.Article2RecyclerAdapter;
import talvilix.app.cj.view.fragment.base.BaseFragment;
import talvilix.app.cj.view.utils.ArticleClusterRenderer;

/**
 * Implements the Play services connection callbacks so the fallback location lookup can report its
 * result back to this fragment.
 */
public class OnMapFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = this.getClass().getSimpleName();


    /**
     * Stays null until the child map fragment returns a map; setUpMapIfNeeded checks this field so
     * that setup runs once.
     */
    private GoogleMap mMap;

    /**
     * The default map center is used until a device location is found, and when the location
     * connection fails or knows no location.
     */
    private double mLatitude = -6.2286258;
    private double mLongitude = 106.8244371;

    // Declare a variable for the cluster manager.
    private ClusterManager<ArticleClusterItem> mClusterManager;

    /**
     * Holds the articles of the current load; reload empties it together with the cluster items
     * before a new request.
     */
    private ArrayList<ArticleModel> mItemList = new ArrayList<>();

    /**
     * Created only when the map has no location of its own; it is used for a single last-location
     * lookup.
     */
    private GoogleApiClient mGoogleApiClient;

    public static BaseFragment newInstance() {
        return new OnMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_content_map, container, false);

        // Setting up here means init, and with it the first data load, starts as soon as the view
        // is created, if the map is already available.
        setUpMapIfNeeded();

        return rootView;
    }

    /**
     * Once mMap is set, this only returns it, so the many getMap calls inside init never run init
     * again.
     */
    protected GoogleMap getMap() {
        setUpMapIfNeeded();
        return mMap;
    }

    /**
     * If the child fragment returns no map, mMap stays null and the next getMap call tries again.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                // Reached only on the call that first obtains a non-null map.
                init();
            }
        }
    }

    private void init() {

        // Zoom 5 shows a wide area around the default center; a failure here is only printed, and
        // setup goes on.
        try {
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 5));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The renderer gets this fragment and the same map, so it draws the markers this manager
        // clusters.
        mClusterManager = new ClusterManager<>(getActivity(), getMap());
        mClusterManager.setRenderer(new ArticleClusterRenderer(mMap, mClusterManager, this));
        getMap().setMyLocationEnabled(true);
        // Routing camera, marker and info window events to the manager lets it recluster on zoom
        // and fire the item and cluster click listeners set below.
        getMap().setOnCameraChangeListener(mClusterManager);
        getMap().setOnMarkerClickListener(mClusterManager);
        getMap().setOnInfoWindowClickListener(mClusterManager);

        // A single article tap opens a bottom dialog with its thumbnail, title, category, upload
        // time and divider color.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ArticleClusterItem>() {
            @Override
            public boolean onClusterItemClick(final ArticleClusterItem articleClusterItem) {

                final Dialog dialog = new Dialog(getActivity());

                final LayoutInflater layoutInflater = LayoutInflater.from(ApplicationMain.getInstance());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                View view = layoutInflater.inflate(R.layout.view_cluster_item, null);
                dialog.setContentView(view);

                View viewDivider = view.findViewById(R.id.view_divider);
                ImageView imageViewThumbnail = (ImageView) (view.findViewById(R.id.image_view_thumbnail));
                TextView textViewTitle = (TextView) (view.findViewById(R.id.text_view_title));
                TextView textViewCategory = (TextView) (view.findViewById(R.id.text_view_category));
                TextView textViewPublishedDate = (TextView) (view.findViewById(R.id.text_view_published_date));

                // A missing, blank or bare "#" color falls back to the primary color, formatted as
                // "#" plus its ARGB hex, for example 0xFF3F51B5 gives "#ff3f51b5", which
                // parseColor reads as #AARRGGBB.
                String color = articleClusterItem.mObjectItem.category.color;
                String defaultPrimaryColor = ("#" + Integer.toHexString(ApplicationMain.getInstance().getResources().getColor(R.color.color_primary)));

                if (color == null || color.trim().length() == 0 || color.trim().equals("#"))
                    color = defaultPrimaryColor;

                int colorResult = Color.parseColor(color);

                viewDivider.setBackgroundColor(colorResult);

                RequestImageHelper.loadThumbnail(
                        imageViewThumbnail,
                        articleClusterItem.mObjectItem.image,
                        getResources().getDimensionPixelSize(R.dimen.image_avatar_medium)
                );

                textViewTitle.setText(articleClusterItem.mObjectItem.title);

                textViewCategory.setText(articleClusterItem.mObjectItem.category.name);

                textViewPublishedDate.setText(articleClusterItem.mObjectItem.upload_time);

                // Tapping anywhere in the dialog content opens DetailActivity with the detail type
                // and this article's id.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("type", Constants.detailValue);
                        intent.putExtra("contentid", articleClusterItem.mObjectItem.id);
                        getActivity().startActivity(intent);
                    }
                });

                // The dialog sits at the bottom of the screen, and dimming is cleared so the map
                // behind stays fully visible.
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                dialog.show();

                // Returning false leaves the click unconsumed, so the map's default marker click
                // handling runs as well.
                return false;
            }
        });

        // A cluster tap builds its dialog in code: a header with the article count above a list of
        // that cluster's articles.
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ArticleClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<ArticleClusterItem> cluster) {

                final Dialog dialog = new Dialog(getActivity());

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


                // Unwraps each cluster item back to its ArticleModel, because the adapter takes
                // articles.
                Collection<ArticleClusterItem> collection = cluster.getItems();
                final ArrayList<ArticleModel> clusterItemList = new ArrayList<>();
                for (ArticleClusterItem item : collection) {
                    clusterItemList.add(item.mObjectItem);
                }

                LinearLayout view = new LinearLayout(getActivity());
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setOrientation(LinearLayout.VERTICAL);
                TextView textViewTotal = new TextView(getActivity());
                view.addView(textViewTotal, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                textViewTotal.setBackgroundColor(getResources().getColor(R.color.color_primary));
                textViewTotal.setTextColor(Color.WHITE);
                textViewTotal.setGravity(Gravity.RIGHT);

                int padding = (int) getResources().getDimension(R.dimen.view_padding_extra_small);
                textViewTotal.setPadding(padding, padding, padding, padding);

                textViewTotal.setText(cluster.getSize() + " related videos");

                RecyclerView recyclerView = new RecyclerView(getActivity());
                recyclerView.setBackgroundColor(Color.TRANSPARENT);
                view.addView(recyclerView);

                recyclerView.setHasFixedSize(true);
                // A grid with a span count of 1 lays the articles out as a single column.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                recyclerView.setAdapter(new Article2RecyclerAdapter(clusterItemList));


                dialog.setContentView(view);

                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                WindowManager wm = (WindowManager) ApplicationMain.getInstance().getSystemService(Context.WINDOW_SERVICE);

                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent
                );

                // Height is screen height minus the app bar height minus 60 px, for example 1920 −
                // 168 − 60 = 1692; the host activity needs an app_bar_layout view.
                wlp.height = (size.y - getActivity().findViewById(R.id.app_bar_layout).getHeight() - 60);

                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                dialog.show();

                return false;
            }
        });

        // Picks the center before the first load. When the map already has a location, that is
        // used; otherwise a fused lookup is started and loading waits for its callback.
        try {

            // The my-location layer can still lack a fix here, in which case this returns null.
            if (getMap().getMyLocation() != null) {

                Log.d(TAG, "getMap().getMyLocation()->lat:" + getMap().getMyLocation().getLatitude() + ",lng:" + getMap().getMyLocation().getLongitude());

                mLatitude = getMap().getMyLocation().getLatitude();
                mLongitude = getMap().getMyLocation().getLongitude();

                loadDataProfile();
                reload();
            } else
                getLastKnownLocation();

        } catch (Exception e) {
            // On any exception, loading goes ahead with whatever coordinates are stored, which are
            // the defaults unless they were already replaced.
            e.printStackTrace();

            loadDataProfile();
            reload();
        }


    }

    /**
     * The answer arrives asynchronously in onConnected or onConnectionFailed, and each of them
     * starts the data load.
     */
    private void getLastKnownLocation() {

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is null when the map supplied the location itself, since then no lookup was
        // made.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        // The client is needed for this one lookup only. A null result keeps the default
        // coordinates, as a failed connection does.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // The lookup is done, so the client is released at once instead of waiting for onDestroy.
        mGoogleApiClient.disconnect();

        if (lastLocation != null) {

            Log.d(TAG, "onConnected->lat:" + lastLocation.getLatitude() + ",lng:" + lastLocation.getLongitude());

            mLatitude = lastLocation.getLatitude();
            mLongitude = lastLocation.getLongitude();
        }
        loadDataProfile();
        reload();
    }

    /**
     * A suspension starts no load; only onConnected or onConnectionFailed do that.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // With no connection, the default coordinates stay in place and loading proceeds with
        // them.
        loadDataProfile();
        reload();
    }

    /**
     * Asynchronous request for articles around the given point. On success, the returned items are
     * appended to mItemList and every entry is added to the cluster manager. A failed status or a
     * null item list leaves the map unchanged.
     */
    private void bindItems(final double latitude, final double longitude) {

        ArticleController.getListByLocation(100, 0, latitude, longitude, 10, new GeneralController.ConsumeApiListener<ArticleList1ResponseModel>() {
            @Override
            public void onReceive(boolean status, String message, ArticleList1ResponseModel data) {

                if (status && data.item != null) {

                    mItemList.addAll(data.item);

                    for (ArticleModel objectItem : mItemList) {
                        mClusterManager.addItem(new ArticleClusterItem(objectItem));
                    }

                    // Zooms in to 13 around the request center, closer than the initial zoom of 5,
                    // so the nearby markers can be seen.
                    getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));

                    // Items added with addItem are not shown until cluster() runs.
                    mClusterManager.cluster();
                }
            }
        });
    }

    /**
     * Clearing both the cluster items and the list first keeps markers from an earlier load from
     * piling up with the new ones.
     */
    public void reload() {

        mClusterManager.clearItems();
        mItemList.clear();

        bindItems(mLatitude, mLongitude);
    }

    /**
     * Fetches the user profile. On success, it draws an avatar marker at the center stored when
     * the response arrives; this marker is added straight to the map and is not clustered.
     */
    private void loadDataProfile() {

        UserController.getProfile(new GeneralController.ConsumeApiListener<UserProfile1Model>() {
            @Override
            public void onReceive(boolean status, String message, UserProfile1Model data) {

                if (status && data.user != null) {

                    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                    View marker = layoutInflater.inflate(R.layout.view_marker_user, null);
                    ImageView imageViewAvatar = (ImageView) marker.findViewById(R.id.image_view_avatar);
                    RequestImageHelper.loadAvatar(imageViewAvatar, data.user.image_user, (int) getResources().getDimension(R.dimen.image_avatar_small));

                    // The inflated marker layout is turned into a bitmap icon, because map markers
                    // take bitmaps, not views.
                    getMap().addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(marker))).
                            position(new LatLng(mLatitude, mLongitude)));
                }

            }

            // Renders the view offscreen: it lays the view out against the display size, then
            // draws it onto an ARGB_8888 bitmap the size of its measured width and height.
            public Bitmap createDrawableFromView(View view) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
                view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
                view.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);

                return bitmap;
            }
        });
    }

}
