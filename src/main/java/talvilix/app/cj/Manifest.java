/*
 * Groups permission name strings as constants in a nested permission class for other code to
 * reference.
 */
package talvilix.app.cj;

public final class Manifest {

	public static final class permission {

		public static final String MAPS_RECEIVE = "com.awan.net.cj.permission.MAPS_RECEIVE";
		public static final String C2D_MESSAGE =  "talvilix.app.cj.permission.C2D_MESSAGE";
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
	}
}
