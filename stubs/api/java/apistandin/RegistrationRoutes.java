/* API stand-in: the routes of the app's registration screens (see ApiStandIn). */
package apistandin;

final class RegistrationRoutes {
    private RegistrationRoutes() {
    }

    static void register(ApiStandIn s) {
    }
}
