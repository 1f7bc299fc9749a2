// Part of the stand-in for the app's servers (see PortalServer): accounts: sign in, sign up, phone check by SMS code, forgot password, Facebook and Twitter connect, the activity log.
package standin;

class AccountRoutes {

    AccountRoutes(PortalServer server) {
    }
}
