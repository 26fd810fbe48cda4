/* API stand-in: the routes of the app's game screens (see ApiStandIn). */
package apistandin;

final class GameRoutes {
    private GameRoutes() {
    }

    static void register(ApiStandIn s) {
    }
}
