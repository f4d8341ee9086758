/*
 * Runs the client login sequence on one background looper thread: a request queued by startTask is
 * handled by a single callback that resets the shared session objects and then walks a chain of
 * steps. The steps are server info, rules and two handshakes over the DS socket, an optional CS
 * login, buddy and contact download over short-lived PS sockets, and chat list preparation. Each
 * step returns an int status where 1 means go on, and the first other value ends the chain and is
 * posted as the final result over EventBus. Parsed data lands in the shared singletons that later
 * steps and the chat services read. initialize must run before startTask, and cancelLogin
 * interrupts the flow at the next checkpoint.
 */
package app.filetransfer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belrolia.activity.AgreementWebViewFragment;
import com.belrolia.activity.LoginFragment;
import com.belrolia.activity.MainActivity;
import com.belrolia.data.BuddyFacade;
import com.belrolia.data.BuddyInfoUpdater;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatFacade;
import com.belrolia.data.Chats;
import com.belrolia.data.GroupVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Messages;
import com.belrolia.data.OrgVO;
import com.belrolia.data.Servers;
import com.belrolia.data.SubgroupVO;
import com.belrolia.record.DsContactsRecord;
import com.belrolia.record.DsHandShakeOTPRecord;
import com.belrolia.record.DsHandShakeRecord;
import com.belrolia.record.DsLoginRecord;
import com.belrolia.record.DsUpgradeRecord;
import com.belrolia.record.PsContactsRecord;
import com.belrolia.record.PsFindRecord;
import com.belrolia.record.PsLz4ContactsRecord;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.FileUtil;
import com.belrolia.util.LanguageUtil;
import com.belrolia.util.UCACryptlib;
import com.belrolia.util.UCARC4;
import com.belrolia.util.UCSocket;
import com.belrolia.util.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

public class LoginTask extends HandlerThread {

    private static final String tag = LoginTask.class.getSimpleName();

    /**
     * The single process-wide instance. Every caller of getInstance shares its handler, sockets,
     * cancel flag and session references, and its thread starts only through initialize.
     */
    private static final LoginTask instance = new LoginTask("LoginTask");
    /**
     * Bound to this thread's looper and created once in initialize. It stays null until then, so a
     * startTask call made before initialize throws a NullPointerException.
     */
    private Handler handler = null;
    /**
     * Keeps initialize from starting the HandlerThread a second time, because Thread.start on a
     * thread that is already started throws IllegalThreadStateException.
     */
    private boolean started = false;
    /**
     * Replaced on each initialize call. The login thread reads it for shared preferences,
     * persisted HTTP settings, the chosen language and string resources.
     */
    private Context context;

    public static LoginTask getInstance() {
        return instance;
    }

    /**
     * dsSocket is opened once per login and closed in the handler's finally block and by
     * cancelLogin. csSocket and psSocket are opened fresh and closed around single request and
     * reply exchanges, and each open replaces the previous object.
     */
    private UCSocket dsSocket, csSocket, psSocket;
    /**
     * These references are bound to the shared singleton instances on the first resetSession call
     * and reused by every later login.
     */
    private LoginUserVO loginUser;
    private Servers servers;
    private Buddys buddys;
    private Chats chats;
    private Messages messages;
    /**
     * Starts true. resetSession uses it to choose between binding the singleton references and
     * resetting the objects already bound.
     */
    private boolean firstRun = true;
    /**
     * When false, the handler skips the whole server step chain, and the initial status 1 is what
     * gets posted.
     */
    private boolean checkServer = true;

    /**
     * Thrown only by checkCancelled. It unwinds the deeply nested step chain in the handler
     * straight to its catch, which turns it into status -1.
     */
    private static class CancelledException extends Exception {
    }

    /**
     * Set by cancelLogin on the caller's thread and consumed on the login thread. The atomic
     * getAndSet reads and clears the flag in one step, so a single cancel is acted on once.
     */
    private AtomicBoolean cancelRequested = new AtomicBoolean(false);

    // 주소가 없거나 '/'로 구분된 값이면 DS 주소를 사용
    private String resolveHost(String host) {
        // Relies on servers.dsPubIp already holding the DS address, which receiveServerInfo
        // assigns before its first call here. A null host falls straight through to that fallback.
        if (host != null) {
            if (host.indexOf("/") <= -1) {
                return host;
            }
            // A slashed host that parseData splits into at most one part is returned unchanged.
            // When it yields two or more parts, for example "a/b", the DS address is returned
            // instead.
            String[] tmp = CmmStringUtil.parseData(host, "/");
            if (tmp == null || tmp.length <= 1) {
                return host;
            }
        }
        return servers.dsPubIp;
    }

    /**
     * Applies one FUNC_STATE_n node. func_value1 is cut to its first ';'-separated part by
     * parDataWithLang and stored as the label for states 2 to 7; any other state value stores no
     * label. func_value2 containing VISIBLE=FALSE turns the state off, and anything else,
     * including a missing attribute, turns it on. Errors are logged, and setters already run stay
     * in effect.
     */
    private void applyRuleState(int userState, NodeList list, int i) {
        try {
            String value1, value2;
            XmlParser xp;
            xp = new XmlParser();
            value1 = xp.readAttribute(list.item(i), "func_value1");
            value1 = CmmStringUtil.parDataWithLang(value1, 0, ";");
            switch (userState) {
                case 2:
                    loginUser.setRuleUserState1(value1);
                    break;
                case 3:
                    loginUser.setRuleUserState2(value1);
                    break;
                case 4:
                    loginUser.setRuleUserState3(value1);
                    break;
                case 5:
                    loginUser.setRuleUserState4(value1);
                    break;
                case 6:
                    loginUser.setRuleUserState5(value1);
                    break;
                case 7:
                    loginUser.setRuleUserState6(value1);
                    break;
            }
            value2 = xp.readAttribute(list.item(i), "func_value2");
            if (value2 != null && value2.contains("VISIBLE=FALSE")) {
                loginUser.setRuleUserStateOnOff(userState, false);
            } else {
                loginUser.setRuleUserStateOnOff(userState, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name passed here becomes the thread name that HandlerThread reports.
     */
    protected LoginTask(String name) {
        super(name);
    }

    /**
     * The object carried in the handler Message. When encrypted is true, encryptPassword returns
     * the password unchanged, and when Servers.isDS is also set the CS login step is skipped
     * entirely.
     */
    public static class LoginRequest {
        public String loginId;
        public String password;
        public boolean encrypted;
    }

    /**
     * Called between steps, so a cancel takes effect at the next checkpoint rather than in the
     * middle of a socket exchange. getAndSet clears the flag, so one cancel throws at most once.
     */
    private void checkCancelled() throws CancelledException {
        if (cancelRequested.getAndSet(false)) {
            throw new CancelledException();
        }
    }

    /**
     * Sends command 3093 on the already open DS socket and parses the reply XML into Servers.
     * Results: 106 for an empty reply, 105 for any exception, including a missing port
     * (Integer.parseInt(null) throws), 114 or 116 from checkVersion, 101 to 104 for license
     * warnings, and otherwise 1.
     */
    private int receiveServerInfo() {
        DsUpgradeRecord psRecord;
        ByteArrayInputStream inputStream = null;
        int status = 1;
        XmlParser xp;
        String warn = "";
        try {
            psRecord = new DsUpgradeRecord();

            psRecord.Cmd = 3093;
            psRecord.userId = loginUser.loginID;
            psRecord.deviceId = Config.sharedInstance().deviceId;
            psRecord.dsIpaddress = Config.sharedInstance().serverUrl;

            psRecord.sndRecord(dsSocket.getOutputStream());
            psRecord.rcvRecord(dsSocket.getInputStream());

            // A null or empty XML reply returns 106 without touching Servers.
            if (psRecord.serverInfoXml == null || psRecord.serverInfoXml.equals("")) {
                status = 106;
            } else {
                inputStream = new ByteArrayInputStream(psRecord.serverInfoXml.getBytes("UTF-8"));

                xp = new XmlParser();
                xp.domLoad(inputStream);

                // The DS address and port come from local Config rather than the XML. They are set
                // first because resolveHost falls back to dsPubIp for each of the hosts that
                // follow.
                servers.dsPubIp = Config.sharedInstance().serverUrl;
                servers.dsPort = Integer.parseInt(Config.sharedInstance().serverPort);

                servers.csPubIp = resolveHost(xp.readAttribute("CS", "pubip"));
                servers.csPort = Integer.parseInt(xp.readAttribute("CS", "port"));
                servers.nsPubIp = resolveHost(xp.readAttribute("NS", "pubip"));
                servers.nsPort = Integer.parseInt(xp.readAttribute("NS", "port"));
                // A missing or "0" NS timeout gives a keep-alive of 15; any other value is parsed,
                // so "30" gives 30. FUNC_USER_29 in receiveRuleInfo, which runs after this step,
                // sets the same value again.
                String userTimeout = xp.readAttribute("NS", "timeout");
                userTimeout = CmmStringUtil.nullCheck(userTimeout, "0");

                if (userTimeout.equals("0"))
                    loginUser.setRuleUser29keepAliveTime(15);
                else
                    loginUser.setRuleUser29keepAliveTime(Integer.parseInt(userTimeout));

                servers.psPubIp = resolveHost(xp.readAttribute("PS", "pubip"));
                servers.psPort = Integer.parseInt(xp.readAttribute("PS", "port"));
                servers.fsPubIp = resolveHost(xp.readAttribute("FS", "pubip"));
                servers.fsPort = Integer.parseInt(xp.readAttribute("FS", "port"));
                servers.httpPubIp = resolveHost(xp.readAttribute("HTTP", "pubip"));
                servers.httpPort = Integer.parseInt(xp.readAttribute("HTTP", "port"));
                // Only the HTTP host and port are persisted through Config with the context. The
                // other server addresses live only in the Servers object.
                Config.sharedInstance().setHttpServerUrl(context, servers.httpPubIp);
                Config.sharedInstance().setHttpServerPort(context, servers.httpPort);

                // SB reuses the NS host with a fixed port; neither value is read from the XML.
                servers.sbPubIp = servers.nsPubIp;
                servers.sbPort = 12581;

                servers.fetchPubIp = resolveHost(xp.readAttribute("FETCH", "pubip"));
                servers.fetchPort = Integer.parseInt(xp.readAttribute("FETCH", "port"));

                // SIP settings are read only when voice chat is enabled. A missing port becomes
                // 5060, and any error here is logged without failing the server-info step.
                if (Config.sharedInstance().enableVoiceChat) {
                    try {
                        servers.sipPubIp = xp.readAttribute("SIP", "pubip");
                        String s = xp.readAttribute("SIP", "port");
                        servers.sipPort = s != null ? Integer.parseInt(s) : 5060;
                        servers.sipDomain = xp.readAttribute("SIP", "domain");
                        servers.sipPassword = xp.readAttribute("SIP", "sip_password");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // saveFileDay is changed only when the day attribute is present and non-empty;
                // otherwise it keeps its current value.
                String saveDay = xp.readAttribute("save_file", "day");

                if (!CmmStringUtil.nullCheck(saveDay, "").isEmpty()) {
                    servers.saveFileDay = Integer.parseInt(saveDay);
                }


                // A non-empty replacement host overrides every public IP, DS included, while every
                // port keeps its XML value. The HTTP host persisted above was written before this
                // override, so the stored setting keeps the XML-derived host.
                if (Config.sharedInstance().replaceServerInfo != null && Config.sharedInstance().replaceServerInfo.length() > 0) {
                    servers.dsPubIp = new String(Config.sharedInstance().replaceServerInfo);
                    servers.csPubIp = servers.dsPubIp;
                    servers.nsPubIp = servers.dsPubIp;
                    servers.psPubIp = servers.dsPubIp;
                    servers.fsPubIp = servers.dsPubIp;
                    servers.httpPubIp = servers.dsPubIp;
                    servers.sbPubIp = servers.dsPubIp;
                    servers.fetchPubIp = servers.dsPubIp;
                }

                // Status 116 returns at once. Status 114 returns unless Servers.isHMC is set; with
                // that flag the flow goes on, and the license check below overwrites 114 with its
                // own result.
                status = checkVersion(xp);
                if (status == 114 || status == 116) {
                    if (!Servers.sharedInstance().isHMC || status != 114) {
                        return status;
                    }
                }
                // A missing license element or attribute becomes "", which falls through to status
                // 1.
                try {
                    warn = xp.readAttribute("license", "warn");
                    warn = CmmStringUtil.nullCheck(warn, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (warn.equals("demo_expired")) {
                    status = 101; // 사용기간 만료
                } else if (warn.equals("license_overuse")) {
                    status = 102; // 사용인원 초과
                } else if (warn.equals("no license")) {
                    status = 103; // 인증받지 않은 버젼
                } else if (warn.equals("license_expired")) {
                    status = 104; // 사용기간 만료
                } else {
                    status = 1; // 정상
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 105 covers failures anywhere in the exchange or the parse, including socket I/O and
            // number parsing.
            status = 105; // 서버 정보 수신 실패
        } finally {
            // The in-memory stream is closed on every path; close errors are only logged.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    // 서버 버젼과 비교해서 업데이트 필요 여부 확인
    private int checkVersion(XmlParser xp) {
        int status = 1;
        String curVer = "1.0";
        String serVer = "1.0";
        try {
            serVer = xp.readAttribute("current_mobile", "ver");
            // A missing attribute becomes "1.0". If no entry starts with "android", the whole
            // attribute string is compared as the server version.
            serVer = CmmStringUtil.nullCheck(serVer, "1.0");
            if (!serVer.equals("")) {
                String[] verlist = CmmStringUtil.parseData(serVer, ",");
                if (verlist != null && verlist.length > 0) {
                    for (int i = 0; i < verlist.length; i++) {
                        if (verlist[i].startsWith("android")) {
                            // An android entry without a ':' part keeps serVer as the full
                            // attribute string, and the loop still stops at that entry.
                            String[] arrVer = CmmStringUtil.parseData(verlist[i],
                                    ":");
                            if (arrVer != null && arrVer.length > 1) {
                                serVer = arrVer[1];
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If reading versionName throws, the local version stays "1.0" for the comparison.
            curVer = Config.sharedInstance().versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!serVer.equals("")) {
            try {
                if (CmmAndUtil.versionCompare(curVer, serVer)) {
                    status = 114;
                }

            } catch (Exception e) {
                e.printStackTrace();
                status = 116;
            }
        }

        return status;
    }


    /**
     * On the first call it binds the session fields to the singletons and resets only the user.
     * Later calls reset the user, buddies, chats and messages. Servers is never reset here, so its
     * fields keep the previous login's values until receiveServerInfo overwrites them. The default
     * directories are then ensured, and uuid is recomputed from deviceId.
     */
    private void resetSession() {
        if (firstRun) {
            firstRun = false;
            loginUser = LoginUserVO.sharedInstance();
            loginUser.reset();
            servers = Servers.sharedInstance();
            buddys = Buddys.sharedInstance();
            chats = Chats.sharedInstance();

            messages = Messages.sharedInstance();
        } else {
            loginUser.reset();
            buddys.reset();
            chats.reset();
            messages.reset();
        }
        FileUtil.doMakeDefaultDir();
        Config.sharedInstance().uuid = FileUtil
                .checkUUID(Config.sharedInstance().deviceId);
    }

    /**
     * Close errors are swallowed. This runs from the handler's finally block and also from
     * cancelLogin on another thread, so one socket may be closed twice.
     */
    private void closeDsSocket() {
        try {
            if (dsSocket != null) {
                dsSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 141 if the configured port is not a number, the socket fails to open, or anything
     * else throws, and 1 only when openStream succeeds.
     */
    private int openDsSocket() {
        int status = 141;

        String dsIP;
        try {
            String portstr;
            dsIP = Config.sharedInstance().serverUrl;
            portstr = Config.sharedInstance().serverPort;

            dsSocket = new UCSocket();
            if (dsSocket.openStream(dsIP, Integer.parseInt(portstr))) {
                status = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Unlike closeDsSocket, close errors propagate; every caller wraps the call in a try block.
     */
    private void closeCsSocket() throws IOException {
        if (csSocket != null)
            csSocket.close();
    }

    /**
     * Connects to the CS host and port stored by receiveServerInfo, so that step must have run.
     * The boolean from openStream is the only failure signal.
     */
    private boolean openCsSocket() {
        csSocket = new UCSocket();
        return csSocket.openStream(servers.csPubIp, servers.csPort);
    }

    private void closePsSocket() throws IOException {
        if (psSocket != null)
            psSocket.close();
    }

    /**
     * Reads the host and port through Servers.sharedInstance, which is the same object as the
     * servers field once resetSession has run.
     */
    private boolean openPsSocket() {
        psSocket = new UCSocket();
        return psSocket.openStream(Servers.sharedInstance().psPubIp,
                Servers.sharedInstance().psPort);
    }

    /**
     * Opens a CS connection, sends command 13001 with a cert XML built from rule values, reads one
     * reply and maps its Cmd to a status. Returns 142 when the socket fails or an exception occurs
     * before the mapping, and 121 when the domain lookup fails. It reads rules and server
     * addresses, so receiveServerInfo and receiveRuleInfo must run first.
     */
    public int loginCsServer() {
        int status = 142;
        DsLoginRecord csRecord;
        String encryptMethod;
        BuddyVO me;
        try {
            if (openCsSocket()) {
                csRecord = new DsLoginRecord();

                csRecord.Cmd = 13001;
                csRecord.userId = loginUser.loginID;

                StringBuffer sb = new StringBuffer();

                // Cert XML 생성
                if (servers.isSEJUNG) {
                    sb.append("<cert><method>NO</method>");
                } else if (Config.sharedInstance().enableAuthKindLDAP) {
                    if (loginUser.getRuleEncrypt3Method().equals("OTS"))
                        sb.append("<cert><auth_kind>LDAP</auth_kind><method>OTP</method>");
                    else
                        sb.append("<cert><method>"
                                + loginUser.getRuleEncrypt3Method()
                                + "</method>");

                } else {
                    if (loginUser.getRuleEncrypt3Method().equals("OTS"))
                        sb.append("<cert><method>OTP</method>");
                    else
                        sb.append("<cert><method>"
                                + loginUser.getRuleEncrypt3Method()
                                + "</method>");


                }

                // For OTS, a 4-character random nonce goes in <otp> and the password RC4-encrypted
                // with that nonce goes in <pwd>. Otherwise <otp>NO</otp> and the encryptPassword
                // output are sent, unless the Servers profile flag checked here is set, in which
                // case no password element is sent. For example, method SHA-256 with no flags
                // gives "<cert><method>SHA-256</method><otp>NO</otp>
                // <pwd>HASH</pwd><device>MOBILE</device></cert>".
                encryptMethod = loginUser.getRuleEncrypt3Method();
                if (encryptMethod.equals("OTS")) { // CryptOTP인 경우
                    String nonce;
                    nonce = UCARC4.getRandomString(4);
                    String item = "<otp>" + nonce
                            + "</otp> <pwd>"
                            + UCARC4.encryptR4(nonce, loginUser.getBuddyVo().getUserPw())
                            + "</pwd>";
                    sb.append(item);
                } else {
                    if (!Servers.sharedInstance().isKyobo) {
                        String item = "<otp>NO</otp> <pwd>"
                                + encryptPassword(loginUser) + "</pwd>";
                        sb.append(item);
                    }
                }

                // 휴대폰 번호 인증 규칙이 있으면 폰번호 전송
                if (loginUser.getRuleComp15CertiMobile()) {
                    sb.append("<mobile>" + Config.sharedInstance().userTelmobileR + "</mobile>");
                }
                sb.append("<device>MOBILE</device>");


                // The domain lookup opens a separate PS connection while the CS socket is open. A
                // failed lookup returns 121 before anything is sent, and caption4 is added only
                // when it is non-empty.
                if (Config.sharedInstance().useCSDomain) {
                    me = fetchMyBuddy();
                    if (me == null) {
                        return 121;
                    }

                    if (me.getUserCaption4() != null && me.getUserCaption4().length() > 0)
                        sb.append("<domain>" + me.getUserCaption4() + "</domain>");
                }

                sb.append("</cert>");

                csRecord.ruleXml = sb.toString();

                csRecord.sndRecord(csSocket.getOutputStream());
                csRecord.rcvRecord(csSocket.getInputStream());

                // The CS connection serves exactly one request and reply. It is closed before the
                // reply code is interpreted.
                closeCsSocket();

                // 서버 응답 코드를 로그인 결과 코드로 변환
                switch (csRecord.Cmd) {
                    case 13002:
                        status = 1;
                        break;
                    case 13003:
                        status = 128;
                        break;
                    case 13004:
                        status = 117;
                        break;
                    case 13005:
                        if (!servers.isKyobo)
                            status = 118;
                        else
                            status = 1;
                        break;
                    case 13099:
                        status = 108;
                        break;
                    case 13088:
                        status = 115;
                        break;
                    case 13010:
                        status = 300;
                        break;
                    case 13011:
                        status = 301;
                        break;
                    case 13012:
                        status = 302;
                        break;
                    case 13013:
                        status = 303;
                        break;
                    case 13014:
                        status = 304;
                        break;
                    case 13015:
                        status = 305;
                        break;
                    case 13016:
                        if (!Servers.sharedInstance().isDaesang)
                            status = 306;
                        else
                            status = 1;
                        break;
                    case 13036:
                        status = 309;
                        break;
                    case 13037:
                        status = 307;
                        break;
                    case 13038:
                        status = 308;
                        break;
                    case 13045:
                        status = 310;
                        break;
                    case 13046:
                        status = 311;
                        break;
                    case 13047:
                        status = 312;
                        break;
                    case 13056:
                        status = 14;
                        break;
                    case 13060:
                        status = 313;
                        break;
                    default:
                        status = 127;
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Servers.sharedInstance().isKyobo) {
            String temp = "doLoginCsServer: result = " + status;
        }
        return status;
    }

    // 사용자 인증에 필요한 비밀번호를 암호화 한다.
    public String encryptPassword(LoginUserVO loginUser) {
        String encryptedPw = "";
        String encryptMethod;
        String nonce;

        encryptMethod = loginUser.getRuleEncrypt3Method();

        if (loginUser.getBuddyVo().isEncryptedPw())
            return loginUser.getBuddyVo().getUserPw();

        if (encryptMethod.startsWith("BASE64")) {
            encryptedPw = UCACryptlib.encodeBase64(loginUser.getBuddyVo().getUserPw());
        } else if (encryptMethod.equals("SHA1-HEXA")) {
            encryptedPw = UCACryptlib.encodeSha1HashHex(loginUser.getBuddyVo().getUserPw());
            if (encryptedPw != null)
                encryptedPw = encryptedPw.toUpperCase();
        } else if (encryptMethod.equals("SHA1-HEXA-LOW")) {
            encryptedPw = UCACryptlib.encodeSha1HashHex(loginUser.getBuddyVo().getUserPw());
            if (encryptedPw != null)
                encryptedPw = encryptedPw.toLowerCase();
        } else if (encryptMethod.equals("SHA-256")) {
            encryptedPw = UCACryptlib.encodeSha256Hash(loginUser.getBuddyVo().getUserPw());
        } else if (encryptMethod.equals("SHA-256-HEXA-LOW")) {
            encryptedPw = UCACryptlib.encodeSha256HashHexLow(loginUser.getBuddyVo().getUserPw());
        } else if (encryptMethod.equals("RC4")) {
            // RC4 암호화 키는 Rule 값(FUNC_ENCRYPT_4)을 사용
            nonce = loginUser.getRuleEncrypt4Method();
            if (nonce != null)
                encryptedPw = UCARC4.encryptR4(nonce, loginUser.getBuddyVo().getUserPw());

        } else {
            encryptedPw = loginUser.getBuddyVo().getUserPw();
        }
        return encryptedPw;
    }

    /**
     * Sends command 3303 with the public key, challenge and session that handShake stored, so it
     * must follow handShake. No reply is read from the DS socket. Returns 109 on any exception and
     * otherwise 1.
     */
    private int handShakeOtp() {
        DsHandShakeOTPRecord hsOtpRecord;
        int status = 1;
        try {
            hsOtpRecord = new DsHandShakeOTPRecord();

            hsOtpRecord.Cmd = 3303;
            hsOtpRecord.userId = loginUser.loginID;
            hsOtpRecord.pukCertKey = loginUser.uPublicKey;
            hsOtpRecord.challenge = loginUser.uChallenge;
            hsOtpRecord.session = loginUser.uSession;

            // 긴 주소(IPv6)는 IPV6로 표시
            if (Config.sharedInstance().ipAdress != null
                    && Config.sharedInstance().ipAdress.length() <= 32)
                hsOtpRecord.ipinfo = Config.sharedInstance().ipAdress + "|"
                        + Config.sharedInstance().macAdress;
            else
                hsOtpRecord.ipinfo = "IPV6|" + Config.sharedInstance().macAdress;

            hsOtpRecord.sndRecord(dsSocket.getOutputStream());
            status = 1;
        } catch (Exception e) {
            e.printStackTrace();
            status = 109; // HandShake_Otp 실패
        }

        return status;
    }

    /**
     * Resumes the notification task and starts the file transfer task. The handler calls this only
     * after startChat has succeeded.
     */
    private void startServices() {
        NotificationTask.getInstance().continueTask();
        FileTransferTask.getInstance().start();
    }

    /**
     * Succeeds only when NotificationTask already reports a logged-in state. It then wires that
     * task in as the presenter and starts PresentationTask. A false result makes the handler post
     * 129.
     */
    private boolean startChat() {
        if (NotificationTask.getInstance().isLoggedIn()) {
            PresentationTask.getInstance().setPresenter(NotificationTask.getInstance());
            PresentationTask.getInstance().start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Event type 3 carries a string resource id as progress text. It is posted from the login
     * thread, so each subscriber's thread mode decides where the event is handled.
     */
    private void postProgress(int resId) {
        LoginFragment.LoginEvent event = new LoginFragment.LoginEvent(3);
        event.resultCode = resId;
        EventBus.getDefault().post(event);
    }

    /**
     * Event type 2 carries the final status: 1 for success, -1 for a cancel or a pending consent
     * dialog, 110 for an unexpected exception, and otherwise the code of the failing step.
     */
    private void postResult(int resultCode) {
        LoginFragment.LoginEvent event = new LoginFragment.LoginEvent(2);
        event.resultCode = resultCode;
        EventBus.getDefault().post(event);
    }

    /**
     * Asks Chats to build the chat master list, passing 100 and an empty list. Its codes are
     * mapped to login codes: 0 becomes 1, 14 becomes 140, 9 becomes 8, and anything else becomes
     * 111.
     */
    private int prepareChatList() {
        int status;
        ArrayList<BuddyVO> xmlList = new ArrayList<BuddyVO>();

        status = Chats.sharedInstance().makeChatMstListForLogin(100,
                xmlList);
        switch (status) {
            case 14:
                status = 140;
                break;
            case 0:
                status = 1;
                break;
            case 9:
                status = 8;
                break;
            default:
                status = 111;
        }

        return status;
    }

    /**
     * Sends command 3300 and stores the returned public key and challenge on loginUser for
     * handShakeOtp. The session is set to a fixed value. Returns 108 on any exception.
     */
    private int handShake() {
        int status = 1;
        DsHandShakeRecord hsRecord;
        try {
            hsRecord = new DsHandShakeRecord();

            hsRecord.Cmd = 3300;
            hsRecord.userId = loginUser.loginID;

            hsRecord.sndRecord(dsSocket.getOutputStream());
            hsRecord.rcvRecord(dsSocket.getInputStream());

            loginUser.uPublicKey = hsRecord.pukCertKey;
            loginUser.uChallenge = hsRecord.challenge;
            loginUser.setUSession("1111");

        } catch (Exception e) {
            e.printStackTrace();
            status = 108; // HandShake 실패
        }
        return status;
    }

    // PS 서버에서 로그인 사용자 정보 얻기
    private BuddyVO fetchMyBuddy() {
        BuddyVO me = null;
        PsContactsRecord psRecord;
        ArrayList<BuddyVO> buddyList = null;

        try {
            if (openPsSocket()) {
                psRecord = new PsContactsRecord();

                psRecord.Cmd = 6005;
                psRecord.userId = loginUser.loginID + "\r";
                psRecord.sndRecord(psSocket.getOutputStream());
                psRecord.rcvRecord(psSocket.getInputStream());

                closePsSocket();

                if (psRecord.userInfoXml != null
                        && !psRecord.userInfoXml.equals("")) {
                    ChatFacade chatFacade = new ChatFacade();
                    buddyList = chatFacade
                            .convertXmlToUserData(psRecord.userInfoXml);

                    if (buddyList != null && buddyList.size() >= 1) {
                        me = buddyList.get(0);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return me;
    }

    /**
     * Sends command 3094 with the local IP and turns the returned rule XML into flags and values
     * on LoginUserVO, then builds the organization list. Returns 106 for a null rule XML and 107
     * for failures in the exchange or the XML load. Otherwise it returns 1, even when rule
     * processing inside stops early.
     */
    private int receiveRuleInfo() {

        ByteArrayInputStream inputStream = null;

        int i = 0, count, status = 1;
        DsLoginRecord dsRecord;
        XmlParser xp;
        ArrayList<HashMap<String, String>> ordPos = new ArrayList<HashMap<String, String>>();
        try {
            dsRecord = new DsLoginRecord();

            dsRecord.Cmd = 3094;
            dsRecord.userId = loginUser.loginID;
            dsRecord.connectIp = Config.sharedInstance().ipAdress;
            String connectIp = "receiveRuleInfo ->  record.connectIp -> " + dsRecord.connectIp;

            dsRecord.sndRecord(dsSocket.getOutputStream());
            dsRecord.rcvRecord(dsSocket.getInputStream());

            if (dsRecord.ruleXml == null) {
                status = 106; // 서버로 부터의 응답 실패
            } else {
                // The id the server returns replaces the typed login id when they differ. For
                // example, typed "user01" against server "USER01" stores "USER01", and every later
                // step sends that value.
                if (!loginUser.loginID.equals(dsRecord.userId)) {
                    loginUser.loginID = dsRecord.userId;
                    loginUser.getBuddyVo().setUserId(dsRecord.userId);
                }

                loginUser.ruleInit();
                dsRecord.ruleXml = CmmStringUtil.encodeXML(dsRecord.ruleXml);

                inputStream = new ByteArrayInputStream(
                        dsRecord.ruleXml.getBytes("UTF-8"));

                xp = new XmlParser();
                xp.domLoad(inputStream);

                loginUser.setUserRule(xp.readAttribute("rule", "rule_code"));

                // Sub 조직 정보 처리
                ArrayList<OrgVO> subOrgList = new ArrayList<OrgVO>();
                // The home org is built from the configured title. Each org in the final list gets
                // it as parent after the loop.
                loginUser.setHomeorgVo(new OrgVO("", Config.sharedInstance().orgHomeTitle, 0, false));
                String automaticType = "";
                String automaticName = "";
                // The disable flags are only collected during the loop and applied after it. That
                // lets a FUNC_DISABLE_ORG entry cancel an org whether it appears before or after
                // the org's own entry.
                int disableOrg1 = 0, disableOrg2 = 0, disableOrg3 = 0;

                OrgVO deptOrg = null, compOrg = null, transOrg = null;
                // Ensures that only the first FUNC_ORG_6 entry supplies the automatic type and
                // name.
                boolean preprocess = false;
                NodeList ruleFuncList;

                // 규칙 항목 처리 중 오류가 나면 기록만 하고 로그인은 계속 진행
                try {
                    // Any exception inside this block stops processing of the remaining function
                    // entries and skips all post-loop steps, such as org list building and
                    // defaults. The outer status stays 1. Examples are a non-numeric FUNC_CHAT_2
                    // value or JSON missing a required key.
                    ruleFuncList = xp.getNodeList("function");

                    count = ruleFuncList.getLength();

                    for (i = 0; i < count; i++) {

                        String funcCode = xp.readAttribute(ruleFuncList.item(i),
                                "func_code");

                        // func_value2 is a comma list that must contain the exact token MOBILE;
                        // for example, "PC,MOBILE" enables this flag and "mobile" does not.
                        if (funcCode.equals("FUNC_CHAT_1")) { // 대화방 초대 권한
                            String funcValue2 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value2"), "");
                            String[] funcValue2Array = funcValue2.split(",");
                            for (String idx : funcValue2Array) {
                                if (idx.equals("MOBILE")) {
                                    loginUser.setRuleChat1CanCallChat(true);
                                    break;
                                }
                            }
                        } else if (funcCode.equals("FUNC_CHAT_2")) { // 대화방 초대 사용자 수
                            // A missing value becomes 0. A non-numeric value throws and ends rule
                            // processing, as described for the enclosing try.
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "0");
                            loginUser.setRuleChat2MaxChatUser(Integer
                                    .parseInt(funcValue1));
                        } else if (funcCode.equals("FUNC_CHAT_10")) { // 모바일 대화방 종료 기능
                            loginUser.setRuleChat10CanChatOff(true);
                        } else if (funcCode.equals("FUNC_CHAT_17")) { // 대화 로컬DB 저장하지 않기
                            loginUser.setRuleChat17SaveLocalDB(false);
                        } else if (funcCode.equals("FUNC_CHAT_12")) { // 타대화서버 접근금지
                            // Each non-empty comma item is appended to the prohibit list. Repeated
                            // entries or repeated functions add duplicates rather than replacing
                            // earlier items.
                            String funcValue1 = xp.readAttribute(ruleFuncList.item(i), "func_value1");

                            if (funcValue1 != null && !funcValue1.equals("")) {
                                String[] fv = CmmStringUtil.parseData(funcValue1, ",");

                                if (fv != null && fv.length > 0) {
                                    for (String f : fv) {
                                        if (f != null && !f.equals(""))
                                            loginUser.getRuleChat12Prohibit().add(f);
                                    }
                                }
                            }

                        } else if (funcCode.equals("FUNC_CHAT_31")) { // ChatList
                            // LZ4 압축 지원
                            loginUser.setRuleChat31ChatListLZ4(true);
                        } else if (funcCode.equals("FUNC_CHAT_33")) { // 나대화삭제
                            // Only the pair ALL_DEL=TRUE, matched case-sensitively, enables this
                            // flag. Other pairs and items without '=' are ignored, so
                            // "ALL_DEL=TRUE,X=1" enables it.
                            String funcVal = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            String[] fv = funcVal.split(",");

                            for (String f : fv) {
                                String[] tmpStr = f.split("=");
                                if (tmpStr.length >= 2) {
                                    String key = tmpStr[0];
                                    String value = tmpStr[1];
                                    if (key.equals("ALL_DEL") && value.equals("TRUE")) {
                                        loginUser.setRuleChat33DeleteChat(true);
                                    }
                                }
                            }

                        } else if (funcCode.equals("FUNC_USER_29")) { // 서버 연결 유지 시간
                            // Overwrites the keep-alive set from the NS timeout in
                            // receiveServerInfo. Here a missing value is stored as 0 instead of
                            // being replaced by 15.
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "0");
                            loginUser.setRuleUser29keepAliveTime(Integer
                                    .parseInt(funcValue1));
                        } else if (funcCode.equals("FUNC_USER_76")) { //사용자필드
                            loginUser.setRuleUser76UserField(xp.readAttribute(ruleFuncList.item(i), "func_value1"));
                        } else if (funcCode.equals("FUNC_USER_77")) { //사용자필드
                            loginUser.setRuleUser77UserField(xp.readAttribute(ruleFuncList.item(i), "func_value1"));
                        } else if (funcCode.equals("FUNC_USER_78")) { //사용자필드
                            loginUser.setRuleUser78UserField(xp.readAttribute(ruleFuncList.item(i), "func_value1"));
                        } else if (funcCode.equals("FUNC_USER_79")) { //사용자필드
                            loginUser.setRuleUser79UserField(xp.readAttribute(ruleFuncList.item(i), "func_value1"));
                        } else if (funcCode.equals("FUNC_USER_80")) { //사용자필드
                            loginUser.setRuleUser80UserField(xp.readAttribute(ruleFuncList.item(i), "func_value1"));
                        } else if (funcCode.equals("FUNC_USER_116")) { //채널 링크 제공 기능
                            loginUser.setRuleUser116AlramLink(true);
                        } else if (funcCode.equals("FUNC_USER_117")) { //채널이름
                            loginUser.setRuleUser117ChannelName(xp.readAttribute(ruleFuncList.item(i), "func_value1"));
                        } else if (funcCode.equals("FUNC_USER_118")) { //채널 링크 열기 기능
                            loginUser.setRuleUser118ChannelBrowser(true);
                        } else if (funcCode.equals("FUNC_USER_119")) { // 채널링크 내부 브라우저 사용
                            loginUser.setRuleUser119AlarmLinkInternalBrowser(true);
                        } else if (funcCode.equals("FUNC_USER_120")) {//채널1
                            loginUser.setRuleUser120ExtraChannel1(true);
                        } else if (funcCode.equals("FUNC_USER_121")) {//채널2
                            loginUser.setRuleUser121ExtraChannel2(true);
                        } else if (funcCode.equals("FUNC_USER_701")) { // 조직원 최대 수
                            loginUser.setRuleFuncUser701(true);

                            // The 701 flag is set even when no counts follow. Pairs such as
                            // "USER_COUNT=200,GROUP_COUNT=20" set the limits, and a non-numeric
                            // count throws.
                            String funcVal = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            String[] fv = funcVal.split(",");

                            for (String f : fv) {
                                String[] tmpStr = f.split("=");
                                if (tmpStr.length >= 2) {
                                    String key = tmpStr[0];
                                    String value = tmpStr[1];
                                    if (key.equals("USER_COUNT"))
                                        loginUser.setRuleFuncUser701MaxBuddyCount(Integer.valueOf(value));
                                    if (key.equals("GROUP_COUNT"))
                                        loginUser.setRuleFuncUser701MaxGroupCount(Integer.valueOf(value));
                                }
                            }

                        } else if (funcCode.equals("FUNC_ENCRYPT_2")) { // 전송시
                            // 암호화
                            loginUser.setRuleEncrypt2Method("OTS");
                        } else if (funcCode.equals("FUNC_ENCRYPT_3")) { // 로그인
                            // 패스워드
                            // 암호화
                            // 방식
                            loginUser.setRuleEncrypt3Method(xp.readAttribute(
                                    ruleFuncList.item(i), "func_value1"));
                        } else if (funcCode.equals("FUNC_ENCRYPT_4")) { // 로그인
                            // RC4
                            // 인증 암호화 Key
                            loginUser.setRuleEncrypt4Method(xp.readAttribute(
                                    ruleFuncList.item(i), "func_value1"));
                        } else if (funcCode.equals("FUNC_ENCRYPT_5")) {
                            // FUNC_ENCRYPT_5 and FUNC_ENCRYPT_7 store func_value1 raw, with no
                            // default, so a missing attribute stores null.
                            loginUser.setRuleEncrypt5Method(xp.readAttribute(
                                    ruleFuncList.item(i), "func_value1"));
                        } else if (funcCode.equals("FUNC_ENCRYPT_7")) {
                            loginUser.setRuleEncrypt7Method(xp.readAttribute(
                                    ruleFuncList.item(i), "func_value1"));
                        } else if (funcCode.equals("FUNC_MSG_1")) { // 사용자간
                            // 메시지
                            // 사용
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            // Same rule as FUNC_CHAT_1, but the comma list is read from
                            // func_value1.
                            String[] funcValue1Array = funcValue1.split(",");
                            for (String idx : funcValue1Array) {
                                if (idx.equals("MOBILE")) {
                                    loginUser.setRuleMsg1CanSendMessage(true);
                                    break;
                                }
                            }

                        } else if (funcCode.equals("FUNC_MSG_2")) { // 쪽지 수신 사용자
                            // 수
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "0");
                            loginUser.setRuleMsg2MaxRecever(Integer
                                    .parseInt(funcValue1));
                        } else if (funcCode.equals("FUNC_MSG_4")) { // 이용자ID 표시
                            // 여부
                            loginUser.setRuleMsg4DisUserId(true);
                        } else if (funcCode.equals("FUNC_MSG_9")) { // 나에게 쪽지 보내기
                            loginUser.setRuleMsg9CanSendToMe(true);
                        } else if (funcCode.equals("FUNC_MSG_6")) {
                            // Same accumulation as FUNC_CHAT_12: every non-empty comma item is
                            // appended to the message prohibit list.
                            String funcValue1 = xp.readAttribute(ruleFuncList.item(i), "func_value1");

                            if (funcValue1 != null && !funcValue1.equals("")) {
                                String[] fv = CmmStringUtil.parseData(funcValue1, ",");

                                if (fv != null && fv.length > 0) {
                                    for (String f : fv) {
                                        if (f != null && !f.equals(""))
                                            loginUser.getRuleMsg6Prohibit().add(f);
                                    }
                                }
                            }

                        } else if (funcCode.equals("FUNC_FILE_1")) { // 전사적 첨부 기능
                            loginUser.setRuleFile1CanAttach(true);
                        } else if (funcCode.equals("FUNC_FILE_2")) { // 첨부 파일 사이즈 제한
                            // Parsed as a long. A missing value becomes 0, and non-numeric text
                            // throws.
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "0");
                            loginUser.setRuleFile2MaxAttachSize(Long
                                    .parseLong(funcValue1));
                        } else if (funcCode.equals("FUNC_URL_3")) { // 회원 사진 url
                            // The URL is accepted only if it starts with "http" in any letter
                            // case. Accepting it also sets the URL method to 0; otherwise both
                            // stay unchanged.
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            if (funcValue1.toLowerCase().startsWith("http")) {
                                loginUser.setRuleURL3ImageURL(funcValue1);
                                loginUser.setRuleURL3Method(0);
                            }
                        } else if (funcCode.equals("FUNC_URL_13")) { // 채널 정보 url
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            if (funcValue1.toLowerCase().startsWith("http")
                                    || funcValue1.toLowerCase().startsWith("https")) {
                                // 해당 서버 설정인 경우 id, deviceid 파라미터 추가
                                if (Servers.sharedInstance().isYest)
                                    funcValue1 += "?id="
                                            + loginUser.loginID
                                            + "&deviceid="
                                            + Config.sharedInstance().deviceId;
                                loginUser.setRuleURL13ChannelURL(funcValue1);
                            }

                            // func_value2 pairs are scanned, and only the UE key is kept, as the
                            // channel URL encryption method; for example, "UE=ENCODE_URL_ALL"
                            // stores that name.
                            String funcValue2 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value2"), "");
                            String[] funcValue2Array = funcValue2.split(",");

                            for (String idx : funcValue2Array) {
                                String[] tmpStr = idx.split("=");
                                if (tmpStr.length >= 2) {
                                    String key = tmpStr[0];
                                    String value = tmpStr[1];
                                    if (key.equals("UE")) {
                                        loginUser.setRuleURL13ChannelURLEnctyptMethod(value);
                                    }
                                }
                            }

                        } else if (funcCode.equals("FUNC_URL_25")) {
                            // Stored without validation, so an empty or missing value sets the URL
                            // to "".
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            loginUser.setRuleURL25URL(funcValue1);
                        } else if (funcCode.equals("FUNC_URL_40")) {
                            // The URL is kept only when it has an http prefix. The key from
                            // func_value2 is stored regardless, even when empty.
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            if (funcValue1.toLowerCase().startsWith("http")
                                    || funcValue1.toLowerCase().startsWith("https")) {
                                loginUser.setRuleURL40TwigfarmURL(funcValue1);
                            }
                            String funcValue2 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value2"), "");
                            loginUser.setRuleURL40TwigfarmKEY(funcValue2);
                        } else if (funcCode.equals("FUNC_URL_41")) { // VideoMeeting
                            // API URL
                            String apiURL = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            // The API URL and the base URL are validated independently, so one can
                            // be set while the other keeps its previous value.
                            if (apiURL.toLowerCase().startsWith("http")
                                    || apiURL.toLowerCase().startsWith("https"))
                                loginUser.setRuleURL41VideoMeetingApiURL(apiURL);

                            String baseURL = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value2"), "");

                            if (baseURL.toLowerCase().startsWith("http")
                                    || baseURL.toLowerCase().startsWith("https")) {
                                loginUser.setRuleURL41VideoMeetingURL(baseURL);
                            }
                        } else if (funcCode.equals("FUNC_URL_42")) { // master account, JWT
                            // Each part is stored when non-empty. The combined feature flag turns
                            // on only when both the account and the token are present.
                            String masterAccount = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            String jwt = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value2"), "");
                            if (!"".equals(masterAccount))
                                loginUser.setRuleURL42MasterAccount(masterAccount);
                            if (!"".equals(jwt))
                                loginUser.setRuleURL42JWTToken(jwt);

                            if (!"".equals(masterAccount) && !"".equals(jwt))
                                loginUser.setRuleURL42(true);
                        } else if (funcCode.equals("FUNC_COMP_15")) {// 휴대폰 번호 인증 사용
                            loginUser.setRuleComp15CertiMobile(true);
                        } else if (funcCode.equals("FUNC_COMP_25")) { // 상태변경 기능 미사용
                            loginUser.setRuleComp25UseLoginState(false);
                        } else if (funcCode.equals("FUNC_COMP_36")) {
                            loginUser.setRuleComp36MobileFile(true);
                            // Sets the mobile-file flag, then marks upload or download from the
                            // comma tokens UPLOAD and DOWNLOAD. Other tokens are ignored.
                            String values[] = CmmStringUtil.parseData(xp.readAttribute(
                                    ruleFuncList.item(i), "func_value1"), ",");
                            if (values != null) {
                                for (String value : values) {
                                    if (value.equals("UPLOAD"))
                                        loginUser.setRuleComp36MobileFilePreventUpload(true);
                                    else if (value.equals("DOWNLOAD"))
                                        loginUser.setRuleComp36MobileFilePreventDownload(true);
                                }
                            }
                        } else if (funcCode.equals("FUNC_COMP_39")) { // DB 정보 확인
                            // DB_KIND is parsed as an int. SQL_KIND MSSQL disables UTF support and
                            // any other value enables it. DELETE_CHAT_ROOM_DATA is true only for
                            // TRUE.
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            String[] funcValue1Array = funcValue1.split(",");

                            for (String idx : funcValue1Array) {
                                String[] tmpStr = idx.split("=");
                                if (tmpStr.length >= 2) {
                                    String key = tmpStr[0];
                                    String value = tmpStr[1];
                                    if (key.equals("DB_KIND")) {
                                        loginUser.setRuleComp39Dbkind(Integer.parseInt(value));
                                    } else if (key.equals("SQL_KIND")) {
                                        loginUser.setRuleComp39DbSupportUTF(!value.equals("MSSQL"));
                                    } else if (key.equals("DELETE_CHAT_ROOM_DATA")) {
                                        loginUser.setRuleComp39DeleteChatRoomData(value.equals("TRUE"));
                                    }
                                }
                            }
                        } else if (funcCode.equals("FUNC_COMP_50")) {
                            loginUser.setRuleComp50OfflineDontSendChat(true);

                        } else if (funcCode.equals("FUNC_COMP_60")) {
                            loginUser.setRuleComp60CWallFilterSearch(true);
                        } else if (funcCode.equals("FUNC_COMP_20")) { // 다국어 표시
                            // KIND holds a '|'-separated list of language names whose position
                            // becomes the display index. MULTI_LANG toggles multi-language
                            // display, SEP gives the separator, and VIEW is a 1-based fallback
                            // index.
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            String[] funcValue1Array = funcValue1.split(",");

                            String origDefault = null;
                            String userDefault = null;

                            for (String idx : funcValue1Array) {
                                String[] tmpStr = idx.split("=");
                                if (tmpStr.length >= 2) {
                                    String key = tmpStr[0];
                                    String value = tmpStr[1];

                                    if (key.equals("KIND")) {
                                        // Uses the device locale unless in-app language switching
                                        // is enabled, in which case the app's chosen language
                                        // decides.
                                        String lang = Locale.getDefault().getLanguage();

                                        if (Config.sharedInstance().enableChangeLanguage) {
                                            Locale locale = LanguageUtil.getLocale(Config.sharedInstance().getCurrentLanguage(context));
                                            lang = locale.getLanguage();
                                        }

                                        // Languages not listed leave origDefault null, which lets
                                        // VIEW decide after the loop. Both "jp" and "ja" map to
                                        // japanese.
                                        if (lang.equals("ko")) origDefault = "korean";
                                        else if (lang.equals("en")) origDefault = "english";
                                        else if (lang.equals("jp")) origDefault = "japanese";
                                        else if (lang.equals("vi")) origDefault = "vietnamese";
                                        else if (lang.equals("hu")) origDefault = "hungarian";
                                        else if (lang.equals("in")) origDefault = "indonesian";
                                        else if (lang.equals("zh")) origDefault = "chinese";
                                        else if (lang.equals("ja")) origDefault = "japanese";
                                        else if (lang.equals("th")) origDefault = "Thailand";
                                        else origDefault = null;

                                        if (origDefault != null) {
                                            // Tokens are compared case-insensitively, and their
                                            // position counts from zero. For example,
                                            // KIND=korean|english|japanese with language "en"
                                            // stores index 1. If no token matches, the index is
                                            // unchanged, and VIEW is still ignored because
                                            // origDefault is non-null.
                                            StringTokenizer st = new StringTokenizer(value, "|");

                                            int n = 0;
                                            while (st.hasMoreTokens()) {
                                                String tmp = st.nextToken();

                                                if (origDefault.toLowerCase().equals(tmp.toLowerCase())) {
                                                    loginUser.setRuleComp20DisplayLang(n);
                                                    break;
                                                }
                                                n++;
                                            }
                                        }

                                    } else if (key.equals("MULTI_LANG")) {
                                        if (value.equals("TRUE")) {
                                            loginUser.setRuleComp20DisplayLangEnable(true);
                                        } else {
                                            loginUser.setRuleComp20DisplayLangEnable(false);
                                        }
                                    } else if (key.equals("SEP")) {
                                        loginUser.setRuleComp20DisplayLangSep(new String(value.getBytes(), "utf-8"));
                                    } else if (key.equals("VIEW")) {
                                        userDefault = value;
                                    }
                                }
                            }

                            // VIEW is used only when no device language was mapped, including when
                            // KIND is absent. VIEW=2 stores index 1, VIEW=0 stores nothing, and a
                            // non-number is logged.
                            if (origDefault == null && userDefault != null) {
                                try {
                                    int idx = Integer.parseInt(userDefault);
                                    idx = idx - 1;

                                    if (idx >= 0)
                                        loginUser.setRuleComp20DisplayLang(idx);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (funcCode.equals("FUNC_COMP_26")) { // 암호 변경 UI 사용
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            // KIND=URL_PASS turns password change on. Any other KIND value turns
                            // it off, and the last KIND pair wins.
                            String[] funcValue1Array = funcValue1.split(",");

                            if (funcValue1Array != null) {
                                for (String f : funcValue1Array) {
                                    String[] tmpStr = f.split("=");
                                    if (tmpStr != null && tmpStr.length >= 2) {
                                        String key = tmpStr[0];
                                        String value = tmpStr[1];

                                        if (key != null && value != null) {
                                            if (key.equals("KIND")) {
                                                loginUser.setRuleComp26PasswordChange(value.equals("URL_PASS"));
                                            }
                                        }
                                    }
                                }
                            }

                        } else if (funcCode.equals("FUNC_ORG_6")) { // APP_ORG

                            // The automatic type and name are applied after the loop to rename the
                            // dept, company or transfer org.
                            if (!preprocess) {
                                automaticType = xp.readAttribute(
                                        ruleFuncList.item(i), "func_value1");
                                automaticName = xp.readAttribute(
                                        ruleFuncList.item(i), "func_value2");
                                preprocess = true;
                            }
                        } else if (funcCode.equals("FUNC_ORG_1") && deptOrg == null) { // APP_DEPT_ORG
                            // Only the first FUNC_ORG_1, FUNC_ORG_2 or FUNC_ORG_3 entry of each
                            // kind is kept, because of the null checks. func_value1 becomes the
                            // org id and func_value2 the name.
                            deptOrg = new OrgVO(xp.readAttribute(ruleFuncList.item(i), "func_value1"),
                                    xp.readAttribute(ruleFuncList.item(i), "func_value2"),
                                    1, false);
                        } else if (funcCode.equals("FUNC_ORG_2") && compOrg == null) { // APP_COMPANY_ORG
                            compOrg = new OrgVO(xp.readAttribute(ruleFuncList.item(i), "func_value1"),
                                    xp.readAttribute(ruleFuncList.item(i), "func_value2"),
                                    1, false);

                        } else if (funcCode.equals("FUNC_ORG_3") && transOrg == null) { // APP_TRANSFER_ORGCODE
                            transOrg = new OrgVO(xp.readAttribute(ruleFuncList.item(i), "func_value1"),
                                    xp.readAttribute(ruleFuncList.item(i), "func_value2"),
                                    1, false);
                        } else if (funcCode.equals("FUNC_ORG_9")) { // APP_ORG_SEARCH_INFO
                            loginUser.setRuleOrg9(true);
                        } else if (funcCode.equals("FUNC_ORG_12")) {
                            loginUser.setRuleFuncOrg12(true);
                        } else if (funcCode.equals("FUNC_ORG_15")) { // APP_SUB_ORG
                            // The name is localised with the FUNC_COMP_20 values read so far in
                            // the loop. A FUNC_COMP_20 entry placed later in the XML does not
                            // affect sub-orgs already added.
                            OrgVO subOrg = new OrgVO(xp.readAttribute(ruleFuncList.item(i), "func_value1"),
                                    xp.readAttribute(ruleFuncList.item(i), "func_value2"),
                                    1, false);
                            // 무쪽건 sub org 표시지원
                            int lang_kind = loginUser.getRuleComp20DisplayLang();
                            String separator = loginUser.getRuleComp20DisplayLangSep();
                            subOrg.groupName = CmmStringUtil.parDataWithLang(subOrg.groupName, lang_kind, separator);
                            subOrgList.add(subOrg);
                        } else if (funcCode.equals("FUNC_ORG_19")) {// APP_SUPPORT_ABRI
                            loginUser.setRuleOrg19(true);
                        } else if (funcCode.equals("FUNC_ORG_20")) { // APP_SUPPORT_GendiList
                            loginUser.setRuleOrg20(true);
                        } else if (funcCode.equals("FUNC_DISABLE_ORG_1")) { // 부서조직도 미사용
                            // These only record the request; the matching org is dropped after the
                            // loop.
                            disableOrg1 = 1;
                        } else if (funcCode.equals("FUNC_DISABLE_ORG_2")) { // 전사조직도 미사용
                            disableOrg2 = 1;
                        } else if (funcCode.equals("FUNC_DISABLE_ORG_3")) { // 조직 미사용
                            disableOrg3 = 1;
                        } else if (funcCode.equals("FUNC_USER_1")) { // 회사외부 부서 쪽지 전송
                            // Only the pair COMPANY=OTHER_COMPANY enables transfer for messages.
                            // FUNC_USER_2 below applies the same test for chat.
                            String funcValue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String[] funcValue1Array = funcValue1.split(",");

                            if (funcValue1Array != null) {
                                for (String f : funcValue1Array) {
                                    String[] tmpStr = f.split("=");
                                    if (tmpStr != null && tmpStr.length >= 2) {
                                        String key = tmpStr[0];
                                        String value = tmpStr[1];

                                        if (key != null && value != null) {

                                            if (key.equals("COMPANY") && value.equals("OTHER_COMPANY"))
                                                loginUser.setRuleMsg1CanTransfer(true);
                                        }
                                    }
                                }
                            }
                        } else if (funcCode.equals("FUNC_USER_2")) { // 회사외부 부서 대화 전송
                            String funcValue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String[] funcValue1Array = funcValue1.split(",");

                            if (funcValue1Array != null) {
                                for (String f : funcValue1Array) {
                                    String[] tmpStr = f.split("=");
                                    if (tmpStr != null && tmpStr.length >= 2) {
                                        String key = tmpStr[0];
                                        String value = tmpStr[1];

                                        if (key != null && value != null) {

                                            if (key.equals("COMPANY") && value.equals("OTHER_COMPANY"))
                                                loginUser.setRuleChat2CanTransfer(true);
                                        }
                                    }
                                }
                            }
                        } else if (funcCode.equals("FUNC_USER_4")) { // 사용자 검색 권한
                            // Search permission levels 1 to 4 come from FUNC_USER_4 to 7. Setters
                            // run in XML order, so the last of these entries wins, and only
                            // FUNC_USER_7 also stores an org code.
                            loginUser.setRuleUserSearchPermission(1);
                        } else if (funcCode.equals("FUNC_USER_5")) {
                            loginUser
                                    .setRuleUserSearchPermission(2);

                        } else if (funcCode.equals("FUNC_USER_6")) {
                            loginUser
                                    .setRuleUserSearchPermission(3);

                        } else if (funcCode.equals("FUNC_USER_7")) {
                            loginUser
                                    .setRuleUserSearchPermission(4);
                            loginUser.setRuleUserSearchOrgCode(xp.readAttribute(
                                    ruleFuncList.item(i), "func_value1"));
                        } else if (funcCode.equals("FUNC_USER_110")) { // 로그아웃 버튼 사용 (android)
                            loginUser.setRuleUser110Logout(true);
                        } else if (funcCode.equals("FUNC_USER_109")) { // 정렬 컬럼, 정렬 방식
                            // Read by position, not by key: the first two comma parts give the
                            // sort column and the sort kind from the text after '='. For example,
                            // "COL=3,KIND=1" sets column 3 and kind 1. With fewer than two parts
                            // nothing changes, and an empty value skips its setter.
                            String s = xp.readAttribute(ruleFuncList.item(i), "func_value1");
                            String[] ss = CmmStringUtil.parseData(s, ",");

                            if (ss != null && ss.length > 1) {
                                String[] s1 = CmmStringUtil.parseData(ss[0], "=");
                                String[] s2 = CmmStringUtil.parseData(ss[1], "=");

                                if (s1 != null && s2 != null && s1.length > 1 && s2.length > 1) {
                                    if (!s1[1].equals(""))
                                        loginUser.setRuleUser109SortColumn(Integer.parseInt(s1[1]));
                                    if (!s2[1].equals(""))
                                        loginUser.setRuleUser109SortKind(Integer.parseInt(s2[1]));
                                }
                            }
                        } else if (funcCode.equals("FUNC_USER_92")) {
                            // SAVE_HTTP and CHANGE_PICTURE each become true only for the exact
                            // value TRUE.
                            String value = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String[] vs = value.split(",");

                            if (vs != null) {
                                for (String s : vs) {
                                    String[] ss = s.split("=");

                                    if (ss != null && ss.length >= 2) {
                                        String k = ss[0];
                                        String v = ss[1];

                                        if (k != null && v != null) {
                                            if (k.equals("SAVE_HTTP"))
                                                loginUser.setRuleUser92ProfilePhotoSave(v.equals("TRUE"));
                                            else if (k.equals("CHANGE_PICTURE"))
                                                loginUser.setRuleUser92ProfilePhotoChange(v.equals("TRUE"));
                                        }
                                    }
                                }
                            }
                        } else if (funcCode.equals("FUNC_USER_10")) {
                            // FUNC_USER_10 to 16 and FUNC_USER_40 each record a position code (A)
                            // and a policy value (B) in XML order. They are used after the loop to
                            // remap the sort column.
                            HashMap<String, String> tmp = new HashMap<String, String>();
                            tmp.put("A", "3");
                            tmp.put("B", xp.readAttribute(ruleFuncList.item(i),
                                    "func_value1"));
                            ordPos.add(tmp);

                        } else if (funcCode.equals("FUNC_USER_11")) {
                            HashMap<String, String> tmp = new HashMap<String, String>();
                            tmp.put("A", "4");
                            tmp.put("B", xp.readAttribute(ruleFuncList.item(i),
                                    "func_value1"));
                            ordPos.add(tmp);

                        } else if (funcCode.equals("FUNC_USER_12")) {
                            HashMap<String, String> tmp = new HashMap<String, String>();
                            tmp.put("A", "5");
                            tmp.put("B", xp.readAttribute(ruleFuncList.item(i),
                                    "func_value1"));
                            ordPos.add(tmp);

                        } else if (funcCode.equals("FUNC_USER_13")) {
                            HashMap<String, String> tmp = new HashMap<String, String>();
                            tmp.put("A", "6");
                            tmp.put("B", xp.readAttribute(ruleFuncList.item(i),
                                    "func_value1"));
                            ordPos.add(tmp);

                        } else if (funcCode.equals("FUNC_USER_14")) {
                            HashMap<String, String> tmp = new HashMap<String, String>();
                            tmp.put("A", "7");
                            tmp.put("B", xp.readAttribute(ruleFuncList.item(i),
                                    "func_value1"));
                            ordPos.add(tmp);

                        } else if (funcCode.equals("FUNC_USER_15")) {
                            HashMap<String, String> tmp = new HashMap<String, String>();
                            tmp.put("A", "9");
                            tmp.put("B", xp.readAttribute(ruleFuncList.item(i),
                                    "func_value1"));
                            ordPos.add(tmp);

                        } else if (funcCode.equals("FUNC_USER_16")) {
                            HashMap<String, String> tmp = new HashMap<String, String>();
                            tmp.put("A", "10");
                            tmp.put("B", xp.readAttribute(ruleFuncList.item(i),
                                    "func_value1"));
                            ordPos.add(tmp);

                        } else if (funcCode.equals("FUNC_USER_40")) { // 직위 순으로 정렬
                            HashMap<String, String> tmp = new HashMap<String, String>();
                            tmp.put("A", "8");
                            tmp.put("B", xp.readAttribute(ruleFuncList.item(i),
                                    "func_value1"));
                            ordPos.add(tmp);
                        } else if (funcCode.equals("FUNC_STATE_1")) {
                            // FUNC_STATE_1 to 6 pass states 2 to 7. FUNC_STATE_7 passes 9, which
                            // applyRuleState uses only for visibility.
                            applyRuleState(2, ruleFuncList, i);
                        } else if (funcCode.equals("FUNC_STATE_2")) {
                            applyRuleState(3, ruleFuncList, i);
                        } else if (funcCode.equals("FUNC_STATE_3")) {
                            applyRuleState(4, ruleFuncList, i);
                        } else if (funcCode.equals("FUNC_STATE_4")) {
                            applyRuleState(5, ruleFuncList, i);
                        } else if (funcCode.equals("FUNC_STATE_5")) {
                            applyRuleState(6, ruleFuncList, i);
                        } else if (funcCode.equals("FUNC_STATE_6")) {
                            applyRuleState(7, ruleFuncList, i);
                        } else if (funcCode.equals("FUNC_STATE_7")) {
                            applyRuleState(9, ruleFuncList, i);
                        } else if (funcCode.equals("FUNC_ACTIVEMODE")) {
                            loginUser.setRuleServerActiveMode(true);
                        } else if (funcCode.equals("FUNC_MOBILE_1")) {

                            // Comma pairs with case-sensitive keys. Each hide flag needs the exact
                            // value TRUE, and other values leave the flag as it was.
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");
                            String values[] = funcValue1.split(",");

                            if (values != null) {
                                for (String x : values) {
                                    String[] y = x.split("=");
                                    if (y != null && y.length >= 2) {
                                        String key = y[0];
                                        String value = y[1];

                                        if (key != null && value != null) {
                                            if (key.equals("TAKEPHOTOBUTTONINCHATBOTTOM") && value.equals("TRUE"))
                                                loginUser.setHideTakePhotoButtonInChatBottom(true);
                                            else if (key.equals("SELECTPHOTOBUTTONINCHATBOTTOM") && value.equals("TRUE"))
                                                loginUser.setHideSelectPhotoButtonInChatBottom(true);
                                            else if (key.equals("TAKEVIDEOBUTTONINCHATBOTTOM") && value.equals("TRUE"))
                                                loginUser.setHideTakeVideoButtonInChatBottom(true);
                                            else if (key.equals("SELECTVIDEOBUTTONINCHATBOTTOM") && value.equals("TRUE"))
                                                loginUser.setHideSelectVideoButtonInChatBottom(true);
                                            else if (key.equals("ATTACHFILEBUTTONINCHATBOTTOM") && value.equals("TRUE"))
                                                loginUser.setHideAttachFileButtonInChatBottom(true);
                                            else if (key.equals("INVITEBUTTONINCHATBOTTOM") && value.equals("TRUE"))
                                                loginUser.setHideInviteButtonInChatBottom(true);
                                            else if (key.equals("VOICECALLBUTTONINCHATBOTTOM") && value.equals("TRUE"))
                                                loginUser.setHideVoiceCallButtonInChatBottom(true);
                                            else if (key.equals("POLLBUTTONINCHATBOTTOM") && value.equals("TRUE"))
                                                loginUser.setHidePollFeature(true);
                                            else if (key.equals("PUSHONOFFBUTTONINCHATROOM") && value.equals("TRUE"))
                                                loginUser.setHidePushOffButtonInChatRoom(true);
                                            else if (key.equals("SHAREBUTTONINCHATPHOTO") && value.equals("TRUE"))
                                                loginUser.setHideShareButtonInChatPhoto(true);
                                            else if (key.equals("DOWNLOADBUTTONINCHATPHOTO") && value.equals("TRUE"))
                                                loginUser.setHideDownloadButtonInChatPhoto(true);
                                            else if (key.equals("ALARMLINKBUTTON") && value.equals("TRUE"))
                                                loginUser.setHideAlarmLinkButtonInAlarmDetail(true);
                                            else if (key.equals("CAMERABUTTONINMESSAGE") && value.equals("TRUE"))
                                                loginUser.setHideCameraButtonInMessage(true);
                                            else if (key.equals("GALLERYBUTTONINMESSAGE") && value.equals("TRUE"))
                                                loginUser.setHideGalleryButtonInMessage(true);
                                            else if (key.equals("FILEBUTTONINMESSAGE") && value.equals("TRUE"))
                                                loginUser.setHideFileButtonInMessage(true);
                                            else if (key.equals("TEXTEDITBUTTONINMESSAGE") && value.equals("TRUE"))
                                                loginUser.setHideTextEditButtonInMessage(true);
                                            else if (key.equals("INFOBUTTONINCHATPHOTO") && value.equals("TRUE"))
                                                loginUser.setHideInfoButtonInChatPhoto(true);

                                            // Checked apart from the chain above. TRUE deactivates
                                            // the tab. Any other value is taken as both the host
                                            // and the base URL and activates the tab.
                                            if (key.equals("BANDTABINMAIN") && value != null) {
                                                String tmp = "receiveRuleInfo -> BANDTABINMAIN -> true -> data -> " + value;

                                                if (!value.equals("TRUE") && !value.equals("")) {
                                                    loginUser.activateBand(true);
                                                    loginUser.setBandHost(value);
                                                    loginUser.setBandBaseUrl(value);

                                                    String host = "receiveRuleInfo -> band host -> " + loginUser.getBandHost();
                                                    String url = "receiveRuleInfo -> band url -> " + loginUser.getBandBaseUrl();
                                                } else {
                                                    loginUser.activateBand(false);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (funcCode.equals("FUNC_MOBILE_2")) {
                            // Both label and URL are required. FUNC_MOBILE_2 keeps its label raw,
                            // while FUNC_MOBILE_3 and FUNC_MOBILE_4 cut the label to its first
                            // ';'-separated part.
                            String funcvalue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String funcvalue2 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value2"), "");

                            if (!funcvalue1.equals("") && !funcvalue2.equals("")) {
                                loginUser.setRuleFuncMobile2(true);
                                loginUser.setRuleFuncMobile2Label(funcvalue1);
                                loginUser.setRuleFuncMobile2Url(funcvalue2);
                            }
                        } else if (funcCode.equals("FUNC_MOBILE_3")) {
                            String funcvalue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String funcvalue2 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value2"), "");

                            if (!funcvalue1.equals("") && !funcvalue2.equals("")) {
                                loginUser.setRuleFuncMobile3(true);
                                loginUser.setRuleFuncMobile3Label(CmmStringUtil.parDataWithLang(funcvalue1, 0, ";"));
                                loginUser.setRuleFuncMobile3Url(funcvalue2);
                            }
                        } else if (funcCode.equals("FUNC_MOBILE_91")) {
                            loginUser.setRuleFuncMobile91(true);
                        } else if (funcCode.equals("FUNC_POLL_1")) {

                            // The URL is HTML-decoded and also stored as the poll base URL. UM and
                            // UE are parsed from the option string with GET and ENCODE_URL_ALL
                            // passed as defaults. The method pair is stored only when both results
                            // are non-empty.
                            String rawValue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String funcvalue1 = CmmStringUtil.decodeHTML(rawValue1);

                            String funcvalue2 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value2"), "");

                            if (!funcvalue2.equals("") && !funcvalue1.equals("")) {
                                loginUser.setRuleFuncPollBaseUrl(funcvalue1);

                                loginUser.setRuleFuncPoll1(true);
                                loginUser.setRuleFuncPoll1Url(funcvalue1);
                                loginUser.setRuleFuncPoll1Option(funcvalue2);

                                String httpmethod = CmmStringUtil.parseOption("UM", loginUser.getRuleFuncPoll1Option(), "GET");
                                String encryptmethod = CmmStringUtil.parseOption("UE", loginUser.getRuleFuncPoll1Option(), "ENCODE_URL_ALL");

                                if (!httpmethod.equals("") && !encryptmethod.equals("")) {
                                    loginUser.setRuleFuncPoll1HttpMethod(httpmethod);
                                    loginUser.setRuleFuncPoll1EncryptionMethod(encryptmethod);
                                }
                            }
                        } else if (funcCode.equals("FUNC_POLL_2")) {
                            // Same parsing as FUNC_POLL_1, except the base URL is left untouched.
                            String raw = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String funcvalue1 = CmmStringUtil.decodeHTML(raw);
                            String funcvalue2 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value2"), "");

                            if (!funcvalue2.equals("") && !funcvalue1.equals("")) {
                                loginUser.setRuleFuncPoll2(true);
                                loginUser.setRuleFuncPoll2Url(funcvalue1);
                                loginUser.setRuleFuncPoll2Option(funcvalue2);

                                String httpmethod = CmmStringUtil.parseOption("UM", loginUser.getRuleFuncPoll2Option(), "GET");
                                String encryptmethod = CmmStringUtil.parseOption("UE", loginUser.getRuleFuncPoll2Option(), "ENCODE_URL_ALL");

                                if (!httpmethod.equals("") && !encryptmethod.equals("")) {
                                    loginUser.setRuleFuncPoll2HttpMethod(httpmethod);
                                    loginUser.setRuleFuncPoll2EncryptionMethod(encryptmethod);
                                }
                            }
                        } else if (funcCode.equals("FUNC_MOBILE_4")) {
                            String funcvalue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String funcvalue2 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value2"), "");

                            if (!funcvalue1.equals("") && !funcvalue2.equals("")) {
                                loginUser.setRuleFuncMobile4(true);
                                loginUser.setRuleFuncMobile4Label(CmmStringUtil.parDataWithLang(funcvalue1, 0, ";"));
                                loginUser.setRuleFuncMobile4Url(funcvalue2);
                            }
                        } else if (funcCode.equals("FUNC_MOBILE_11")) {
                            loginUser.setRuleFuncMobile11(true);
                        } else if (funcCode.equals("FUNC_ALARM_DB")) { // 알람 데이터 DB 저장
                            // 사용
                            loginUser.setRuleAlarmDB(true);
                        } else if (funcCode.equals("FUNC_PROFILE_6")) { // BIGO
                            loginUser.setRuleUser6ProfileBigo(true);
                            String funcvalue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            loginUser.setRuleUser6ProfileBigoLabel(funcvalue1);
                        } else if (funcCode.equals("FUNC_PROFILE_1")) { // Profile 항목 라벨 1
                            String funcValue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            if (!funcValue1.equals("")) {
                                loginUser.setRuleFuncProfile1(true);
                                loginUser.setRuleFuncProfile1Label(funcValue1);
                            }
                        } else if (funcCode.equals("FUNC_PROFILE_2")) { // Profile 항목 라벨 2
                            String funcValue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            if (!funcValue1.equals("")) {
                                loginUser.setRuleFuncProfile2(true);
                                loginUser.setRuleFuncProfile2Label(funcValue1);
                            }
                        } else if (funcCode.equals("FUNC_MOBILE_20")) {
                            String funcvalue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String funcvalue2 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value2"), "");

                            // func_value1 is JSON with "url" and "lang" keys, and func_value2 is
                            // JSON with "aos". A missing key makes getString throw, which ends
                            // rule processing. The feature flag needs only both strings to be
                            // non-empty, even if neither is valid JSON. FUNC_MOBILE_21 to 23
                            // follow the same rules.
                            if (!funcvalue1.equals("") && CmmStringUtil.isValidJSON(funcvalue1)) {
                                JSONObject object = new JSONObject(funcvalue1);
                                loginUser.setRuleFuncMobile20Value1Url(object.getString("url"));
                                loginUser.setRuleFuncMobile20Value1Label(CmmStringUtil.parDataWithLang(object.getString("lang"), 0, ";"));
                            }

                            if (!funcvalue2.equals("") && CmmStringUtil.isValidJSON(funcvalue2)) {
                                JSONObject object = new JSONObject(funcvalue2);
                                loginUser.setRuleFuncMobile20Value2StoreUrl(object.getString("aos"));
                            }
                            if (!funcvalue1.equals("") && !funcvalue2.equals(""))
                                loginUser.setRuleFuncMobile20(true);
                        } else if (funcCode.equals("FUNC_MOBILE_21")) {
                            String funcvalue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String funcvalue2 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value2"), "");

                            if (!funcvalue1.equals("") && CmmStringUtil.isValidJSON(funcvalue1)) {
                                JSONObject object = new JSONObject(funcvalue1);
                                loginUser.setRuleFuncMobile21Value1Url(object.getString("url"));
                                loginUser.setRuleFuncMobile21Value1Label(CmmStringUtil.parDataWithLang(object.getString("lang"), 0, ";"));
                            }

                            if (!funcvalue2.equals("") && CmmStringUtil.isValidJSON(funcvalue2)) {
                                JSONObject object = new JSONObject(funcvalue2);
                                loginUser.setRuleFuncMobile21Value2StoreUrl(object.getString("aos"));
                            }
                            if (!funcvalue1.equals("") && !funcvalue2.equals(""))
                                loginUser.setRuleFuncMobile21(true);
                        } else if (funcCode.equals("FUNC_MOBILE_22")) {
                            String funcvalue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String funcvalue2 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value2"), "");

                            if (!funcvalue1.equals("") && CmmStringUtil.isValidJSON(funcvalue1)) {
                                JSONObject object = new JSONObject(funcvalue1);
                                loginUser.setRuleFuncMobile22Value1Url(object.getString("url"));
                                loginUser.setRuleFuncMobile22Value1Label(CmmStringUtil.parDataWithLang(object.getString("lang"), 0, ";"));
                            }

                            if (!funcvalue2.equals("") && CmmStringUtil.isValidJSON(funcvalue2)) {
                                JSONObject object = new JSONObject(funcvalue2);
                                loginUser.setRuleFuncMobile22Value2StoreUrl(object.getString("aos"));
                            }
                            if (!funcvalue1.equals("") && !funcvalue2.equals(""))
                                loginUser.setRuleFuncMobile22(true);
                        } else if (funcCode.equals("FUNC_MOBILE_23")) {
                            String funcvalue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String funcvalue2 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value2"), "");

                            if (!funcvalue1.equals("") && CmmStringUtil.isValidJSON(funcvalue1)) {
                                JSONObject object = new JSONObject(funcvalue1);
                                loginUser.setRuleFuncMobile23Value1Url(object.getString("url"));
                                loginUser.setRuleFuncMobile23Value1Label(CmmStringUtil.parDataWithLang(object.getString("lang"), 0, ";"));
                            }

                            if (!funcvalue2.equals("") && CmmStringUtil.isValidJSON(funcvalue2)) {
                                JSONObject object = new JSONObject(funcvalue2);
                                loginUser.setRuleFuncMobile23Value2StoreUrl(object.getString("aos"));
                            }

                            if (!funcvalue1.equals("") && !funcvalue2.equals(""))
                                loginUser.setRuleFuncMobile23(true);
                        } else if (funcCode.equals("FUNC_MOBILE_24")) {
                            String funcvalue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String funcvalue2 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value2"), "");

                            // FUNC_MOBILE_24 and 25 differ: only func_value1 is read, and the flag
                            // is set only after that JSON has been parsed.
                            if (!funcvalue1.equals("") && CmmStringUtil.isValidJSON(funcvalue1)) {
                                JSONObject object = new JSONObject(funcvalue1);
                                loginUser.setRuleFuncMobile24Value1Url(object.getString("url"));
                                loginUser.setRuleFuncMobile24Value1Label(CmmStringUtil.parDataWithLang(object.getString("lang"), 0, ";"));
                                loginUser.setRuleFuncMobile24(true);
                            }
                        } else if (funcCode.equals("FUNC_MOBILE_25")) {
                            String funcvalue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String funcvalue2 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value2"), "");

                            if (!funcvalue1.equals("") && CmmStringUtil.isValidJSON(funcvalue1)) {
                                JSONObject object = new JSONObject(funcvalue1);
                                loginUser.setRuleFuncMobile25Value1Url(object.getString("url"));
                                loginUser.setRuleFuncMobile25Value1Label(CmmStringUtil.parDataWithLang(object.getString("lang"), 0, ";"));
                                loginUser.setRuleFuncMobile25(true);
                            }
                        } else if (funcCode.equals("FUNC_MOBILE_100")) {
                            // Stored only when non-empty, so an empty entry keeps any earlier
                            // value.
                            String funcValue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            if (!funcValue1.equals(""))
                                loginUser.setRuleFuncMobile100(funcValue1);
                        } else if (funcCode.equals("FUNC_MOBILE_101")) {
                            String funcValue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            if (!funcValue1.equals(""))
                                loginUser.setRuleFuncMobile101(funcValue1);
                        } else if (funcCode.equals("FUNC_MOBILE_6")) {
                            loginUser.setRuleFuncMobile6(true);
                        } else if (funcCode.equals("FUNC_VIEWER_1")) { // support viewer 1
                            // The viewer flag is set even when its value is empty; the value is
                            // stored only when present. Viewers 2 and 3 work the same way.
                            loginUser.setRuleFuncViewer1(true);
                            String funcValue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            if (!funcValue1.equals(""))
                                loginUser.setRuleFuncViewer1Value1(funcValue1);
                        } else if (funcCode.equals("FUNC_VIEWER_2")) { // support viewer 2
                            loginUser.setRuleFuncViewer2(true);
                            String funcValue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            if (!funcValue1.equals(""))
                                loginUser.setRuleFuncViewer2Value1(funcValue1);
                        } else if (funcCode.equals("FUNC_VIEWER_3")) { // support viewer 3
                            loginUser.setRuleFuncViewer3(true);
                            String funcValue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            if (!funcValue1.equals(""))
                                loginUser.setRuleFuncViewer3Value1(funcValue1);
                        } else if (funcCode.equals("FUNC_CONSENT_2")) { // consent dialog
                            // Read by the handler after contacts: with this flag and a non-empty
                            // URL, the consent dialog is shown unless consent was already saved.
                            loginUser.setRuleFuncConsent2(true);
                            String funcValue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            if (!funcValue1.equals(""))
                                loginUser.setRuleFuncConsent2Value1(funcValue1);
                        } else if (funcCode.equals("FUNC_CUST_17")) { // 원격지원 서버 정보
                            // Comma pairs IP, MAIN_PORT and RELAY_PORT, for example
                            // "IP=host,MAIN_PORT=7000,RELAY_PORT=7001". A non-numeric port throws
                            // and ends rule processing.
                            String funcValue1 = CmmStringUtil.nullCheck(xp.readAttribute(ruleFuncList.item(i), "func_value1"), "");
                            String funcValue_[] = funcValue1.split(",");

                            if (funcValue_ != null) {
                                for (String value_ : funcValue_) {
                                    String[] tmpStr = value_.split("=");
                                    if (tmpStr != null && tmpStr.length >= 2) {
                                        String key = tmpStr[0];
                                        String value = tmpStr[1];

                                        if (key != null && value != null) {
                                            if (key.equals("IP"))
                                                loginUser.setRuleRemoteControlServerURL(value);

                                            if (key != null && value != null) {
                                                if (key.equals("MAIN_PORT"))
                                                    loginUser.setRuleRemoteControlServerPort(Integer.parseInt(value));
                                            }

                                            if (key != null && value != null) {
                                                if (key.equals("RELAY_PORT"))
                                                    loginUser.setRuleRemoteControlRemotePort(Integer.parseInt(value));
                                            }

                                        }
                                    }
                                }
                            }
                        } else if (funcCode.equals("FUNC_CUST_27")) {
                            String funcValue1 = CmmStringUtil.nullCheck(
                                    xp.readAttribute(ruleFuncList.item(i),
                                            "func_value1"), "");

                            if (!funcValue1.equals(""))
                                loginUser.setRuleFuncCust27Value1(funcValue1);
                        }
                    }

                    // Set to 1 after every successful loop, whatever the XML says.
                    loginUser.setRuleComp1CompName(1);

                    // A missing or zero maximum, stored as 0 by FUNC_MSG_2, becomes 50.
                    if (loginUser.getRuleMsg2MaxRecever() < 1) {
                        loginUser.setRuleMsg2MaxRecever(50);
                    }

                    // Disabling happens before renaming and ordering, so a disabled org is dropped
                    // even if FUNC_ORG_6 targets it.
                    if (disableOrg1 != 0) {
                        deptOrg = null;
                    }
                    if (disableOrg2 != 0) {
                        compOrg = null;
                    }
                    if (disableOrg3 != 0) {
                        transOrg = null;
                    }

                    // 조직 정보 처리: FUNC_ORG_6 유형에 해당하는 조직 이름을 교체
                    if (automaticType.equals("1") && deptOrg != null) {
                        deptOrg = new OrgVO(deptOrg.getOrgId(), automaticName, 1, true);
                    } else if (automaticType.equals("2") && compOrg != null) {
                        compOrg = new OrgVO(compOrg.getOrgId(), automaticName, 1, true);
                    } else if (automaticType.equals("3") && transOrg != null) {
                        transOrg = new OrgVO(transOrg.getOrgId(), automaticName, 1, true);
                    }

                    // Org names are localised with the final FUNC_COMP_20 index and separator,
                    // unlike the sub-orgs localised during the loop.
                    int lang_kind = loginUser.getRuleComp20DisplayLang();
                    String separator = loginUser.getRuleComp20DisplayLangSep();

                    // Each insert goes to the front, trans first and dept last, so the list ends
                    // up as dept, company, transfer, then sub-orgs in XML order.
                    if (transOrg != null) {
                        transOrg.groupName = CmmStringUtil.parDataWithLang(transOrg.groupName, lang_kind, separator);
                        subOrgList.add(0, transOrg);
                    }

                    if (compOrg != null) {
                        compOrg.groupName = CmmStringUtil.parDataWithLang(compOrg.groupName, lang_kind, separator);
                        subOrgList.add(0, compOrg);
                    }

                    if (deptOrg != null) {
                        deptOrg.groupName = CmmStringUtil.parDataWithLang(deptOrg.groupName, lang_kind, separator);
                        subOrgList.add(0, deptOrg);
                    }

                    loginUser.setOrgList(subOrgList);

                    // Every org in the list, sub-orgs included, gets the home org as its parent.
                    for (i = 0; i < subOrgList.size(); i++) {
                        subOrgList.get(i).setParnetOrgVo(loginUser.getHomeorgVo());
                    }

                    // Remapping runs only when the sort column is neither 1 nor 2. The first entry
                    // whose policy plus 2 equals the sort column wins. For example, FUNC_USER_40
                    // with "2" and sort column 4 gives 2+2=4, so the column becomes 8. A policy of
                    // 0 or an unparsable one is skipped.
                    if ((loginUser.getRuleUser109SortColumn() == 1 ||
                            loginUser.getRuleUser109SortColumn() == 2) == false) {
                        for (HashMap<String, String> tmp : ordPos) {

                            String pos = tmp.get("A");

                            String str_policy = tmp.get("B");
                            int policy = 0;

                            if (str_policy != null && !str_policy.equals("")) {
                                try {
                                    policy = Integer.parseInt(str_policy);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (policy == 0)
                                continue;

                            // 정책 값 + 2가 정렬 컬럼과 같으면 해당 항목 값으로 정렬 컬럼 교체
                            policy += 2;

                            if (policy == loginUser.getRuleUser109SortColumn()) {
                                loginUser.setRuleUser109SortColumn(Integer.parseInt(pos));
                                break;
                            }
                        }
                    }

                    // The search result replaces the org list built above. If that list is empty,
                    // get(0) throws, and the inner catch logs it.
                    if (loginUser.getRuleOrg9()) {
                        findOrg(subOrgList.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 107;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return status;
    }

    /**
     * Queries the PS server for orgs under orgVo and replaces the user's org list with the result.
     * The close runs whether or not the open succeeded, and errors are logged.
     */
    private void findOrg(OrgVO orgVo) {
        try {

            if (openPsSocket()) {
                PsFindRecord psRecord = new PsFindRecord();

                ArrayList<OrgVO> orgVoList = psRecord.doFindOrg(psSocket, orgVo);
                loginUser.setOrgList(orgVoList);
            }
            closePsSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the user as a buddy first, then requests command 3020 on the DS socket and loads
     * groups from the reply XML. An empty reply counts as success with only the user registered. A
     * failed group load or any exception returns 111.
     */
    private int receiveBuddyData() {
        int status = 1;
        boolean updateDone = false;
        DsContactsRecord dsRecord;
        BuddyFacade groupFacade;

        try {
            // When the buddy list is disabled, no DS request is sent at all, and the step reports
            // success.
            if (Config.sharedInstance().disableBuddyList == true) {
                // 친구 수신을 막는 경우에도 자기자신은 등록하고 시작
                buddys.addBuddyAndGroup(loginUser.getBuddyVo(), null);
                return 1;
            }

            groupFacade = new BuddyFacade();

            // 우선 자기 자신을 등록하고 시작한다.
            buddys.addBuddyAndGroup(loginUser.getBuddyVo(), null);

            dsRecord = new DsContactsRecord();

            dsRecord.Cmd = 3020;
            dsRecord.userId = loginUser.loginID;

            dsRecord.sndRecord(dsSocket.getOutputStream());
            dsRecord.rcvRecord(dsSocket.getInputStream());

            if (dsRecord.buddyXml != null && !dsRecord.buddyXml.equals("")) {
                String non_null = CmmStringUtil.preventXmlReservedWordParseError(dsRecord.buddyXml);

                // The XML is stored on Buddys before the groups are parsed, so it stays stored
                // even when addGroupFromXML reports failure.
                buddys.changedBuddyXml(non_null);

                updateDone = groupFacade.addGroupFromXML(non_null);

                if (updateDone) {
                    status = 1;
                } else {
                    status = 111; // 친구정보 수신 실패
                }
            } else {
                status = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            String message = "receiveBuddyData Exception -> " + e.getMessage();
            status = 111; // 친구정보 수신 실패
        }
        return status;
    }

    /**
     * Fetches contact details for every buddy from PS. The status shows how far it got: 120 if the
     * socket fails, 123 if sending fails, 124 if receiving fails, 119 for an empty reply, 125 if
     * conversion fails, 122 for an empty list, 126 if the chat name update fails, and 1 on
     * success.
     */
    private int receiveContacts() {
        PsContactsRecord psRecord;
        int status = 120;
        long t1, t2;
        BuddyInfoUpdater infoUpdater;
        try {
            t1 = System.currentTimeMillis();
            if (openPsSocket()) {
                // LZ4 압축 지원
                if (Config.sharedInstance().linuxServer && buddys.getBuddyList().size() > 10) {
                    psRecord = new PsLz4ContactsRecord();
                    psRecord.Cmd = 6105;
                } else {
                    psRecord = new PsContactsRecord();
                    psRecord.Cmd = 6005;
                }

                // The user id field carries the buddy id list formatted for PS, not a single id.
                psRecord.userId = buddys.getBuddyListForPS();
                status = 123;
                psRecord.sndRecord(psSocket.getOutputStream());

                status = 124;
                psRecord.rcvRecord(psSocket.getInputStream());
                closePsSocket();

                if (psRecord.userInfoXml == null
                        || psRecord.userInfoXml.equals("")) {
                    status = 119;
                } else {
                    t2 = System.currentTimeMillis();

                    status = 125;
                    infoUpdater = new BuddyInfoUpdater();
                    ArrayList<BuddyVO> recvList = infoUpdater.convertXmlToBuddyInfo(psRecord.userInfoXml);
                    if (recvList == null || recvList.size() < 1) {
                        status = 122;
                    } else { // 조직 카운트 업데이트
                        // Buddy counts are recomputed for each group and each of its subgroups
                        // after the updater has applied the received details.
                        ArrayList<GroupVO> groupList = buddys.getGroupList();
                        for (GroupVO groupVo : groupList) {
                            groupVo.updateBuddyCount();

                            ArrayList<SubgroupVO> subgroupList = groupVo.getSubgroupList();

                            for (SubgroupVO subgroupVo : subgroupList) {
                                subgroupVo.updateSubBuddyCount();
                            }
                        }

                        status = 126;
                        t2 = System.currentTimeMillis();
                        // Chat destination names are refreshed from the updated buddy data; this
                        // must come after the contact conversion.
                        chats.updateDestNameForChat(loginUser.getUserId());
                        status = 1;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * The callback runs every login request on this thread, one at a time, in the order the
     * requests arrived.
     */
    private void createHandler() {
        handler = new Handler(getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                // The request fields are copied into LoginUserVO right after the reset, so every
                // step reads the new id and password.
                LoginRequest request = (LoginRequest) msg.obj;
                int status = 1;
                try {

                    // 기존 session 초기화
                    resetSession();
                    firstRun = false;


                    loginUser.loginID = request.loginId;
                    loginUser.loginPassword = request.password;
                    boolean encrypted = request.encrypted;

                    // A fresh BuddyVO with the login id replaces the previous user record, and it
                    // carries the password and the encrypted flag into encryptPassword.
                    loginUser.setBuddyVo(new BuddyVO(request.loginId, "", 0));
                    loginUser.getBuddyVo().setUserPw(request.password);
                    loginUser.getBuddyVo().setEncryptedPw(request.encrypted);

                    postProgress(R.string.loginmsg02);
                    // break loginSteps jumps out of the nested ifs to the final checkpoint.
                    // Elsewhere a non-1 status simply skips the rest of the nesting.
                    loginSteps:
                    if (checkServer) {

                        // 3. DS에 요청을 보내
                        status = openDsSocket();

                        if (status == 1) {
                            checkCancelled();
                            postProgress(R.string.loginmsg03);

                            // 4. 서버 정보를 받는다.
                            status = receiveServerInfo();

                            if (status == 1) {
                                checkCancelled();
                                postProgress(R.string.loginmsg05);

                                // 5. rule 정보 받기
                                status = receiveRuleInfo();

                                if (status == 1) {
                                    checkCancelled();
                                    postProgress(R.string.loginmsg06);

                                    // 4. HandShake 교변 DS에서 수행
                                    status = handShake();

                                    if (status == 1) {
                                        checkCancelled();
                                        // 4. OTP HandShake: Cert key를 받기 위해 DS에서 수행
                                        status = handShakeOtp();

                                        if (status == 1) {
                                            checkCancelled();
                                            // An already encrypted password against a server with
                                            // Servers.isDS set skips the CS login and goes
                                            // straight on to buddy data.
                                            if (encrypted && Servers.sharedInstance().isDS)
                                                status = 1;
                                            else {
                                                postProgress(R.string.loginmsg07);
                                                status = loginCsServer();
                                                if (status != 1)
                                                    break loginSteps;
                                            }
                                        } else {
                                            break loginSteps;
                                        }

                                        // Reached only when handShakeOtp succeeded and the CS
                                        // login either succeeded or was skipped.
                                        postProgress(R.string.loginmsg08);

                                        status = receiveBuddyData();
                                        if (status == 1) {
                                            checkCancelled();
                                            postProgress(R.string.loginmsg09);
                                            // Under this Servers profile flag, the user's own
                                            // record is fetched again and merged in; fetchMyBuddy
                                            // may return null.
                                            if (Servers.sharedInstance().isMirae) {
                                                BuddyVO me;
                                                // 로그인시 내정보 수신
                                                me = fetchMyBuddy();
                                                LoginUserVO.sharedInstance().getBuddyVo().updateBuddyVO(me);
                                            }
                                            status = prepareChatList();
                                            if (status == 1) {
                                                checkCancelled();
                                                postProgress(R.string.loginmsg10);
                                                status = receiveContacts();
                                                if (status == 1) {
                                                    checkCancelled();
                                                    // Under this Servers profile flag, an employee
                                                    // number with "im" at index 2 disables the org list.
                                                    // For example, "12im345" qualifies and "im1234" does
                                                    // not.
                                                    if (Servers.sharedInstance().isDaesang) {
                                                        BuddyVO me = loginUser.buddyVo;
                                                        String empno = me.getUserEmpno();

                                                        if (empno != null && empno.length() >= 4 && empno.indexOf("im") == 2) {
                                                            Config.sharedInstance().disableOrgList = true;
                                                        }
                                                    }

                                                    // With the consent rule on, a non-empty URL and no
                                                    // saved agreement, the dialog is posted and -1 is
                                                    // returned. Unread counts, chat start and services
                                                    // are then skipped for this attempt.
                                                    if (loginUser.isRuleFuncConsent2() &&
                                                            !CmmStringUtil.nullCheck(loginUser.getRuleFuncConsent2Value1(), "").equals("") &&
                                                            !context.getSharedPreferences("UCA", Context.MODE_PRIVATE).getBoolean("PREFER_AGREE", false)) {
                                                        showConsentDialog();
                                                        status = -1;
                                                    } else {
                                                        checkCancelled();
                                                        status = requestMessageNotReadCount();
                                                        if (status == 1) {
                                                            checkCancelled();
                                                            status = confirmReady();
                                                            if (status == 1) {
                                                                checkCancelled();
                                                                postProgress(R.string.loginmsg11); // complete
                                                                // A false from startChat gives 129. On success the
                                                                // thread pauses 800 ms between starting chat
                                                                // presentation and starting the services.
                                                                if (!startChat()) {
                                                                    status = 129;
                                                                } else {
                                                                    Thread.sleep(800L);
                                                                    startServices();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Last checkpoint. A cancel that made a step fail is still reported as -1
                    // rather than the step's error code, and a cancel arriving after success also
                    // turns the result into -1.
                    checkCancelled();

                } catch (CancelledException e) {
                    e.printStackTrace();
                    status = -1;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Anything not caught inside a step, such as a null loginUser rule value, ends
                    // the attempt with 110.
                    status = 110;
                } finally {
                    // The DS socket is closed after every attempt; the CS and PS sockets were
                    // already closed inside their steps.
                    closeDsSocket();
                }

                // Exactly one result event is posted per request, whatever path the attempt took.
                postResult(status);

                return true;
            }

        });
    }

    // 로그인 요청
    public void startTask(LoginRequest request) {
        // The request is queued to the login thread and handled after any earlier request
        // finishes.
        Message msg = new Message();
        msg.obj = request;
        handler.sendMessage(msg);
    }

    public void initialize(Context context) {

        // The context is replaced on every call, even after the thread is started, so later logins
        // use the latest one.
        this.context = context;

        if (!started) {
            // The thread must start before createHandler, because HandlerThread.getLooper returns
            // null for a thread that was not started and otherwise waits until the looper is
            // ready.
            super.start();
            if (handler == null)
                createHandler();
            started = true;
        }

    }

    /**
     * Closing the DS socket first makes a blocked DS read fail, so the running step returns an
     * error. The final checkpoint then sees the flag and reports -1. The notification task is
     * stopped here as well.
     */
    public void cancelLogin() {
        closeDsSocket();
        NotificationTask.getInstance().stopTask();

        cancelRequested.set(true);
    }

    private int confirmReady() {
        int status = 1;

        return status;

    }

    /**
     * Fetches the unread message count and stores it on Messages. It returns 1 on every path, so
     * it never stops the chain.
     */
    private int requestMessageNotReadCount() {
        int status = 1;

        int unreadCount = Messages.sharedInstance().requestNotReadCount();


        String messageCount = "requestMessageNotReadCount -> messageReadCount -> " + unreadCount;

        Messages.sharedInstance().setUnreadCount(unreadCount);

        return status;
    }

    /**
     * Builds the agreement fragment with the consent URL and the app name as title. It is told to
     * save agreement under PREFER_AGREE, the preference the handler checks, so a saved agreement
     * skips the dialog on the next login. Posting MainActivity event 11 hands it to the UI, and
     * errors are logged while the login result stays -1.
     */
    private void showConsentDialog() {
        try {
            AgreementWebViewFragment fragment = new AgreementWebViewFragment();
            fragment.url = LoginUserVO.sharedInstance().getRuleFuncConsent2Value1();
            fragment.title = context.getString(R.string.ucapp_name);
            fragment.saveConsentOnAgree = true;
            fragment.prefKey = "PREFER_AGREE";

            MainActivity.MessageEvent msg = new MainActivity.MessageEvent(11);
            msg.data = fragment;

            EventBus.getDefault().post(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
