/*
 * Draws map markers for article clusters. A lone article gets an icon showing its thumbnail and
 * distance text, and a group of two or more gets an icon showing the first article's image and the
 * group's size. Each icon is drawn by an IconGenerator from a content view whose ImageView must be
 * filled before makeIcon is called. Icons are replaced once the shared ImageLoader finishes
 * downloading the marker's image. Pending downloads are tracked in two sets of target objects, and
 * each target is removed when its load completes, fails or is cancelled.
 */
package talvilix.app.cj.view.utils;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.HashSet;
import java.util.Set;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.ArticleClusterItem;
import talvilix.app.cj.view.fragment.content.search.OnMapFragment;

@SuppressWarnings("unchecked")
public class ArticleClusterRenderer extends DefaultClusterRenderer<ArticleClusterItem> {
    /**
     * Renders single-item icons from the inflated single content layout; its ImageView is
     * mSingleImageView.
     */
    private final IconGenerator mSingleIconGenerator;
    /**
     * Renders cluster icons from the multi content layout, whose ImageView is mClusterImageView.
     */
    private final IconGenerator mClusterIconGenerator;
    /**
     * Shared by every single marker: whatever bitmap it holds when makeIcon runs is baked into
     * that icon.
     */
    private final ImageView mSingleImageView;
    private final ImageView mClusterImageView;
    /**
     * Medium avatar size in pixels, truncated from the dimension resource.
     */
    private final int mDimension;
    /**
     * Holds targets whose image load is still pending, keeping each target and its image view
     * strongly reachable until a callback removes it.
     */
    private Set<ClusterItemMarkerTarget> mClusterItemMarkerTargets;
    private Set<ClusterMarkerTarget> mClusterMarkerTargets;

    /**
     * The map fragment instance
     */
    private OnMapFragment mMapFragment;

    /**
     * Sets up both icon generators with their content views and creates the empty target sets. It
     * then configures the process-wide ImageLoader that both render callbacks use.
     */
    public ArticleClusterRenderer(GoogleMap map, ClusterManager<ArticleClusterItem> clusterManager, OnMapFragment mapFragment) {
        super(ApplicationMain.getInstance(), map, clusterManager);
        mSingleIconGenerator = new IconGenerator(ApplicationMain.getInstance());
        mClusterIconGenerator = new IconGenerator(ApplicationMain.getInstance());
        mClusterItemMarkerTargets = new HashSet<>();
        this.mClusterMarkerTargets = new HashSet<>();

        this.mMapFragment = mapFragment;

        // Inflated with no parent; only the generator and the cached image view keep a reference
        // to this view.
        View view = LayoutInflater.from(ApplicationMain.getInstance()).inflate(R.layout.item_marker_single_content, null);
        mSingleIconGenerator.setContentView(view);
        mSingleImageView = (ImageView) view.findViewById(R.id.image);

        view = LayoutInflater.from(ApplicationMain.getInstance()).inflate(R.layout.item_marker_multi_content, null);
        mClusterIconGenerator.setContentView(view);
        mClusterImageView = (ImageView) view.findViewById(R.id.image);

        mDimension = (int) ApplicationMain.getInstance().getResources().getDimension(R.dimen.image_avatar_medium);

        // Uses the default thumbnail while loading, for an empty URI and on failure, and caches
        // loaded images in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default_thumbnail)
                .showImageForEmptyUri(R.drawable.img_default_thumbnail)
                .showImageOnFail(R.drawable.img_default_thumbnail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ApplicationMain.getInstance())
                .defaultDisplayImageOptions(options)
                .build();
        // Initialises the global ImageLoader singleton, so these options become the defaults for
        // every displayImage call in the process.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds a single marker's first icon: it asks for the thumbnail in the shared image view,
     * then renders the item's distance text with whatever that view shows at that moment.
     */
    @Override
    protected void onBeforeClusterItemRendered(final ArticleClusterItem articleClusterItem, final MarkerOptions markerOptions) {
        RequestImageHelper.loadThumbnail(mSingleImageView, articleClusterItem.mObjectItem.image, (int) ApplicationMain.getInstance().getResources().getDimension(R.dimen.image_avatar_medium));
        Bitmap icon = mSingleIconGenerator.makeIcon(articleClusterItem.mDistance);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        return cluster.getSize() > 1;
    }

    /**
     * Starts a download for the marker's image into a private image view. When it finishes, the
     * icon is redrawn through the shared single image view and set on the marker.
     */
    @Override
    protected void onClusterItemRendered(final ArticleClusterItem articleClusterItem, final Marker marker) {
        final ClusterItemMarkerTarget clusterItemMarkerTarget;
        // Each marker gets its own target, so concurrent downloads don't overwrite one another's
        // load view.
        clusterItemMarkerTarget = new ClusterItemMarkerTarget(marker);
        mClusterItemMarkerTargets.add(clusterItemMarkerTarget);

        HardRefSimpleImageLoadingListener listener = new HardRefSimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load leaves the first icon in place and only stops tracking the target.
                mClusterItemMarkerTargets.remove(clusterItemMarkerTarget);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The bitmap must be copied into the generator's content view before makeIcon,
                // because the generator draws that view and not the target's own image view.
                mSingleImageView.setImageBitmap(bitmap);
                clusterItemMarkerTarget.mIcon = mSingleIconGenerator.makeIcon(articleClusterItem.mDistance);
                clusterItemMarkerTarget.mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(clusterItemMarkerTarget.mIcon));
                // Removing the target here ends the strong reference held by the set.
                mClusterItemMarkerTargets.remove(clusterItemMarkerTarget);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mClusterItemMarkerTargets.remove(clusterItemMarkerTarget);
            }
        };

        // Loads into the target's image view, so the shared generator view is touched only in the
        // completion callback on success.
        ImageLoader.getInstance().displayImage(articleClusterItem.mObjectItem.image, clusterItemMarkerTarget.mClusterItemImageView, listener);
    }

    /**
     * Loads the image of the cluster's first item and, once it arrives, redraws the cluster marker
     * with that image and the item count.
     */
    @Override
    protected void onClusterRendered(final Cluster<ArticleClusterItem> cluster, final Marker marker) {
        final ClusterMarkerTarget clusterMarkerTarget;
        clusterMarkerTarget = new ClusterMarkerTarget(marker, cluster);
        mClusterMarkerTargets.add(clusterMarkerTarget);

        // Counter that stops the loop after one item, so only the first image returned by getItems
        // is downloaded.
        int i = 0;
        for (final ArticleClusterItem articleClusterItem : cluster.getItems()) {
            if (i == 1) {
                break;
            }
            final String imageUrl = articleClusterItem.mObjectItem.image;
            HardRefSimpleImageLoadingListener listener = new HardRefSimpleImageLoadingListener() {

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mClusterMarkerTargets.remove(clusterMarkerTarget);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    mClusterImageView.setImageBitmap(bitmap);
                    // The icon text is the cluster size; for example, a cluster of 7 items is
                    // labelled "7".
                    clusterMarkerTarget.mIcon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
                    clusterMarkerTarget.mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(clusterMarkerTarget.mIcon));
                    mClusterMarkerTargets.remove(clusterMarkerTarget);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    mClusterMarkerTargets.remove(clusterMarkerTarget);
                }
            };

            // All items share one cluster target, but only one load is ever started for it because
            // of the break above.
            ImageLoader.getInstance().displayImage(imageUrl, clusterMarkerTarget.mClusterImageView, listener);
            i++;
        }
    }

    /**
     * Per-marker state for a single item's pending image load: the marker to update, the rendered
     * icon and a private image view used as the load target.
     */
    public class ClusterItemMarkerTarget {
        public Bitmap mIcon;
        public Marker mMarker;
        public ImageView mClusterItemImageView;

        public ClusterItemMarkerTarget(Marker marker) {
            mMarker = marker;
            View view = LayoutInflater.from(ApplicationMain.getInstance()).inflate(R.layout.item_marker_single_content, null);
            mClusterItemImageView = (ImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * Per-marker state for a cluster's pending image load, with its own multi-content image view
     * as the load target.
     */
    public class ClusterMarkerTarget {
        public Bitmap mIcon;
        public Marker mMarker;
        public ImageView mClusterImageView;

        public ClusterMarkerTarget(Marker marker, final Cluster<ArticleClusterItem> cluster) {
            mMarker = marker;
            View view = LayoutInflater.from(ApplicationMain.getInstance()).inflate(R.layout.item_marker_multi_content, null);
            mClusterImageView = (ImageView) view.findViewById(R.id.image);
            // Consume all touches on the cluster image
            mClusterImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
    }
}
