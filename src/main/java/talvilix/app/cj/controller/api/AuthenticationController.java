/*
 * Sends the app's account requests (sign-in, sign-up, linking Facebook or Twitter, email and phone
 * checks, password reset and password change) to the news portal API and returns typed results.
 * Each public method builds a form map, and the request goes out through RequestHttpHelper.post.
 * The response body is then parsed into a model class and handed to a
 * GeneralController.ConsumeApiListener. Methods that share a response model also share one private
 * helper (connectSocialMedia, validate, password), which owns the parse and callback step. The two
 * password methods read the logged-in user's id from the session, so a user must be signed in
 * before they are called.
 */
package talvilix.app.cj.controller.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestHttpHelper;
import talvilix.app.cj.models.response.authentication.ConnectSocialMediaModel;
import talvilix.app.cj.models.response.authentication.PasswordForgotModel;
import talvilix.app.cj.models.response.authentication.PasswordModel;
import talvilix.app.cj.models.response.authentication.SignInModel;
import talvilix.app.cj.models.response.authentication.SignUpModel;
import talvilix.app.cj.models.response.authentication.ValidateModel;

public class AuthenticationController {
    /**
     * Posts the email and password as form fields, and the listener later gets a SignInModel on
     * success or a null result on failure.
     */
    public static void signIn(String email, String password, final GeneralController.ConsumeApiListener<SignInModel> listener) {
        String url = "http://api.newsportal.example/1.0/login/items";
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);

        RequestHttpHelper.getInstance().post(url, params,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        // Three outcomes reach the listener: a parsed model with status true, the
                        // helper's own failure message with a null result when the request failed,
                        // or a generic failure text with a null result when the body could not be
                        // parsed. Only IOException from the parser is caught here, so other
                        // exceptions from parsing are not turned into callbacks.
                        if (status) {
                            try {
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, SignInModel.class));
                            } catch (IOException e) {
                                // A successful HTTP call with an unparseable body is reported as a
                                // failure, and the server's message is replaced by the localized
                                // "failed" string.
                                listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                            }
                        } else {
                            listener.onReceive(false, message, null);
                        }
                    }
                });
    }

    /**
     * Links a Facebook account by posting its access token, with the response parsed as
     * ConnectSocialMediaModel.
     */
    public static void connectFacebook(String accessToken, final GeneralController.ConsumeApiListener<ConnectSocialMediaModel> listener) {
        String url = "http://api.newsportal.example/1.0/user/authorize_facebook";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);

        connectSocialMedia(url, params, listener);
    }

    /**
     * Links a Twitter account by posting the OAuth token and token secret as two separate form
     * fields to the Twitter-specific endpoint.
     */
    public static void connectTwitter(String oauthToken, String oauthTokenSecret, final GeneralController.ConsumeApiListener<ConnectSocialMediaModel> listener) {
        String url = "http://api.newsportal.example/1.0/user/authorize_twitter";
        Map<String, String> params = new HashMap<>();
        params.put("oauth_token", oauthToken);
        params.put("oauth_token_secret", oauthTokenSecret);

        connectSocialMedia(url, params, listener);
    }

    /**
     * Shared by both social-link methods, since they differ only in URL and form fields. It posts
     * the given map unchanged and maps the reply to ConnectSocialMediaModel or to a failure
     * callback.
     */
    private static void connectSocialMedia(String url, Map<String, String> params, final GeneralController.ConsumeApiListener<ConnectSocialMediaModel> listener) {
        RequestHttpHelper.getInstance().post(url, params,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, ConnectSocialMediaModel.class));
                            } catch (IOException e) {
                                listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                            }
                        } else {
                            listener.onReceive(false, message, null);
                        }
                    }
                });
    }

    /**
     * Asks the server about an email address, and the answer arrives as a ValidateModel.
     */
    public static void validateEmail(String email, final GeneralController.ConsumeApiListener<ValidateModel> listener) {
        String url = "http://api.newsportal.example/1.0/user/check_email";
        Map<String, String> params = new HashMap<>();
        params.put("email", email);

        validate(url, params, listener);
    }

    /**
     * Same flow as validateEmail, but the value goes to the phone-check endpoint under the key
     * "phone".
     */
    public static void validatePhone(String phone, final GeneralController.ConsumeApiListener<ValidateModel> listener) {
        String url = "http://api.newsportal.example/1.0/user/check_phone";
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);

        validate(url, params, listener);
    }

    /**
     * Posts the prepared map to whichever check endpoint the caller chose, and parses the result
     * as ValidateModel.
     */
    private static void validate(String url, Map<String, String> params, final GeneralController.ConsumeApiListener<ValidateModel> listener) {
        RequestHttpHelper.getInstance().post(url, params,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, ValidateModel.class));
                            } catch (IOException e) {
                                listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                            }
                        } else {
                            listener.onReceive(false, message, null);
                        }
                    }
                });
    }

    /**
     * Registers a new account with name, email, password and phone. Pass a null provider for a
     * plain email sign-up. For a social sign-up, pass a provider name with its matching token
     * arguments; the token arguments for the other provider are ignored.
     */
    public static void signUp(String fullName, String email, String password, String phone, String provider, String accessToken, String oauthToken, String oauthTokenSecret, final GeneralController.ConsumeApiListener<SignUpModel> listener) {
        String url = "http://api.newsportal.example/1.0/user/signup";
        Map<String, String> params = new HashMap<>();
        params.put("fullname", fullName);
        params.put("email", email);
        params.put("password", password);
        params.put("phone", phone);
        // These two fixed values go with every sign-up, whatever the caller passes.
        params.put("id_apps", "2");
        params.put("sso_client_id", "16");
        // With a null provider, no social fields are added, and the request carries only the six
        // base fields.
        if (provider != null) {
            // The provider string is stored under the key "facebook" for both providers, so a
            // Twitter sign-up also sends facebook=<provider>.
            params.put("facebook", provider);
            // Facebook signs up with an access token, Twitter with an OAuth token pair
            if (provider.equals("facebook")) {
                params.put("access_token", accessToken);
            } else {
                // Any non-null provider other than exactly "facebook" takes this branch. For
                // example, "twitter" or "Facebook" sends oauth_token and oauth_token_secret, and
                // the access token is dropped.
                params.put("oauth_token", oauthToken);
                params.put("oauth_token_secret", oauthTokenSecret);
            }
        }

        RequestHttpHelper.getInstance().post(url, params,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, SignUpModel.class));
                            } catch (IOException e) {
                                listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                            }
                        } else {
                            listener.onReceive(false, message, null);
                        }
                    }
                });
    }

    /**
     * Sends the email to the password-reset endpoint, with the reply parsed as
     * PasswordForgotModel.
     */
    public static void passwordForgot(String email, final GeneralController.ConsumeApiListener<PasswordForgotModel> listener) {
        String url = "http://api.newsportal.example/1.0/forgot/send";
        Map<String, String> params = new HashMap<>();
        params.put("email", email);

        RequestHttpHelper.getInstance().post(url, params,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, PasswordForgotModel.class));
                            } catch (IOException e) {
                                listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                            }
                        } else {
                            listener.onReceive(false, message, null);
                        }
                    }
                });
    }

    public static void passwordCheck(String oldPassword, final GeneralController.ConsumeApiListener<PasswordModel> listener) {
        String url = "http://api.newsportal.example/1.0/change/check";

        // The session user id is parsed to an int and then turned back into text, so "0042" is
        // sent as "42". If the stored value is not a decimal integer, parseInt throws
        // NumberFormatException before any request is made, and the listener is never called.
        int id = Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId"));

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("oldpass", oldPassword);

        password(url, params, listener);
    }

    /**
     * Changes the password for the session user. The session id is handled the same way as in
     * passwordCheck.
     */
    public static void passwordUpdate(String oldPassword, String newPassword, final GeneralController.ConsumeApiListener<PasswordModel> listener) {
        String url = "http://api.newsportal.example/1.0/change/hit";

        int id = Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId"));

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        // The old password goes under "oldpassword" here but under "oldpass" in passwordCheck,
        // because each endpoint expects its own key.
        params.put("oldpassword", oldPassword);
        params.put("password", newPassword);

        password(url, params, listener);
    }

    /**
     * Shared by passwordCheck and passwordUpdate. Both endpoints answer with a PasswordModel, so
     * only the URL and form map differ between the two callers.
     */
    private static void password(String url, Map<String, String> params, final GeneralController.ConsumeApiListener<PasswordModel> listener) {
        RequestHttpHelper.getInstance().post(url, params,
                new RequestHttpHelper.RequestHttpListener<String>() {
                    @Override
                    public void onReceive(boolean status, String message, String response) {
                        if (status) {
                            try {
                                listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(response, PasswordModel.class));
                            } catch (IOException e) {
                                listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
                            }
                        } else {
                            listener.onReceive(false, message, null);
                        }
                    }
                });
    }
}
