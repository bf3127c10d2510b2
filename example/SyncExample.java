/*
 * Runs the synchronization module end to end from a main method. configure saves the access,
 * field-mapping, status-mapping, subject and classification rows for one source bill type; main
 * then saves a currency, two bills and an image-map row, and feeds a sequence of messages to
 * DataSynchronizationConsumer and one image message to ImageStatusSynchronizationConsumer. After
 * every delivery print reads back dhc_mybilllist and dhc_synexception, so the effect of each
 * message shows in order. The configuration has to be saved before the first message, and bill2's
 * status change has to be saved before the updateStatus message, or the consumers find nothing to
 * map or to update.
 */
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.image.dto.ImageStatusSynMessage;
import kd.bos.mq.MessageAcker;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.bill.consumer.DataSynchronizationConsumer;
import kd.fi.dhc.bill.consumer.ImageStatusSynchronizationConsumer;
import kd.fi.dhc.enums.BillOperationEnum;
import kd.sdk.fi.dhc.extpoint.ISynchronizationDataExtPlugin;

/**
 * Plays the host platform: puts the configuration, two payment requests and an image-map row into
 * the stand-in's store, then delivers MQ messages to the module's two consumers and prints what
 * each leaves in dhc_mybilllist and in the kept failures.
 */
public class SyncExample {

    /**
     * Entity number of the source bill that every configuration row and most messages refer to.
     */
    private static final String BILL = "fr_glreim_paybill";

    /**
     * An extension plug-in, registered in META-INF/services, that also copies the request-bill type.
     */
    public static class RequestBillTypePlugin implements ISynchronizationDataExtPlugin {
        /**
         * Returns one mapping whatever entityNumber is, so dhc_mybilllist's requestbilltype is
         * filled from the source field of the same name.
         */
        @Override
        public Map<String, String> addMappingFields(String entityNumber) {
            return Collections.singletonMap("requestbilltype", "requestbilltype");
        }
    }

    /**
     * Shared by every delivery; it only prints, so the output shows whether the consumer
     * acknowledged or discarded each message id.
     */
    private static final MessageAcker ACKER = new MessageAcker() {
        @Override
        public void ack(String msgId) {
            System.out.println("=> message " + msgId + " acknowledged");
        }

        @Override
        public void discard(String msgId) {
            System.out.println("=> message " + msgId + " discarded");
        }
    };

    public static void main(String[] args) {
        configure();
        // The currency is saved first so bill1 can reference it; print shows it by its number, and
        // bill2, which has none, prints null there.
        DynamicObject cny = save("bd_currency", "number", "CNY", "name", "人民币", "sign", "¥");
        // bill1 starts in status "A", which the status mapping turns into reimburse code "0"; its
        // amount carries three decimals.
        DynamicObject bill1 = save(BILL, "billno", "FKSQ-0001", "billstatus", "A", "createtime", new Date(), "company", 1001L,
                "applicant", 2001L, "creator", 2001L, "currency", cny, "amount", new BigDecimal("1234.561"), "requestbilltype", "reimpaybill");
        DynamicObject bill2 = save(BILL, "billno", "FKSQ-0002", "billstatus", "B", "createtime", new Date(), "company", 1001L,
                "applicant", 2002L, "creator", 2002L, "amount", new BigDecimal("88.004"), "requestbilltype", "taxpay");
        // Image-map row keyed by bill1's pk as text; SynchronizationTest expects such a state ("2"
        // here) to be copied into imagestatus on data sync.
        save("task_billimagemap", "billid", bill1.getPkValue().toString(), "imagestate", "2");

        DataSynchronizationConsumer dataConsumer = new DataSynchronizationConsumer();
        // Message 1 saves both bills, so dhc_mybilllist gets one row per id.
        deliver(dataConsumer, "1", BillOperationEnum.SAVE_OR_UPDATE.getValue(), BILL, bill1.getPkValue(), bill2.getPkValue());

        // bill2 goes from "B" to "D" and is saved before message 2, so the status update finds a
        // changed status; "D" maps to reimburse code "2".
        bill2.set("billstatus", "D");
        SaveServiceHelper.save(new DynamicObject[]{bill2});
        deliver(dataConsumer, "2", BillOperationEnum.UPDATE_STATUS.getValue(), BILL, bill1.getPkValue(), bill2.getPkValue());

        // bill2 has no task_billimagemap row, so, as
        // imageStateUploadingOrAbandonedKeepsRowAndNoMappingTakesMessageState expects, the
        // message's state "3" is the one written.
        ImageStatusSynMessage image = new ImageStatusSynMessage();
        image.setBillId(bill2.getPkValue().toString());
        image.setImageState("3");
        image.setBillType(BILL);
        System.out.println("\n### image state " + image.getImageState() + " for bill " + image.getBillId());
        new ImageStatusSynchronizationConsumer().onMessage(image, "3", false, ACKER);
        print();

        // Deletes the row of bill1 only; bill2's row stays.
        deliver(dataConsumer, "4", BillOperationEnum.DELETE.getValue(), BILL, bill1.getPkValue());
        // fr_glreim_recbill has no dhc_billaccessed or mapping rows; SynchronizationTest expects
        // such a message to leave a kept failure and still be acknowledged.
        deliver(dataConsumer, "5", BillOperationEnum.SAVE_OR_UPDATE.getValue(), "fr_glreim_recbill", 900001L);
        // "archive" is none of the BillOperationEnum values; SynchronizationTest expects such a
        // message to be discarded.
        deliver(dataConsumer, "6", "archive", BILL, bill2.getPkValue());
    }

    /**
     * The module's configuration of the payment request, as an administrator would enter it.
     */
    private static void configure() {
        // Without this access row the bill is not synchronized at all, as
        // syncSkipsBillsNotAccessedAndDeletesRowsOfGoneBills checks.
        save("dhc_billaccessed", "accessedbillnew", BILL, "masterid", 1L);
        // Each target field is mapped to the source field of the same name; leaving one out, as
        // the test's configure("applicant") does, makes the sync fail with a kept failure.
        String[] fields = {"billno", "billstatus", "createtime", "company", "applicant", "creator", "amount", "currency"};
        for (String field : fields) {
            // Any row whose mappingtypenumber is not "status" is read by getFiledMappingMap as
            // target field (mappingnumber) to source field (tag).
            save("dhc_bill_mapping", "billnumber", BILL, "mappingnumber", field, "tag", field, "mappingtypenumber", "basic");
        }
        // Pairs of {source status, reimburse code}; "B" and "C" both map to "1".
        String[][] statuses = {{"A", "0"}, {"B", "1"}, {"C", "1"}, {"D", "2"}};
        for (String[] status : statuses) {
            // Saved the way getStatusMap reads them: the source status goes in "tag", the code in
            // "mappingnumber".
            save("dhc_bill_mapping", "billnumber", BILL, "mappingnumber", status[1], "tag", status[0], "mappingtypenumber", "status");
        }
        DynamicObject subject = BusinessDataServiceHelper.newDynamicObject("dhc_billsubject");
        subject.set("billnumber", BILL);
        // Each rule is {seq, pretext, mark, posttext}; parts are ordered by seq and joined with
        // "_", so this subject reads request bill type, amount, status, then bill number.
        Object[][] rules = {{3, "", "billstatus", ""}, {1, "", "requestbilltype", ""}, {2, "金额", "amount", "元"}, {4, "单号 ", "billno", ""}};
        for (Object[] rule : rules) {
            DynamicObject entry = subject.getDynamicObjectCollection("entryentity").addNew();
            entry.set("seq", rule[0]);
            entry.set("pretext", rule[1]);
            entry.set("mark", rule[2]);
            entry.set("posttext", rule[3]);
        }
        SaveServiceHelper.save(new DynamicObject[]{subject});
        // Lists BILL in a classification entry, which gives the rows their billkind through
        // BillClassificationUtil.
        DynamicObject classification = BusinessDataServiceHelper.newDynamicObject("dhc_blclasify");
        classification.getDynamicObjectCollection("entryentity").addNew().set("bill", BILL);
        SaveServiceHelper.save(new DynamicObject[]{classification});
    }

    /**
     * The varargs are name/value pairs taken two at a time; an odd count ends in an
     * ArrayIndexOutOfBoundsException at i + 1. The saved row is returned so callers can use its
     * pk.
     */
    private static DynamicObject save(String entityNumber, Object... namesAndValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    /**
     * Builds the message as a map with operation, formMetaId and an ids list, the same shape
     * SynchronizationTest delivers, then prints the tables so each message's effect follows it.
     */
    private static void deliver(DataSynchronizationConsumer consumer, String msgId, String operation, String entityNumber, Object... ids) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("operation", operation);
        msg.put("formMetaId", entityNumber);
        msg.put("ids", Arrays.asList(ids));
        System.out.println("\n### message " + msgId + ": " + msg);
        consumer.onMessage(msg, msgId, false, ACKER);
        print();
    }

    /**
     * Prints every row of both tables, since both queries pass a null filter.
     */
    private static void print() {
        System.out.println("dhc_mybilllist:");
        String[] fields = {"billid", "billno", "billnew", "bill", "billkind", "billsubject", "billstatus", "billstatusext", "reimbursestatus",
                "imagestatus", "imageupdatetime", "amount", "currency", "company", "applicant", "creator", "createtime", "requestbilltype"};
        for (DynamicObject row : QueryServiceHelper.query("dhc_mybilllist", String.join(",", fields), null)) {
            StringBuilder line = new StringBuilder(" ");
            for (String field : fields) {
                Object value = row.get(field);
                // Reference values such as currency are printed by their number rather than as a
                // whole object.
                line.append(' ').append(field).append('=').append(value instanceof DynamicObject ? ((DynamicObject) value).getString("number") : value);
            }
            System.out.println(line);
        }
        System.out.println("kept failures:");
        for (DynamicObject row : QueryServiceHelper.query("dhc_synexception", "billtype,billid,classname,message,exception", null)) {
            System.out.println("  " + row.getString("billtype") + " " + row.get("billid") + " " + row.getString("classname") + ": "
                    + row.getString("message") + " " + row.getString("exception"));
        }
    }
}
