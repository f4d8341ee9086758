/*
 * Fetches a domain list from the server named in Config, on a single looper thread. Each start
 * call queues one message, and the handler connects, sends a command-3091 record, parses the XML
 * reply and stores domain names and codes in Config.csDomain and Config.csDomainCode. Whatever the
 * outcome, the socket is closed and a LoginEvent 7 is posted carrying the result code: 1 on
 * success, 141 if connecting fails, 106 for an empty reply, and 105 if the exchange or parsing
 * throws. Requests run one at a time in queue order, and the socket field is touched only on the
 * looper thread.
 */
package app.filetransfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belrolia.activity.LoginFragment;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.record.DsUpgradeRecord;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.UCSocket;
import com.belrolia.util.XmlParser;

import java.io.ByteArrayInputStream;

import org.greenrobot.eventbus.EventBus;

public class DomainUpdateTask extends HandlerThread {

    /**
     * Created once, eagerly. Because a HandlerThread can be started only once, start guards
     * super.start with the started flag, and this one thread serves every later request.
     */
    private static final DomainUpdateTask instance = new DomainUpdateTask("DomainTask");

    private UCSocket socket;
    private Servers servers;
    private LoginUserVO loginUser;

    private Handler handler = null;
    private boolean started = false;

    protected DomainUpdateTask(String name) {
        super(name);
    }

    public static DomainUpdateTask getInstance() {
        return instance;
    }

    // =========================================================================
    //  Public API
    // =========================================================================

    public void initHandler() {
        // getLooper waits until the thread has started and prepared its looper, so this must run
        // after super.start, as start does.
        handler = new Handler(getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // When connectServer returns anything other than 1, for example 141, fetchDomains
                // is skipped and that code is posted.
                int retVal = 1;
                loginUser  = LoginUserVO.sharedInstance();
                servers    = Servers.sharedInstance();
                try {
                    retVal = connectServer();
                    if (retVal == 1) {
                        retVal = fetchDomains();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeSocket();
                    LoginFragment.LoginEvent event = new LoginFragment.LoginEvent(7);
                    event.resultCode = retVal;
                    EventBus.getDefault().post(event);
                }
                return true;
            }
        });
    }

    /**
     * The first call starts the thread and builds the handler. Every call, the first included,
     * then queues one empty message, so two calls give two fetches and two LoginEvents.
     */
    @Override
    public void start() {
        if (started == false) {
            super.start();
            if (handler == null) {
                initHandler();
            }
            started = true;
        }
        Message m = new Message();
        handler.sendMessage(m);
    }

    // =========================================================================
    //  Network helpers
    // =========================================================================

    private int connectServer() {
        // Stays 141 when openStream reports failure or anything throws. For example, a serverPort
        // of "abc" makes parseInt throw and yields 141.
        int ret = 141;
        try {
            String host = Config.sharedInstance().serverUrl;
            String portAsString = Config.sharedInstance().serverPort;
            socket = new UCSocket();
            if (socket.openStream(host, Integer.parseInt(portAsString))) {
                ret = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private int fetchDomains() {
        int ret = 105;
        ByteArrayInputStream inputStream = null;

        try {
            DsUpgradeRecord sr = new DsUpgradeRecord();
            sr.Cmd = 3091;
            sr.userId = "11";
            sr.sndUpgradeInfoRecord(socket.getOutputStream());
            sr.rcvRecord(socket.getInputStream());

            // An absent or empty XML reply returns 106 before parsing. The finally block still
            // runs, with inputStream still null.
            if (sr.serverInfoXml == null || (sr.serverInfoXml).equals("")) {
                return 106;
            }

            inputStream = new ByteArrayInputStream(sr.serverInfoXml.getBytes("UTF-8"));
            XmlParser parser = new XmlParser();
            parser.domLoad(inputStream);

            String data = parser.readAttribute("domain", "value");
            // A reply without this attribute still counts as success and leaves Config unchanged.
            if (data != null) {
                // Entries are separated by character code 7, and each entry has the form
                // name|code. For example, "a|1", then that separator, then "b|2" gives csDomain
                // {a, b} and csDomainCode {1, 2}.
                String lineSeparator = String.format("%c", (char)7);
                String[] domains = CmmStringUtil.parseData(data, lineSeparator);
                if (domains != null && domains.length > 0) {
                    // Both arrays are replaced by new ones sized to the entry count, so an entry
                    // with no "|" part leaves null at its index.
                    Config.sharedInstance().csDomain = new String[domains.length];
                    Config.sharedInstance().csDomainCode = new String[domains.length];
                    for (int i = 0; i < domains.length; i++) {
                        String[] splited = CmmStringUtil.parseData(domains[i], "|");
                        if (splited != null && splited.length > 1) {
                            Config.sharedInstance().csDomain[i] = splited[0];
                            Config.sharedInstance().csDomainCode[i] = splited[1];
                        }
                    }
                }
            }
            // A successful parse returns 1, the same success code connectServer() uses.
            ret = 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Called from the handler's finally after every request. Close errors are only printed.
     */
    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
