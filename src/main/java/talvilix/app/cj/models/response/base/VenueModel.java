/*
 * Binds a venue record with a nested LocationModel of coordinates and address parts. Primitive
 * fields are never null, so a missing verified or allowMenuUrlEdit reads false.
 */
package talvilix.app.cj.models.response.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VenueModel {

    public String id;
    public String name;
    public LocationModel location;
    public String referralId;
    public boolean verified;
    public boolean allowMenuUrlEdit;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LocationModel {

        /**
         * Missing coordinates read 0.0, the same as a real zero value, so absence cannot be told
         * apart from zero; distance likewise reads 0.
         */
        public double lat;
        public double lng;
        public int distance;
        public String cc;
        public String city;
        public String state;
        public String country;
        public String address;
    }
}
