// Stand-in for PortSipSdk of the PortSIP VoIP SDK (com.portsip), which no registry here serves. There is no
// media: it keeps what setUser gives, registers with the SIP server setUser names (the relay stand-in,
// stubs/com/belrolia/stub/SipRelay, one tab-separated line per message), places and answers calls by
// session id, and a reader turns the server's lines into the listener's register, invite incoming
// (answered with ringing, as the SDK does), ringing, answered + connected, failure and closed events. A licence key cannot be checked and is
// refused.
package com.portsip;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PortSipSdk {
    /** Returned by setLicenseKey: this stand-in has no way to check a key. */
    private static final int ERROR_LICENSE_NOT_CHECKED = -1;
    /** Returned for a session this SDK does not have, or when the SIP server cannot be reached. */
    private static final int ERROR_NO_SESSION = -1;
    /** SIP status reported with a registration the server cannot take. */
    private static final int SERVICE_UNAVAILABLE = 503;

    /** One call: the server's id for it and the other side. */
    private static final class Session {
        final long id;
        final String callId;
        final String peer;
        final String peerDisplay;

        Session(long id, String callId, String peer, String peerDisplay) {
            this.id = id;
            this.callId = callId;
            this.peer = peer;
            this.peerDisplay = peerDisplay;
        }
    }

    private volatile OnPortSIPEvent listener;
    private String userName, displayName, password, userDomain, sipServer;
    private int sipServerPort;
    private Socket socket;
    private OutputStream out;
    private long lastSessionId;
    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();

    public void CreateCallManager(Context context) {
    }

    public void DeleteCallManager() {
        close();
    }

    public int initialize(int transport, String localIp, int localSipPort, int logLevel, String logFilePath,
                          int maxLines, String agent, int audioDeviceLayer, int videoDeviceLayer,
                          String tlsCertificatesRootPath, String tlsCipherList, boolean verifyTLSCertificate,
                          String dnsServers) {
        // Nothing is set up here and 0 always comes back; the SDK sets up its SIP transport on the
        // given local address and port.
        return 0;
    }

    public int setLicenseKey(String key) {
        return ERROR_LICENSE_NOT_CHECKED;
    }

    public synchronized int setUser(String userName, String displayName, String authName, String password, String userDomain,
                       String sipServer, int sipServerPort, String stunServer, int stunServerPort,
                       String outboundServer, int outboundServerPort) {
        this.userName = userName;
        this.displayName = displayName;
        this.password = password;
        this.userDomain = userDomain;
        this.sipServer = sipServer;
        this.sipServerPort = sipServerPort;
        close();
        return 0;
    }

    public int addSipMessageHeader(long sessionId, String methodName, int msgType, String headerName, String headerValue) {
        // The header is dropped here; the SDK adds it to the outgoing messages of the named
        // method.
        return 0;
    }

    public int setInstanceId(String uuid) {
        return 0;
    }

    public void setOnPortSIPEvent(OnPortSIPEvent listener) {
        this.listener = listener;
    }

    /** Sends the registration; the server's answer comes to the listener. */
    public int registerServer(int expires, int retryTimes) {
        // expires and retryTimes are ignored here; the SDK uses them for the registration's
        // lifetime and its retries.
        if (!send("REGISTER", userName, password, displayName) && listener != null) {
            listener.onRegisterFailure("SIP server " + sipServer + ":" + sipServerPort + " unreachable", SERVICE_UNAVAILABLE, "");
        }
        return 0;
    }

    public void unRegisterServer() {
        send("UNREGISTER");
    }

    public synchronized void removeUser() {
        close();
        userName = null;
    }

    public int rejectCall(long sessionId, int code) {
        Session session = sessions.remove(sessionId);
        return session != null && send("REJECT", session.callId, String.valueOf(code)) ? 0 : ERROR_NO_SESSION;
    }

    /** Places a call: a new session id, or ERROR_NO_SESSION when the invite cannot be sent. */
    public long call(String callee, boolean sendSdp, boolean videoCall) {
        // sendSdp is ignored here; the SDK sends the invite without SDP when it is false.
        Session session;
        synchronized (this) {
            session = new Session(++lastSessionId, UUID.randomUUID().toString(), "sip:" + callee + "@" + userDomain, "");
        }
        sessions.put(session.id, session);
        if (!send("INVITE", session.callId, callee, videoCall ? "1" : "0")) {
            sessions.remove(session.id);
            return ERROR_NO_SESSION;
        }
        return session.id;
    }

    public int answerCall(long sessionId, boolean videoCall) {
        // videoCall is ignored here; the SDK answers with or without video according to it.
        Session session = sessions.get(sessionId);
        return session != null && send("ANSWER", session.callId) ? 0 : ERROR_NO_SESSION;
    }

    public int hangUp(long sessionId) {
        Session session = sessions.remove(sessionId);
        return session != null && send("CLOSE", session.callId) ? 0 : ERROR_NO_SESSION;
    }

    /** Writes one line to the SIP server, connecting first when there is no line yet. */
    private synchronized boolean send(String... fields) {
        try {
            if (socket == null) {
                if (sipServer == null || sipServer.length() == 0) {
                    return false;
                }
                socket = new Socket(sipServer, sipServerPort);
                out = socket.getOutputStream();
                final Socket line = socket;
                final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        read(in);
                        closed(line);
                    }
                }, "portsip-reader");
                reader.setDaemon(true);
                reader.start();
            }
            out.write((String.join("\t", fields) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            close();
            return false;
        }
    }

    private synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closing
            }
            socket = null;
        }
    }

    /** The server closed the line: the next message opens a new one. */
    private synchronized void closed(Socket line) {
        if (socket == line) {
            socket = null;
        }
    }

    private void read(BufferedReader in) {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t", -1);
                OnPortSIPEvent events = listener;
                if (events != null) {
                    handle(events, f);
                }
            }
        } catch (IOException e) {
            // the line to the server is closed
        }
    }

    private void handle(OnPortSIPEvent events, String[] f) {
        String me = "sip:" + userName + "@" + userDomain;
        switch (f[0]) {
            case "REGISTERED":
                events.onRegisterSuccess("OK", 200, "");
                break;
            case "REFUSED":
                events.onRegisterFailure(f[2], Integer.parseInt(f[1]), "");
                break;
            case "INVITE": {
                // An invite offered again (after this line unregistered) takes a new session.
                sessions.values().removeIf(s -> s.callId.equals(f[1]));
                Session session;
                synchronized (this) {
                    session = new Session(++lastSessionId, f[1], "sip:" + f[2] + "@" + userDomain, f[3]);
                }
                sessions.put(session.id, session);
                send("RINGING", session.callId);
                boolean video = "1".equals(f[4]);
                events.onInviteIncoming(session.id, session.peerDisplay, session.peer, displayName, me, session.peer, me, true, video, "");
                break;
            }
            case "RINGING":
            case "ANSWER":
            case "REJECT":
            case "CLOSE": {
                Session session = null;
                for (Session s : sessions.values()) {
                    if (s.callId.equals(f[1])) {
                        session = s;
                    }
                }
                if (session == null) {
                    break;
                }
                if (f[0].equals("RINGING")) {
                    events.onInviteRinging(session.id, "Ringing", 180, "");
                } else if (f[0].equals("ANSWER")) {
                    events.onInviteAnswered(session.id, displayName, me, session.peerDisplay, session.peer, me, session.peer, true, false, "");
                    events.onInviteConnected(session.id);
                } else if (f[0].equals("REJECT")) {
                    sessions.remove(session.id);
                    int code = Integer.parseInt(f[2]);
                    events.onInviteFailure(session.id, code == 486 ? "Busy Here" : "Rejected", code, "");
                } else {
                    sessions.remove(session.id);
                    events.onInviteClosed(session.id);
                }
                break;
            }
            default:
                break;
        }
    }
}
