/*
 * Shared factory whose createToken builds a Token from a name and endpoint URL.
 */
package unnamed;

import java.net.URL;

public class TokenFactory {

    public static TokenFactory instance = new TokenFactory();

    public Token createToken(String name, URL endPoint) {
        return new Token(name, endPoint);
    }
}
