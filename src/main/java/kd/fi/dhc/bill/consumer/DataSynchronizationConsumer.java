/*
 * Consumes bill-synchronization queue messages and routes each one by its operation code. Each
 * message is a map with the operation, the entity number under "formMetaId" and a list of bill
 * ids. Deletes remove the matching dhc_mybilllist rows directly, while status updates and
 * save-or-update pass the ids to a DataSynchronizationExecutor with the matching sync type. A
 * failure in any handled branch is logged and recorded through SynDataExceptionService with the
 * serialized message, and the message is still acknowledged. Messages with an unrecognised
 * operation are discarded rather than acknowledged.
 */
package kd.fi.dhc.bill.consumer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.dhc.enums.BillOperationEnum;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.executor.DataSynchronizationExecutor;
import kd.fi.dhc.service.SynDataExceptionService;

/**
 * @Description: 单据数据同步MQ消息消费之后的业务实现
 */
public class DataSynchronizationConsumer implements MessageConsumer {

    private static final Log log = LogFactory.getLog(DataSynchronizationConsumer.class);

    @Override
    public void onMessage(Object msg, String msgId, boolean isResend, MessageAcker messageAcker) {
        log.debug("成功进入人人报账数据同步消费者实现类:" + this.getClass().getName() + "，mq传入消息: " + msg + ", msgId: " + msgId + ", is resend: " + isResend);
        // An empty message is acknowledged so it leaves the queue without any work being done.
        if (StringUtils.isEmpty(msg.toString())) {
            log.debug("消息队列中 message 为空,不用消费");
            messageAcker.ack(msgId);
            return;
        }
        // The payload is read as a map; the three keys read below drive the whole dispatch.
        Map<String, Object> dataMap = (Map) msg;

        String operation = (String) dataMap.get("operation");
        String entityNumber = (String) dataMap.get("formMetaId");
        List<Object> ids = (List) dataMap.get("ids");
        if (BillOperationEnum.DELETE.getValue().equals(operation)) {
            try {
                //同步删除
                deleteData(entityNumber, ids);
            } catch (Throwable e) {
                log.error("删除我的报账-" + entityNumber + "-单据类型数据：" + ids + "出现异常" + e.getMessage(), e);
                this.recordErrorException(entityNumber, ids, operation, e, msg);
            }
            // Acknowledged even after a failure, so recovery depends on the recorded exception
            // rather than on redelivery.
            messageAcker.ack(msgId);
        } else if (BillOperationEnum.UPDATE_STATUS.getValue().equals(operation)) {
            try {
                //同步更新状态
                DataSynchronizationExecutor executor = new DataSynchronizationExecutor(entityNumber, new HashSet<>(ids), DataSynTypeEnum.SYN_STATUS);
                executor.execute();
            } catch (Throwable e) {
                log.error("处理单据数据[" + entityNumber + '-' + ids + '-' + operation + "]存入我的报账异常，" + e.getMessage(), e);
                this.recordErrorException(entityNumber, ids, operation, e, msg);
            }
            messageAcker.ack(msgId);
        } else if (BillOperationEnum.SAVE_OR_UPDATE.getValue().equals(operation)) {
            try {
                //同步保存
                DataSynchronizationExecutor executor = new DataSynchronizationExecutor(entityNumber, new HashSet<>(ids), DataSynTypeEnum.SYN_DATA);
                executor.execute();
            } catch (Throwable e) {
                log.error("处理单据数据[" + entityNumber + '-' + ids + '-' + operation + "]存入我的报账异常，" + e.getMessage(), e);
                this.recordErrorException(entityNumber, ids, operation, e, msg);
            }
            messageAcker.ack(msgId);
        } else {
            messageAcker.discard(msgId);
        }
    }

    /**
     * dhc_mybilllist 删除单据信息
     *
     * @param entityNumber 单据类型
     * @param ids          单据 id
     */
    private void deleteData(String entityNumber, List<Object> ids) {
        // Both filters must match: a row is deleted only when its billid is in the list and its
        // billnew reference equals the entity number, so the same ids under another bill type are
        // left alone.
        QFilter billIdFilter = new QFilter("billid", "in", ids);
        QFilter formMetaIdFilter = new QFilter("billnew.id", "=", entityNumber);
        DeleteServiceHelper.delete("dhc_mybilllist", new QFilter[]{billIdFilter, formMetaIdFilter});
    }

    private void recordErrorException(String entityNumber, List<Object> ids, String operation, Throwable e, Object mqMsg) {
        // Every id is converted through its string form, e.g. an Integer 42 or the string "42"
        // both become 42L. The error is then stored with the operation in the localized message,
        // the consumer's class and method name, and the JSON of the original message.
        List<Long> pkIds = ids.stream().map(i -> Long.parseLong(i.toString())).collect(Collectors.toList());
        String errorMsg = String.format(
                ResManager.loadKDString("同步数据消费类“%s”出现异常。", "DataSynchronizationConsumer_0", "fi-dhc-common", new Object[0]),
                operation);
        SynDataExceptionService exService = new SynDataExceptionService();
        exService.saveException(
                entityNumber,
                DataSynchronizationConsumer.class.getSimpleName(),
                "onMessage",
                e,
                errorMsg,
                SerializationUtils.toJsonString(mqMsg),
                true,
                pkIds);
    }

}
