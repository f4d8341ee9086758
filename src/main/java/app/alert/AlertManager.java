/*
 * Keeps the current user's alerts in memory and keeps them in step with one of two sources, chosen
 * by a config flag. With the new alarm logic on, it fetches them from a server over a socket.
 * Otherwise it moves rows from a local SQLite table into the chat database and reads them all back
 * from there. Either path fills alertList, sorts it by sortMode, may group it by system name into
 * alertsBySystem, and then posts bus events so the screens refresh. Under the old logic an unread
 * counter is kept alongside the list and raised and lowered as alerts are added and removed. Push
 * room keys are stored and read in a separate local table.
 */
package app.alert;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import app.filetransfer.PresentationTask;

import com.belrolia.activity.AlertDetailFragment;
import com.belrolia.activity.MainTabFragment;
import com.belrolia.activity.MoreFragment;
import com.belrolia.data.AlertVO;
import com.belrolia.data.Data;
import com.belrolia.data.LoginUserVO;
import com.belrolia.db.AlarmDataObject;
import com.belrolia.db.ChatDatabase;
import com.belrolia.db.DatabaseHelper;
import com.belrolia.db.SqlRunner;
import com.belrolia.record.FetchRequestRecord;
import com.belrolia.record.FetchResponseRecord;
import com.belrolia.util.Config;
import com.belrolia.util.UCSocket;
import com.belrolia.util.XmlParser;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AlertManager {
    /**
     * Guards creation of the single instance in getInstance.
     */
    private static final Object lock = new Object();
    /**
     * Volatile because AlertFetchTask swaps in a new list from its worker thread, and other
     * threads must see the new reference.
     */
    private volatile ArrayList<AlertVO> alertList = null;
    /**
     * Null until groupBySystem first runs; removeFromSystemGroup, addToGroup, clearGroups and
     * getSortedGroups all need it built.
     */
    private HashMap<String, ArrayList<AlertVO>> alertsBySystem = null;
    /**
     * Chooses the comparator in sortAlerts: 0 puts the newest received first, 1 the oldest first,
     * 2 sorts subjects A to Z and 3 sorts them Z to A; any other value leaves the order as it is.
     */
    public int sortMode = 0;
    /**
     * Multiplied by 30 to get the row offset in loadPage.
     */
    private int pageIndex;
    protected DatabaseHelper dbHelper;
    /**
     * Counts unread alerts under the old alarm logic only; addAlert and removeAlert change it, and
     * clearAlerts resets it.
     */
    private int unreadCount;
    private static AlertManager instance;

    /**
     * Orders groups by the system name of each group's first alert, so every group passed in must
     * be non-empty. Groups built in this class never stay empty, because removeFromSystemGroup
     * drops a group once its last alert is gone.
     */
    static class SystemNameComparator implements Comparator<ArrayList<AlertVO>> {
        SystemNameComparator() {
        }

        @Override
        public int compare(ArrayList<AlertVO> list1, ArrayList<AlertVO> list2) {
            return ((AlertVO) list1.get(0)).getSystemName().compareTo(((AlertVO) list2.get(0)).getSystemName());
        }
    }

    class RecvDateAscComparator implements Comparator<AlertVO> {
        RecvDateAscComparator() {
        }

        @Override
        public int compare(AlertVO a1, AlertVO a2) {
            return a1.getRecvDate().compareTo(a2.getRecvDate());
        }
    }

    /**
     * Swaps the operands so later dates sort first.
     */
    class RecvDateDescComparator implements Comparator<AlertVO> {
        RecvDateDescComparator() {
        }

        @Override
        public int compare(AlertVO a1, AlertVO a2) {
            return a2.getRecvDate().compareTo(a1.getRecvDate());
        }
    }

    class SubjectAscComparator implements Comparator<AlertVO> {
        SubjectAscComparator() {
        }

        @Override
        public int compare(AlertVO a1, AlertVO a2) {
            return a1.getSubject().compareTo(a2.getSubject());
        }
    }

    class SubjectDescComparator implements Comparator<AlertVO> {
        SubjectDescComparator() {
        }

        @Override
        public int compare(AlertVO a1, AlertVO a2) {
            return a2.getSubject().compareTo(a1.getSubject());
        }
    }

    /**
     * Runs the server fetch off the main thread. onPostExecute then sorts, groups and notifies on
     * the main thread, after the new list is already in place.
     */
    private class AlertFetchTask extends AsyncTask<Void, Void, Boolean> {
        private AlertFetchTask() {
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            setAlertList(fetchReceivedAlerts());
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Sorts the list that doInBackground stored, in place, so getAlerts sees the sorted
            // order.
            AlertManager.this.sortAlerts(AlertManager.this.alertList);
            if (Config.sharedInstance().enableAlertGroup) {
                AlertManager.this.groupBySystem();
            }
            EventBus.getDefault().post(new MainTabFragment.MainEvent(4));
            EventBus.getDefault().post(new MoreFragment.BusEvent(2));
        }
    }

    /**
     * Fetches one alert by key in the background and posts it in an event for the alert detail
     * screen; the event data is null when the fetch fails.
     */
    private class AlertLoadTask extends AsyncTask<String, Void, Boolean> {
        private AlertLoadTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String key = params[0];
            AlertVO vo = AlertManager.this.fetchAlertByKey(key);
            AlertDetailFragment.AlertEvent event = new AlertDetailFragment.AlertEvent(1);
            event.data = vo;
            EventBus.getDefault().post(event);
            return null;
        }
    }

    private AlertManager(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.alertList = new ArrayList();
    }

    /**
     * A fully synchronized lazy singleton: the context given on the first call builds the database
     * helper, and contexts passed on later calls are ignored.
     */
    public static AlertManager getInstance(Context context) {
        AlertManager alertManager;
        synchronized (lock) {
            if (instance == null) {
                instance = new AlertManager(context);
            }
            alertManager = instance;
        }
        return alertManager;
    }

    /**
     * Old-logic refresh. It loads a page of rows from the SQLite alert table, copies each one into
     * the chat database and deletes it from the table. It then rebuilds alertList from everything
     * the chat database holds, sorts it, groups it and notifies.
     */
    private void refreshAlerts() {
        try {
            if (loadPage()) {
                AlertVO vo;
                if (this.alertList.size() > 0) {
                    Iterator it = this.alertList.iterator();
                    while (it.hasNext()) {
                        vo = (AlertVO) it.next();
                        ChatDatabase.sharedInstance().insertAlert(vo);
                        deleteAlert(vo);
                    }
                    // Clearing here also sets the unread count to zero, so the count is rebuilt
                    // only from the chat database rows added below.
                    clearAlerts();
                }
                RealmResults<AlarmDataObject> results = ChatDatabase.sharedInstance().getAlertList();
                if (results != null && results.size() > 0) {
                    // Each addAlert inserts at the front and, under the old logic, counts unread
                    // rows.
                    for (int i = 0; i < results.size(); i++) {
                        vo = new AlertVO((AlarmDataObject) results.get(i));
                        String str = "Alert - getAlertList with msg = " + vo.getMsg();
                        addAlert(vo);
                    }
                }
                sortAlerts(this.alertList);
                if (Config.sharedInstance().enableAlertGroup) {
                    groupBySystem();
                }
                EventBus.getDefault().post(new MainTabFragment.MainEvent(4));
                EventBus.getDefault().post(new MoreFragment.BusEvent(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a numeric result from SqlRunner to a status: 0 gives 1, a positive value gives 0 and a
     * negative one gives 9. For example, deleting 2 rows returns 0.
     */
    private int toResultCode(long nCount) {
        if (nCount == 0) {
            return 1;
        }
        return nCount > 0 ? 0 : 9;
    }

    /**
     * Joins the non-empty keys with "|" and adds no trailing separator. Keys "a", "", "b" give
     * "a|b", and an empty list gives "".
     */
    public static String joinKeys(ArrayList<AlertVO> list) {
        String StrRtn = "";
        boolean isFirst = true;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            AlertVO vo = (AlertVO) it.next();
            if (!vo.getKey().equals("")) {
                if (isFirst) {
                    StrRtn = vo.getKey();
                    isFirst = false;
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(StrRtn);
                    stringBuilder.append("|");
                    stringBuilder.append(vo.getKey());
                    StrRtn = stringBuilder.toString();
                }
            }
        }
        return StrRtn;
    }

    /**
     * Parses only the first row element of the XML reply; returns null if there is none or if
     * parsing throws.
     */
    private AlertVO parseAlert(String resultData) {
        try {
            XmlParser parser = new XmlParser();
            parser.domParse(resultData);
            NodeList alertNodes = parser.getNodeList("row");
            if (alertNodes.getLength() > 0) {
                Node node = alertNodes.item(0);
                return new AlertVO(node);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one alert per row element. On a parse error it returns the rows added before the
     * failure, which may be none.
     */
    private ArrayList<AlertVO> parseAlertList(String resultData) {
        ArrayList<AlertVO> list = new ArrayList();
        try {
            XmlParser parser = new XmlParser();
            parser.domParse(resultData);
            NodeList alertNodes = parser.getNodeList("row");
            if (alertNodes.getLength() > 0) {
                for (int i = 0; i < alertNodes.getLength(); i++) {
                    AlertVO alertVO = new AlertVO(alertNodes.item(i));
                    String str = "xxx -> parseAlertListFromResultData -> alertVO title = " + alertVO.getSubject();
                    list.add(alertVO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sends a list request over a fetch socket and parses the reply. It returns an empty list when
     * no socket opens, when sending or receiving fails, or when the reply has no data.
     */
    public ArrayList<AlertVO> fetchReceivedAlerts() {
        LoginUserVO empvo = LoginUserVO.sharedInstance();
        ArrayList<AlertVO> list = new ArrayList();
        FetchRequestRecord frq = new FetchRequestRecord();
        frq.Cmd = 25014;
        frq.userId = empvo.getUserId();
        frq.dbkind = empvo.getRuleComp39Dbkind();
        frq.sqlName = "GET_ALERT_RECV_LIST";
        frq.key = frq.makeKey();
        frq.dmlkind = 1;
        frq.rowOrPage = 1;
        frq.rowCount = -1;
        FetchResponseRecord frp = new FetchResponseRecord();
        frp.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();
        // Stays 9 unless the response record is received, and only that sets it to 0.
        int nFetchState = 9;
        UCSocket ucSocket = null;
        try {
            ucSocket = PresentationTask.getInstance().openFetchSocket();
            if (ucSocket != null) {
                frq.sndRecord(ucSocket.getOutputStream());
                if (frp.rcvRecord(ucSocket.getInputStream(), true)) {
                    nFetchState = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including when opening failed and ucSocket is still null.
            PresentationTask.getInstance().closeSocketSafely(ucSocket);
        }
        if (nFetchState == 0 && frp.hasData()) {
            return parseAlertList(frp.resultData);
        }
        return list;
    }

    /**
     * Needs alertsBySystem built. Removes the alert from its system's group and drops the group
     * once it is empty, so no empty list reaches SystemNameComparator.
     */
    public void removeFromSystemGroup(AlertVO alertVO) {
        ArrayList<AlertVO> systemGroup = (ArrayList) this.alertsBySystem.get(alertVO.getSystemName());
        if (systemGroup != null) {
            systemGroup.remove(alertVO);
            if (systemGroup.size() == 0) {
                this.alertsBySystem.remove(alertVO.getSystemName());
            }
        }
    }

    /**
     * Mirrors addAlert: under the old logic, an unread alert lowers the counter before it leaves
     * the list.
     */
    public void removeAlert(AlertVO vo) {
        if (!Config.sharedInstance().enableNewAlarmLogic && vo.getReadState() == 0) {
            decreaseUnread(1);
        }
        this.alertList.remove(vo);
    }

    /**
     * Removes only the first alert whose key matches; an unknown key does nothing.
     */
    public void removeAlertByKey(String msgKey) {
        int idx = indexOfKey(msgKey);
        if (idx > -1) {
            removeAlert((AlertVO) this.alertList.get(idx));
        }
    }

    /**
     * Reads one page of 30 rows for the current user, oldest first, starting at offset pageIndex *
     * 30; pageIndex 2 reads rows 60 to 89. Because addAlert inserts at the front, the list ends up
     * newest first. The list and the unread count are cleared first, so the page replaces the old
     * contents instead of adding to them.
     */
    public boolean loadPage() {
        clearAlerts();
        StringBuffer SBsql = new StringBuffer();
        SBsql.append(" SELECT msg_key, ");
        SBsql.append("group_id, ");
        SBsql.append("msg_system, ");
        SBsql.append("msg_owner_id, ");
        SBsql.append("msg_subject, ");
        SBsql.append("msg_send_id, ");
        SBsql.append("msg_send_name, ");
        SBsql.append("msg_send_date, ");
        SBsql.append("msg_recv_id, ");
        SBsql.append("msg_recv_name, ");
        SBsql.append("msg_recv_date, ");
        SBsql.append("msg_read_date, ");
        SBsql.append("msg_url_option, ");
        SBsql.append("msg_url, ");
        SBsql.append("msg_srh_content, ");
        SBsql.append("msg_content, ");
        // TOTALPAGE divides the user's total row count by the second bound value, the page size.
        SBsql.append(" (( SELECT COUNT(*) FROM tbl_alram_message WHERE msg_owner_id = ?  ) / ? ) TOTALPAGE ");
        SBsql.append(" FROM tbl_alram_message");
        SBsql.append(" WHERE msg_owner_id = ? ");
        SBsql.append(" ORDER BY msg_recv_date ASC ");
        SBsql.append(" LIMIT ?, ? ");

        try {
            String StrPage = (this.pageIndex * 30) + "";
            String StrPageCnt = "30";
            LinkedList<Data> listData = SqlRunner.executeQueryToDataList(dbHelper, SBsql.toString(), new String[]{LoginUserVO.sharedInstance().getUserId(), "30", LoginUserVO.sharedInstance().getUserId(), StrPage, StrPageCnt});
            if (listData != null) {
                for (int i = 0; i < listData.size(); i++) {
                    AlertVO vo = new AlertVO((Data) listData.get(i));
                    addAlert(vo);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns the room keys stored for the current user: an empty list if there are none, or null
     * if the query throws.
     */
    public ArrayList<String> getPushRoomKeys() {
        StringBuffer SBsql = new StringBuffer();
        SBsql.append(" SELECT room_key");
        SBsql.append(" FROM tbl_push_notification");
        SBsql.append(" WHERE msg_owner_id = ? ");
        ArrayList<String> roomKeys = new ArrayList();
        try {
            LinkedList<Data> listData = SqlRunner.executeQueryToDataList(dbHelper, SBsql.toString(), new String[]{LoginUserVO.sharedInstance().getUserId()});
            if (listData != null) {
                for (int i = 0; i < listData.size(); i++) {
                    Data data = (Data) listData.get(i);
                    roomKeys.add(data.get("room_key"));
                }
            }
            return roomKeys;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearAlerts() {
        clearAlertList();
        this.unreadCount = 0;
    }

    public void setAlertList(ArrayList<AlertVO> list) {
        this.alertList = list;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Sorts the given list in place; a null or empty list is left alone.
     */
    public void sortAlerts(ArrayList<AlertVO> alerts) {
        if (alerts != null && alerts.size() > 0) {
            Comparator<AlertVO> comparator;
            int i = this.sortMode;
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            return;
                        }
                        comparator = new SubjectDescComparator();
                    } else {
                        comparator = new SubjectAscComparator();
                    }
                } else {
                    comparator = new RecvDateAscComparator();
                }
            } else {
                comparator = new RecvDateDescComparator();
            }
            Collections.sort(alerts, comparator);
        }
    }

    /**
     * Inserts at index 0, so the alert added last comes first until sortAlerts runs.
     */
    public void addAlert(AlertVO vo) {
        this.alertList.add(0, vo);
        if (!Config.sharedInstance().enableNewAlarmLogic && vo.getReadState() == 0) {
            increaseUnread(1);
        }
    }

    public void increaseUnread(int value) {
        adjustUnread(value);
    }

    /**
     * Adds value, which may be negative, to the count through setUnreadCount.
     */
    public void adjustUnread(int value) {
        setUnreadCount(this.unreadCount+value);
    }

    public void clearGroups() {
        this.alertsBySystem.clear();
    }

    public void clearAlertList() {
        this.alertList.clear();
    }

    /**
     * Rebuilds the map from scratch and keeps each group in alertList order, so calling it after
     * sortAlerts gives sorted groups.
     */
    public void groupBySystem() {
        this.alertsBySystem = new HashMap();
        Iterator it = this.alertList.iterator();
        while (it.hasNext()) {
            AlertVO vo = (AlertVO) it.next();
            ArrayList<AlertVO> systemGroup = (ArrayList) this.alertsBySystem.get(vo.getSystemName());
            if (systemGroup == null) {
                systemGroup = new ArrayList();
                this.alertsBySystem.put(vo.getSystemName(), systemGroup);
            }
            systemGroup.add(vo);
        }
    }

    public void decreaseUnread(int value) {
        adjustUnread(value * -1);
    }

    /**
     * Deletes the alert's row for the current user only and maps the deleted count through
     * toResultCode; returns 9 if the delete throws.
     */
    public int deleteAlert(AlertVO vo) {
        int nRtn = 9;
        try {
            return toResultCode(SqlRunner.executeDelete(this.dbHelper, "tbl_alram_message", "msg_key = ? AND msg_owner_id = ? ", new String[]{vo.getKey(), LoginUserVO.sharedInstance().getUserId()}));
        } catch (Exception e) {
            e.printStackTrace();
            return nRtn;
        }
    }

    /**
     * Deletes the room key for the current user only; the status comes from toResultCode, or is 9
     * if the delete throws.
     */
    public int deletePushRoomKey(String roomKey) {
        int nRtn = 9;
        try {
            return toResultCode(SqlRunner.executeDelete(this.dbHelper, "tbl_push_notification", "room_key = ? AND msg_owner_id = ? ", new String[]{roomKey, LoginUserVO.sharedInstance().getUserId()}));
        } catch (Exception e) {
            e.printStackTrace();
            return nRtn;
        }
    }

    /**
     * Stores a room key for the current user; the status comes from toResultCode, or is 9 if the
     * insert throws.
     */
    public int insertPushRoomKey(String roomKey) {
        int nRtn = 9;
        try {
            ContentValues alramInfo = new ContentValues();
            String userId = LoginUserVO.sharedInstance().getUserId();
            alramInfo.put("room_key", roomKey);
            alramInfo.put("msg_owner_id", userId);
            return toResultCode(SqlRunner.executeInsert(this.dbHelper, "tbl_push_notification", alramInfo));
        } catch (Exception e) {
            e.printStackTrace();
            return nRtn;
        }
    }

    /**
     * The result arrives through the event posted by AlertLoadTask, not as a return value.
     */
    public void loadAlertByKey(String msgKey) {
        new AlertLoadTask().execute(new String[] { msgKey });
    }

    public HashMap<String, ArrayList<AlertVO>> getAlertGroups() {
        return this.alertsBySystem;
    }

    /**
     * Returns a new list of the groups ordered by system name; the map itself is not reordered.
     */
    public List<ArrayList<AlertVO>> getSortedGroups() {
        List<ArrayList<AlertVO>> values = new ArrayList(this.alertsBySystem.values());
        Collections.sort(values, new SystemNameComparator());
        return values;
    }

    public ArrayList<AlertVO> getAlerts() {
        return this.alertList;
    }

    public AlertVO findAlert(String key) {
        int idx = indexOfKey(key);
        return idx > -1 ? (AlertVO) this.alertList.get(idx) : null;
    }

    /**
     * Linear search that returns the first index whose key matches, or -1.
     */
    public int indexOfKey(String key) {
        int nRtn = -1;
        int max = this.alertList.size();
        for (int i = 0; i < max; i++) {
            if (((AlertVO) this.alertList.get(i)).getKey().equals(key)) {
                return i;
            }
        }
        return nRtn;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    /**
     * With the new logic it starts an async server fetch; otherwise it refreshes from local
     * storage on the calling thread. Both paths notify through bus events, and the method returns
     * false either way.
     */
    public boolean fetchAlerts() {
        try {
            if (Config.sharedInstance().enableNewAlarmLogic) {
                new AlertFetchTask().execute(new Void[0]);
            } else {
                refreshAlerts();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return false;
    }

    /**
     * Needs alertsBySystem built. Creates the group if it is missing and inserts at its front,
     * matching the order addAlert uses.
     */
    public void addToGroup(AlertVO alertVO) {
        ArrayList<AlertVO> systemGroup = (ArrayList) this.alertsBySystem.get(alertVO.getSystemName());
        if (systemGroup == null) {
            systemGroup = new ArrayList();
            this.alertsBySystem.put(alertVO.getSystemName(), systemGroup);
        }
        systemGroup.add(0, alertVO);
    }

    /**
     * Requests one alert by key, passing the key both as the record key and in the where data.
     * Returns null when no socket opens, when the exchange fails, or when the reply has no data.
     */
    public AlertVO fetchAlertByKey(String key) {
        LoginUserVO empvo = LoginUserVO.sharedInstance();
        FetchRequestRecord frq = new FetchRequestRecord();
        frq.Cmd = 25014;
        frq.userId = empvo.getUserId();
        frq.dbkind = empvo.getRuleComp39Dbkind();
        frq.sqlName = "GET_ALERT_RECV_VIEW";
        frq.key = key;
        frq.dmlkind = 1;
        frq.rowOrPage = 0;
        frq.rowCount = 0;
        frq.sqlWhereData = "ALERT_KEY=" + key;
        FetchResponseRecord frp = new FetchResponseRecord();
        frp.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();
        int nFetchState = 9;
        UCSocket sckGet = null;
        try {
            sckGet = PresentationTask.getInstance().openFetchSocket();
            if (sckGet != null) {
                frq.sndRecord(sckGet.getOutputStream());
                if (frp.rcvRecord(sckGet.getInputStream(), true)) {
                    nFetchState = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PresentationTask.getInstance().closeSocketSafely(sckGet);
        }
        if (nFetchState == 0 && frp.hasData()) {
            return parseAlert(frp.resultData);
        }
        return null;
    }
}
