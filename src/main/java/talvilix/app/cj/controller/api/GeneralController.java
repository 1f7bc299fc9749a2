/*
 * Defines the result callback shared by every API controller method here.
 */
package talvilix.app.cj.controller.api;

public class GeneralController {
    public interface ConsumeApiListener<T> {
        void onReceive(boolean status, String message, T result);
    }
}
