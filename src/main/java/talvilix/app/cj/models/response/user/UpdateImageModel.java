/*
 * Maps an image update reply: the new image_user, a message and an int status.
 */
package talvilix.app.cj.models.response.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class UpdateImageModel {
	public String image_user;
	public String message;
	public int status;
}
