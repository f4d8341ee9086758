// Stand-in for PortSipSdk of the PortSIP VoIP SDK (com.portsip), which no registry here serves. There is no
// SIP stack here: the calls succeed without effect, a licence key cannot be checked and is refused, and
// every registration is reported to the listener as failed.
package com.portsip;

import android.content.Context;

public class PortSipSdk {
    /** Returned by setLicenseKey: this stand-in has no way to check a key. */
    private static final int ERROR_LICENSE_NOT_CHECKED = -1;
    /** SIP status reported with a failed registration. */
    private static final int SERVICE_UNAVAILABLE = 503;

    private OnPortSIPEvent listener;

    public void CreateCallManager(Context context) {
    }

    public void DeleteCallManager() {
    }

    public int initialize(int transport, String localIp, int localSipPort, int logLevel, String logFilePath,
                          int maxLines, String agent, int audioDeviceLayer, int videoDeviceLayer,
                          String tlsCertificatesRootPath, String tlsCipherList, boolean verifyTLSCertificate,
                          String dnsServers) {
        return 0;
    }

    public int setLicenseKey(String key) {
        return ERROR_LICENSE_NOT_CHECKED;
    }

    public int setUser(String userName, String displayName, String authName, String password, String userDomain,
                       String sipServer, int sipServerPort, String stunServer, int stunServerPort,
                       String outboundServer, int outboundServerPort) {
        return 0;
    }

    public int addSipMessageHeader(long sessionId, String methodName, int msgType, String headerName, String headerValue) {
        return 0;
    }

    public int setInstanceId(String uuid) {
        return 0;
    }

    public void setOnPortSIPEvent(OnPortSIPEvent listener) {
        this.listener = listener;
    }

    public int registerServer(int expires, int retryTimes) {
        if (listener != null) {
            listener.onRegisterFailure("no SIP stack on this host", SERVICE_UNAVAILABLE, "");
        }
        return 0;
    }

    public void unRegisterServer() {
    }

    public void removeUser() {
    }

    public int rejectCall(long sessionId, int code) {
        return 0;
    }

    /** Places a call (VoiceCallActivity). With no SIP stack no session is made: -1. */
    public long call(String callee, boolean sendSdp, boolean videoCall) {
        return -1;
    }

    public int answerCall(long sessionId, boolean videoCall) {
        return 0;
    }

    public int hangUp(long sessionId) {
        return 0;
    }
}
