// Part of the stand-in for the app's servers (see PortalServer): explore: best videos, campaigns, public affairs, search by keyword, tag and place.
package standin;

class ExploreRoutes {

    ExploreRoutes(PortalServer server) {
    }
}
