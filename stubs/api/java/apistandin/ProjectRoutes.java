/* API stand-in: the routes of the app's project screens (see ApiStandIn). */
package apistandin;

final class ProjectRoutes {
    private ProjectRoutes() {
    }

    static void register(ApiStandIn s) {
    }
}
