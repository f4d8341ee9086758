// Stand-in for SocksSocket of sockslib (sockslib.client), which no registry here serves: a socket that,
// in its constructor, connects to the SOCKS5 proxy (RFC 1928), logs in with user name and password when
// credentials are set (RFC 1929) and asks the proxy to CONNECT to the target. Its streams then carry the
// target's data.
package sockslib.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SocksSocket extends Socket {

    public SocksSocket(Socks5 proxy, InetSocketAddress target) throws IOException {
        super();
        connect(proxy.proxyAddress);
        try {
            handshake(proxy, target);
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    private void handshake(Socks5 proxy, InetSocketAddress target) throws IOException {
        OutputStream out = getOutputStream();
        DataInputStream in = new DataInputStream(getInputStream());
        boolean auth = proxy.credentials != null;
        // greeting: version 5 and the methods offered (0 = none, 2 = user name and password)
        out.write(auth ? new byte[]{5, 2, 0, 2} : new byte[]{5, 1, 0});
        out.flush();
        if (in.readUnsignedByte() != 5) {
            throw new IOException("not a SOCKS5 proxy");
        }
        int method = in.readUnsignedByte();
        if (method == 2 && auth) {
            byte[] user = proxy.credentials.getUsername().getBytes(StandardCharsets.UTF_8);
            byte[] pass = proxy.credentials.getPassword().getBytes(StandardCharsets.UTF_8);
            out.write(1);
            out.write(user.length);
            out.write(user);
            out.write(pass.length);
            out.write(pass);
            out.flush();
            in.readUnsignedByte();
            if (in.readUnsignedByte() != 0) {
                throw new IOException("SOCKS5 proxy refused the user name or password");
            }
        } else if (method != 0) {
            throw new IOException("SOCKS5 proxy accepts none of the offered methods");
        }
        // CONNECT request: IPv4 or IPv6 address when resolved, else the host name
        out.write(new byte[]{5, 1, 0});
        if (target.isUnresolved()) {
            byte[] host = target.getHostString().getBytes(StandardCharsets.US_ASCII);
            out.write(3);
            out.write(host.length);
            out.write(host);
        } else {
            byte[] addr = target.getAddress().getAddress();
            out.write(addr.length == 4 ? 1 : 4);
            out.write(addr);
        }
        out.write(target.getPort() >> 8);
        out.write(target.getPort() & 0xff);
        out.flush();
        // reply: version, status, reserved, then the bound address and port, which are skipped
        in.readUnsignedByte();
        int status = in.readUnsignedByte();
        if (status != 0) {
            throw new IOException("SOCKS5 proxy could not connect to " + target + " (status " + status + ")");
        }
        in.readUnsignedByte();
        int type = in.readUnsignedByte();
        int length = type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte();
        in.readFully(new byte[length + 2]);
    }
}
