/*
 * Maps a venue autocomplete reply into a meta block, which holds a numeric code and a request id,
 * and a response block whose minivenues list holds VenueModel entries.
 */
package talvilix.app.cj.models.response.foursquare;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.VenueModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FoursquareAutocompleteResponseModel {
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class ResponseModel {
		/**
		 * Stays null when the reply omits minivenues, so check it before iterating.
		 */
		public ArrayList<VenueModel> minivenues;
	}
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class MetaModel {
		public int code;
		public String requestId;
	}
	
	public MetaModel meta;
	public ResponseModel response;
}
