// Part of the stand-in for the app's servers (see PortalServer): settings: edit profile and picture, change password, notification settings, static pages, city list and live TV info.
package standin;

class SettingsRoutes {

    SettingsRoutes(PortalServer server) {
    }
}
