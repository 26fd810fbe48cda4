/*
 * Stand-in for the outside card-payment service (a billing service, not rebuilt here). The app hands it the card
 * and gets back a one-use card token, which the app's server charges. No such service is reachable here, so this
 * stand-in charges nothing and refuses every card. Only test code may set the hook below to answer paid.
 */
package payment;

public final class CardPayments {

    /** How the service answers a card. */
    public interface Callback {
        void onToken(String cardToken);

        void onRefused(String reason);
    }

    /** What turns a card into a token; null (no token) means refused. */
    public interface Service {
        String token(String number, String month, String year, String cvc);
    }

    /** Test hook: left null, so every card is refused. Only tests set it. */
    public static Service service;

    private CardPayments() {
    }

    public static void createToken(String number, String month, String year, String cvc, Callback callback) {
        Service s = service;
        String token = s == null ? null : s.token(number, month, year, cvc);
        if (token == null || token.isEmpty()) {
            callback.onRefused("Paiement refusé");
        } else {
            callback.onToken(token);
        }
    }
}
