/*
 * Opens one TCP connection per call and wraps it in data streams, which callers fetch with
 * getInputStream and getOutputStream and release with close. Each open method picks a route: a
 * direct socket, a JDK SOCKS proxy (kind "2"), or an authenticated SOCKS5 connection through
 * sockslib (kind "3"). Two of the open methods read the route from the Config singleton, and one
 * reads it from a map the caller supplies. Before a proxied connect, checkIpv6Address turns the
 * target into an IPv4 literal where it can. The socket and both streams are instance state,
 * replaced by every open call, so one instance holds one live connection at a time.
 */
package com.belrolia.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.log4j.Logger;

import sockslib.client.Socks5;
import sockslib.client.SocksSocket;
import sockslib.common.UsernamePasswordCredentials;

public class UCSocket {
    private static final Logger logger = Logger.getLogger("");

    /**
     * Read timeout applied with setSoTimeout, 20,000 ms; a blocking read that waits longer throws
     * SocketTimeoutException.
     */
    public static final int SO_TIMEOUT = 20 * 1000;
    /**
     * Connect timeout of 10,000 ms passed to connect() in the direct and kind "2" paths.
     */
    public static final int CONNECTION_TIMEOUT = 10 * 1000;
    /**
     * Size of the input buffer: 4096 * 1000 = 4,096,000 bytes.
     */
    public static final int BUFFER_SIZE = 4096 * 1000;
    /**
     * Read timeout used only by openStreamNS: 90000 * 1000 = 90,000,000 ms, which is 25 hours and
     * still within int range.
     */
    public static final int SO_TIMEOUT_FOR_NS =  90000 * 1000;

    /**
     * Replaced by each open call; stays null until an open call creates a socket.
     */
    private Socket socket = null;
    private DataOutputStream outputStream = null;
    private DataInputStream inputStream = null;

    /**
     * Resolves url and returns the IPv4 literal to hand to a proxy. For an IPv4 result it returns
     * the resolved address, for a NAT64 address the embedded IPv4, and for any other IPv6 address
     * or on failure url itself. Resolution happens in the InetSocketAddress constructor. An
     * unresolvable name leaves getAddress() null, so the next call throws, the catch logs it, and
     * url is returned.
     */
    private String checkIpv6Address(String url, int port){

        try {
            InetSocketAddress listenAddress = new InetSocketAddress(url, port);
            InetAddress convertToAddress = listenAddress.getAddress();
            // An address of 4 bytes means IPv4; 16 bytes means IPv6.
            int addressLength = convertToAddress.getAddress().length;

            if (addressLength > 4) {
                String ipv6Address = convertToAddress.getHostAddress().toLowerCase();
                // A "64:ff9b::" prefix (Java prints it "64:ff9b:0:0:0:0:") marks an IPv4 address embedded in an IPv6 address by NAT64;
                // the last 32 bits are recovered so the proxy is given the plain IPv4 target.
                if (ipv6Address.startsWith("64:ff9b::") || ipv6Address.startsWith("64:ff9b:0:0:0:0:")) {
                    // Skips the prefix: 9 characters for the compressed form, 16 for the expanded
                    // one.
                    String ipv4Code = ipv6Address.substring(ipv6Address.startsWith("64:ff9b::") ? 9 : 16);
                    if (ipv4Code.contains(":")) {
                        String[] ipv4Parts = ipv4Code.split(":");
                        if (ipv4Parts.length == 2) {
                            String ipv4String = "";
                            int firstPart = Integer.parseInt(ipv4Parts[0], 16);
                            int secondPart = Integer.parseInt(ipv4Parts[1], 16);
                            // Each hex group holds two octets, high byte first. For
                            // 64:ff9b:0:0:0:0:c000:201 the tail is c000:201; 0xc000 gives 192 and
                            // 0, and 0x201 gives 2 and 1, so the result is 192.0.2.1.
                            ipv4String = String.format("%d.%d.%d.%d", (firstPart >> 8) & 0xFF, firstPart & 0xFF, (secondPart >> 8) & 0xFF, secondPart & 0XFF);
                            return ipv4String;
                        }
                    } else if ( ipv4Code.contains(".") ) {
                        int count = ipv4Code.split("\\.").length;
                        if ( count == 4 ) {
                            return ipv4Code;
                        }
                    }
                }
            } else if (addressLength == 4) {
                // A host name is replaced by the numeric IPv4 address it resolved to.
                return convertToAddress.getHostAddress();
            }
        } catch (Exception e) {
            String reason = "";
            reason = "url: " + url + "\n";
            reason = reason + "port: " + port + "\n";
            reason = reason + "Exception: " + e.getMessage() + "\n";

            // Stack entry 0 is getStackTrace itself and entry 1 is this method, so index 2 names
            // the caller (openStream or openStreamNS) with its class, method and line.
            final String FILENAME = Thread.currentThread().getStackTrace()[2].getClassName();
            final String CLASS_NAME = FILENAME.substring(FILENAME.lastIndexOf(".") + 1);
            final String FUNCTION_NAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            final int LINE_NUM = Thread.currentThread().getStackTrace()[2].getLineNumber();
            final String CLASS_AND_FUNCTION = (CLASS_NAME + "." + FUNCTION_NAME + "():" + LINE_NUM);
            reason = (CLASS_AND_FUNCTION + "\nmessage: " + reason);
            logger.info(reason);

        }

        // Reached for non-NAT64 IPv6 results, NAT64 tails of another shape, and after any
        // exception.
        return url;

    }

    /**
     * Closing the socket also closes the streams obtained from it, so the data streams need no
     * separate close. Does nothing if no socket was ever created.
     */
    public void close() throws IOException {
        if(this.socket != null) {

            this.socket.close();
        }
    }

    public DataInputStream getInputStream() {
        // Null until an open call has created the streams.
        return this.inputStream;
    }

    public DataOutputStream getOutputStream() {
        return this.outputStream;
    }

    /**
     * Opens the connection using settings from Config and returns true once both streams exist.
     * Every exception is caught and logged, and false is returned.
     */
    public boolean openStream(String url, int port) {

        String ipv4Info = url;

        try {

            // With socketNoProxy set, url goes straight to connect and is not passed through
            // checkIpv6Address.
            if ( Config.sharedInstance().socketNoProxy ) {

                Proxy socketProxy = Proxy.NO_PROXY;
                // Proxy.NO_PROXY makes a direct connection, bypassing any JVM-wide proxy selector.
                this.socket = new Socket(socketProxy);

                String socketLog = "openStream socket: " + this.socket;

                InetSocketAddress inetSocketAddress = new InetSocketAddress(url, port);
                String urlLog = "openStream url: " + url;
                String portLog = "openStream port: " + port;
                String inetLog = "openStream InetSocketAddress: " + inetSocketAddress;

                // The read timeout is set before connect, so it already applies to the first read.
                this.socket.setSoTimeout(SO_TIMEOUT);
                this.socket.connect(inetSocketAddress, CONNECTION_TIMEOUT);

            } else {

                // The proxy is given a literal IPv4 target where one can be derived; ipv4Info also
                // feeds the failure log.
                ipv4Info = checkIpv6Address(url, port);
                String ipv6Info = "";

                // If proxyKind is null, equals throws and the generic catch below returns false.
                if (Config.sharedInstance().proxyKind.equals("2")) {

                    ipv6Info = ipv4Info;
                    // proxyPort is a string; a non-numeric value throws NumberFormatException,
                    // which the generic catch handles.
                    InetSocketAddress proxyInetSocketAddress = new InetSocketAddress(Config.sharedInstance().proxyUrl, Integer.parseInt(Config.sharedInstance().proxyPort));
                    InetSocketAddress targetInetSocketAddress = new InetSocketAddress(ipv6Info, port);
                    // A JDK SOCKS proxy with no credentials; the connect below goes through it to
                    // the target.
                    Proxy socketProxy = new Proxy(Proxy.Type.SOCKS, proxyInetSocketAddress);
                    this.socket = new Socket(socketProxy);
                    this.socket.setSoTimeout(SO_TIMEOUT);
                    this.socket.connect(targetInetSocketAddress, CONNECTION_TIMEOUT);

                } else if (Config.sharedInstance().proxyKind.equals("3")) {

                    ipv6Info = ipv4Info;
                    // Kind "3" uses sockslib's SOCKS5 client with the username and password from
                    // Config. The SocksSocket is built for the target directly, with no explicit
                    // connect call here.
                    Socks5 socks5 = new Socks5(new InetSocketAddress(Config.sharedInstance().proxyUrl, Integer.parseInt(Config.sharedInstance().proxyPort)));
                    socks5.setCredentials(new UsernamePasswordCredentials(Config.sharedInstance().proxyID, Config.sharedInstance().proxyPassword));
                    this.socket = new SocksSocket(socks5, new InetSocketAddress(ipv6Info, port));

                }
            }

            // Streams are created only after a socket exists. The output side is unbuffered, and
            // the input side is buffered by BUFFER_SIZE.
            this.outputStream = new DataOutputStream(this.socket.getOutputStream());

            String outputStreamLog = "openStream outputStream: " + this.outputStream;

            this.inputStream = new DataInputStream(new BufferedInputStream(this.socket.getInputStream(), BUFFER_SIZE));

            String inputStreamLog = "openStream inputStream: " + this.inputStream;

            return true;

        } catch (UnknownHostException e) {

            String unknownHostExceptionLog = "openStream UnknownHostException error msg: " + e.getMessage();

            // The logged url is ipv4Info: the converted target when the proxy path ran, and the
            // original url otherwise.
            String reason = "";
            reason = "url: " + ipv4Info + "\n";
            reason = reason + "port: " + port + "\n";
            reason = reason + "UnknownHostException: " + e.getMessage() + "\n";

            // Index 2 here is the method that called openStream, not openStream itself.
            final String FILENAME = Thread.currentThread().getStackTrace()[2].getClassName();
            final String CLASS_NAME = FILENAME.substring(FILENAME.lastIndexOf(".") + 1);
            final String FUNCTION_NAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            final int LINE_NUM = Thread.currentThread().getStackTrace()[2].getLineNumber();
            final String CLASS_AND_FUNCTION = (CLASS_NAME + "." + FUNCTION_NAME + "():" + LINE_NUM);

            reason = (CLASS_AND_FUNCTION + "\nmessage: " + reason);

            Logger.getLogger("").info(reason);

        } catch (Exception e) {

            String exceptionLog = "openStream Exception error msg: " + e.getMessage();

            String reason = "";
            reason = "url: " + ipv4Info + "\n";
            reason = reason + "port: " + port + "\n";
            reason = reason + "UnknownHostException: " + e.getMessage() + "\n";

            final String FILENAME = Thread.currentThread().getStackTrace()[2].getClassName();
            final String CLASS_NAME = FILENAME.substring(FILENAME.lastIndexOf(".") + 1);
            final String FUNCTION_NAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            final int LINE_NUM = Thread.currentThread().getStackTrace()[2].getLineNumber();
            final String CLASS_AND_FUNCTION = (CLASS_NAME + "." + FUNCTION_NAME + "():" + LINE_NUM);

            reason = (CLASS_AND_FUNCTION + "\nmessage: " + reason);

            Logger.getLogger("").info(reason);

        }

        // Reached only through one of the catch blocks.
        return false;
    }

    /**
     * Takes the same routes as openStream, but the proxy settings come from proxyInfo and
     * exceptions are not caught. A failed resolve, connect or parse propagates to the caller, so
     * true is the only value returned.
     */
    public boolean openStream(String url, int port, HashMap<String, String> proxyInfo) throws IOException {

        // A null map means a direct connection, and url is not converted in this case.
        if (proxyInfo == null) {
            Proxy socketProxy = Proxy.NO_PROXY;
            this.socket = new Socket(socketProxy);
            InetSocketAddress inetSocketAddress = new InetSocketAddress(url, port);
            this.socket.setSoTimeout(SO_TIMEOUT);
            this.socket.connect(inetSocketAddress, CONNECTION_TIMEOUT);
        } else {
            String ipv4Info = checkIpv6Address(url, port);
            String ipv6Info = "";
            // Reads the keys PROXYKEY_KIND, PROXYKEY_IP and PROXYKEY_PORT, plus PROXYKEY_ID and
            // PROXYKEY_PW for kind "3". A missing PROXYKEY_PORT makes parseInt throw
            // NumberFormatException.
            String proxyKind = proxyInfo.get("PROXYKEY_KIND");
            String proxyUrl = proxyInfo.get("PROXYKEY_IP");
            String proxyPort = proxyInfo.get("PROXYKEY_PORT");

            // With no kind, or a kind other than "2" or "3", no new socket is created here.
            if (proxyKind != null) {
                if (proxyKind.equals("2")) {
                    ipv6Info = ipv4Info;
                    InetSocketAddress proxyInetSocketAddress = new InetSocketAddress(proxyUrl, Integer.parseInt(proxyPort));
                    InetSocketAddress targetInetSocketAddress = new InetSocketAddress(ipv6Info, port);
                    Proxy socketProxy = new Proxy(Proxy.Type.SOCKS, proxyInetSocketAddress);
                    this.socket = new Socket(socketProxy);
                    this.socket.setSoTimeout(SO_TIMEOUT);
                    this.socket.connect(targetInetSocketAddress, CONNECTION_TIMEOUT);
                } else if (proxyKind.equals("3")) {
                    ipv6Info = ipv4Info;
                    String proxyIdValue = proxyInfo.get("PROXYKEY_ID");
                    String proxyPasswordValue = proxyInfo.get("PROXYKEY_PW");
                    Socks5 socks5 = new Socks5(new InetSocketAddress(proxyUrl, Integer.parseInt(proxyPort)));
                    socks5.setCredentials(new UsernamePasswordCredentials(proxyIdValue, proxyPasswordValue));
                    this.socket = new SocksSocket(socks5, new InetSocketAddress(ipv6Info, port));
                }
            }
        }
        // Stream creation matches openStream: unbuffered output, and input buffered by
        // BUFFER_SIZE.
        this.outputStream = new DataOutputStream(this.socket.getOutputStream());
        this.inputStream = new DataInputStream(new BufferedInputStream(this.socket.getInputStream(), BUFFER_SIZE));
        return true;
    }

    /**
     * Variant of openStream whose direct and kind "2" sockets use SO_TIMEOUT_FOR_NS as the read
     * timeout, so a read may block up to 25 hours instead of 20 seconds. Error handling and return
     * values match openStream.
     */
    public boolean openStreamNS(String url, int port) {
        String ipv4Info = url;
        try {

            if ( Config.sharedInstance().socketNoProxy ) {

                Proxy proxy = Proxy.NO_PROXY;
                this.socket = new Socket(proxy);
                InetSocketAddress inetSocketAddress = new InetSocketAddress(url, port);
                this.socket.setSoTimeout(SO_TIMEOUT_FOR_NS);
                this.socket.connect(inetSocketAddress, CONNECTION_TIMEOUT);

            } else {

                ipv4Info = checkIpv6Address(url, port);
                String ipv6Info = "";

                if (Config.sharedInstance().proxyKind.equals("2")) {

                    ipv6Info = ipv4Info;
                    InetSocketAddress proxyInetSocketAddress = new InetSocketAddress(Config.sharedInstance().proxyUrl, Integer.parseInt(Config.sharedInstance().proxyPort));
                    InetSocketAddress targetInetSocketAddress = new InetSocketAddress(ipv6Info, port);
                    Proxy socketProxy = new Proxy(Proxy.Type.SOCKS, proxyInetSocketAddress);
                    this.socket = new Socket(socketProxy);
                    this.socket.setSoTimeout(SO_TIMEOUT_FOR_NS);
                    this.socket.connect(targetInetSocketAddress, CONNECTION_TIMEOUT);

                } else if (Config.sharedInstance().proxyKind.equals("3")) {

                    ipv6Info = ipv4Info;
                    Socks5 socks5 = new Socks5(new InetSocketAddress(Config.sharedInstance().proxyUrl, Integer.parseInt(Config.sharedInstance().proxyPort)));
                    socks5.setCredentials(new UsernamePasswordCredentials(Config.sharedInstance().proxyID, Config.sharedInstance().proxyPassword));
                    this.socket = new SocksSocket(socks5, new InetSocketAddress(ipv6Info, port));

                }
            }

            this.outputStream = new DataOutputStream(this.socket.getOutputStream());
            this.inputStream = new DataInputStream(new BufferedInputStream(this.socket.getInputStream(), BUFFER_SIZE));

            return true;

        } catch (UnknownHostException e) {

            String reason = "";
            reason = "url: " + ipv4Info + "\n";
            reason = reason + "port: " + port + "\n";
            reason = reason + "UnknownHostException: " + e.getMessage() + "\n";

            // As in openStream, index 2 names the caller of openStreamNS.
            final String FILENAME = Thread.currentThread().getStackTrace()[2].getClassName();
            final String CLASS_NAME = FILENAME.substring(FILENAME.lastIndexOf(".") + 1);
            final String FUNCTION_NAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            final int LINE_NUM = Thread.currentThread().getStackTrace()[2].getLineNumber();
            final String CLASS_AND_FUNCTION = (CLASS_NAME + "." + FUNCTION_NAME + "():" + LINE_NUM);

            reason = (CLASS_AND_FUNCTION + "\nmessage: " + reason);

            Logger.getLogger("").info(reason);

        } catch (Exception e) {

            String reason = "";
            reason = "url: " + ipv4Info + "\n";
            reason = reason + "port: " + port + "\n";
            reason = reason + "UnknownHostException: " + e.getMessage() + "\n";

            final String FILENAME = Thread.currentThread().getStackTrace()[2].getClassName();
            final String CLASS_NAME = FILENAME.substring(FILENAME.lastIndexOf(".") + 1);
            final String FUNCTION_NAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            final int LINE_NUM = Thread.currentThread().getStackTrace()[2].getLineNumber();
            final String CLASS_AND_FUNCTION = (CLASS_NAME + "." + FUNCTION_NAME + "():" + LINE_NUM);

            reason = (CLASS_AND_FUNCTION + "\nmessage: " + reason);

            Logger.getLogger("").info(reason);

        }

        // Returned after either catch has logged the failure.
        return false;
    }
}
