/*
 * Wraps an article as a map cluster item and exposes its parsed coordinates, title and distance to
 * the clustering library.
 */
package talvilix.app.cj.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import talvilix.app.cj.models.response.base.ArticleModel;

public class ArticleClusterItem implements ClusterItem {
    public final LatLng mPosition;
    public final String mDistance;
    public final ArticleModel mObjectItem;

    /**
     * parseDouble throws on a null or non-numeric latitude or longitude. mDistance holds the article's
     * distance string.
     */
    public ArticleClusterItem(ArticleModel objectItem) {
        double lat = Double.parseDouble(objectItem.latitude);
        double lng = Double.parseDouble(objectItem.longitude);

        mObjectItem = objectItem;
        // The position is fixed once built, so getPosition returns this same LatLng every time.
        mPosition = new LatLng(lat, lng);
        mDistance = objectItem.distance;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        // The title is read from the article on each call, while the snippet is the distance
        // copied at construction.
        return mObjectItem.title;
    }

    @Override
    public String getSnippet() {
        return mDistance;
    }
}
