/*
 * JUnit tests drive the two consumers, the executor and the helpers against stored entities, and
 * every test starts from the empty entities that clear leaves. configure, subject and bill save
 * the configuration and a bill with two entry rows; deliver and image send messages whose ids are
 * a letter plus the count of acks so far, so the acks list records each outcome in order.
 * Assertions read back dhc_mybilllist and dhc_synexception. MappingPlugin's static MAPPINGS is
 * shared by all tests, so clear resets it together with the tables.
 */
package kd.fi.dhc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.image.dto.ImageStatusSynMessage;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.bill.consumer.DataSynchronizationConsumer;
import kd.fi.dhc.bill.consumer.ImageStatusSynchronizationConsumer;
import kd.fi.dhc.bizext.CallExtPluginResponseHelper;
import kd.fi.dhc.constant.EntityField;
import kd.fi.dhc.enums.BillOperationEnum;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.enums.ReimburseStatusEnum;
import kd.fi.dhc.enums.RequestBillTypeEnum;
import kd.fi.dhc.executor.DataSynchronizationExecutor;
import kd.sdk.fi.dhc.extpoint.ISynchronizationDataExtPlugin;

class SynchronizationTest {

    private static final String BILL = "fr_glreim_paybill";
    private static final String SAVE = BillOperationEnum.SAVE_OR_UPDATE.getValue();

    /**
     * Registered in META-INF/services; each test sets the mappings that it needs.
     */
    public static class MappingPlugin implements ISynchronizationDataExtPlugin {
        /**
         * Static and shared by every test; LinkedHashMap keeps the order in which a test adds
         * mappings.
         */
        static final Map<String, String> MAPPINGS = new LinkedHashMap<>();

        @Override
        public Map<String, String> addMappingFields(String entityNumber) {
            // Hands out a copy, so changes made by the caller never reach MAPPINGS.
            return new LinkedHashMap<>(MAPPINGS);
        }
    }

    /**
     * Holds "ack id" or "discard id" in arrival order; its size also numbers the next message id.
     */
    private final List<String> acks = new ArrayList<>();
    private final MessageAcker acker = new MessageAcker() {
        @Override
        public void ack(String msgId) {
            acks.add("ack " + msgId);
        }

        @Override
        public void discard(String msgId) {
            acks.add("discard " + msgId);
        }
    };

    @BeforeEach
    void clear() {
        // A null filter deletes all rows, so row counts and unfiltered queryOne calls see only
        // what the current test saved.
        for (String entity : new String[]{"dhc_billaccessed", "dhc_bill_mapping", "dhc_billsubject", "dhc_blclasify",
                "dhc_mybilllist", "dhc_synexception", BILL, "task_billimagemap", "bd_currency"}) {
            DeleteServiceHelper.delete(entity, null);
        }
        // Without this, mappings added by one test would still be returned in the next.
        MappingPlugin.MAPPINGS.clear();
        acks.clear();
    }

    private static DynamicObject save(String entityNumber, Object... namesAndValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    /**
     * The bill's configuration; a must field or "status" in leaveOut is left unconfigured.
     */
    private static void configure(String... leaveOut) {
        save("dhc_billaccessed", "accessedbillnew", BILL, "masterid", 1L);
        // These rows carry no mappingtypenumber; getFiledMappingMap treats every row that is not
        // "status" as a field mapping.
        for (String field : new String[]{"billno", "billstatus", "createtime", "company", "applicant", "creator", "amount", "currency"}) {
            if (!Arrays.asList(leaveOut).contains(field)) {
                save("dhc_bill_mapping", "billnumber", BILL, "mappingnumber", field, "tag", field);
            }
        }
        if (!Arrays.asList(leaveOut).contains("status")) {
            // Only "A" maps to "0" and "B" to "1".
            save("dhc_bill_mapping", "billnumber", BILL, "mappingnumber", "0", "tag", "A", "mappingtypenumber", "status");
            save("dhc_bill_mapping", "billnumber", BILL, "mappingnumber", "1", "tag", "B", "mappingtypenumber", "status");
        }
        // The entries are not in seq order; the expected subjects show request bill type (seq 1),
        // status (seq 2), then amount (seq 3).
        subject(new Object[]{2, "", "billstatus", ""}, new Object[]{1, "", "requestbilltype", ""}, new Object[]{3, "金额", "amount", "元"});
    }

    private static void subject(Object[]... rules) {
        // Deleting first makes a later subject call replace the subject that configure saved,
        // instead of adding a second one for BILL.
        DeleteServiceHelper.delete("dhc_billsubject", null);
        DynamicObject subject = BusinessDataServiceHelper.newDynamicObject("dhc_billsubject");
        subject.set("billnumber", BILL);
        for (Object[] rule : rules) {
            DynamicObject entry = subject.getDynamicObjectCollection("entryentity").addNew();
            entry.set("seq", rule[0]);
            entry.set("pretext", rule[1]);
            entry.set("mark", rule[2]);
            entry.set("posttext", rule[3]);
        }
        SaveServiceHelper.save(new DynamicObject[]{subject});
    }

    /**
     * Each bill has status-derived bill number "FK-" + status, amount 12.341, and entry rows with
     * payamount 5.001 and 7.
     */
    private static DynamicObject bill(String status) {
        DynamicObject cny = save("bd_currency", "number", "CNY", "sign", "¥");
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(BILL);
        bill.set("billno", "FK-" + status);
        bill.set("billstatus", status);
        bill.set("createtime", new Date());
        bill.set("company", 1001L);
        bill.set("applicant", 2001L);
        bill.set("creator", 2001L);
        bill.set("currency", cny);
        bill.set("amount", new BigDecimal("12.341"));
        bill.set("requestbilltype", "reimpaybill");
        DynamicObjectCollection entries = bill.getDynamicObjectCollection("entryentity");
        entries.addNew().set("payamount", new BigDecimal("5.001"));
        entries.addNew().set("payamount", new BigDecimal("7"));
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return bill;
    }

    /**
     * The id is "m" plus the number of acks so far: m0 for the first message, m1 after one ack or
     * discard.
     */
    private void deliver(String operation, String entityNumber, Object... ids) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("operation", operation);
        msg.put("formMetaId", entityNumber);
        msg.put("ids", Arrays.asList(ids));
        new DataSynchronizationConsumer().onMessage(msg, "m" + acks.size(), false, acker);
    }

    private void image(DynamicObject bill, String state) {
        ImageStatusSynMessage msg = new ImageStatusSynMessage();
        msg.setBillId(bill.getPkValue().toString());
        msg.setImageState(state);
        msg.setBillType(BILL);
        new ImageStatusSynchronizationConsumer().onMessage(msg, "i" + acks.size(), false, acker);
    }

    /**
     * Returns null when the bill has no row, which statusSyncUpdatesChangedRowsOnly relies on.
     */
    private static DynamicObject row(DynamicObject bill) {
        return QueryServiceHelper.queryOne("dhc_mybilllist", "", new QFilter("billid", "=", bill.getPkValue()).toArray());
    }

    private static int rowCount() {
        return QueryServiceHelper.query("dhc_mybilllist", "", null).size();
    }

    @Test
    void dataSyncFillsRowFromSourceBill() {
        configure();
        DynamicObject classification = BusinessDataServiceHelper.newDynamicObject("dhc_blclasify");
        classification.getDynamicObjectCollection("entryentity").addNew().set("bill", BILL);
        SaveServiceHelper.save(new DynamicObject[]{classification});
        // Status "B" maps to reimburse code "1" through configure's status rows.
        DynamicObject bill = bill("B");
        // The image-map state "2" is expected in imagestatus.
        save("task_billimagemap", "billid", bill.getPkValue().toString(), "imagestate", "2");

        deliver(SAVE, BILL, bill.getPkValue());

        DynamicObject row = row(bill);
        // Traced by seq: the request bill type's name, then the status text, then "金额" + sign +
        // amount + "元"; the amount 12.341 is expected as ¥12.35.
        assertEquals("标准总账付款申请单_已提交_金额¥12.35元", row.getString("billsubject"));
        assertEquals("FK-B", row.getString("billno"));
        assertEquals("B", row.getString("billstatus"));
        assertEquals("已提交", row.getString("billstatusext"));
        assertEquals("1", row.getString("reimbursestatus"));
        assertEquals("2", row.getString("imagestatus"));
        // billkind holds the pk of the classification that lists BILL.
        assertEquals(classification.getPkValue(), row.get("billkind"));
        assertEquals(BILL, row.get("bill"));
        assertEquals(BILL, row.get("billnew"));
        assertEquals(2001L, row.get("applicant"));
        assertEquals("¥", row.getDynamicObject("currency").getString("sign"));
        assertEquals(Collections.singletonList("ack m0"), acks);
    }

    /**
     * unchanged keeps status "A", changed moves to "B", and withoutRow never gets a row.
     */
    @Test
    void statusSyncUpdatesChangedRowsOnly() {
        configure();
        DynamicObject unchanged = bill("A");
        DynamicObject changed = bill("A");
        DynamicObject withoutRow = bill("B");
        deliver(SAVE, BILL, unchanged.getPkValue(), changed.getPkValue());
        DynamicObject unchangedRow = row(unchanged);
        // A marker in the unchanged row: it survives only if the status sync leaves rows whose
        // status did not change.
        unchangedRow.set("billstatusext", "kept");
        changed.set("billstatus", "B");
        SaveServiceHelper.save(new DynamicObject[]{unchangedRow, changed});

        // withoutRow still has no row afterwards, so a status update does not create rows.
        deliver(BillOperationEnum.UPDATE_STATUS.getValue(), BILL, unchanged.getPkValue(), changed.getPkValue(), withoutRow.getPkValue());

        assertEquals("kept", row(unchanged).getString("billstatusext"));
        assertEquals("B", row(changed).getString("billstatus"));
        assertEquals("已提交", row(changed).getString("billstatusext"));
        assertEquals("1", row(changed).getString("reimbursestatus"));
        assertNull(row(withoutRow));
    }

    @Test
    void deleteSyncDeletesRowsOfThatEntityOnly() {
        configure();
        DynamicObject deleted = bill("A");
        DynamicObject kept = bill("A");
        deliver(SAVE, BILL, deleted.getPkValue(), kept.getPkValue());
        // A second row with the same billid but another entity in billnew; the delete must leave
        // it.
        save("dhc_mybilllist", "billid", deleted.getPkValue(), "billnew", "fr_glreim_recbill");

        deliver(BillOperationEnum.DELETE.getValue(), BILL, deleted.getPkValue());

        assertEquals("fr_glreim_recbill", row(deleted).getString("billnew"));
        // Two rows remain: the kept bill's row and the fr_glreim_recbill row.
        assertEquals(2, rowCount());
    }

    @Test
    void failedSyncIsKeptAndAcknowledged() {
        // fr_glreim_recbill has no configuration in this test, which saves none.
        deliver(SAVE, "fr_glreim_recbill", 7L);
        deliver(SAVE, "fr_glreim_recbill");
        // The msgId "empty" counts as one ack, so the next deliver gets m3: m0, m1 and "empty"
        // come before it.
        new DataSynchronizationConsumer().onMessage("", "empty", false, acker);
        deliver("archive", BILL, 7L);

        DynamicObject failure = QueryServiceHelper.queryOne("dhc_synexception", "", null);
        assertEquals("fr_glreim_recbill", failure.getString("billtype"));
        assertEquals(7L, failure.get("billid"));
        assertEquals("DataSynchronizationConsumer", failure.getString("classname"));
        assertEquals("同步数据消费类“saveOrUpdate”出现异常。", failure.getString("message"));
        assertTrue(failure.getString("exception").contains("元数据fr_glreim_recbill不存在报账单据配置"));
        // The kept failure holds the message as JSON, here with the ids list [7].
        assertTrue(failure.getString("mqmessage").contains("\"ids\":[7]"));
        assertEquals(Arrays.asList("ack m0", "ack m1", "ack empty", "discard m3"), acks);
    }

    /**
     * clear is called directly between cases so that each assertFailure starts with empty tables
     * and acks, which is why each one expects "ack m0".
     */
    @Test
    void mappingErrorsAreKeptAsFailures() {
        configure("applicant");
        assertFailure("缺少必须映射的字段");
        clear();
        configure("status");
        assertFailure("缺少“报账状态”配置");
        clear();
        configure();
        // The tag names a source field that BILL's metadata does not have.
        save("dhc_bill_mapping", "billnumber", BILL, "mappingnumber", "businessstatus", "tag", "nosuchfield");
        assertFailure("包含未知属性：nosuchfield");
    }

    /**
     * A configuration error leaves a kept failure for the bill and no dhc_mybilllist row, yet the
     * message is still acknowledged once.
     */
    private void assertFailure(String text) {
        DynamicObject bill = bill("A");
        deliver(SAVE, BILL, bill.getPkValue());
        DynamicObject failure = QueryServiceHelper.queryOne("dhc_synexception", "", null);
        assertEquals(bill.getPkValue(), failure.get("billid"));
        assertTrue(failure.getString("exception").contains(text), failure.getString("exception"));
        assertEquals(0, rowCount());
        assertEquals(Collections.singletonList("ack m0"), acks);
    }

    @Test
    void syncSkipsBillsNotAccessedAndDeletesRowsOfGoneBills() {
        configure();
        DynamicObject gone = bill("A");
        deliver(SAVE, BILL, gone.getPkValue());
        assertEquals(1, rowCount());
        // Once the source bill is gone, a saveOrUpdate for its id removes the row instead of
        // refreshing it.
        DeleteServiceHelper.delete(BILL, new QFilter("id", "=", gone.getPkValue()).toArray());
        deliver(SAVE, BILL, gone.getPkValue());
        assertEquals(0, rowCount());

        // Without a dhc_billaccessed row, saveOrUpdate writes nothing.
        DeleteServiceHelper.delete("dhc_billaccessed", null);
        deliver(SAVE, BILL, bill("A").getPkValue());
        assertEquals(0, rowCount());
    }

    @Test
    void imageStatusSyncTakesMappedState() {
        configure();
        DynamicObject bill = bill("A");
        deliver(SAVE, BILL, bill.getPkValue());
        save("task_billimagemap", "billid", bill.getPkValue().toString(), "imagestate", "4");

        // The mapped state "4" is expected to win over the message's "9".
        image(bill, "9");

        assertEquals("4", row(bill).getString("imagestatus"));
        // acks.get(1), because the data message before it took index 0 as m0.
        assertEquals("ack i1", acks.get(1));
    }

    @Test
    void imageStateUploadingOrAbandonedKeepsRowAndNoMappingTakesMessageState() {
        configure();
        DynamicObject uploading = bill("A");
        DynamicObject abandoned = bill("A");
        DynamicObject unmapped = bill("A");
        deliver(SAVE, BILL, uploading.getPkValue(), abandoned.getPkValue(), unmapped.getPkValue());
        // Mapped state "1" here and "5" below are both expected to leave imagestatus "0", while
        // the bill without a mapping takes the message's "3".
        save("task_billimagemap", "billid", uploading.getPkValue().toString(), "imagestate", "1");
        save("task_billimagemap", "billid", abandoned.getPkValue().toString(), "imagestate", "5");

        for (DynamicObject bill : new DynamicObject[]{uploading, abandoned, unmapped}) {
            image(bill, "3");
        }

        assertEquals("0", row(uploading).getString("imagestatus"));
        assertEquals("0", row(abandoned).getString("imagestatus"));
        assertEquals("3", row(unmapped).getString("imagestatus"));
    }

    @Test
    void directSyncOfLoadedBills() {
        configure();
        DynamicObject bill = bill("A");
        DynamicObject[] loaded = BusinessDataServiceHelper.load(new Object[]{bill.getPkValue()}, EntityMetadataCache.getDataEntityType(BILL));

        // Runs the sync directly on loaded bills, without any message or acker.
        new DataSynchronizationExecutor(loaded, DataSynTypeEnum.SYN_DATA).execute();

        // Status "A" gives a different status text than "B" in dataSyncFillsRowFromSourceBill.
        assertEquals("标准总账付款申请单_暂存_金额¥12.35元", row(bill).getString("billsubject"));
    }

    @Test
    void billSubjectWalksEntriesKeepsSeparatorsAndIsCutAt250() {
        configure();
        // The subject call replaces configure's subject. Traced: "A" + first entry's 5.001 shown
        // as 5.01, then an empty part, then "C", then 300 z, joined by "_": 5 + 1 + 0 + 1 + 1 + 1
        // + 300 = 309 characters, cut to 250.
        subject(new Object[]{1, "A", "entryentity.payamount", ""}, new Object[]{2, "", "", ""}, new Object[]{3, "C", "", ""},
                new Object[]{4, String.join("", Collections.nCopies(300, "z")), "", ""});
        DynamicObject bill = bill("A");

        deliver(SAVE, BILL, bill.getPkValue());

        String subject = row(bill).getString("billsubject");
        assertTrue(subject.startsWith("A5.01__C_zzz"), subject);
        assertEquals(250, subject.length());
    }

    @Test
    void extensionMappingsAreCopied() {
        configure();
        MappingPlugin.MAPPINGS.put("requestbilltype", "requestbilltype");
        // An "entry.field" target is filled from an "entry.field" source, one target entry row per
        // source row, in order.
        MappingPlugin.MAPPINGS.put("billentry.entryamount", "entryentity.payamount");
        DynamicObject bill = bill("A");

        deliver(SAVE, BILL, bill.getPkValue());

        DynamicObject row = row(bill);
        assertEquals("reimpaybill", row.getString("requestbilltype"));
        DynamicObjectCollection entries = row.getDynamicObjectCollection("billentry");
        // Entry values are expected unrounded: 5.001 stays 5.001.
        assertEquals(new BigDecimal("5.001"), entries.get(0).get("entryamount"));
        assertEquals(new BigDecimal("7"), entries.get(1).get("entryamount"));
    }

    @Test
    void invalidExtensionMappingsAreRejected() {
        // No configure here; the helper is checked on its own.
        MappingPlugin.MAPPINGS.put("nosuchfield", "billno");
        MappingPlugin.MAPPINGS.put("billentry", "entryentity");
        MappingPlugin.MAPPINGS.put("billentry.note", "billno");
        MappingPlugin.MAPPINGS.put("billentry.nosuchfield", "entryentity.remark");
        MappingPlugin.MAPPINGS.put("billentry.entryamount", "entryentity.payamount");
        MappingPlugin.MAPPINGS.put("billentry.remark", "otherentry.remark");
        MappingPlugin.MAPPINGS.put("creator.name", "creator");

        Map<String, String> expected = new HashMap<>();
        expected.put("billentry.entryamount", "entryentity.payamount");
        expected.put("creator", "creator");
        // Only the entry-to-entry mapping survives, and "creator.name" is expected as "creator";
        // the unknown target field, the whole-entry mapping, the header source for an entry
        // target, the unknown entry field and the otherentry source are dropped.
        assertEquals(expected, CallExtPluginResponseHelper.getExtMappingFields(BILL));
    }

    @Test
    void namesAndCodes() {
        assertEquals(RequestBillTypeEnum.APPLYBILL, RequestBillTypeEnum.getTypeByVal("A"));
        assertEquals("标准总账收款申请单", RequestBillTypeEnum.getTypeByValAndBillType("A", "fr_glreim_recbill").getName());
        // The value "A" has a name for fr_glreim_recbill but none for BILL.
        assertNull(RequestBillTypeEnum.getTypeByValAndBillType("A", BILL));
        assertEquals(2, ReimburseStatusEnum.HAVE_BEEN_REIMBURSED.getValue());
        assertEquals("报账完成", ReimburseStatusEnum.HAVE_BEEN_REIMBURSED.getName());
        // buildSelectField joins its fields with commas.
        assertEquals("id,billno", EntityField.buildSelectField(EntityField.ID, EntityField.DHC_MBL_BILLNO));
    }
}
