/* API stand-in: the routes of the app's profile screens (see ApiStandIn). */
package apistandin;

final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void register(ApiStandIn s) {
    }
}
