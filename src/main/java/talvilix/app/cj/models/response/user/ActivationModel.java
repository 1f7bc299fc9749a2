/*
 * Maps an activation reply made of status, hp and message strings.
 */
package talvilix.app.cj.models.response.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ActivationModel {
	public String status;
	public String hp;
	public String message;
}
