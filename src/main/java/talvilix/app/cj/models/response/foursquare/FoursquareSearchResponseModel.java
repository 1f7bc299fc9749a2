/*
 * Maps a venue search reply into a meta block, which holds a code and a request id, and a response
 * block with a venues list of VenueModel entries.
 */
package talvilix.app.cj.models.response.foursquare;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import talvilix.app.cj.models.response.base.VenueModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FoursquareSearchResponseModel {
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class ResponseModel {
		/**
		 * Read as false when the reply leaves it out, since Jackson keeps a missing primitive at
		 * its default.
		 */
		public boolean confident;
		public ArrayList<VenueModel> venues;
	}
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class MetaModel {
		public int code;
		public String requestId;
	}
	
	public MetaModel meta;
	public ResponseModel response;
}
