// Stand-in for the host framework's translations: no bundle ships, so a key is its own text.
package so.i18n;

public final class IntlObj {
    private IntlObj() {
    }

    public static String createMessage(String bundle, String key) {
        return key;
    }
}
