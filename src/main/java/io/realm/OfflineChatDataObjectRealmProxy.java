/*
 * Maps OfflineChatDataObject onto a Realm table named class_OfflineChatDataObject with twenty
 * columns, where chatLineKey is a required, indexed string primary key. A proxy instance binds to
 * one table row. realm$injectObjectContext takes the Realm, the row and the column indexes from
 * the per-thread object context, and each realmGet$ or realmSet$ accessor then reads or writes
 * that row through the cached indexes. Static helpers check an existing table against the expected
 * schema. They also build rows from a JSONObject or a JsonReader stream, copy objects in through
 * copyOrUpdate, copy and update, write them with native table calls through insert and
 * insertOrUpdate, and copy managed rows back out with createDetachedCopy. The cache maps passed to
 * these helpers record each source object's row or proxy, so an object seen twice in one call
 * chain reuses its first result.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.belrolia.db.OfflineChatDataObject;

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
 * Every field accessor of the model is overridden here to go through proxyState and the bound row.
 * A managed instance's reads therefore show the row's current content, and its writes change the
 * row itself rather than a Java field.
 */
public class OfflineChatDataObjectRealmProxy extends OfflineChatDataObject
    implements RealmObjectProxy, OfflineChatDataObjectRealmProxyInterface {

    /**
     * Caches the column index of each persisted field, so accessors skip a name lookup on every
     * call. Proxies created by the helpers in this class get their instance from
     * realm.schema.getColumnInfo through the object context. That means proxies of this table
     * created through those helpers read the same index set.
     */
    static final class OfflineChatDataObjectColumnInfo extends ColumnInfo {
        /**
         * Each index is looked up by column name in the constructor below. It holds the field's
         * real position in the table, not its place in this list. The accessors, insert,
         * insertOrUpdate and validateTable all depend on these values being correct for the open
         * file.
         */
        long chatLineKeyIndex;
        long chatRoomKeyIndex;
        long chatCmdIndex;
        long chatSayIdIndex;
        long chatSayNameIndex;
        long chatGmtSendDateIndex;
        long chatContentIndex;
        long chatContentInfIndex;
        long chatDestIdIndex;
        long chatGugunIndex;
        long chatContentKindIndex;
        long loginUserIdIndex;
        long thumbStringIndex;
        long filesIndex;
        long chatLineUnreadCountIndex;
        long chatLineReadCountIndex;
        long chatFontNameIndex;
        long fileNameoIndex;
        long fileNamerIndex;
        long fileTransStateIndex;

        /**
         * Resolves each field's index from the given table by name and expected type; the realm
         * argument is not read in this body. validateTable builds one of these only after
         * confirming that the table exists and has at least twenty columns.
         */
        OfflineChatDataObjectColumnInfo(SharedRealm realm, Table table) {
            // Sizes the base class's detail store for twenty entries. This matches the twenty
            // addColumnDetails calls below and the exact column count that validateTable expects.
            // Adding a persisted field means changing this number, the calls below, copy,
            // FIELD_NAMES and the expected schema together.
            super(20);
            this.chatLineKeyIndex = addColumnDetails(table, "chatLineKey", RealmFieldType.STRING);
            this.chatRoomKeyIndex = addColumnDetails(table, "chatRoomKey", RealmFieldType.STRING);
            this.chatCmdIndex = addColumnDetails(table, "chatCmd", RealmFieldType.INTEGER);
            this.chatSayIdIndex = addColumnDetails(table, "chatSayId", RealmFieldType.STRING);
            this.chatSayNameIndex = addColumnDetails(table, "chatSayName", RealmFieldType.STRING);
            this.chatGmtSendDateIndex = addColumnDetails(table, "chatGmtSendDate", RealmFieldType.STRING);
            this.chatContentIndex = addColumnDetails(table, "chatContent", RealmFieldType.STRING);
            this.chatContentInfIndex = addColumnDetails(table, "chatContentInf", RealmFieldType.STRING);
            this.chatDestIdIndex = addColumnDetails(table, "chatDestId", RealmFieldType.STRING);
            this.chatGugunIndex = addColumnDetails(table, "chatGugun", RealmFieldType.INTEGER);
            this.chatContentKindIndex = addColumnDetails(table, "chatContentKind", RealmFieldType.INTEGER);
            this.loginUserIdIndex = addColumnDetails(table, "loginUserId", RealmFieldType.STRING);
            this.thumbStringIndex = addColumnDetails(table, "thumbString", RealmFieldType.STRING);
            this.filesIndex = addColumnDetails(table, "files", RealmFieldType.STRING);
            this.chatLineUnreadCountIndex = addColumnDetails(table, "chatLineUnreadCount", RealmFieldType.INTEGER);
            this.chatLineReadCountIndex = addColumnDetails(table, "chatLineReadCount", RealmFieldType.INTEGER);
            this.chatFontNameIndex = addColumnDetails(table, "chatFontName", RealmFieldType.STRING);
            this.fileNameoIndex = addColumnDetails(table, "fileNameo", RealmFieldType.STRING);
            this.fileNamerIndex = addColumnDetails(table, "fileNamer", RealmFieldType.STRING);
            this.fileTransStateIndex = addColumnDetails(table, "fileTransState", RealmFieldType.INTEGER);
        }

        /**
         * The base constructor copies its own details and the mutability flag from src, then
         * copy(src, this) moves the twenty indexes. The new instance therefore starts with the
         * same index for every field as the source.
         */
        OfflineChatDataObjectColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new OfflineChatDataObjectColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final OfflineChatDataObjectColumnInfo src = (OfflineChatDataObjectColumnInfo) rawSrc;
            final OfflineChatDataObjectColumnInfo dst = (OfflineChatDataObjectColumnInfo) rawDst;
            dst.chatLineKeyIndex = src.chatLineKeyIndex;
            dst.chatRoomKeyIndex = src.chatRoomKeyIndex;
            dst.chatCmdIndex = src.chatCmdIndex;
            dst.chatSayIdIndex = src.chatSayIdIndex;
            dst.chatSayNameIndex = src.chatSayNameIndex;
            dst.chatGmtSendDateIndex = src.chatGmtSendDateIndex;
            dst.chatContentIndex = src.chatContentIndex;
            dst.chatContentInfIndex = src.chatContentInfIndex;
            dst.chatDestIdIndex = src.chatDestIdIndex;
            dst.chatGugunIndex = src.chatGugunIndex;
            dst.chatContentKindIndex = src.chatContentKindIndex;
            dst.loginUserIdIndex = src.loginUserIdIndex;
            dst.thumbStringIndex = src.thumbStringIndex;
            dst.filesIndex = src.filesIndex;
            dst.chatLineUnreadCountIndex = src.chatLineUnreadCountIndex;
            dst.chatLineReadCountIndex = src.chatLineReadCountIndex;
            dst.chatFontNameIndex = src.chatFontNameIndex;
            dst.fileNameoIndex = src.fileNameoIndex;
            dst.fileNamerIndex = src.fileNamerIndex;
            dst.fileTransStateIndex = src.fileTransStateIndex;
        }
    }

    /**
     * Built once when the class loads and handed out unchanged by getExpectedObjectSchemaInfo. Its
     * initializer only uses the builder, so it works even though the FIELD_NAMES static block
     * further down runs after it.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Stays null until realm$injectObjectContext runs. Every accessor dereferences columnInfo and
     * proxyState without a null check, so a proxy built without a filled object context fails on
     * its first field access.
     */
    private OfflineChatDataObjectColumnInfo columnInfo;
    private ProxyState<OfflineChatDataObject> proxyState;
    /**
     * Lists the field names in the same order as the expected schema properties and the
     * column-info constructor. It is wrapped unmodifiable, so callers of getFieldNames share one
     * list they cannot change.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("chatLineKey");
        fieldNames.add("chatRoomKey");
        fieldNames.add("chatCmd");
        fieldNames.add("chatSayId");
        fieldNames.add("chatSayName");
        fieldNames.add("chatGmtSendDate");
        fieldNames.add("chatContent");
        fieldNames.add("chatContentInf");
        fieldNames.add("chatDestId");
        fieldNames.add("chatGugun");
        fieldNames.add("chatContentKind");
        fieldNames.add("loginUserId");
        fieldNames.add("thumbString");
        fieldNames.add("files");
        fieldNames.add("chatLineUnreadCount");
        fieldNames.add("chatLineReadCount");
        fieldNames.add("chatFontName");
        fieldNames.add("fileNameo");
        fieldNames.add("fileNamer");
        fieldNames.add("fileTransState");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private. Every creation site in this class fills BaseRealm.objectContext before
     * calling new and clears it in a finally block afterwards. proxyState is used here without a
     * null check, so injection must already have happened when this body runs. Marking
     * construction finished moves every setter from the default-value path to the checked
     * row-write path.
     */
    OfflineChatDataObjectRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context is per thread, so the values read here are the ones the creating code set on
        // this thread just before constructing the proxy. They are the Realm, the target row, the
        // column info, whether default values may be written, and a list of excluded fields.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (OfflineChatDataObjectColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<OfflineChatDataObject>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the key straight from the bound row. checkIfValid runs first, so using the object
     * after its Realm is closed, or from a thread that does not own it, fails with the Realm's
     * IllegalStateException instead of reaching the row. The value never changes after creation,
     * because the setter below refuses later writes.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatLineKey() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatLineKeyIndex);
    }

    /**
     * Accepts the primary key only at creation. During construction the call is ignored, because
     * the row was already created carrying the key passed to createObjectInternal. Once
     * construction has finished, the call checks the Realm and then always throws RealmException.
     * For this reason copy and update never send chatLineKey through this setter on a managed
     * proxy.
     */
    public void realmSet$chatLineKey(String value) {
        if (proxyState.isUnderConstruction()) {
            // The primary key is already set when the row is created.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'chatLineKey' cannot be changed after object was created.");
    }

    /**
     * Returns null when the column holds null, which the schema allows for chatRoomKey. Nothing is
     * cached in the proxy, so each call reads the row afresh.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatRoomKey() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatRoomKeyIndex);
    }

    /**
     * Works in two phases. A call made before setConstructionFinished counts as a default value:
     * it is dropped when the creating context passed acceptDefault false, as copy and the update
     * lookups do. Otherwise it is written through the Table with the row's index and the default
     * flag true. After construction, the Realm is checked and the value goes through the Row
     * object. A null clears the column in either phase.
     */
    public void realmSet$chatRoomKey(String value) {
        if (proxyState.isUnderConstruction()) {
            // Example: createOrUpdateUsingJsonObject creates new rows with acceptDefault true, so
            // a setter call that arrives while that proxy is still under construction lands in the
            // row. copy passes false, so such a call is discarded here and only the values copied
            // afterwards remain.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null goes to setNull rather than setString, so the column holds a real null and the
            // getter returns null, not an empty string.
            if (value == null) {
                row.getTable().setNull(columnInfo.chatRoomKeyIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.chatRoomKeyIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.chatRoomKeyIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.chatRoomKeyIndex, value);
    }

    /**
     * The column stores a 64-bit long and the cast keeps only its low 32 bits. A stored 4294967298
     * would come back as 2. Values written through realmSet$chatCmd are ints, so they round-trip
     * unchanged.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatCmd() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatCmdIndex);
    }

    /**
     * No null branch is needed, because the parameter is a primitive int, matching the required
     * flag chatCmd has in the expected schema. The int widens to long for setLong, so -5 is stored
     * as -5.
     */
    public void realmSet$chatCmd(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chatCmdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chatCmdIndex, value);
    }

    /**
     * Uses the index resolved by column name when the column info was built. It still finds the
     * column if the file stores chatSayId at a different position than the schema order.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatSayId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatSayIdIndex);
    }

    /**
     * Follows the same two-phase rule as realmSet$chatRoomKey. During construction the Table is
     * addressed with the row's index and the default flag true. After construction the Row object
     * is written directly, following checkIfValid.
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
     * Like every getter here, it reads the row on each call and returns the stored string, or null
     * when the column is null.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatSayName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatSayNameIndex);
    }

    /**
     * Writes after construction change the stored row directly, which Realm only allows inside a
     * write transaction. The helpers in this class that create or update rows must therefore also
     * run within one.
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
     * The value is a plain string column. The proxy neither parses nor checks any date format, so
     * whatever text was written comes back unchanged.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatGmtSendDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatGmtSendDateIndex);
    }

    /**
     * An empty string is stored as an empty string and stays distinct from null, which takes the
     * setNull branch in both phases.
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
     * Once the Realm is closed, checkIfValid makes this call throw rather than return data, the
     * same as every other getter in this class.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatContent() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatContentIndex);
    }

    /**
     * Null is accepted in both phases, as for all the optional string fields. Only the primitive
     * int setters have no way to clear their column.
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
     * The content is read back as one string; the proxy does not interpret or split it.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatContentInf() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatContentInfIndex);
    }

    /**
     * When acceptDefault is false during construction, the call returns before fetching the row,
     * so that path makes no table access at all.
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
     * Returns the row's current value, or null when the column holds null.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatDestId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatDestIdIndex);
    }

    /**
     * The phase check comes before the null check. A null arriving during construction with
     * defaults disallowed is therefore dropped like any other value, not written as null.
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
     * Same narrowing as the other int getters. A value written as -1 widens to -1L on write and
     * casts back to -1 here, so negative ints also round-trip.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatGugun() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatGugunIndex);
    }

    /**
     * The construction path writes through the Table with the default flag true. A later write
     * goes through Row.setLong after checkIfValid.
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
        proxyState.getRow$realm().setLong(columnInfo.chatGugunIndex, value);
    }

    /**
     * Whatever int the writer used is returned unchanged. The proxy keeps no set of allowed values
     * for this column.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatContentKind() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatContentKindIndex);
    }

    /**
     * Has no null branch, since the schema marks chatContentKind as required and the parameter is
     * a primitive.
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
        proxyState.getRow$realm().setLong(columnInfo.chatContentKindIndex, value);
    }

    /**
     * Reads the stored string or null, with the row and index resolved through proxyState and
     * columnInfo on every call.
     */
    @SuppressWarnings("cast")
    public String realmGet$loginUserId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.loginUserIdIndex);
    }

    /**
     * Null is written as a real null in both phases, because loginUserId is optional in the
     * expected schema and validateTable requires the column to be nullable.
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
     * Returns the stored text exactly; the proxy does not decode or check its contents.
     */
    @SuppressWarnings("cast")
    public String realmGet$thumbString() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.thumbStringIndex);
    }

    /**
     * Same two-phase pattern as the other optional string setters, targeting thumbStringIndex.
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
     * A single plain string column. Any structure inside the text is left to callers to handle.
     */
    @SuppressWarnings("cast")
    public String realmGet$files() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.filesIndex);
    }

    /**
     * A null clears the column. An empty string is kept as an empty string.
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
     * Narrowed from the stored long, like the other int getters.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatLineUnreadCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatLineUnreadCountIndex);
    }

    /**
     * No range check is made: a negative count such as -1 is stored exactly as given.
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
        proxyState.getRow$realm().setLong(columnInfo.chatLineUnreadCountIndex, value);
    }

    /**
     * Stored in its own column. Nothing in this class keeps it consistent with
     * chatLineUnreadCount; each is written independently.
     */
    @SuppressWarnings("cast")
    public int realmGet$chatLineReadCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chatLineReadCountIndex);
    }

    /**
     * During construction, the write happens only if the creating context accepts defaults. After
     * construction, it requires a usable Realm.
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
        proxyState.getRow$realm().setLong(columnInfo.chatLineReadCountIndex, value);
    }

    /**
     * Returns the stored string or null; no fallback value is substituted.
     */
    @SuppressWarnings("cast")
    public String realmGet$chatFontName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.chatFontNameIndex);
    }

    /**
     * Writes the string, or a null when given null, following the same construction and
     * post-construction paths as the other string setters.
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
     * Reads fileNameoIndex from the bound row; the name is used exactly as the schema declares it.
     */
    @SuppressWarnings("cast")
    public String realmGet$fileNameo() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fileNameoIndex);
    }

    /**
     * Same optional-string handling; a null clears the column.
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
     * Reads fileNamerIndex from the bound row; the column is optional, so null is a possible
     * result.
     */
    @SuppressWarnings("cast")
    public String realmGet$fileNamer() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fileNamerIndex);
    }

    /**
     * Same optional-string handling as realmSet$fileNameo, targeting fileNamerIndex.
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
     * Narrowed from the stored long. The proxy gives no meaning to particular state numbers; it
     * returns whatever int was written.
     */
    @SuppressWarnings("cast")
    public int realmGet$fileTransState() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.fileTransStateIndex);
    }

    /**
     * The last setter in schema order. It follows the same int pattern, with no null branch and no
     * range check.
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
        proxyState.getRow$realm().setLong(columnInfo.fileTransStateIndex, value);
    }

    /**
     * Returns the shared instance built at class load rather than building a new one on each call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    // Arguments after the type: primary key, indexed, required.
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Property order here is the expected schema order, and it matches FIELD_NAMES and the
        // column-info constructor. chatLineKey alone is the primary key and indexed. Every int
        // field is required and every other string field is optional, which is the same split the
        // setters' null handling and validateTable's nullability checks follow.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("OfflineChatDataObject");
        // All three flags are true for this one property. validateTable accordingly rejects a
        // table unless this column is the primary key, is non-nullable and has a search index.
        builder.addProperty("chatLineKey", RealmFieldType.STRING, true, true, true);
        builder.addProperty("chatRoomKey", RealmFieldType.STRING, false, false, false);
        // Int fields are required because they map to primitive ints, which cannot carry null. The
        // JSON readers below reject a null for any of them with IllegalArgumentException.
        builder.addProperty("chatCmd", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatSayId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatSayName", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatGmtSendDate", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatContent", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatContentInf", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatDestId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatGugun", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatContentKind", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("loginUserId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("thumbString", RealmFieldType.STRING, false, false, false);
        builder.addProperty("files", RealmFieldType.STRING, false, false, false);
        builder.addProperty("chatLineUnreadCount", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatLineReadCount", RealmFieldType.INTEGER, false, false, true);
        builder.addProperty("chatFontName", RealmFieldType.STRING, false, false, false);
        builder.addProperty("fileNameo", RealmFieldType.STRING, false, false, false);
        builder.addProperty("fileNamer", RealmFieldType.STRING, false, false, false);
        builder.addProperty("fileTransState", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Checks an existing table in the opened file against what this class expects. It returns the
     * resolved column indexes, or throws RealmMigrationNeededException describing the first
     * mismatch. Checks run in a fixed order: table present, column count, primary key, then each
     * field's presence, type and nullability. A table with several problems therefore reports only
     * the earliest.
     */
    public static OfflineChatDataObjectColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The name looked up is the same string getTableName returns, the class name with a class_
        // prefix.
        if (!sharedRealm.hasTable("class_OfflineChatDataObject")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'OfflineChatDataObject' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_OfflineChatDataObject");
        final long columnCount = table.getColumnCount();
        // Exactly twenty columns passes silently, and fewer always fails. More fails unless
        // allowExtraColumns is true, in which case it is only logged. For example, 22 columns with
        // allowExtraColumns true logs "expected 20 but was 22" at debug level and validation goes
        // on to the field checks.
        if (columnCount != 20) {
            if (columnCount < 20) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 20 but was " + columnCount);
            }
            if (!allowExtraColumns) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 20 but was " + columnCount);
            }
            RealmLog.debug("Field count is more than expected - expected 20 but was %1$d", columnCount);
        }
        // Records the name and type of every column, extra ones included, so each expected field
        // below can be found by name whatever its position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the primary-key checks, because those compare the table's primary key
        // column against the chatLineKeyIndex resolved here.
        final OfflineChatDataObjectColumnInfo columnInfo = new OfflineChatDataObjectColumnInfo(sharedRealm, table);

        // A table without any primary key fails, even if a chatLineKey column exists.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'chatLineKey' in existing Realm file. @PrimaryKey was added.");
        } else {
            // The primary key must be exactly the chatLineKey column. A table keyed on another
            // column fails, and the message names that column.
            if (table.getPrimaryKey() != columnInfo.chatLineKeyIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field chatLineKey");
            }
        }

        // From here on, each field gets the same three checks in order: present, of the expected
        // type, and nullable exactly when the expected schema marks it optional.
        if (!columnTypes.containsKey("chatLineKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineKey") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatLineKey' in existing Realm file.");
        }
        // The key column must be non-nullable and must carry a search index, matching its required
        // and indexed flags in the expected schema.
        if (table.isColumnNullable(columnInfo.chatLineKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineKey' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'chatLineKey' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("chatLineKey"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'chatLineKey' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("chatRoomKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatRoomKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatRoomKey") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatRoomKey' in existing Realm file.");
        }
        // Optional string fields must be nullable in the file, because the setters and
        // insertOrUpdate may write null into them.
        if (!table.isColumnNullable(columnInfo.chatRoomKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatRoomKey' is required. Either set @Required to field 'chatRoomKey' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatCmd")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatCmd' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatCmd") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatCmd' in existing Realm file.");
        }
        // Int fields must not be nullable, because the getters read them as primitive ints and
        // have no way to return a stored null.
        if (table.isColumnNullable(columnInfo.chatCmdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatCmd' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatCmd' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatSayId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatSayId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatSayId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatSayId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatSayIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatSayId' is required. Either set @Required to field 'chatSayId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatSayName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatSayName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatSayName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatSayName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatSayNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatSayName' is required. Either set @Required to field 'chatSayName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatGmtSendDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatGmtSendDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGmtSendDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatGmtSendDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatGmtSendDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatGmtSendDate' is required. Either set @Required to field 'chatGmtSendDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatContent")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatContent' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatContent") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatContent' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatContentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatContent' is required. Either set @Required to field 'chatContent' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatContentInf")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatContentInf' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatContentInf") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatContentInf' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatContentInfIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatContentInf' is required. Either set @Required to field 'chatContentInf' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatDestId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatDestId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatDestId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatDestId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatDestIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatDestId' is required. Either set @Required to field 'chatDestId' or migrate using RealmObjectSchema.setNullable().");
        }
        // Same int-field rule as chatCmd: the column must exist, be INTEGER and be non-nullable.
        if (!columnTypes.containsKey("chatGugun")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatGugun' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatGugun") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatGugun' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatGugunIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatGugun' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatGugun' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatContentKind")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatContentKind' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatContentKind") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatContentKind' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatContentKindIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatContentKind' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatContentKind' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("loginUserId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'loginUserId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("loginUserId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'loginUserId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.loginUserIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'loginUserId' is required. Either set @Required to field 'loginUserId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("thumbString")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'thumbString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thumbString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'thumbString' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.thumbStringIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'thumbString' is required. Either set @Required to field 'thumbString' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("files")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'files' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("files") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'files' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.filesIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'files' is required. Either set @Required to field 'files' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatLineUnreadCount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineUnreadCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineUnreadCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatLineUnreadCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatLineUnreadCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineUnreadCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatLineUnreadCount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatLineReadCount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatLineReadCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatLineReadCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'chatLineReadCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.chatLineReadCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatLineReadCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'chatLineReadCount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("chatFontName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'chatFontName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("chatFontName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'chatFontName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.chatFontNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'chatFontName' is required. Either set @Required to field 'chatFontName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fileNameo")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fileNameo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileNameo") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'fileNameo' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.fileNameoIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fileNameo' is required. Either set @Required to field 'fileNameo' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fileNamer")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fileNamer' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileNamer") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'fileNamer' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.fileNamerIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fileNamer' is required. Either set @Required to field 'fileNamer' or migrate using RealmObjectSchema.setNullable().");
        }
        // Last field check; the remaining int and string fields above follow the same pattern for
        // their type.
        if (!columnTypes.containsKey("fileTransState")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fileTransState' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileTransState") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'fileTransState' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.fileTransStateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fileTransState' does support null values in the existing Realm file. Use corresponding boxed type for field 'fileTransState' or migrate using RealmObjectSchema.setNullable().");
        }

        // Reached only when every check passed. The caller receives the indexes to use for all
        // later access to this table.
        return columnInfo;
    }

    /**
     * Must stay equal to the name validateTable looks up, or the table would not be found.
     */
    public static String getTableName() {
        return "class_OfflineChatDataObject";
    }

    /**
     * Returns the shared unmodifiable list in schema order; callers cannot add or remove names.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Writes one JSONObject into the Realm and returns the managed result. Because it creates and
     * sets rows, it must run inside a write transaction. With update true, an existing row whose
     * chatLineKey equals the JSON value is reused; otherwise a new row is created with that key.
     * Only keys present in the JSON are applied, so absent fields keep their stored or default
     * values.
     */
    @SuppressWarnings("cast")
    public static OfflineChatDataObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No field is excluded, so the creation below may write defaults for every column.
        final List<String> excludeFields = Collections.emptyList();
        OfflineChatDataObjectRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(OfflineChatDataObject.class);
            long pkColumnIndex =  table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // json.isNull is true both for an explicit null and for an absent key. In either case
            // the lookup is skipped and rowIndex stays NO_MATCH, so the code below creates a row
            // or throws.
            if (!json.isNull("chatLineKey")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("chatLineKey"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The per-thread context must hold this row while the proxy is constructed. The
                // finally block clears it even if construction throws, so a later construction on
                // this thread cannot pick up this row.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefault is false, so setter calls made while the proxy for this
                    // existing row is under construction are dropped and cannot overwrite stored
                    // values.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(OfflineChatDataObject.class), false, Collections.<String> emptyList());
                    obj = new OfflineChatDataObjectRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or when no row matched the key.
        if (obj == null) {
            if (json.has("chatLineKey")) {
                // An explicit JSON null passes a null key to createObjectInternal. A key missing
                // altogether takes the else branch and throws IllegalArgumentException, before any
                // row is created.
                if (json.isNull("chatLineKey")) {
                    obj = (OfflineChatDataObjectRealmProxy) realm.createObjectInternal(OfflineChatDataObject.class, null, true, excludeFields);
                } else {
                    // The true argument accepts default values during construction, so on a new
                    // row the fields this JSON leaves out keep whatever was written then.
                    obj = (OfflineChatDataObjectRealmProxy) realm.createObjectInternal(OfflineChatDataObject.class, json.getString("chatLineKey"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'chatLineKey'.");
            }
        }
        // Each block from here applies one field only when its key is present. An explicit null
        // clears a string column, a missing key leaves the column as it is, and a value is written
        // through the proxy's setter. For example, with update true and JSON
        // {"chatLineKey":"k1","chatCmd":3} against an existing row k1, only chatCmd changes.
        if (json.has("chatRoomKey")) {
            if (json.isNull("chatRoomKey")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatRoomKey(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatRoomKey((String) json.getString("chatRoomKey"));
            }
        }
        // A null here throws IllegalArgumentException after obj already exists and earlier fields
        // may have been written; those writes stay in the caller's transaction. Otherwise
        // JSONObject.getInt throws JSONException when the value cannot be read as an int.
        if (json.has("chatCmd")) {
            if (json.isNull("chatCmd")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatCmd' to null.");
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatCmd((int) json.getInt("chatCmd"));
            }
        }
        if (json.has("chatSayId")) {
            if (json.isNull("chatSayId")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatSayId(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatSayId((String) json.getString("chatSayId"));
            }
        }
        if (json.has("chatSayName")) {
            if (json.isNull("chatSayName")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatSayName(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatSayName((String) json.getString("chatSayName"));
            }
        }
        if (json.has("chatGmtSendDate")) {
            if (json.isNull("chatGmtSendDate")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtSendDate(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatGmtSendDate((String) json.getString("chatGmtSendDate"));
            }
        }
        if (json.has("chatContent")) {
            if (json.isNull("chatContent")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatContent(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatContent((String) json.getString("chatContent"));
            }
        }
        if (json.has("chatContentInf")) {
            if (json.isNull("chatContentInf")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatContentInf(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatContentInf((String) json.getString("chatContentInf"));
            }
        }
        if (json.has("chatDestId")) {
            if (json.isNull("chatDestId")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatDestId(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatDestId((String) json.getString("chatDestId"));
            }
        }
        // Same rule as chatCmd: present and null is rejected, present and numeric is written,
        // absent leaves the column unchanged.
        if (json.has("chatGugun")) {
            if (json.isNull("chatGugun")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatGugun' to null.");
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatGugun((int) json.getInt("chatGugun"));
            }
        }
        if (json.has("chatContentKind")) {
            if (json.isNull("chatContentKind")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatContentKind' to null.");
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatContentKind((int) json.getInt("chatContentKind"));
            }
        }
        if (json.has("loginUserId")) {
            if (json.isNull("loginUserId")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$loginUserId(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$loginUserId((String) json.getString("loginUserId"));
            }
        }
        if (json.has("thumbString")) {
            if (json.isNull("thumbString")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$thumbString(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$thumbString((String) json.getString("thumbString"));
            }
        }
        if (json.has("files")) {
            if (json.isNull("files")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$files(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$files((String) json.getString("files"));
            }
        }
        // A count of null is rejected rather than treated as zero.
        if (json.has("chatLineUnreadCount")) {
            if (json.isNull("chatLineUnreadCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineUnreadCount' to null.");
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatLineUnreadCount((int) json.getInt("chatLineUnreadCount"));
            }
        }
        if (json.has("chatLineReadCount")) {
            if (json.isNull("chatLineReadCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineReadCount' to null.");
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatLineReadCount((int) json.getInt("chatLineReadCount"));
            }
        }
        if (json.has("chatFontName")) {
            if (json.isNull("chatFontName")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatFontName(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$chatFontName((String) json.getString("chatFontName"));
            }
        }
        if (json.has("fileNameo")) {
            if (json.isNull("fileNameo")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$fileNameo(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$fileNameo((String) json.getString("fileNameo"));
            }
        }
        if (json.has("fileNamer")) {
            if (json.isNull("fileNamer")) {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$fileNamer(null);
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$fileNamer((String) json.getString("fileNamer"));
            }
        }
        // The last field in schema order. After it, obj is either the proxy for the reused row or
        // the one just created.
        if (json.has("fileTransState")) {
            if (json.isNull("fileTransState")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fileTransState' to null.");
            } else {
                ((OfflineChatDataObjectRealmProxyInterface) obj).realmSet$fileTransState((int) json.getInt("fileTransState"));
            }
        }
        // The returned object is managed, so later setter calls on it write to the row and again
        // need a write transaction.
        return obj;
    }

    /**
     * android.util.JsonReader exists only from API level 11 onward, hence the target annotation.
     * The stream is parsed into an unmanaged OfflineChatDataObject and copied into the Realm only
     * at the end. Malformed input, a null for a required field or a missing key therefore throws
     * before this method writes anything.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static OfflineChatDataObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Created with new, outside any object context, so the setters called on it below are the
        // model class's own, not this proxy's row writers.
        OfflineChatDataObject obj = new OfflineChatDataObject();
        final OfflineChatDataObjectRealmProxyInterface objProxy = (OfflineChatDataObjectRealmProxyInterface) obj;
        // The reader must be positioned at the start of an object; beginObject throws otherwise.
        reader.beginObject();
        // Set for any chatLineKey entry, including an explicit null. Only a key that is wholly
        // absent fails the check after the loop.
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("chatLineKey")) {
                // peek is checked first because nextString throws on a JSON null token. skipValue
                // consumes the null, so the reader stays in step with the stream.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatLineKey(null);
                } else {
                    // Repeating a name in the same JSON object means the later value replaces the
                    // earlier one in the unmanaged object.
                    objProxy.realmSet$chatLineKey((String) reader.nextString());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("chatRoomKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatRoomKey(null);
                } else {
                    objProxy.realmSet$chatRoomKey((String) reader.nextString());
                }
            } else if (name.equals("chatCmd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token is consumed before the throw, but the exception still ends
                    // parsing and leaves the reader in the middle of the object.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatCmd' to null.");
                } else {
                    // nextInt also accepts a numeric string such as "7". It throws
                    // NumberFormatException for a value that is not an exact int, such as 7.5.
                    objProxy.realmSet$chatCmd((int) reader.nextInt());
                }
            } else if (name.equals("chatSayId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatSayId(null);
                } else {
                    objProxy.realmSet$chatSayId((String) reader.nextString());
                }
            } else if (name.equals("chatSayName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatSayName(null);
                } else {
                    objProxy.realmSet$chatSayName((String) reader.nextString());
                }
            } else if (name.equals("chatGmtSendDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatGmtSendDate(null);
                } else {
                    objProxy.realmSet$chatGmtSendDate((String) reader.nextString());
                }
            } else if (name.equals("chatContent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatContent(null);
                } else {
                    objProxy.realmSet$chatContent((String) reader.nextString());
                }
            } else if (name.equals("chatContentInf")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatContentInf(null);
                } else {
                    objProxy.realmSet$chatContentInf((String) reader.nextString());
                }
            } else if (name.equals("chatDestId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatDestId(null);
                } else {
                    objProxy.realmSet$chatDestId((String) reader.nextString());
                }
            } else if (name.equals("chatGugun")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatGugun' to null.");
                } else {
                    objProxy.realmSet$chatGugun((int) reader.nextInt());
                }
            } else if (name.equals("chatContentKind")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatContentKind' to null.");
                } else {
                    objProxy.realmSet$chatContentKind((int) reader.nextInt());
                }
            } else if (name.equals("loginUserId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$loginUserId(null);
                } else {
                    objProxy.realmSet$loginUserId((String) reader.nextString());
                }
            } else if (name.equals("thumbString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$thumbString(null);
                } else {
                    objProxy.realmSet$thumbString((String) reader.nextString());
                }
            } else if (name.equals("files")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$files(null);
                } else {
                    objProxy.realmSet$files((String) reader.nextString());
                }
            } else if (name.equals("chatLineUnreadCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineUnreadCount' to null.");
                } else {
                    objProxy.realmSet$chatLineUnreadCount((int) reader.nextInt());
                }
            } else if (name.equals("chatLineReadCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chatLineReadCount' to null.");
                } else {
                    objProxy.realmSet$chatLineReadCount((int) reader.nextInt());
                }
            } else if (name.equals("chatFontName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$chatFontName(null);
                } else {
                    objProxy.realmSet$chatFontName((String) reader.nextString());
                }
            } else if (name.equals("fileNameo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fileNameo(null);
                } else {
                    objProxy.realmSet$fileNameo((String) reader.nextString());
                }
            } else if (name.equals("fileNamer")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fileNamer(null);
                } else {
                    objProxy.realmSet$fileNamer((String) reader.nextString());
                }
            } else if (name.equals("fileTransState")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'fileTransState' to null.");
                } else {
                    objProxy.realmSet$fileTransState((int) reader.nextInt());
                }
            } else {
                // Unknown names are skipped along with their whole value, nested objects and
                // arrays included, so extra JSON keys do not fail the import.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so the reader is left just after this object for any caller
        // that reads further.
        reader.endObject();
        // Thrown only after the whole object has been read, and before anything reaches the Realm.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'chatLineKey'.");
        }
        // The only step that touches the Realm; it returns the managed copy, and obj itself stays
        // an unmanaged instance.
        return realm.copyToRealm(obj);
    }

    /**
     * Brings an object into this Realm and returns the managed version. A proxy already managed by
     * a Realm on the same thread with the same path is returned unchanged, and a proxy from
     * another thread is refused. With update true, a row with the same chatLineKey is overwritten
     * field by field through update. Otherwise, or when no row matches, copy creates a new row.
     */
    public static OfflineChatDataObject copyOrUpdate(Realm realm, OfflineChatDataObject object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Checked before the path comparison, so a proxy from another thread is rejected
                // even when it belongs to the same file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file and thread means the object is already managed here, so no copy is
                // made. A managed object from a different file falls through and is copied like an
                // unmanaged one.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache lets one call chain map each source object to a single managed object. A
        // source reached a second time returns the first result instead of producing another row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (OfflineChatDataObject) cachedRealmObject;
        }

        OfflineChatDataObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(OfflineChatDataObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Searches the primary key column for the source's key; the first matching row becomes
            // the update target.
            long rowIndex = table.findFirstString(pkColumnIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey());
            // No matching row turns the call into a plain copy, so update true still inserts keys
            // that are new.
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // acceptDefault false and no excluded fields. The proxy binds to the found row
                    // without default writes, and the finally block clears the per-thread context
                    // again.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(OfflineChatDataObject.class), false, Collections.<String> emptyList());
                    realmObject = new OfflineChatDataObjectRealmProxy();
                    // Cached before update copies the fields, so a repeat of the same source
                    // within this call chain gets this proxy rather than a second lookup.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update writes into the found row. copy creates a new one, keeping the caller's update
        // flag.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by the source's chatLineKey and copies the other nineteen fields
     * into it. The cache is checked first and filled as soon as the row exists, before any field
     * is copied.
     */
    public static OfflineChatDataObject copy(Realm realm, OfflineChatDataObject newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (OfflineChatDataObject) cachedRealmObject;
        }

        // Created without applying default values; every field is copied from the source below.
        OfflineChatDataObject realmObject = realm.createObjectInternal(OfflineChatDataObject.class, ((OfflineChatDataObjectRealmProxyInterface) newObject).realmGet$chatLineKey(), false, Collections.<String>emptyList());
        // Caching before the field copies means that if this source is reached again during the
        // same call chain, it maps to this row instead of creating a second one with the same key.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        OfflineChatDataObjectRealmProxyInterface realmObjectSource = (OfflineChatDataObjectRealmProxyInterface) newObject;
        OfflineChatDataObjectRealmProxyInterface realmObjectCopy = (OfflineChatDataObjectRealmProxyInterface) realmObject;

        // chatLineKey is not copied here, because it was handed to createObjectInternal and its
        // setter throws once construction is finished. The new proxy is past construction, so each
        // setter below takes the checked row-write path, nulls included.
        realmObjectCopy.realmSet$chatRoomKey(realmObjectSource.realmGet$chatRoomKey());
        realmObjectCopy.realmSet$chatCmd(realmObjectSource.realmGet$chatCmd());
        realmObjectCopy.realmSet$chatSayId(realmObjectSource.realmGet$chatSayId());
        realmObjectCopy.realmSet$chatSayName(realmObjectSource.realmGet$chatSayName());
        realmObjectCopy.realmSet$chatGmtSendDate(realmObjectSource.realmGet$chatGmtSendDate());
        realmObjectCopy.realmSet$chatContent(realmObjectSource.realmGet$chatContent());
        realmObjectCopy.realmSet$chatContentInf(realmObjectSource.realmGet$chatContentInf());
        realmObjectCopy.realmSet$chatDestId(realmObjectSource.realmGet$chatDestId());
        realmObjectCopy.realmSet$chatGugun(realmObjectSource.realmGet$chatGugun());
        realmObjectCopy.realmSet$chatContentKind(realmObjectSource.realmGet$chatContentKind());
        realmObjectCopy.realmSet$loginUserId(realmObjectSource.realmGet$loginUserId());
        realmObjectCopy.realmSet$thumbString(realmObjectSource.realmGet$thumbString());
        realmObjectCopy.realmSet$files(realmObjectSource.realmGet$files());
        realmObjectCopy.realmSet$chatLineUnreadCount(realmObjectSource.realmGet$chatLineUnreadCount());
        realmObjectCopy.realmSet$chatLineReadCount(realmObjectSource.realmGet$chatLineReadCount());
        realmObjectCopy.realmSet$chatFontName(realmObjectSource.realmGet$chatFontName());
        realmObjectCopy.realmSet$fileNameo(realmObjectSource.realmGet$fileNameo());
        realmObjectCopy.realmSet$fileNamer(realmObjectSource.realmGet$fileNamer());
        realmObjectCopy.realmSet$fileTransState(realmObjectSource.realmGet$fileTransState());
        return realmObject;
    }

    /**
     * Writes an object directly into the table with native calls, without creating a proxy, and
     * returns its row index. A managed object from a Realm with the same path is not written
     * again; its current row index is returned instead. A key that already exists goes to the
     * duplicate primary key call instead of overwriting the row.
     */
    public static long insert(Realm realm, OfflineChatDataObject object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return proxy.realmGet$proxyState().getRow$realm().getIndex();
                }
            }
        }
        // The table, its native pointer, the column info and the primary key column are fetched
        // once and used for every write below.
        Table table = realm.getTable(OfflineChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        OfflineChatDataObjectColumnInfo columnInfo = (OfflineChatDataObjectColumnInfo) realm.schema.getColumnInfo(OfflineChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        // With a null key the search is skipped and rowIndex stays NO_MATCH, so a row is created
        // with a null key.
        String value_chatLineKey = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
        long rowIndex = Table.NO_MATCH;
        if (value_chatLineKey != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value_chatLineKey);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, value_chatLineKey);
        } else {
            // Reached when a row with this key already exists, so a second insert of key k1 goes
            // here rather than to the field writes.
            Table.throwDuplicatePrimaryKeyException(value_chatLineKey);
        }
        // The row index is cached before the fields are written, so callers can map this source
        // object to its row.
        cache.put(object, rowIndex);
        String realmGet$chatRoomKey = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
        // Null strings are skipped rather than written as null, so on the newly created row the
        // column keeps whatever creation left in it. The final false on each native setter marks
        // the write as a normal value, not a default.
        if (realmGet$chatRoomKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
        }
        // Int fields are written every time, since primitives cannot be null.
        Table.nativeSetLong(tableNativePtr, columnInfo.chatCmdIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatCmd(), false);
        String realmGet$chatSayId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
        if (realmGet$chatSayId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
        }
        String realmGet$chatSayName = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
        if (realmGet$chatSayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
        }
        String realmGet$chatGmtSendDate = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
        if (realmGet$chatGmtSendDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
        }
        String realmGet$chatContent = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
        if (realmGet$chatContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
        }
        String realmGet$chatContentInf = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
        if (realmGet$chatContentInf != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
        }
        String realmGet$chatDestId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
        if (realmGet$chatDestId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
        String realmGet$loginUserId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
        if (realmGet$loginUserId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
        }
        String realmGet$thumbString = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
        if (realmGet$thumbString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
        }
        String realmGet$files = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$files();
        if (realmGet$files != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
        String realmGet$chatFontName = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
        if (realmGet$chatFontName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
        }
        String realmGet$fileNameo = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
        if (realmGet$fileNameo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
        }
        String realmGet$fileNamer = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
        if (realmGet$fileNamer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
        }
        // The last field in schema order; the row now holds every non-null value from the object.
        Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
        return rowIndex;
    }

    /**
     * Applies the same per-object logic as the single insert. The table, pointer, column info and
     * key column are fetched once before the loop. Objects already in the cache are skipped, so an
     * iterator that yields the same object twice writes it once. Row indexes reach the caller only
     * through the cache.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(OfflineChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        OfflineChatDataObjectColumnInfo columnInfo = (OfflineChatDataObjectColumnInfo) realm.schema.getColumnInfo(OfflineChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        OfflineChatDataObject object = null;
        while (objects.hasNext()) {
            object = (OfflineChatDataObject) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                        final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                        if (otherRealm.getPath().equals(realm.getPath())) {
                            // An object already managed in a Realm with the same path only gets
                            // its row index recorded, and continue moves to the next object
                            // without writing.
                            cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                            continue;
                        }
                    }
                }
                String value_chatLineKey = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
                long rowIndex = Table.NO_MATCH;
                if (value_chatLineKey != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value_chatLineKey);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, value_chatLineKey);
                } else {
                    // A duplicate key stops the batch at this object, and rows written for earlier
                    // objects are not removed here.
                    Table.throwDuplicatePrimaryKeyException(value_chatLineKey);
                }
                // Recorded before this object's field writes, like the single insert.
                cache.put(object, rowIndex);
                String realmGet$chatRoomKey = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
                if (realmGet$chatRoomKey != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.chatCmdIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatCmd(), false);
                String realmGet$chatSayId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
                if (realmGet$chatSayId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
                }
                String realmGet$chatSayName = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
                if (realmGet$chatSayName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
                }
                String realmGet$chatGmtSendDate = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
                if (realmGet$chatGmtSendDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
                }
                String realmGet$chatContent = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
                if (realmGet$chatContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
                }
                String realmGet$chatContentInf = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
                if (realmGet$chatContentInf != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
                }
                String realmGet$chatDestId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
                if (realmGet$chatDestId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
                String realmGet$loginUserId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
                if (realmGet$loginUserId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
                }
                String realmGet$thumbString = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
                if (realmGet$thumbString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
                }
                String realmGet$files = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$files();
                if (realmGet$files != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
                String realmGet$chatFontName = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
                if (realmGet$chatFontName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
                }
                String realmGet$fileNameo = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
                if (realmGet$fileNameo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
                }
                String realmGet$fileNamer = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
                if (realmGet$fileNamer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
            }
        }
    }

    /**
     * Works like insert, but an existing row with the same key is reused instead of treated as a
     * duplicate, and every field is written. Null strings are written as null, so an old value is
     * cleared. For example, if the stored chatContent is "hi" and the object's chatContent is
     * null, the column becomes null.
     */
    public static long insertOrUpdate(Realm realm, OfflineChatDataObject object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return proxy.realmGet$proxyState().getRow$realm().getIndex();
                }
            }
        }
        Table table = realm.getTable(OfflineChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        OfflineChatDataObjectColumnInfo columnInfo = (OfflineChatDataObjectColumnInfo) realm.schema.getColumnInfo(OfflineChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        String value_chatLineKey = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
        long rowIndex = Table.NO_MATCH;
        // A null key skips the search, so a new row with a null key is created below.
        if (value_chatLineKey != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value_chatLineKey);
        }
        // A row is created only when none matched. There is no duplicate branch, so a match simply
        // becomes the write target.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, value_chatLineKey);
        }
        cache.put(object, rowIndex);
        String realmGet$chatRoomKey = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
        if (realmGet$chatRoomKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
        } else {
            // Explicit null writes are what separate this path from insert: without them an update
            // would keep the previous text.
            Table.nativeSetNull(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatCmdIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatCmd(), false);
        String realmGet$chatSayId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
        if (realmGet$chatSayId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, false);
        }
        String realmGet$chatSayName = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
        if (realmGet$chatSayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, false);
        }
        String realmGet$chatGmtSendDate = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
        if (realmGet$chatGmtSendDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, false);
        }
        String realmGet$chatContent = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
        if (realmGet$chatContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatContentIndex, rowIndex, false);
        }
        String realmGet$chatContentInf = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
        if (realmGet$chatContentInf != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, false);
        }
        String realmGet$chatDestId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
        if (realmGet$chatDestId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
        String realmGet$loginUserId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
        if (realmGet$loginUserId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, false);
        }
        String realmGet$thumbString = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
        if (realmGet$thumbString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, false);
        }
        String realmGet$files = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$files();
        if (realmGet$files != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.filesIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
        String realmGet$chatFontName = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
        if (realmGet$chatFontName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, false);
        }
        String realmGet$fileNameo = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
        if (realmGet$fileNameo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, false);
        }
        String realmGet$fileNamer = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
        if (realmGet$fileNamer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, false);
        }
        // Returns the reused or newly created row's index, which was also stored in the cache.
        Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
        return rowIndex;
    }

    /**
     * The batch form of insertOrUpdate, with the table data fetched once before the loop. Cached
     * and already-managed objects are skipped as in the batch insert. An existing key overwrites
     * that row rather than stopping the batch.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(OfflineChatDataObject.class);
        long tableNativePtr = table.getNativePtr();
        OfflineChatDataObjectColumnInfo columnInfo = (OfflineChatDataObjectColumnInfo) realm.schema.getColumnInfo(OfflineChatDataObject.class);
        long pkColumnIndex = table.getPrimaryKey();
        OfflineChatDataObject object = null;
        while (objects.hasNext()) {
            object = (OfflineChatDataObject) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                        final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                        if (otherRealm.getPath().equals(realm.getPath())) {
                            // Already managed in a Realm with the same path, so its existing row
                            // index is recorded and nothing is written.
                            cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                            continue;
                        }
                    }
                }
                String value_chatLineKey = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineKey();
                long rowIndex = Table.NO_MATCH;
                if (value_chatLineKey != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value_chatLineKey);
                }
                // Only a missing key creates a row; a match is overwritten in place by the writes
                // below.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, value_chatLineKey);
                }
                cache.put(object, rowIndex);
                String realmGet$chatRoomKey = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatRoomKey();
                if (realmGet$chatRoomKey != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, realmGet$chatRoomKey, false);
                } else {
                    // As in the single insertOrUpdate, null is written explicitly, so each of
                    // these optional columns ends up matching the object.
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatRoomKeyIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.chatCmdIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatCmd(), false);
                String realmGet$chatSayId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatSayId();
                if (realmGet$chatSayId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, realmGet$chatSayId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatSayIdIndex, rowIndex, false);
                }
                String realmGet$chatSayName = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatSayName();
                if (realmGet$chatSayName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, realmGet$chatSayName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatSayNameIndex, rowIndex, false);
                }
                String realmGet$chatGmtSendDate = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatGmtSendDate();
                if (realmGet$chatGmtSendDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, realmGet$chatGmtSendDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatGmtSendDateIndex, rowIndex, false);
                }
                String realmGet$chatContent = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContent();
                if (realmGet$chatContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatContentIndex, rowIndex, realmGet$chatContent, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatContentIndex, rowIndex, false);
                }
                String realmGet$chatContentInf = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContentInf();
                if (realmGet$chatContentInf != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, realmGet$chatContentInf, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatContentInfIndex, rowIndex, false);
                }
                String realmGet$chatDestId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatDestId();
                if (realmGet$chatDestId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, realmGet$chatDestId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatDestIdIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.chatGugunIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatGugun(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.chatContentKindIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatContentKind(), false);
                String realmGet$loginUserId = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$loginUserId();
                if (realmGet$loginUserId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, realmGet$loginUserId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.loginUserIdIndex, rowIndex, false);
                }
                String realmGet$thumbString = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$thumbString();
                if (realmGet$thumbString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, realmGet$thumbString, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.thumbStringIndex, rowIndex, false);
                }
                String realmGet$files = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$files();
                if (realmGet$files != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.filesIndex, rowIndex, realmGet$files, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.filesIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.chatLineUnreadCountIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineUnreadCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.chatLineReadCountIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatLineReadCount(), false);
                String realmGet$chatFontName = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$chatFontName();
                if (realmGet$chatFontName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, realmGet$chatFontName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.chatFontNameIndex, rowIndex, false);
                }
                String realmGet$fileNameo = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileNameo();
                if (realmGet$fileNameo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, realmGet$fileNameo, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fileNameoIndex, rowIndex, false);
                }
                String realmGet$fileNamer = ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileNamer();
                if (realmGet$fileNamer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, realmGet$fileNamer, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fileNamerIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.fileTransStateIndex, rowIndex, ((OfflineChatDataObjectRealmProxyInterface) object).realmGet$fileTransState(), false);
            }
        }
    }

    /**
     * Builds an unmanaged OfflineChatDataObject holding the managed row's current values, for use
     * outside the Realm. currentDepth and maxDepth limit how deep a copy of linked objects goes.
     * This type has no link fields, so here they only decide whether a copy is made at all. For
     * example, currentDepth 1 with maxDepth 0 returns null, and so does a null realmObject.
     */
    public static OfflineChatDataObject createDetachedCopy(OfflineChatDataObject realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Each cache entry records the shallowest depth at which that source was copied. Example:
        // a source first copied at depth 2 and met again at depth 1 gets the same unmanaged
        // object, refilled, and its entry's minDepth drops to 1. Met again at depth 3, the cached
        // object is returned as it is.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        OfflineChatDataObject unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new OfflineChatDataObject();
            // A new entry is stored before the fields are filled, so a repeat visit during this
            // copy finds it.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // The returned object is the one filled earlier; no field is re-read from the row.
                return (OfflineChatDataObject)cachedObject.object;
            }
            unmanagedObject = (OfflineChatDataObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        OfflineChatDataObjectRealmProxyInterface unmanagedCopy = (OfflineChatDataObjectRealmProxyInterface) unmanagedObject;
        OfflineChatDataObjectRealmProxyInterface realmSource = (OfflineChatDataObjectRealmProxyInterface) realmObject;
        // Unlike copy, the primary key is set too, because the target is a plain unmanaged object,
        // not a proxy bound to a row created with its key.
        unmanagedCopy.realmSet$chatLineKey(realmSource.realmGet$chatLineKey());
        unmanagedCopy.realmSet$chatRoomKey(realmSource.realmGet$chatRoomKey());
        unmanagedCopy.realmSet$chatCmd(realmSource.realmGet$chatCmd());
        unmanagedCopy.realmSet$chatSayId(realmSource.realmGet$chatSayId());
        unmanagedCopy.realmSet$chatSayName(realmSource.realmGet$chatSayName());
        unmanagedCopy.realmSet$chatGmtSendDate(realmSource.realmGet$chatGmtSendDate());
        unmanagedCopy.realmSet$chatContent(realmSource.realmGet$chatContent());
        unmanagedCopy.realmSet$chatContentInf(realmSource.realmGet$chatContentInf());
        unmanagedCopy.realmSet$chatDestId(realmSource.realmGet$chatDestId());
        unmanagedCopy.realmSet$chatGugun(realmSource.realmGet$chatGugun());
        unmanagedCopy.realmSet$chatContentKind(realmSource.realmGet$chatContentKind());
        unmanagedCopy.realmSet$loginUserId(realmSource.realmGet$loginUserId());
        unmanagedCopy.realmSet$thumbString(realmSource.realmGet$thumbString());
        unmanagedCopy.realmSet$files(realmSource.realmGet$files());
        unmanagedCopy.realmSet$chatLineUnreadCount(realmSource.realmGet$chatLineUnreadCount());
        unmanagedCopy.realmSet$chatLineReadCount(realmSource.realmGet$chatLineReadCount());
        unmanagedCopy.realmSet$chatFontName(realmSource.realmGet$chatFontName());
        unmanagedCopy.realmSet$fileNameo(realmSource.realmGet$fileNameo());
        unmanagedCopy.realmSet$fileNamer(realmSource.realmGet$fileNamer());
        unmanagedCopy.realmSet$fileTransState(realmSource.realmGet$fileTransState());

        return unmanagedObject;
    }

    /**
     * Overwrites every field except the primary key on an existing managed object with the
     * source's values, nulls for the string fields included, and returns the same managed object.
     * The target must be a constructed proxy, so each setter writes through the row and needs an
     * open write transaction.
     */
    static OfflineChatDataObject update(Realm realm, OfflineChatDataObject realmObject, OfflineChatDataObject newObject, Map<RealmModel, RealmObjectProxy> cache) {
        OfflineChatDataObjectRealmProxyInterface realmObjectTarget = (OfflineChatDataObjectRealmProxyInterface) realmObject;
        OfflineChatDataObjectRealmProxyInterface realmObjectSource = (OfflineChatDataObjectRealmProxyInterface) newObject;
        // chatLineKey is left out, because the target was found by that key and its setter throws
        // on a constructed proxy.
        realmObjectTarget.realmSet$chatRoomKey(realmObjectSource.realmGet$chatRoomKey());
        realmObjectTarget.realmSet$chatCmd(realmObjectSource.realmGet$chatCmd());
        realmObjectTarget.realmSet$chatSayId(realmObjectSource.realmGet$chatSayId());
        realmObjectTarget.realmSet$chatSayName(realmObjectSource.realmGet$chatSayName());
        realmObjectTarget.realmSet$chatGmtSendDate(realmObjectSource.realmGet$chatGmtSendDate());
        realmObjectTarget.realmSet$chatContent(realmObjectSource.realmGet$chatContent());
        realmObjectTarget.realmSet$chatContentInf(realmObjectSource.realmGet$chatContentInf());
        realmObjectTarget.realmSet$chatDestId(realmObjectSource.realmGet$chatDestId());
        realmObjectTarget.realmSet$chatGugun(realmObjectSource.realmGet$chatGugun());
        realmObjectTarget.realmSet$chatContentKind(realmObjectSource.realmGet$chatContentKind());
        realmObjectTarget.realmSet$loginUserId(realmObjectSource.realmGet$loginUserId());
        realmObjectTarget.realmSet$thumbString(realmObjectSource.realmGet$thumbString());
        realmObjectTarget.realmSet$files(realmObjectSource.realmGet$files());
        realmObjectTarget.realmSet$chatLineUnreadCount(realmObjectSource.realmGet$chatLineUnreadCount());
        realmObjectTarget.realmSet$chatLineReadCount(realmObjectSource.realmGet$chatLineReadCount());
        realmObjectTarget.realmSet$chatFontName(realmObjectSource.realmGet$chatFontName());
        realmObjectTarget.realmSet$fileNameo(realmObjectSource.realmGet$fileNameo());
        realmObjectTarget.realmSet$fileNamer(realmObjectSource.realmGet$fileNamer());
        realmObjectTarget.realmSet$fileTransState(realmObjectSource.realmGet$fileTransState());
        return realmObject;
    }

    /**
     * Renders the object as OfflineChatDataObject =
     * proxy[{chatLineKey:k1},{chatRoomKey:null},...], with one brace pair per field in schema
     * order and commas between them. An invalid object, such as one whose row was deleted or whose
     * Realm was closed, yields the text Invalid object instead of failing inside the getters.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("OfflineChatDataObject = proxy[");
        stringBuilder.append("{chatLineKey:");
        stringBuilder.append(realmGet$chatLineKey());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatRoomKey:");
        // Null strings print as the word null; int fields print as decimal numbers.
        stringBuilder.append(realmGet$chatRoomKey() != null ? realmGet$chatRoomKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chatCmd:");
        stringBuilder.append(realmGet$chatCmd());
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
        stringBuilder.append("{files:");
        stringBuilder.append(realmGet$files() != null ? realmGet$files() : "null");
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
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives Realm code and the static helpers above access to this proxy's Realm and row;
     * copyOrUpdate, insert and insertOrUpdate read it to detect objects that are already managed.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes row identity, not field values. The Realm file path, the table name and the row index
     * are combined with the usual 17 and 31 multipliers. The index is folded from 64 to 32 bits by
     * XOR of its two halves: row 5 contributes 5, and row 4294967301 contributes 4. Proxies that
     * equals treats as equal share all three inputs, and so share the hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row: same Realm path, same table name and
     * same row index. Field contents are never compared. Because the classes must match, an
     * unmanaged OfflineChatDataObject never equals a proxy, even with identical values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OfflineChatDataObjectRealmProxy aOfflineChatDataObject = (OfflineChatDataObjectRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aOfflineChatDataObject.proxyState.getRealm$realm().getPath();
        // This ternary is a null-safe comparison: two null paths count as equal, and one null
        // against a non-null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aOfflineChatDataObject.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, once file and table are known to match, since an index
        // alone identifies a row only within one table.
        if (proxyState.getRow$realm().getIndex() != aOfflineChatDataObject.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
