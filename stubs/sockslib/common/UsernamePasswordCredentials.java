// Stand-in for UsernamePasswordCredentials of sockslib (sockslib.common), which no registry here serves:
// the user name and password a SOCKS5 proxy is logged in with (RFC 1929).
package sockslib.common;

public class UsernamePasswordCredentials {
    private final String username;
    private final String password;

    public UsernamePasswordCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
