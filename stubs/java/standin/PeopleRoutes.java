// Part of the stand-in for the app's servers (see PortalServer): people: profiles, follows, people search, private messages and notifications.
package standin;

class PeopleRoutes {

    PeopleRoutes(PortalServer server) {
    }
}
