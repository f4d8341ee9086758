// Stand-in for Socks5 of sockslib (sockslib.client), which no registry here serves: the address of a
// SOCKS5 proxy and the credentials SocksSocket logs in with.
package sockslib.client;

import java.net.InetSocketAddress;

import sockslib.common.UsernamePasswordCredentials;

public class Socks5 {
    final InetSocketAddress proxyAddress;
    UsernamePasswordCredentials credentials;

    public Socks5(InetSocketAddress proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public void setCredentials(UsernamePasswordCredentials credentials) {
        this.credentials = credentials;
    }
}
