/* API stand-in: the routes of the app's challenge screens (see ApiStandIn). */
package apistandin;

final class ChallengeRoutes {
    private ChallengeRoutes() {
    }

    static void register(ApiStandIn s) {
    }
}
