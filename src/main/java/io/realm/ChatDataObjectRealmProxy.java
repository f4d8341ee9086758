/*
 * Maps the ChatDataObject model onto a Realm table named class_ChatDataObject. Each proxy instance
 * reads and writes its 27 properties through a native table row instead of Java fields. On the
 * schema side, createExpectedObjectSchemaInfo declares the expected columns, and validateTable
 * checks an existing file against the same names, types, nullability, primary key and search
 * index, then returns the column-index holder. On the data side, the JSON importers,
 * copyOrUpdate/copy/update, the single and bulk insert and insertOrUpdate paths, and
 * createDetachedCopy move values between unmanaged ChatDataObject instances, JSON and table rows,
 * with rows keyed on the string primary key chatLineKey. A proxy works only after
 * realm$injectObjectContext has pulled its realm, row and column indexes from the thread-local
 * BaseRealm.objectContext, so callers set that context before constructing a proxy and clear it in
 * a finally block afterwards.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.belrolia.db.ChatDataObject;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of ChatDataObject. Every realmGet$ and realmSet$ here overrides the plain field
 * access of the model class, so reads and writes go to the row held in proxyState, at the column
 * positions held in columnInfo. Instances are made only through the package-private constructor,
 * after the thread-local object context has been filled in. Unmanaged ChatDataObject objects never
 * pass through these accessors.
 */
public class ChatDataObjectRealmProxy extends ChatDataObject
    implements RealmObjectProxy, ChatDataObjectRealmProxyInterface {

    /**
     * Holds one native column index per persisted property. Accessors and the bulk insert paths
     * use these longs to address cells without looking up names. Instances come either from a live
     * Table, which resolves the indexes, or from another instance through the copy constructor,
     * which duplicates them.
     */
    static final class ChatDataObjectColumnInfo extends ColumnInfo {
        /**
         * Position of the primary-key column. validateTable compares it with
         * table.getPrimaryKey(), so a file whose key lives on another column is rejected rather
         * than silently read.
         */
        long chatLineKeyIndex;
        long chatCountIndex;
        long chatLineNumberIndex;
        long chatLineNumberOrgIndex;
        long chatRoomKeyIndex;
        long chatSayIdIndex;
        long chatSayNameIndex;
        long chatGmtSendDateIndex;
        long chatGmtSendDateIntIndex;
        long chatGmtRecvDateIndex;
        long chatGmtReadDateIndex;
        long chatContentIndex;
        long chatContentInfIndex;
        long chatDestIdIndex;
        long chatGugunIndex;
        long chatContentKindIndex;
        long loginUserIdIndex;
        long thumbStringIndex;
        long chatLineUnreadCountIndex;
        long chatLineReadCountIndex;
        long chatFontNameIndex;
        long filesIndex;
        long fileNameoIndex;
        long fileNamerIndex;
        long fileTransStateIndex;
        /**
         * The two boolean columns are the only ones read with getBoolean and written with
         * setBoolean or nativeSetBoolean; using a long accessor on them would not match the column
         * type.
         */
        long isOfflineIndex;
        long isSecuredFileIndex;

        /**
         * Resolves each index from the table. The 27 passed to the base class equals the 27
         * addColumnDetails calls below and the 27 expected by validateTable, so adding a property
         * means changing all three counts together.
         */
        ChatDataObjectColumnInfo(SharedRealm realm, Table table) {
            super(27);
            // Each addColumnDetails call records the index it finds for the named column, together
            // with the expected field type, and returns that index into the matching field. Adding
            // a property means adding a field here, a line in the copy method, a schema entry and
            // a validateTable block.
            this.chatLineKeyIndex = addColumnDetails(table, "chatLineKey", RealmFieldType.STRING);
            this.chatCountIndex = addColumnDetails(table, "chatCount", RealmFieldType.INTEGER);
            this.chatLineNumberIndex = addColumnDetails(table, "chatLineNumber", RealmFieldType.INTEGER);
            this.chatLineNumberOrgIndex = addColumnDetails(table, "chatLineNumberOrg", RealmFieldType.INTEGER);
            this.chatRoomKeyIndex = addColumnDetails(table, "chatRoomKey", RealmFieldType.STRING);
            this.chatSayIdIndex = addColumnDetails(table, "chatSayId", RealmFieldType.STRING);
            this.chatSayNameIndex = addColumnDetails(table, "chatSayName", RealmFieldType.STRING);
            this.chatGmtSendDateIndex = addColumnDetails(table, "chatGmtSendDate", RealmFieldType.STRING);
            this.chatGmtSendDateIntIndex = addColumnDetails(table, "chatGmtSendDateInt", RealmFieldType.INTEGER);
            this.chatGmtRecvDateIndex = addColumnDetails(table, "chatGmtRecvDate", RealmFieldType.STRING);
            this.chatGmtReadDateIndex = addColumnDetails(table, "chatGmtReadDate", RealmFieldType.STRING);
            this.chatContentIndex = addColumnDetails(table, "chatContent", RealmFieldType.STRING);
            this.chatContentInfIndex = addColumnDetails(table, "chatContentInf", RealmFieldType.STRING);
            this.chatDestIdIndex = addColumnDetails(table, "chatDestId", RealmFieldType.STRING);
            this.chatGugunIndex = addColumnDetails(table, "chatGugun", RealmFieldType.INTEGER);
            this.chatContentKindIndex = addColumnDetails(table, "chatContentKind", RealmFieldType.INTEGER);
            this.loginUserIdIndex = addColumnDetails(table, "loginUserId", RealmFieldType.STRING);
            this.thumbStringIndex = addColumnDetails(table, "thumbString", RealmFieldType.STRING);
            this.chatLineUnreadCountIndex = addColumnDetails(table, "chatLineUnreadCount", RealmFieldType.INTEGER);
            this.chatLineReadCountIndex = addColumnDetails(table, "chatLineReadCount", RealmFieldType.INTEGER);
            this.chatFontNameIndex = addColumnDetails(table, "chatFontName", RealmFieldType.STRING);
            this.filesIndex = addColumnDetails(table, "files", RealmFieldType.STRING);
            this.fileNameoIndex = addColumnDetails(table, "fileNameo", RealmFieldType.STRING);
            this.fileNamerIndex = addColumnDetails(table, "fileNamer", RealmFieldType.STRING);
            this.fileTransStateIndex = addColumnDetails(table, "fileTransState", RealmFieldType.INTEGER);
            this.isOfflineIndex = addColumnDetails(table, "isOffline", RealmFieldType.BOOLEAN);
            this.isSecuredFileIndex = addColumnDetails(table, "isSecuredFile", RealmFieldType.BOOLEAN);
        }

        /**
         * Copy constructor for snapshots. The base class handles the mutable flag and its own
         * bookkeeping, but it cannot see the subclass fields, so copy(src, this) fills in the 27
         * index fields afterwards.
         */
        ChatDataObjectColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the base class request a copy of the right subclass type. Without this override, a
         * snapshot would lose every field declared above.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ChatDataObjectColumnInfo(this, mutable);
        }

        /**
         * Transfers each index field from source to destination. Both arguments must really be
         * ChatDataObjectColumnInfo, or the casts throw ClassCastException. A field left out here
         * keeps its default of 0 in the copy, which would silently point at whatever column sits
         * at position 0.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ChatDataObjectColumnInfo src = (ChatDataObjectColumnInfo) rawSrc;
            final ChatDataObjectColumnInfo dst = (ChatDataObjectColumnInfo) rawDst;
            dst.chatLineKeyIndex = src.chatLineKeyIndex;
            dst.chatCountIndex = src.chatCountIndex;
            dst.chatLineNumberIndex = src.chatLineNumberIndex;
            dst.chatLineNumberOrgIndex = src.chatLineNumberOrgIndex;
            dst.chatRoomKeyIndex = src.chatRoomKeyIndex;
            dst.chatSayIdIndex = src.chatSayIdIndex;
            dst.chatSayNameIndex = src.chatSayNameIndex;
            dst.chatGmtSendDateIndex = src.chatGmtSendDateIndex;
            dst.chatGmtSendDateIntIndex = src.chatGmtSendDateIntIndex;
            dst.chatGmtRecvDateIndex = src.chatGmtRecvDateIndex;
            dst.chatGmtReadDateIndex = src.chatGmtReadDateIndex;
            dst.chatContentIndex = src.chatContentIndex;
            dst.chatContentInfIndex = src.chatContentInfIndex;
            dst.chatDestIdIndex = src.chatDestIdIndex;
            dst.chatGugunIndex = src.chatGugunIndex;
            dst.chatContentKindIndex = src.chatContentKindIndex;
            dst.loginUserIdIndex = src.loginUserIdIndex;
            dst.thumbStringIndex = src.thumbStringIndex;
            dst.chatLineUnreadCountIndex = src.chatLineUnreadCountIndex;
            dst.chatLineReadCountIndex = src.chatLineReadCountIndex;
            dst.chatFontNameIndex = src.chatFontNameIndex;
            dst.filesIndex = src.filesIndex;
            dst.fileNameoIndex = src.fileNameoIndex;
            dst.fileNamerIndex = src.fileNamerIndex;
            dst.fileTransStateIndex = src.fileTransStateIndex;
            dst.isOfflineIndex = src.isOfflineIndex;
            dst.isSecuredFileIndex = src.isSecuredFileIndex;
        }
    }

    /**
     * Built once, while the class initialises, and shared by every caller of
     * getExpectedObjectSchemaInfo. It does not depend on any open realm.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Null until realm$injectObjectContext runs. Every accessor dereferences it without a check,
     * so any call made before injection fails with NullPointerException.
     */
    private ChatDataObjectColumnInfo columnInfo;
    /**
     * Holds the realm, row, default-value flag and excluded fields for this instance. It is
     * created once by realm$injectObjectContext and never replaced, since later injections return
     * early.
     */
    private ProxyState<ChatDataObject> proxyState;
    /**
     * Property names in schema order, exposed through getFieldNames. The list is wrapped as
     * unmodifiable, so callers that try to add or remove names get UnsupportedOperationException
     * instead of altering the shared copy.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // The order here mirrors createExpectedObjectSchemaInfo and the ColumnInfo constructor.
        // Nothing below compares the three lists, so a new property has to be added to all of them
        // by hand.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("chatLineKey");
        fieldNames.add("chatCount");
        fieldNames.add("chatLineNumber");
        fieldNames.add("chatLineNumberOrg");
        fieldNames.add("chatRoomKey");
        fieldNames.add("chatSayId");
        fieldNames.add("chatSayName");
        fieldNames.add("chatGmtSendDate");
        fieldNames.add("chatGmtSendDateInt");
        fieldNames.add("chatGmtRecvDate");
        fieldNames.add("chatGmtReadDate");
        fieldNames.add("chatContent");
        fieldNames.add("chatContentInf");
        fieldNames.add("chatDestId");
        fieldNames.add("chatGugun");
        fieldNames.add("chatContentKind");
        fieldNames.add("loginUserId");
        fieldNames.add("thumbString");
        fieldNames.add("chatLineUnreadCount");
        fieldNames.add("chatLineReadCount");
        fieldNames.add("chatFontName");
        fieldNames.add("files");
        fieldNames.add("fileNameo");
        fieldNames.add("fileNamer");
        fieldNames.add("fileTransState");
        fieldNames.add("isOffline");
        fieldNames.add("isSecuredFile");
        // Only the unmodifiable view escapes; the local ArrayList is not referenced again once the
        // static block ends.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have filled it
     * in when this runs. Until setConstructionFinished is called, isUnderConstruction is true and
     * the setters take their construction branch, which for chatLineKey means the value is
     * ignored.
     */
    ChatDataObjectRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the thread's current object context into this proxy. Callers such as
     * createOrUpdateUsingJsonObject and copyOrUpdate call objectContext.set just before new
     * ChatDataObjectRealmProxy() and clear it in a finally block, so the proxy picks up exactly
     * the row they chose.
     */
    @Override
    public void realm$injectObjectContext() {
        // Makes injection idempotent. A second call, for example from a subclass path or a
        // repeated constructor hook, keeps the first realm and row instead of rebinding the proxy
        // to whatever context is current.
        if (this.proxyState != null) {
            return;
        }
        // The context is per thread. Reading it here ties the proxy to the realm, row and column
        // info that the caller set on this same thread.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ChatDataObjectColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<ChatDataObject>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue decides whether writes made during construction reach the row. The
        // importers and copyOrUpdate pass false, so any defaults assigned while the object is
        // being built are dropped.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key. The realm is validated before each read so that use after close, or
     * from the wrong thread, fails at the call rather than inside native code. The column is not
     * nullable per validateTable, so a managed row is expected to hold a string here.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatLineKey() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatLineKeyIndex);
    }

    /**
     * The key is fixed once the row exists. During construction the incoming value is dropped,
     * because the key has already been supplied to createObjectInternal; after construction any
     * call throws RealmException, even when the new value equals the stored one. The update method
     * never calls this setter for that reason.
     */
    public void realmSet$chatLineKey(String value) {
        // Returning here, rather than writing, keeps the default value that an object initialiser
        // may assign from overwriting the key chosen by the caller.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after they have been set.
        proxyState.getRealm$realm().checkIfValid();
        // Reached only after checkIfValid passes, so a closed or wrong-thread realm reports that
        // problem first instead of this message.
        throw new RealmException("Primary key field 'chatLineKey' cannot be changed after object was created.");
    }

    /**
     * The column stores a long; the cast narrows it to int. For example, a stored 4294967297 (2^32
     * + 1) comes back as 1, because only the low 32 bits survive.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatCountIndex);
    }

    /**
     * Int setters have two paths. During construction the value is written only when
     * acceptDefaultValue is true, and it goes through the Table with the trailing flag set to
     * true, marking it as a default value. After construction the realm is validated and the row
     * is written directly.
     */
    public void realmSet$chatCount(int value) {
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, the construction-time value is dropped. The
            // importers then set the real value after construction, or leave the row's own default
            // in place.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The row is fetched once and reused, because the write goes through row.getTable()
            // using row.getIndex() instead of through the Row itself.
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatCountIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Widening int to long cannot lose information, so any int, including negative values such
        // as -1, round-trips through the getter unchanged.
        proxyState.getRow$realm().setLong(columnInfo.chatCountIndex, (long) value);
    }

    /**
     * Same read path as chatCount: validate, read the long, then cast to int. A stored -5 returns
     * -5; values above Integer.MAX_VALUE wrap.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatLineNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatLineNumberIndex);
    }

    /**
     * Writes chatLineNumber. Outside construction, each call is a direct write on the row, so it
     * has to run inside whatever write transaction the realm requires.
     */
    public void realmSet$chatLineNumber(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatLineNumberIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatLineNumberIndex, (long) value);
    }

    /**
     * Reads chatLineNumberOrg as an int cut from the stored long. The column is required, so null
     * is never expected here.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatLineNumberOrg() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatLineNumberOrgIndex);
    }

    /**
     * Same two-branch pattern as the other int setters. A construction-time value reaches the
     * table only when default values are accepted.
     */
    public void realmSet$chatLineNumberOrg(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatLineNumberOrgIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatLineNumberOrgIndex, (long) value);
    }

    /**
     * String getters return the stored value and can return null, because validateTable requires
     * every string column other than chatLineKey to be nullable.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatRoomKey() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatRoomKeyIndex);
    }

    /**
     * String setters add a null branch to the int pattern. Null becomes setNull and any other
     * value becomes setString, both during construction, when the value is marked as a default,
     * and afterwards.
     */
    public void realmSet$chatRoomKey(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null has to go through setNull because the string writer takes a value. The nullable
            // column accepts it, as validateTable guarantees.
            if (value == null) {
                row.getTable().setNull(columnInfo.chatRoomKeyIndex, row.getIndex(), true);
                return;
            }
            // The trailing true marks this as a default-value write, matching the flag used by
            // every other construction-branch write in this class.
            row.getTable().setString(columnInfo.chatRoomKeyIndex, row.getIndex(), value, true);
            return;
        }
        // Validation happens before the null check, so a closed realm fails even when the caller
        // only clears the field.
        proxyState.getRealm$realm().checkIfValid();
        // After construction, clearing the field goes straight to the Row. An empty string "" is
        // not treated as null and is stored as written.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatRoomKeyIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatRoomKeyIndex, value);
    }

    /**
     * Reads chatSayId, or null when the cell holds null.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatSayId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatSayIdIndex);
    }

    /**
     * Writes chatSayId with the null-aware two-branch pattern. Passing null clears the cell
     * instead of storing the text "null".
     */
    public void realmSet$chatSayId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatSayIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatSayIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatSayIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatSayIdIndex, value);
    }

    /**
     * Reads chatSayName. No conversion happens; the row's string is returned as is.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatSayName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatSayNameIndex);
    }

    /**
     * Writes chatSayName. During construction with default values refused, nothing is written and
     * the call returns early.
     */
    public void realmSet$chatSayName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatSayNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatSayNameIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatSayNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatSayNameIndex, value);
    }

    /**
     * Reads the text form of the send date exactly as stored. It is not tied to
     * chatGmtSendDateInt; the two columns are written independently.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatGmtSendDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatGmtSendDateIndex);
    }

    /**
     * Writes the string send date. Nothing here keeps it consistent with chatGmtSendDateInt, so
     * callers that need both must set both.
     */
    public void realmSet$chatGmtSendDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatGmtSendDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatGmtSendDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatGmtSendDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatGmtSendDateIndex, value);
    }

    /**
     * The only long column, so the cast is an identity conversion and no narrowing happens. For
     * example, 1700000000000 is returned unchanged, while the int getters would wrap such a value.
     */
    @SuppressWarnings("cast")
    public long realmGet$chatGmtSendDateInt() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.chatGmtSendDateIntIndex);
    }

    /**
     * Writes the full 64-bit value. Unlike the int setters, no widening happens, because the
     * parameter is already a long.
     */
    public void realmSet$chatGmtSendDateInt(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatGmtSendDateIntIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatGmtSendDateIntIndex, (long) value);
    }

    /**
     * Reads chatGmtRecvDate, possibly null.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatGmtRecvDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatGmtRecvDateIndex);
    }

    /**
     * Writes chatGmtRecvDate. Null clears the cell through setNull on whichever path is taken.
     */
    public void realmSet$chatGmtRecvDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatGmtRecvDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatGmtRecvDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatGmtRecvDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatGmtRecvDateIndex, value);
    }

    /**
     * Reads chatGmtReadDate, possibly null.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatGmtReadDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatGmtReadDateIndex);
    }

    /**
     * Writes chatGmtReadDate using the same construction and post-construction branches as the
     * other string fields.
     */
    public void realmSet$chatGmtReadDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatGmtReadDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatGmtReadDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatGmtReadDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatGmtReadDateIndex, value);
    }

    /**
     * Reads chatContent. The value is returned as stored, with no length limit applied here.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatContent() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatContentIndex);
    }

    /**
     * Writes chatContent. The nullable column lets a message body be cleared with null.
     */
    public void realmSet$chatContent(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatContentIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatContentIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatContentIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatContentIndex, value);
    }

    /**
     * Reads chatContentInf, possibly null.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatContentInf() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatContentInfIndex);
    }

    /**
     * Writes chatContentInf. After construction, the realm must be valid or checkIfValid throws
     * before anything is stored.
     */
    public void realmSet$chatContentInf(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatContentInfIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatContentInfIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatContentInfIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatContentInfIndex, value);
    }

    /**
     * Reads chatDestId, possibly null.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatDestId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatDestIdIndex);
    }

    /**
     * Writes chatDestId. Null and non-null values take separate table calls, one setNull and one
     * setString.
     */
    public void realmSet$chatDestId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatDestIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatDestIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatDestIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatDestIdIndex, value);
    }

    /**
     * Reads chatGugun, narrowing the stored long to int.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatGugun() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatGugunIndex);
    }

    /**
     * Writes chatGugun. The column is required, so there is no null branch, and a missing value
     * during import leaves the row's default.
     */
    public void realmSet$chatGugun(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatGugunIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatGugunIndex, (long) value);
    }

    /**
     * Reads chatContentKind, narrowing the stored long to int.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatContentKind() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatContentKindIndex);
    }

    /**
     * Writes chatContentKind. The int is widened to long before storage, so negative codes keep
     * their sign.
     */
    public void realmSet$chatContentKind(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatContentKindIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatContentKindIndex, (long) value);
    }

    /**
     * Reads loginUserId, possibly null.
     */
    @SuppressWarnings("cast")
    public String realmGet$loginUserId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.loginUserIdIndex);
    }

    /**
     * Writes loginUserId with the null-aware pattern.
     */
    public void realmSet$loginUserId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.loginUserIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.loginUserIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.loginUserIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.loginUserIdIndex, value);
    }

    /**
     * Reads thumbString as stored; it is handled like any other nullable string column.
     */
    @SuppressWarnings("cast")
    public String realmGet$thumbString() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.thumbStringIndex);
    }

    /**
     * Writes thumbString. The whole string is written in one call, whatever its size.
     */
    public void realmSet$thumbString(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.thumbStringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.thumbStringIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.thumbStringIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.thumbStringIndex, value);
    }

    /**
     * Reads chatLineUnreadCount, narrowed to int.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatLineUnreadCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatLineUnreadCountIndex);
    }

    /**
     * Writes chatLineUnreadCount. Nothing here bounds the value; negative counts are stored as
     * given.
     */
    public void realmSet$chatLineUnreadCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatLineUnreadCountIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatLineUnreadCountIndex, (long) value);
    }

    /**
     * Reads chatLineReadCount, narrowed to int.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatLineReadCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatLineReadCountIndex);
    }

    /**
     * Writes chatLineReadCount. No relation to chatLineUnreadCount is enforced; each is stored on
     * its own.
     */
    public void realmSet$chatLineReadCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatLineReadCountIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatLineReadCountIndex, (long) value);
    }

    /**
     * Reads chatFontName, possibly null.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatFontName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatFontNameIndex);
    }

    /**
     * Writes chatFontName with the null-aware pattern.
     */
    public void realmSet$chatFontName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.chatFontNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatFontNameIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatFontNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatFontNameIndex, value);
    }

    /**
     * Reads files as one string column; any structure inside the string is up to callers.
     */
    @SuppressWarnings("cast")
    public String realmGet$files() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.filesIndex);
    }

    /**
     * Writes files. Null clears the cell.
     */
    public void realmSet$files(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.filesIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.filesIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.filesIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.filesIndex, value);
    }

    /**
     * Reads fileNameo, possibly null.
     */
    @SuppressWarnings("cast")
    public String realmGet$fileNameo() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fileNameoIndex);
    }

    /**
     * Writes fileNameo with the null-aware pattern.
     */
    public void realmSet$fileNameo(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileNameoIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.fileNameoIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileNameoIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fileNameoIndex, value);
    }

    /**
     * Reads fileNamer, possibly null.
     */
    @SuppressWarnings("cast")
    public String realmGet$fileNamer() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fileNamerIndex);
    }

    /**
     * Writes fileNamer with the null-aware pattern.
     */
    public void realmSet$fileNamer(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileNamerIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.fileNamerIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileNamerIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fileNamerIndex, value);
    }

    /**
     * Reads fileTransState, narrowed to int.
     */
    @SuppressWarnings("cast")
    public int realmGet$fileTransState() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.fileTransStateIndex);
    }

    /**
     * Writes fileTransState. The column is required, so every row holds some integer, 0 unless
     * set.
     */
    public void realmSet$fileTransState(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.fileTransStateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.fileTransStateIndex, (long) value);
    }

    /**
     * Boolean getters read the column directly, with no narrowing. The column is required, so null
     * cannot appear.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$isOffline() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isOfflineIndex);
    }

    /**
     * Writes isOffline through setBoolean on either path. There is no null branch because the
     * column is required.
     */
    public void realmSet$isOffline(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isOfflineIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isOfflineIndex, (boolean) value);
    }

    /**
     * Reads isSecuredFile.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$isSecuredFile() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isSecuredFileIndex);
    }

    /**
     * Writes isSecuredFile with the same two-branch boolean pattern as isOffline.
     */
    public void realmSet$isSecuredFile(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isSecuredFileIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isSecuredFileIndex, (boolean) value);
    }

    /**
     * Returns the shared schema description built at class initialisation. Every call returns the
     * same instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Describes the class for the schema layer under the name ChatDataObject, while the table
     * itself is class_ChatDataObject, as getTableName shows. Each entry gives name, type, then the
     * primary-key, indexed and required flags.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ChatDataObject");
        // arguments: primary key, indexed, required
        builder.addProperty("chatLineKey", RealmFieldType.STRING, true, true, true);
        // Integer and boolean properties are marked required, which is why validateTable rejects
        // nullable versions of those columns, and why the importers throw on explicit JSON nulls
        // for them.
        builder.addProperty("chatCount", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatLineNumber", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatLineNumberOrg", RealmFieldType.INTEGER, false, false, true);
        // String properties other than the key are optional, so null is a legal stored value. This
        // matches the null branches in the setters and the isColumnNullable checks in
        // validateTable.
        builder.addProperty("chatRoomKey", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatSayId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatSayName", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatGmtSendDate", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatGmtSendDateInt", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatGmtRecvDate", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatGmtReadDate", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatContent", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatContentInf", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatDestId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatGugun", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatContentKind", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("loginUserId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("thumbString", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatLineUnreadCount", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatLineReadCount", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatFontName", RealmFieldType.STRING, false, false, false);
        builder.addProperty("files", RealmFieldType.STRING, false, false, false);
        builder.addProperty("fileNameo", RealmFieldType.STRING, false, false, false);
        builder.addProperty("fileNamer", RealmFieldType.STRING, false, false, false);
        builder.addProperty("fileTransState", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("isOffline", RealmFieldType.BOOLEAN, false, false, true);
        builder.addProperty("isSecuredFile", RealmFieldType.BOOLEAN, false, false, true);
        // Built once from the 27 entries above. The order of addProperty calls matches
        // FIELD_NAMES.
        return builder.build();
    }

    /**
     * Checks an existing table against what this class expects, and returns resolved column
     * indexes when all checks pass. Every mismatch throws RealmMigrationNeededException carrying
     * the file path. Checks run in a fixed order: table presence, column count, primary key, then
     * name, type and nullability for each field.
     */
    public static ChatDataObjectColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The first check, so a realm file created without this class fails before any column is
        // inspected.
        if (!sharedRealm.hasTable("class_ChatDataObject")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'ChatDataObject' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_ChatDataObject");
        final long columnCount = table.getColumnCount();
        // Fewer than 27 columns always fails. More than 27 is logged and tolerated only when
        // allowExtraColumns is true. For example, a table with 29 columns passes this step with
        // allowExtraColumns true and fails it with false.
        if (columnCount != 27L) {
            if (columnCount < 27) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 27 but was " + columnCount);
            }
            if (allowExtraColumns) {
                // Logged at debug level only, so extra columns do not stop the realm from opening
                // in this mode.
                RealmLog.debug("Field count is more than expected - expected 27 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 27 but was " + columnCount);
            }
        }
        // Snapshots name-to-type pairs once, so each field check below is a map lookup rather than
        // a native call. When extra columns are tolerated, they also land in this map but are
        // never looked at.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column indexes are resolved before the field checks, because the nullability checks
        // below address columns by these indexes instead of by name.
        final ChatDataObjectColumnInfo columnInfo = new ChatDataObjectColumnInfo(sharedRealm, table);

        // The table must declare some primary key at all before the next check can compare which
        // column it is.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'chatLineKey' in existing Realm file. @PrimaryKey was added.");
        } else {
            // The key must sit on the chatLineKey column. The message names the column that
            // currently holds it, read through getColumnName.
            if (table.getPrimaryKey() != columnInfo.chatLineKeyIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field chatLineKey");
            }
        }

        // Each field goes through the same checks: the column exists, it has the expected type,
        // then it has the expected nullability. The key field also needs a search index.
        if (!columnTypes.containsKey("chatLineKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineKey") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatLineKey' in existing Realm file.");
        }
        // The key column must not be nullable. A nullable chatLineKey column fails here even if
        // its type is STRING.
        if (table.isColumnNullable(columnInfo.chatLineKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineKey' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'chatLineKey' or migrate using RealmObjectSchema.setNullable().");
        }
        // The key column must carry a search index, matching the indexed flag in the schema
        // description. The column is found by name here, not through columnInfo.
        if (!table.hasSearchIndex(table.getColumnIndex("chatLineKey"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'chatLineKey' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // chatCount must exist as an INTEGER column that is not nullable, matching the primitive
        // int the accessors use.
        if (!columnTypes.containsKey("chatCount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatCount' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatLineNumber gets the same three checks as chatCount: present, INTEGER, not nullable.
        if (!columnTypes.containsKey("chatLineNumber")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineNumber") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatLineNumber' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatLineNumberIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineNumber' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatLineNumber' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatLineNumberOrg gets the same three checks as chatCount.
        if (!columnTypes.containsKey("chatLineNumberOrg")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineNumberOrg' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineNumberOrg") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatLineNumberOrg' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatLineNumberOrgIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineNumberOrg' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatLineNumberOrg' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatRoomKey must be STRING and, unlike the int columns, nullable. A non-nullable string
        // column here fails even though its type matches.
        if (!columnTypes.containsKey("chatRoomKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatRoomKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatRoomKey") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatRoomKey' in existing Realm file.");
        }
        // The test is inverted compared with the int fields: for strings, a column that refuses
        // null is the mismatch.
        if (!table.isColumnNullable(columnInfo.chatRoomKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatRoomKey' is required. Either set @Required to field 'chatRoomKey' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatSayId: present, STRING, nullable.
        if (!columnTypes.containsKey("chatSayId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatSayId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatSayId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatSayId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatSayIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatSayId' is required. Either set @Required to field 'chatSayId' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatSayName: present, STRING, nullable.
        if (!columnTypes.containsKey("chatSayName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatSayName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatSayName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatSayName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatSayNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatSayName' is required. Either set @Required to field 'chatSayName' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatGmtSendDate: present, STRING, nullable.
        if (!columnTypes.containsKey("chatGmtSendDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatGmtSendDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGmtSendDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatGmtSendDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatGmtSendDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatGmtSendDate' is required. Either set @Required to field 'chatGmtSendDate' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatGmtSendDateInt: present, INTEGER, not nullable. INTEGER covers the long accessor
        // too, so no separate 64-bit type is checked.
        if (!columnTypes.containsKey("chatGmtSendDateInt")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatGmtSendDateInt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGmtSendDateInt") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'chatGmtSendDateInt' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatGmtSendDateIntIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatGmtSendDateInt' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatGmtSendDateInt' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatGmtRecvDate: present, STRING, nullable.
        if (!columnTypes.containsKey("chatGmtRecvDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatGmtRecvDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGmtRecvDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatGmtRecvDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatGmtRecvDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatGmtRecvDate' is required. Either set @Required to field 'chatGmtRecvDate' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatGmtReadDate: present, STRING, nullable.
        if (!columnTypes.containsKey("chatGmtReadDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatGmtReadDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGmtReadDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatGmtReadDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatGmtReadDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatGmtReadDate' is required. Either set @Required to field 'chatGmtReadDate' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatContent: present, STRING, nullable.
        if (!columnTypes.containsKey("chatContent")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatContent' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatContent") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatContent' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatContentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatContent' is required. Either set @Required to field 'chatContent' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatContentInf: present, STRING, nullable.
        if (!columnTypes.containsKey("chatContentInf")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatContentInf' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatContentInf") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatContentInf' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatContentInfIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatContentInf' is required. Either set @Required to field 'chatContentInf' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatDestId: present, STRING, nullable.
        if (!columnTypes.containsKey("chatDestId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatDestId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatDestId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatDestId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatDestIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatDestId' is required. Either set @Required to field 'chatDestId' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatGugun: present, INTEGER, not nullable.
        if (!columnTypes.containsKey("chatGugun")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatGugun' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGugun") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatGugun' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatGugunIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatGugun' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatGugun' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatContentKind: present, INTEGER, not nullable.
        if (!columnTypes.containsKey("chatContentKind")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatContentKind' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatContentKind") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatContentKind' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatContentKindIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatContentKind' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatContentKind' or migrate using RealmObjectSchema.setNullable().");
        }
        // loginUserId: present, STRING, nullable.
        if (!columnTypes.containsKey("loginUserId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'loginUserId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("loginUserId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'loginUserId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.loginUserIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'loginUserId' is required. Either set @Required to field 'loginUserId' or migrate using RealmObjectSchema.setNullable().");
        }
        // thumbString: present, STRING, nullable.
        if (!columnTypes.containsKey("thumbString")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'thumbString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thumbString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'thumbString' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.thumbStringIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'thumbString' is required. Either set @Required to field 'thumbString' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatLineUnreadCount: present, INTEGER, not nullable.
        if (!columnTypes.containsKey("chatLineUnreadCount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineUnreadCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineUnreadCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatLineUnreadCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatLineUnreadCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineUnreadCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatLineUnreadCount' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatLineReadCount: present, INTEGER, not nullable.
        if (!columnTypes.containsKey("chatLineReadCount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineReadCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineReadCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatLineReadCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatLineReadCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineReadCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatLineReadCount' or migrate using RealmObjectSchema.setNullable().");
        }
        // chatFontName: present, STRING, nullable.
        if (!columnTypes.containsKey("chatFontName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatFontName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatFontName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatFontName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatFontNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatFontName' is required. Either set @Required to field 'chatFontName' or migrate using RealmObjectSchema.setNullable().");
        }
        // files: present, STRING, nullable.
        if (!columnTypes.containsKey("files")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'files' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("files") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'files' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.filesIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'files' is required. Either set @Required to field 'files' or migrate using RealmObjectSchema.setNullable().");
        }
        // fileNameo: present, STRING, nullable.
        if (!columnTypes.containsKey("fileNameo")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fileNameo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileNameo") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'fileNameo' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.fileNameoIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fileNameo' is required. Either set @Required to field 'fileNameo' or migrate using RealmObjectSchema.setNullable().");
        }
        // fileNamer: present, STRING, nullable.
        if (!columnTypes.containsKey("fileNamer")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fileNamer' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileNamer") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'fileNamer' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.fileNamerIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fileNamer' is required. Either set @Required to field 'fileNamer' or migrate using RealmObjectSchema.setNullable().");
        }
        // fileTransState: present, INTEGER, not nullable.
        if (!columnTypes.containsKey("fileTransState")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fileTransState' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileTransState") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'fileTransState' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.fileTransStateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fileTransState' does support null values in the existing Realm file. Use corresponding boxed type for field 'fileTransState' or migrate using RealmObjectSchema.setNullable().");
        }
        // isOffline must be a BOOLEAN column that does not accept null.
        if (!columnTypes.containsKey("isOffline")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isOffline' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isOffline") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'isOffline' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isOfflineIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isOffline' does support null values in the existing Realm file. Use corresponding boxed type for field 'isOffline' or migrate using RealmObjectSchema.setNullable().");
        }
        // isSecuredFile is the last field checked. Passing here means all 27 expected columns were
        // found with the right shape.
        if (!columnTypes.containsKey("isSecuredFile")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isSecuredFile' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isSecuredFile") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'isSecuredFile' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isSecuredFileIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isSecuredFile' does support null values in the existing Realm file. Use corresponding boxed type for field 'isSecuredFile' or migrate using RealmObjectSchema.setNullable().");
        }
        // Returned only after every check has passed, so callers never receive indexes for a table
        // that failed validation.
        return columnInfo;
    }

    /**
     * Internal table name used by validateTable. The "class_" prefix separates model tables from
     * the class name given to the schema builder.
     */
    public static String getTableName() {
        return "class_ChatDataObject";
    }

    /**
     * Returns the shared unmodifiable list built in the static block.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or refreshes a managed object from a JSONObject. With update true, it first looks for
     * an existing row with the same chatLineKey and binds a proxy to it. Otherwise, or when no row
     * matches, it creates a row through createObjectInternal. Fields absent from the JSON are left
     * untouched, string nulls clear a cell, and nulls for int or boolean fields throw
     * IllegalArgumentException.
     */
    @SuppressWarnings("cast")
    public static ChatDataObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The empty list means no field is excluded from default-value handling when a new object
        // is created below.
        final List<String> excludeFields = Collections.<String> emptyList();
        ChatDataObject obj = null;
        // The lookup runs only in update mode. Without it, a JSON key that is already stored
        // reaches createObjectInternal as a new key.
        if (update) {
            Table table = realm.getTable(ChatDataObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // A null or missing key skips the search, leaving rowIndex at NO_MATCH so the creation
            // branch handles it.
            if (!json.isNull("chatLineKey")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("chatLineKey"));
            }
            // A match binds a fresh proxy to the existing row instead of creating one, so the
            // setters below overwrite that row in place.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue is false, so nothing written while the proxy is being
                    // constructed reaches the existing row and stored values survive until the
                    // JSON values are applied.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(ChatDataObject.class), false, Collections.<String> emptyList());
                    obj = new ChatDataObjectRealmProxy();
                } finally {
                    // Clearing in finally keeps a failed construction from leaving this row in the
                    // thread's context for the next proxy built on the thread.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or when no stored row has the key.
        if (obj == null) {
            // The key must be present as a property name, even if its value is null. A missing key
            // falls through to the exception below.
            if (json.has("chatLineKey")) {
                if (json.isNull("chatLineKey")) {
                    // An explicit JSON null key is passed on as null to createObjectInternal. The
                    // trailing true lets construction-time default values be written.
                    obj = (ChatDataObjectRealmProxy) realm.createObjectInternal(ChatDataObject.class, null, true, excludeFields);
                } else {
                    // The key string becomes the primary key of the new row. Since the key setter
                    // refuses changes after construction, this is the only place the key is set on
                    // this path.
                    obj = (ChatDataObjectRealmProxy) realm.createObjectInternal(ChatDataObject.class, json.getString("chatLineKey"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'chatLineKey'.");
            }
        }

        // Int fields follow one rule: absent means unchanged, null throws, and anything else goes
        // through JSONObject.getInt. getInt converts numeric strings and fractional numbers, so
        // "7" stores 7 and 7.9 stores 7.
        if (json.has("chatCount")) {
            if (json.isNull("chatCount")) {
                // A throw here leaves the row already created or bound above, together with any
                // fields set before this one, in the realm's write transaction.
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatCount' to null.");
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatCount((int) json.getInt("chatCount"));
            }
        }
        // Same int rule as chatCount, applied to chatLineNumber.
        if (json.has("chatLineNumber")) {
            if (json.isNull("chatLineNumber")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineNumber' to null.");
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatLineNumber((int) json.getInt("chatLineNumber"));
            }
        }
        // Same int rule, applied to chatLineNumberOrg.
        if (json.has("chatLineNumberOrg")) {
            if (json.isNull("chatLineNumberOrg")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineNumberOrg' to null.");
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatLineNumberOrg((int) json.getInt("chatLineNumberOrg"));
            }
        }
        // String fields accept an explicit null, which clears the cell through the setter's
        // setNull branch, instead of throwing like the int fields.
        if (json.has("chatRoomKey")) {
            if (json.isNull("chatRoomKey")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatRoomKey(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatRoomKey((String) json.getString("chatRoomKey"));
            }
        }
        // chatSayId: absent leaves it unchanged, null clears it, and any other value is stored
        // through getString.
        if (json.has("chatSayId")) {
            if (json.isNull("chatSayId")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatSayId(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatSayId((String) json.getString("chatSayId"));
            }
        }
        // chatSayName follows the same string rule.
        if (json.has("chatSayName")) {
            if (json.isNull("chatSayName")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatSayName(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatSayName((String) json.getString("chatSayName"));
            }
        }
        // chatGmtSendDate follows the same string rule. Nothing derives chatGmtSendDateInt from
        // it.
        if (json.has("chatGmtSendDate")) {
            if (json.isNull("chatGmtSendDate")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtSendDate(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtSendDate((String) json.getString("chatGmtSendDate"));
            }
        }
        // The long field is read with getLong rather than getInt, so values beyond the int range,
        // such as 1700000000000, survive intact.
        if (json.has("chatGmtSendDateInt")) {
            if (json.isNull("chatGmtSendDateInt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatGmtSendDateInt' to null.");
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtSendDateInt((long) json.getLong("chatGmtSendDateInt"));
            }
        }
        // chatGmtRecvDate follows the string rule.
        if (json.has("chatGmtRecvDate")) {
            if (json.isNull("chatGmtRecvDate")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtRecvDate(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtRecvDate((String) json.getString("chatGmtRecvDate"));
            }
        }
        // chatGmtReadDate follows the string rule.
        if (json.has("chatGmtReadDate")) {
            if (json.isNull("chatGmtReadDate")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtReadDate(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtReadDate((String) json.getString("chatGmtReadDate"));
            }
        }
        // chatContent follows the string rule.
        if (json.has("chatContent")) {
            if (json.isNull("chatContent")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatContent(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatContent((String) json.getString("chatContent"));
            }
        }
        // chatContentInf follows the string rule.
        if (json.has("chatContentInf")) {
            if (json.isNull("chatContentInf")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatContentInf(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatContentInf((String) json.getString("chatContentInf"));
            }
        }
        // chatDestId follows the string rule.
        if (json.has("chatDestId")) {
            if (json.isNull("chatDestId")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatDestId(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatDestId((String) json.getString("chatDestId"));
            }
        }
        // chatGugun follows the int rule: null throws, and other values go through getInt.
        if (json.has("chatGugun")) {
            if (json.isNull("chatGugun")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatGugun' to null.");
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGugun((int) json.getInt("chatGugun"));
            }
        }
        // chatContentKind follows the int rule.
        if (json.has("chatContentKind")) {
            if (json.isNull("chatContentKind")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatContentKind' to null.");
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatContentKind((int) json.getInt("chatContentKind"));
            }
        }
        // loginUserId follows the string rule.
        if (json.has("loginUserId")) {
            if (json.isNull("loginUserId")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$loginUserId(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$loginUserId((String) json.getString("loginUserId"));
            }
        }
        // thumbString follows the string rule.
        if (json.has("thumbString")) {
            if (json.isNull("thumbString")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$thumbString(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$thumbString((String) json.getString("thumbString"));
            }
        }
        // chatLineUnreadCount follows the int rule.
        if (json.has("chatLineUnreadCount")) {
            if (json.isNull("chatLineUnreadCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineUnreadCount' to null.");
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatLineUnreadCount((int) json.getInt("chatLineUnreadCount"));
            }
        }
        // chatLineReadCount follows the int rule.
        if (json.has("chatLineReadCount")) {
            if (json.isNull("chatLineReadCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineReadCount' to null.");
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatLineReadCount((int) json.getInt("chatLineReadCount"));
            }
        }
        // chatFontName follows the string rule.
        if (json.has("chatFontName")) {
            if (json.isNull("chatFontName")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatFontName(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatFontName((String) json.getString("chatFontName"));
            }
        }
        // files follows the string rule.
        if (json.has("files")) {
            if (json.isNull("files")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$files(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$files((String) json.getString("files"));
            }
        }
        // fileNameo follows the string rule.
        if (json.has("fileNameo")) {
            if (json.isNull("fileNameo")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$fileNameo(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$fileNameo((String) json.getString("fileNameo"));
            }
        }
        // fileNamer follows the string rule.
        if (json.has("fileNamer")) {
            if (json.isNull("fileNamer")) {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$fileNamer(null);
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$fileNamer((String) json.getString("fileNamer"));
            }
        }
        // fileTransState follows the int rule.
        if (json.has("fileTransState")) {
            if (json.isNull("fileTransState")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fileTransState' to null.");
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$fileTransState((int) json.getInt("fileTransState"));
            }
        }
        // Boolean fields throw on null like the int fields. getBoolean also accepts the strings
        // "true" and "false" in any letter case.
        if (json.has("isOffline")) {
            if (json.isNull("isOffline")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isOffline' to null.");
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$isOffline((boolean) json.getBoolean("isOffline"));
            }
        }
        // isSecuredFile follows the same boolean rule as isOffline.
        if (json.has("isSecuredFile")) {
            if (json.isNull("isSecuredFile")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isSecuredFile' to null.");
            } else {
                ((ChatDataObjectRealmProxyInterface) obj).realmSet$isSecuredFile((boolean) json.getBoolean("isSecuredFile"));
            }
        }
        // Returns a proxy bound to either the found row or the newly created one.
        return obj;
    }

    /**
     * Streams one JSON object into an unmanaged ChatDataObject and then copies it in with
     * copyToRealm. Unlike the JSONObject path, there is no update mode, keys may arrive in any
     * order, and the key is checked only after the whole object has been read.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static ChatDataObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain model instance, so these setters are the model's own field setters, not the
        // proxy's, and the key setter is free to run.
        ChatDataObject obj = new ChatDataObject();
        // Tracks whether the chatLineKey name appeared at all, whatever its value, since the key's
        // presence can only be judged after the whole object is read.
        boolean foundPrimaryKey = false;
        // Consumes the opening brace. A stream that does not start with an object fails here with
        // the reader's own exception.
        reader.beginObject();
        while (reader.hasNext()) {
            // Names are matched exactly with equals, so keys differing only in letter case fall to
            // the final else and are skipped.
            String name = reader.nextName();
            if (name.equals("chatLineKey")) {
                // peek inspects the next value without consuming it, so the null and non-null
                // branches can each consume it the right way.
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed explicitly. Without it, the next nextName call
                    // would find a value where it expects a name.
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatLineKey(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatLineKey((String) reader.nextString());
                }
                // Set for both null and non-null key values, so an explicit null key still counts
                // as present.
                foundPrimaryKey = true;
            } else if (name.equals("chatCount")) {
                // For int fields, the null is consumed before throwing. nextInt accepts quoted
                // numbers such as "12" and throws NumberFormatException for values like 1.5.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // Nothing has been written to the realm yet on this path, so a throw here
                    // leaves only the partly filled unmanaged object behind.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatCount' to null.");
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatCount((int) reader.nextInt());
                }
            } else if (name.equals("chatLineNumber")) {
                // chatLineNumber: null throws, and other values go through nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineNumber' to null.");
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatLineNumber((int) reader.nextInt());
                }
            } else if (name.equals("chatLineNumberOrg")) {
                // chatLineNumberOrg: null throws, and other values go through nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineNumberOrg' to null.");
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatLineNumberOrg((int) reader.nextInt());
                }
            } else if (name.equals("chatRoomKey")) {
                // String fields turn a JSON null into a null field after consuming the token. Any
                // other value goes through nextString, which also accepts numbers and returns
                // their text.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatRoomKey(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatRoomKey((String) reader.nextString());
                }
            } else if (name.equals("chatSayId")) {
                // chatSayId follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatSayId(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatSayId((String) reader.nextString());
                }
            } else if (name.equals("chatSayName")) {
                // chatSayName follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatSayName(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatSayName((String) reader.nextString());
                }
            } else if (name.equals("chatGmtSendDate")) {
                // chatGmtSendDate follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtSendDate(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtSendDate((String) reader.nextString());
                }
            } else if (name.equals("chatGmtSendDateInt")) {
                // The long field uses nextLong, so 13-digit values such as 1700000000000 are read
                // without overflow.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatGmtSendDateInt' to null.");
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtSendDateInt((long) reader.nextLong());
                }
            } else if (name.equals("chatGmtRecvDate")) {
                // chatGmtRecvDate follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtRecvDate(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtRecvDate((String) reader.nextString());
                }
            } else if (name.equals("chatGmtReadDate")) {
                // chatGmtReadDate follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtReadDate(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtReadDate((String) reader.nextString());
                }
            } else if (name.equals("chatContent")) {
                // chatContent follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatContent(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatContent((String) reader.nextString());
                }
            } else if (name.equals("chatContentInf")) {
                // chatContentInf follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatContentInf(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatContentInf((String) reader.nextString());
                }
            } else if (name.equals("chatDestId")) {
                // chatDestId follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatDestId(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatDestId((String) reader.nextString());
                }
            } else if (name.equals("chatGugun")) {
                // chatGugun: null throws, and other values go through nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatGugun' to null.");
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatGugun((int) reader.nextInt());
                }
            } else if (name.equals("chatContentKind")) {
                // chatContentKind: null throws, and other values go through nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatContentKind' to null.");
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatContentKind((int) reader.nextInt());
                }
            } else if (name.equals("loginUserId")) {
                // loginUserId follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$loginUserId(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$loginUserId((String) reader.nextString());
                }
            } else if (name.equals("thumbString")) {
                // thumbString follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$thumbString(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$thumbString((String) reader.nextString());
                }
            } else if (name.equals("chatLineUnreadCount")) {
                // chatLineUnreadCount: null throws, and other values go through nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineUnreadCount' to null.");
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatLineUnreadCount((int) reader.nextInt());
                }
            } else if (name.equals("chatLineReadCount")) {
                // chatLineReadCount: null throws, and other values go through nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineReadCount' to null.");
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatLineReadCount((int) reader.nextInt());
                }
            } else if (name.equals("chatFontName")) {
                // chatFontName follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatFontName(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$chatFontName((String) reader.nextString());
                }
            } else if (name.equals("files")) {
                // files follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$files(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$files((String) reader.nextString());
                }
            } else if (name.equals("fileNameo")) {
                // fileNameo follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$fileNameo(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$fileNameo((String) reader.nextString());
                }
            } else if (name.equals("fileNamer")) {
                // fileNamer follows the same string rule.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$fileNamer(null);
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$fileNamer((String) reader.nextString());
                }
            } else if (name.equals("fileTransState")) {
                // fileTransState: null throws, and other values go through nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'fileTransState' to null.");
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$fileTransState((int) reader.nextInt());
                }
            } else if (name.equals("isOffline")) {
                // Boolean fields throw on null. Other values go through nextBoolean.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isOffline' to null.");
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$isOffline((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isSecuredFile")) {
                // isSecuredFile: null throws, and other values go through nextBoolean.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isSecuredFile' to null.");
                } else {
                    ((ChatDataObjectRealmProxyInterface) obj).realmSet$isSecuredFile((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown names are skipped together with their whole value, including nested
                // objects or arrays, so extra JSON properties do not break the import.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so a caller reading an array of such objects can move on to
        // the next element.
        reader.endObject();
        // Checked after the whole object is read, because the key may be the last property in the
        // stream.
        if (!foundPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'chatLineKey'.");
        }
        // Only at this point does any data reach the realm. The copy creates the row with the key
        // and copies the remaining fields from the unmanaged object.
        return realm.copyToRealm(obj);
    }

    /**
     * Turns a model object into a managed one for this realm. A proxy from the same realm path is
     * returned unchanged. With update true and a stored row holding the same key, that row is
     * overwritten through update; otherwise copy creates a new row. The cache maps source objects
     * to their managed results, so each source is processed once per operation.
     */
    public static ChatDataObject copyOrUpdate(Realm realm, ChatDataObject object, boolean update,
        Map<RealmModel,RealmObjectProxy> cache) {
        // Only proxies carry a realm. Unmanaged ChatDataObject instances skip these checks
        // entirely.
        if (object instanceof RealmObjectProxy) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // Proxies bound to a realm on another thread are refused before any of their fields
            // are read.
            if (otherRealm != null && otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same file on the same thread means the object already lives here, so no copy is made
            // and the same reference is returned.
            if (otherRealm != null && otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source object already handled in this operation returns its earlier result, which
        // avoids duplicate rows when the same object is reached twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ChatDataObject) cachedRealmObject;
        } else {
            ChatDataObject realmObject = null;
            // canUpdate starts as the caller's request and drops to false when no stored row has
            // the key, which routes the object to copy instead.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(ChatDataObject.class);
                long pkColumnIndex = table.getPrimaryKey();
                // The key is read through the getter, which for an unmanaged object returns its
                // field. The first row with that key is taken.
                long rowIndex = table.findFirstString(pkColumnIndex, object.realmGet$chatLineKey());
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // Binds the new proxy to the found row with default values refused, so
                        // stored values are not reset during construction.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(ChatDataObject.class), false, Collections.<String> emptyList());
                        realmObject = new ChatDataObjectRealmProxy();
                        // Cached before update runs, so any path back to the same source object
                        // during the update finds this proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        // Always cleared, even if constructing the proxy throws, so the thread's
                        // context does not stay bound to this row.
                        objectContext.clear();
                    }
                }
            }
            // With canUpdate true, realmObject is the proxy bound above. With false, copy creates
            // a new row; the update flag passed to copy is not read there.
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row keyed on the source's chatLineKey and copies the 26 other fields
     * into it through the proxy setters, each of which writes straight to the row.
     */
    public static ChatDataObject copy(Realm realm, ChatDataObject newObject, boolean update,
        Map<RealmModel,RealmObjectProxy> cache) {
        // Returns the earlier result if this source was already copied in the same operation.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ChatDataObject) cachedRealmObject;
        } else {
            // The key goes into createObjectInternal because the proxy's key setter throws once
            // construction is over. The false refuses construction-time defaults, so only values
            // copied below reach the row.
            ChatDataObject realmObject = realm.createObjectInternal(ChatDataObject.class, ((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatLineKey(), false, Collections.<String>emptyList());
            // Caching happens before the field copies, so the source maps to this row even if a
            // later setter throws.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatCount(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatCount());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatLineNumber(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatLineNumber());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatLineNumberOrg(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatLineNumberOrg());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatRoomKey(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatRoomKey());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatSayId(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatSayId());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatSayName(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatSayName());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatGmtSendDate(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatGmtSendDate());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatGmtSendDateInt(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatGmtSendDateInt());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatGmtRecvDate(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatGmtRecvDate());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatGmtReadDate(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatGmtReadDate());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatContent(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatContent());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatContentInf(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatContentInf());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatDestId(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatDestId());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatGugun(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatGugun());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatContentKind(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatContentKind());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$loginUserId(((ChatDataObjectRealmProxyInterface) newObject).realmGet$loginUserId());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$thumbString(((ChatDataObjectRealmProxyInterface) newObject).realmGet$thumbString());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatLineUnreadCount(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatLineUnreadCount());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatLineReadCount(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatLineReadCount());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatFontName(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatFontName());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$files(((ChatDataObjectRealmProxyInterface) newObject).realmGet$files());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$fileNameo(((ChatDataObjectRealmProxyInterface) newObject).realmGet$fileNameo());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$fileNamer(((ChatDataObjectRealmProxyInterface) newObject).realmGet$fileNamer());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$fileTransState(((ChatDataObjectRealmProxyInterface) newObject).realmGet$fileTransState());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$isOffline(((ChatDataObjectRealmProxyInterface) newObject).realmGet$isOffline());
            ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$isSecuredFile(((ChatDataObjectRealmProxyInterface) newObject).realmGet$isSecuredFile());
            // The returned object is the managed proxy, not the source. Later changes to the
            // source are not reflected in the row.
            return realmObject;
        }
    }

    /**
     * Writes one object into a new row through native calls, without creating a proxy, and returns
     * the row index. An object already managed by this realm path just returns its own row index.
     * A key that already exists throws through throwDuplicatePrimaryKeyException.
     */
    public static long insert(Realm realm, ChatDataObject object, Map<RealmModel,Long> cache) {
        // Same-path proxies are not written again, so inserting an object read from this realm
        // does nothing except report its row index.
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(ChatDataObject.class);
        // The native pointer is fetched once so every field write below can go through the static
        // native setters.
        long tableNativePtr = table.getNativePtr();
        // Column indexes come from the realm's schema cache, not from a fresh validateTable call.
        ChatDataObjectColumnInfo columnInfo = (ChatDataObjectColumnInfo) realm.schema.getColumnInfo(ChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
        long rowIndex = Table.NO_MATCH;
        // A null key skips the lookup and leaves rowIndex at NO_MATCH, so a row is created with a
        // null key.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Creating the row with its key set in the same step means the row exists with the correct
        // key before any other column is written.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        } else {
            // Insert never overwrites. A second object with the same key, for example two objects
            // both keyed "a1", fails on the second.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The cache records the row index for the source object, letting callers resolve the same
        // object to this row later in the operation.
        cache.put(object, rowIndex);
        // The trailing false marks these as regular writes, unlike the default-value writes made
        // during proxy construction.
        Table.nativeSetLong(tableNativePtr, columnInfo.chatCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumber(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberOrgIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumberOrg(), false);
        String realmGet$chatRoomKey = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
        // A null string is not written, so the cell keeps what the newly created row holds.
        // insertOrUpdate, by contrast, writes an explicit null.
        if (realmGet$chatRoomKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
        }
        String realmGet$chatSayId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
        if (realmGet$chatSayId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
        }
        String realmGet$chatSayName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
        if (realmGet$chatSayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
        }
        String realmGet$chatGmtSendDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
        if (realmGet$chatGmtSendDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
        }
        // The long field is passed straight through with no narrowing.
        Table.nativeSetLong(tableNativePtr, columnInfo.chatGmtSendDateIntIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDateInt(), false);
        String realmGet$chatGmtRecvDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtRecvDate();
        if (realmGet$chatGmtRecvDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtRecvDateIndex, rowIndex, realmGet$chatGmtRecvDate, false);
        }
        String realmGet$chatGmtReadDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtReadDate();
        if (realmGet$chatGmtReadDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtReadDateIndex, rowIndex, realmGet$chatGmtReadDate, false);
        }
        String realmGet$chatContent = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
        if (realmGet$chatContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
        }
        String realmGet$chatContentInf = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
        if (realmGet$chatContentInf != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
        }
        String realmGet$chatDestId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
        if (realmGet$chatDestId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
        String realmGet$loginUserId = ((ChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
        if (realmGet$loginUserId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
        }
        String realmGet$thumbString = ((ChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
        if (realmGet$thumbString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
        String realmGet$chatFontName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
        if (realmGet$chatFontName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
        }
        String realmGet$files = ((ChatDataObjectRealmProxyInterface) object).realmGet$files();
        if (realmGet$files != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
        }
        String realmGet$fileNameo = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
        if (realmGet$fileNameo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
        }
        String realmGet$fileNamer = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
        if (realmGet$fileNamer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
        // Boolean fields use nativeSetBoolean, matching the column type checked in validateTable.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isOfflineIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$isOffline(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isSecuredFileIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$isSecuredFile(), false);
        // The index returned is that of the newly created row; it is only valid for this table.
        return rowIndex;
    }

    /**
     * Bulk form of insert. The table, native pointer, column info and key column are looked up
     * once, then each object from the iterator is written the same way as in the single-object
     * form. An element that is not a ChatDataObject fails the cast and throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        ChatDataObjectColumnInfo columnInfo = (ChatDataObjectColumnInfo) realm.schema.getColumnInfo(ChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        ChatDataObject object = null;
        while (objects.hasNext()) {
            object = (ChatDataObject) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator is written only once and does not trip the duplicate-key check.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // A same-path proxy only has its existing row index recorded; no new row is
                // created for it.
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            String primaryKeyValue = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
            long rowIndex = Table.NO_MATCH;
            // A null key skips the lookup, exactly as in the single-object insert.
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
            } else {
                // A key already stored in the table, or written earlier in this same loop by a
                // different object with the same key, throws here. Rows written before this point
                // stay in the realm's write transaction.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            // Recorded before the fields are written, matching the single-object form.
            cache.put(object,rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatCount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumber(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberOrgIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumberOrg(), false);
            String realmGet$chatRoomKey = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
            // Null strings are skipped, leaving the new row's cell as created.
            if (realmGet$chatRoomKey != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
            }
            String realmGet$chatSayId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
            if (realmGet$chatSayId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
            }
            String realmGet$chatSayName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
            if (realmGet$chatSayName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
            }
            String realmGet$chatGmtSendDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
            if (realmGet$chatGmtSendDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chatGmtSendDateIntIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDateInt(), false);
            String realmGet$chatGmtRecvDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtRecvDate();
            if (realmGet$chatGmtRecvDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatGmtRecvDateIndex, rowIndex, realmGet$chatGmtRecvDate, false);
            }
            String realmGet$chatGmtReadDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtReadDate();
            if (realmGet$chatGmtReadDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatGmtReadDateIndex, rowIndex, realmGet$chatGmtReadDate, false);
            }
            String realmGet$chatContent = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
            if (realmGet$chatContent != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
            }
            String realmGet$chatContentInf = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
            if (realmGet$chatContentInf != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
            }
            String realmGet$chatDestId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
            if (realmGet$chatDestId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
            String realmGet$loginUserId = ((ChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
            if (realmGet$loginUserId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
            }
            String realmGet$thumbString = ((ChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
            if (realmGet$thumbString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
            String realmGet$chatFontName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
            if (realmGet$chatFontName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
            }
            String realmGet$files = ((ChatDataObjectRealmProxyInterface) object).realmGet$files();
            if (realmGet$files != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
            }
            String realmGet$fileNameo = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
            if (realmGet$fileNameo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
            }
            String realmGet$fileNamer = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
            if (realmGet$fileNamer != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isOfflineIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$isOffline(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isSecuredFileIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$isSecuredFile(), false);
        }
    }

    /**
     * Upsert by primary key through native writes. An existing row with the same key is
     * overwritten field by field, and a new row is created only when none matches. Unlike insert,
     * duplicate keys do not throw.
     */
    public static long insertOrUpdate(Realm realm, ChatDataObject object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            // A same-path proxy is returned as its own row index without rewriting any field.
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(ChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        ChatDataObjectColumnInfo columnInfo = (ChatDataObjectColumnInfo) realm.schema.getColumnInfo(ChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
        // A null key skips the lookup, so each call with a null key creates a new row, even if one
        // with a null key already exists.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only the no-match case creates a row; otherwise the found row is reused and every column
        // below overwrites it.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumber(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberOrgIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumberOrg(), false);
        String realmGet$chatRoomKey = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
        // Null strings are written as explicit nulls here so that an overwrite clears old values.
        // For example, a stored chatRoomKey of "r1" becomes null when the new object's field is
        // null.
        if (realmGet$chatRoomKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, false);
        }
        String realmGet$chatSayId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
        if (realmGet$chatSayId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, false);
        }
        String realmGet$chatSayName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
        if (realmGet$chatSayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, false);
        }
        String realmGet$chatGmtSendDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
        if (realmGet$chatGmtSendDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, false);
        }
        // The long field is overwritten unconditionally, as are every int and boolean field, since
        // those columns cannot hold null.
        Table.nativeSetLong(tableNativePtr, columnInfo.chatGmtSendDateIntIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDateInt(), false);
        String realmGet$chatGmtRecvDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtRecvDate();
        if (realmGet$chatGmtRecvDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtRecvDateIndex, rowIndex, realmGet$chatGmtRecvDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtRecvDateIndex, rowIndex, false);
        }
        String realmGet$chatGmtReadDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtReadDate();
        if (realmGet$chatGmtReadDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtReadDateIndex, rowIndex, realmGet$chatGmtReadDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtReadDateIndex, rowIndex, false);
        }
        String realmGet$chatContent = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
        if (realmGet$chatContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatContentIndex, rowIndex, false);
        }
        String realmGet$chatContentInf = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
        if (realmGet$chatContentInf != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, false);
        }
        String realmGet$chatDestId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
        if (realmGet$chatDestId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
        String realmGet$loginUserId = ((ChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
        if (realmGet$loginUserId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, false);
        }
        String realmGet$thumbString = ((ChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
        if (realmGet$thumbString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
        String realmGet$chatFontName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
        if (realmGet$chatFontName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, false);
        }
        String realmGet$files = ((ChatDataObjectRealmProxyInterface) object).realmGet$files();
        if (realmGet$files != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.filesIndex, rowIndex, false);
        }
        String realmGet$fileNameo = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
        if (realmGet$fileNameo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, false);
        }
        String realmGet$fileNamer = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
        if (realmGet$fileNamer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isOfflineIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$isOffline(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isSecuredFileIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$isSecuredFile(), false);
        // Returns either the reused row's index or the new one; callers cannot tell which from the
        // value alone.
        return rowIndex;
    }

    /**
     * Bulk upsert. It follows the same per-object steps as the single form, with table handles
     * looked up once before the loop and cached objects skipped.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        ChatDataObjectColumnInfo columnInfo = (ChatDataObjectColumnInfo) realm.schema.getColumnInfo(ChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        ChatDataObject object = null;
        while (objects.hasNext()) {
            object = (ChatDataObject) objects.next();
            // Skipping cached objects means an object repeated in the iterator is written once,
            // even though writing it again would only overwrite the same row.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // Proxies from this realm path only have their current row recorded.
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            // Two different objects sharing a key in the same batch both resolve to one row, and
            // the later object's values win.
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatCount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumber(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineNumberOrgIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineNumberOrg(), false);
            String realmGet$chatRoomKey = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
            // Null strings become explicit nulls, the same as in the single-object upsert, so
            // stale values are cleared.
            if (realmGet$chatRoomKey != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, false);
            }
            String realmGet$chatSayId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
            if (realmGet$chatSayId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, false);
            }
            String realmGet$chatSayName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
            if (realmGet$chatSayName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, false);
            }
            String realmGet$chatGmtSendDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
            if (realmGet$chatGmtSendDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chatGmtSendDateIntIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDateInt(), false);
            String realmGet$chatGmtRecvDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtRecvDate();
            if (realmGet$chatGmtRecvDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatGmtRecvDateIndex, rowIndex, realmGet$chatGmtRecvDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtRecvDateIndex, rowIndex, false);
            }
            String realmGet$chatGmtReadDate = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGmtReadDate();
            if (realmGet$chatGmtReadDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatGmtReadDateIndex, rowIndex, realmGet$chatGmtReadDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtReadDateIndex, rowIndex, false);
            }
            String realmGet$chatContent = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
            if (realmGet$chatContent != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatContentIndex, rowIndex, false);
            }
            String realmGet$chatContentInf = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
            if (realmGet$chatContentInf != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, false);
            }
            String realmGet$chatDestId = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
            if (realmGet$chatDestId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
            String realmGet$loginUserId = ((ChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
            if (realmGet$loginUserId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, false);
            }
            String realmGet$thumbString = ((ChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
            if (realmGet$thumbString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
            String realmGet$chatFontName = ((ChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
            if (realmGet$chatFontName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, false);
            }
            String realmGet$files = ((ChatDataObjectRealmProxyInterface) object).realmGet$files();
            if (realmGet$files != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.filesIndex, rowIndex, false);
            }
            String realmGet$fileNameo = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
            if (realmGet$fileNameo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, false);
            }
            String realmGet$fileNamer = ((ChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
            if (realmGet$fileNamer != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isOfflineIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$isOffline(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isSecuredFileIndex, rowIndex, ((ChatDataObjectRealmProxyInterface) object).realmGet$isSecuredFile(), false);
        }
    }

    /**
     * Builds an unmanaged ChatDataObject holding the managed object's current values, including
     * the key. The cache maps managed objects to copies along with the shallowest depth each was
     * reached at. A null object, or a depth beyond maxDepth, returns null.
     */
    public static ChatDataObject createDetachedCopy(ChatDataObject realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // For example, with maxDepth 0, a call at depth 1 returns null, while a call at depth 0
        // copies the fields.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ChatDataObject unmanagedObject;
        if (cachedObject == null) {
            // The plain model class is used, so the key setter below is the model's own and does
            // not throw like the proxy's.
            unmanagedObject = new ChatDataObject();
            // The depth stored with the copy lets a later visit at a shallower depth refill the
            // same instance instead of making a second one.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ChatDataObject)cachedObject.object;
            }
            // The existing unmanaged instance is reused and refilled below, so callers holding the
            // earlier reference see the refreshed values.
            unmanagedObject = (ChatDataObject)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatLineKey(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatLineKey());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatCount(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatCount());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatLineNumber(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatLineNumber());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatLineNumberOrg(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatLineNumberOrg());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatRoomKey(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatRoomKey());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatSayId(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatSayId());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatSayName(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatSayName());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatGmtSendDate(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatGmtSendDate());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatGmtSendDateInt(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatGmtSendDateInt());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatGmtRecvDate(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatGmtRecvDate());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatGmtReadDate(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatGmtReadDate());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatContent(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatContent());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatContentInf(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatContentInf());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatDestId(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatDestId());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatGugun(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatGugun());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatContentKind(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatContentKind());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$loginUserId(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$loginUserId());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$thumbString(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$thumbString());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatLineUnreadCount(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatLineUnreadCount());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatLineReadCount(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatLineReadCount());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$chatFontName(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$chatFontName());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$files(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$files());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$fileNameo(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$fileNameo());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$fileNamer(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$fileNamer());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$fileTransState(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$fileTransState());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$isOffline(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$isOffline());
        ((ChatDataObjectRealmProxyInterface) unmanagedObject).realmSet$isSecuredFile(((ChatDataObjectRealmProxyInterface) realmObject).realmGet$isSecuredFile());
        // The copy is detached from the realm: later changes to the row do not affect it, and its
        // setters write only Java fields.
        return unmanagedObject;
    }

    /**
     * Copies every field except the key from newObject onto the managed realmObject, using the
     * proxy setters, which write straight to the row. The key is skipped because the proxy's key
     * setter throws once construction is over.
     */
    static ChatDataObject update(Realm realm, ChatDataObject realmObject, ChatDataObject newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatCount(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatCount());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatLineNumber(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatLineNumber());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatLineNumberOrg(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatLineNumberOrg());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatRoomKey(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatRoomKey());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatSayId(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatSayId());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatSayName(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatSayName());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatGmtSendDate(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatGmtSendDate());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatGmtSendDateInt(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatGmtSendDateInt());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatGmtRecvDate(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatGmtRecvDate());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatGmtReadDate(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatGmtReadDate());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatContent(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatContent());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatContentInf(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatContentInf());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatDestId(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatDestId());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatGugun(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatGugun());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatContentKind(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatContentKind());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$loginUserId(((ChatDataObjectRealmProxyInterface) newObject).realmGet$loginUserId());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$thumbString(((ChatDataObjectRealmProxyInterface) newObject).realmGet$thumbString());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatLineUnreadCount(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatLineUnreadCount());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatLineReadCount(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatLineReadCount());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$chatFontName(((ChatDataObjectRealmProxyInterface) newObject).realmGet$chatFontName());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$files(((ChatDataObjectRealmProxyInterface) newObject).realmGet$files());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$fileNameo(((ChatDataObjectRealmProxyInterface) newObject).realmGet$fileNameo());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$fileNamer(((ChatDataObjectRealmProxyInterface) newObject).realmGet$fileNamer());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$fileTransState(((ChatDataObjectRealmProxyInterface) newObject).realmGet$fileTransState());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$isOffline(((ChatDataObjectRealmProxyInterface) newObject).realmGet$isOffline());
        ((ChatDataObjectRealmProxyInterface) realmObject).realmSet$isSecuredFile(((ChatDataObjectRealmProxyInterface) newObject).realmGet$isSecuredFile());
        // Returns the same managed instance it was given, now holding newObject's values.
        return realmObject;
    }

    /**
     * Builds a bracketed list of every field as name:value pairs. Each value is read live from the
     * row, so the text reflects the row at the time of the call.
     */
    @Override
    public String toString() {
        // An object whose realm or row is no longer valid returns a fixed string instead of
        // reading, since every getter would otherwise go through checkIfValid.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ChatDataObject = proxy[");
        stringBuilder.append("{chatLineKey:");
        // The key is appended as returned; a key column declared non-nullable is expected to
        // produce a value.
        stringBuilder.append(realmGet$chatLineKey());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatCount:");
        stringBuilder.append(realmGet$chatCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatLineNumber:");
        stringBuilder.append(realmGet$chatLineNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatLineNumberOrg:");
        stringBuilder.append(realmGet$chatLineNumberOrg());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatRoomKey:");
        // For string fields the getter runs twice, once for the null test and once for the value,
        // so each non-null string is read from the row twice.
        stringBuilder.append(realmGet$chatRoomKey() != null ? realmGet$chatRoomKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatSayId:");
        stringBuilder.append(realmGet$chatSayId() != null ? realmGet$chatSayId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatSayName:");
        stringBuilder.append(realmGet$chatSayName() != null ? realmGet$chatSayName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatGmtSendDate:");
        stringBuilder.append(realmGet$chatGmtSendDate() != null ? realmGet$chatGmtSendDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatGmtSendDateInt:");
        // Numeric and boolean fields are appended directly, since they cannot be null.
        stringBuilder.append(realmGet$chatGmtSendDateInt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatGmtRecvDate:");
        stringBuilder.append(realmGet$chatGmtRecvDate() != null ? realmGet$chatGmtRecvDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatGmtReadDate:");
        stringBuilder.append(realmGet$chatGmtReadDate() != null ? realmGet$chatGmtReadDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatContent:");
        stringBuilder.append(realmGet$chatContent() != null ? realmGet$chatContent() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatContentInf:");
        stringBuilder.append(realmGet$chatContentInf() != null ? realmGet$chatContentInf() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatDestId:");
        stringBuilder.append(realmGet$chatDestId() != null ? realmGet$chatDestId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatGugun:");
        stringBuilder.append(realmGet$chatGugun());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatContentKind:");
        stringBuilder.append(realmGet$chatContentKind());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{loginUserId:");
        stringBuilder.append(realmGet$loginUserId() != null ? realmGet$loginUserId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbString:");
        stringBuilder.append(realmGet$thumbString() != null ? realmGet$thumbString() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatLineUnreadCount:");
        stringBuilder.append(realmGet$chatLineUnreadCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatLineReadCount:");
        stringBuilder.append(realmGet$chatLineReadCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatFontName:");
        stringBuilder.append(realmGet$chatFontName() != null ? realmGet$chatFontName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{files:");
        stringBuilder.append(realmGet$files() != null ? realmGet$files() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileNameo:");
        stringBuilder.append(realmGet$fileNameo() != null ? realmGet$fileNameo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileNamer:");
        stringBuilder.append(realmGet$fileNamer() != null ? realmGet$fileNamer() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileTransState:");
        stringBuilder.append(realmGet$fileTransState());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isOffline:");
        stringBuilder.append(realmGet$isOffline());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isSecuredFile:");
        stringBuilder.append(realmGet$isSecuredFile());
        stringBuilder.append("}");
        // The closing bracket ends the list opened by "proxy["; fields are separated by commas
        // with no trailing comma.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives the shared realm helpers access to this proxy's realm and row, for example in
     * copyOrUpdate and insert when they test which realm an object belongs to.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash is based on where the object is stored (realm path, table name, row index), not on
     * field values, so two proxies for the same row hash the same and editing a field does not
     * change the hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 accumulation. A null path or table name contributes 0 instead of
        // throwing.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits. For example, row 4294967299 (2^32 + 3) gives
        // (int)(4294967299 ^ 1) = 2, while a small index such as 5 contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same realm
     * file, whatever their field values or whether they are the same Java instance. This matches
     * hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // An exact class match is required, so a plain ChatDataObject is never equal to a proxy,
        // even with identical values.
        if (this.getClass() != o.getClass()) return false;

        ChatDataObjectRealmProxy aChatDataObject = (ChatDataObjectRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aChatDataObject.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal, and null against non-null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aChatDataObject.proxyState.getRow$realm().getTable().getName();
        // The table name is compared in the same null-safe way as the path.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Compared last, so objects from different files or tables are rejected before row
        // positions are looked at.
        if (proxyState.getRow$realm().getIndex() != aChatDataObject.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
