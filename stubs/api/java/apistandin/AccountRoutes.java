/* API stand-in: the routes of the app's account screens (see ApiStandIn). */
package apistandin;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(ApiStandIn s) {
    }
}
