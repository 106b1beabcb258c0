/*
 * Two string keys that name an account entry and a password entry.
 */
package app.route;

public final class CredentialKeys {
    public final static String accountKey = "account";
    public final static String passwordKey = "password";
}
