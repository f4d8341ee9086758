/*
 * Runs a background thread that keeps one socket to the server address in Servers. It sends a
 * command-4013 record carrying the logged-in user's ID, then reads records in a loop and routes
 * each one by its command number to a handler that converts it and posts it on the default
 * EventBus. Callers get the single instance through getInstance and call initConnection, which
 * loads the shared server and user data and opens the socket, before starting the thread, because
 * run reads from that socket. The loop ends when running turns false, either on a 4016 record or
 * through requestStop, or when a read fails. A failure while still running is reported to
 * PresentationTask as event 105.
 */
package app.filetransfer;

import com.belrolia.activity.MoreFragment;
import com.belrolia.activity.MessageListFragment;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Servers;
import com.belrolia.record.BaseRecord;
import com.belrolia.record.DsAbsenceRecord;
import com.belrolia.record.NsLinkRecord;
import com.belrolia.record.NsMessageConfirmRecord;
import com.belrolia.record.NsMessageRecord;
import com.belrolia.util.DateUtil;
import com.belrolia.util.UCSocket;

import java.io.DataInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class AbsenceMsgTask extends Thread {

    /**
     * Thrown inside run when a read fails while the loop is still meant to run, so that case is
     * handled apart from a read that fails after a stop.
     */
    public class ConnectionLostException extends Exception {}

    /**
     * Guarded by lock. It is cleared by shutdown, so the next getInstance builds a new thread
     * object, since a Java Thread can be started only once.
     */
    private static AbsenceMsgTask instance = null;
    private static final Object lock = new Object();

    /**
     * Loop flag for run. It is written by other threads through requestStop and by the reading
     * thread itself on command 4016, hence atomic.
     */
    private AtomicBoolean running = new AtomicBoolean(true);
    private AtomicBoolean stopRequested = new AtomicBoolean(false);

    private UCSocket socket;
    private Servers servers;
    private LoginUserVO loginUser;

    // =========================================================================
    //  Constructor / Singleton
    // =========================================================================

    protected AbsenceMsgTask(String name) {
        super(name);
    }

    /**
     * Calls requestStop before dropping the reference, so the running thread is told to stop and
     * its socket is closed.
     */
    public static void shutdown() {
        synchronized (lock) {
            if (instance != null) {
                instance.requestStop();
                instance = null;
            }
        }
    }

    public static AbsenceMsgTask getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new AbsenceMsgTask("AbsenceMsgTask");
            }
            return instance;
        }
    }

    // =========================================================================
    //  Public API
    // =========================================================================

    public boolean initConnection() {
        boolean result = false;
        try {
            servers = Servers.sharedInstance();
            loginUser = LoginUserVO.sharedInstance();
            result = connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Clearing running before closing means that when the closed socket makes a read fail, run
     * sees running as false and exits without reporting a lost connection.
     */
    public void requestStop() {
        running.set(false);
        closeSocket();
    }

    /**
     * Command numbers not listed are ignored. For example, a record with Cmd 9002 goes to
     * handleLinkRecord just as 9001 does.
     */
    public void dispatchRecord(BaseRecord r) {
        switch (r.Cmd) {
            case 4011:
                handleMessageRecord(r);
                break;
            case 4016:
                // server ends the absence session
                running.set(false);
                break;
            case 4018:
                handleConfirmRecord(r);
                break;
            case 9001:
            case 9002:
                handleLinkRecord(r);
                break;
            default:
                break;
        }
    }

    // =========================================================================
    //  Record handlers
    // =========================================================================

    private void handleMessageRecord(BaseRecord r) {
        try {
            LoginUserVO loginUserInstance = LoginUserVO.sharedInstance();
            NsMessageRecord rec = new NsMessageRecord();
            rec.rcvRecord(r);

            MessageVO msg = new MessageVO(rec, loginUserInstance);
            msg.init();
            msg.setSendMyDevice(false);

            if (msg.getKind().equals("recv")) {
                // The receive date is the current GMT time at arrival, not a value read from the
                // record.
                msg.setRecvDate(DateUtil.getTimeGmt());
                MessageListFragment.MessageEvent event = new MessageListFragment.MessageEvent(4);
                event.data = msg;
                EventBus.getDefault().post(event);

            } else if (msg.getKind().equals("send")) {
                MessageListFragment.MessageEvent event = new MessageListFragment.MessageEvent(5);
                event.data = msg;
                EventBus.getDefault().post(event);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a 9001 or 9002 record to NsLinkRecord and posts it as MoreFragment.BusEvent 3.
     */
    private void handleLinkRecord(BaseRecord r) {
        try {
            String logMessage = "## Alarm -> AbsenceMsgTask -> handleLinkRecord with record = "
                    + r;
            NsLinkRecord rec = new NsLinkRecord();
            rec.rcvRecord(r);

            MoreFragment.BusEvent event = new MoreFragment.BusEvent(3);
            event.payload = rec;
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a 4018 record to NsMessageConfirmRecord and posts it as MessageListFragment event
     * 9.
     */
    private void handleConfirmRecord(BaseRecord r) {
        try {
            NsMessageConfirmRecord rec = new NsMessageConfirmRecord();
            rec.rcvRecord(r);

            MessageListFragment.MessageEvent event = new MessageListFragment.MessageEvent(9);
            event.data = rec;
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    //  Socket helpers
    // =========================================================================

    private boolean connect() {
        // Uses dsPubIp and dsPort from the Servers data that initConnection loaded. If servers is
        // still null this throws, and initConnection catches it.
        socket = new UCSocket();
        return socket.openStream(servers.dsPubIp, servers.dsPort);
    }

    /**
     * Reached from requestStop on a caller's thread and from run's finally, so the same socket may
     * be closed twice. Close errors are only printed.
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

    /**
     * Returns 1 once the record is written, or 105 if building or sending it throws, for example
     * when socket is null. Only Cmd and userId are set on the record.
     */
    private int sendAbsenceRequest() {
        int result = 105;
        try {
            String host = Servers.sharedInstance().dsPubIp;
            int port = Servers.sharedInstance().dsPort;
            DsAbsenceRecord sr = new DsAbsenceRecord();
            sr.Cmd = 4013;
            sr.userId = loginUser.loginID;
            sr.sndRecord(socket.getOutputStream());
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // =========================================================================
    //  Thread run
    // =========================================================================

    @Override
    public void run() {
        super.run();
        DataInputStream is;

        try {
            is = socket.getInputStream();
            sendAbsenceRequest();
            while (running.get()) {
                BaseRecord sr = new BaseRecord();
                if (sr.rcvRecord(is)) {
                    dispatchRecord(sr);
                } else {
                    // A failed read after a stop request ends the loop quietly. While running, it
                    // counts as a lost connection.
                    if (running.get()) {
                        throw new ConnectionLostException();
                    } else {
                        break;
                    }
                }
            }
        } catch (ConnectionLostException e) {
            e.printStackTrace();
            if (stopRequested.get()) {
                return;
            }
            // report the lost connection
            PresentationTask.getInstance().postEvent(new PresentationTask.Event(105));
        } catch (Exception e) {
            e.printStackTrace();
            if (stopRequested.get()) {
                stopRequested.set(false);
                return;
            }
            // For example, after requestStop a read on the closed socket may throw instead of
            // returning false. Running is false, so nothing is reported.
            if (!running.get()) {
                return;
            }
            PresentationTask.getInstance().postEvent(new PresentationTask.Event(105));
        } finally {
            // Runs on every exit path, including the normal end after a 4016 record.
            closeSocket();
        }
    }

}
