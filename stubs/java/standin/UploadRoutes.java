// Part of the stand-in for the app's servers (see PortalServer): uploads: the article upload, the resumable video upload, drafts and the Foursquare venues.
package standin;

class UploadRoutes {

    UploadRoutes(PortalServer server) {
    }
}
