/*
 * Consumes image-status messages and copies an image state onto the matching dhc_mybilllist rows.
 * onMessage accepts only ImageStatusSynMessage payloads, passes the bill id and state to
 * updateImageStatus, and records any exception through SynImageExceptionService. Empty and wrongly
 * typed messages are acknowledged as well as handled ones. updateImageStatus prefers the state
 * held in task_billimagemap over the state carried by the message. It uses the message's state
 * only when the mapping table has no row for the bill.
 */
package kd.fi.dhc.bill.consumer;

import java.util.Collections;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.image.dto.ImageStatusSynMessage;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.dhc.service.SynImageExceptionService;

/**
 * @Description: 影像状态引入MQ消息消费之后的业务实现
 */
public class ImageStatusSynchronizationConsumer implements MessageConsumer {

    private static final Log log = LogFactory.getLog(ImageStatusSynchronizationConsumer.class);
    // 上传中
    private static final String IMAGE_UPLOADING = "1";
    // 废弃
    private static final String IMAGE_ABANDON = "5";

    @Override
    public void onMessage(Object msg, String msgId, boolean isResend, MessageAcker messageAcker) {
        log.info("成功进入影像状态同步消费者实现类:" + this.getClass().getName() + "，mq传入消息: " + msg + ", msgId: "
            + msgId + ", is resend: " + isResend);

        // 为空 直接返回
        if (msg == null || StringUtils.isEmpty(msg.toString())) {
            log.info("消息队列中 message 为空,不用消费");
            messageAcker.ack(msgId);
            return;
        }

        // 直接将影像那边带过来的消息体复用
        if (msg instanceof ImageStatusSynMessage) {
            ImageStatusSynMessage message = (ImageStatusSynMessage) msg;

            String billId = message.getBillId();
            String imageStatus = message.getImageState();

            try {
                // Exceptions from the update are caught so the message is still acknowledged
                // below; the failure is stored under the message's bill type and its bill id as a
                // Long.
                updateImageStatus(billId, imageStatus);
            } catch (Exception e) {
                log.error("人人报账单据影像状态同步出错 msgId: " + msgId, e);
                String exceptionMsg = ResManager.loadKDString("影像状态消费类同步异常。",
                    "ImageStatusSynchronizationConsumer_0","fi-dhc-common", new Object[0]);
                SynImageExceptionService exService = new SynImageExceptionService();
                exService.saveException(
                    message.getBillType(),
                    ImageStatusSynchronizationConsumer.class.getSimpleName(),
                    "onMessage",
                    e,
                    exceptionMsg,
                    SerializationUtils.toJsonString(msg),
                    true,
                    Collections.singletonList(Long.valueOf(billId)));
            }

            messageAcker.ack(msgId);
        } else {
            // A payload of any other type cannot be read, so it is logged and acknowledged instead
            // of being left on the queue.
            log.error("消息队列中 message 类型不匹配: " + ImageStatusSynMessage.class.getName() + " msgId: " + msgId);
            messageAcker.ack(msgId);
        }
    }

    /**
     * 影像状态更新
     * <p>
     * 以影像映射表中的状态为准进行更新，映射表中状态为 1 上传中 或者 5 废弃时不更新；
     * 映射表中没有数据时，使用消息中传入的影像状态更新。
     *
     * @param billId      单据 id
     * @param imageStatus 影像状态
     */
    public void updateImageStatus(String billId, String imageStatus) {
        // 为空直接结束
        if (StringUtils.isEmpty(billId) || StringUtils.isEmpty(imageStatus)) {
            // Without both a bill id and a state there is nothing to write.
            return;
        }

        // The id is parsed to Long for the dhc_mybilllist filter; a non-numeric id throws here,
        // and onMessage catches and records it.
        QFilter[] qFilters = new QFilter[]{new QFilter("billid", "=", Long.valueOf(billId))};
        // 判断单据是否存在
        if (QueryServiceHelper.exists("dhc_mybilllist", qFilters)) {
            // The mapping table is queried only for bills already present in dhc_mybilllist; bills
            // missing there are ignored entirely.
            QFilter[] billFilters = new QFilter[]{new QFilter("billid", "=", billId)};
            // 查询影像服务表对应状态
            DynamicObject imageStatusInfo =
                QueryServiceHelper.queryOne("task_billimagemap", "imagestate", billFilters);

            // 查询数据不为空
            if (imageStatusInfo != null) {
                // 影像状态
                Object imageState = imageStatusInfo.get("imagestate");
                // A mapping state that is not a String, including null, leads to no update at all,
                // and in that case the message's own state is not used either.
                if (imageState instanceof String) {
                    String state = (String) imageState;
                    // 上传中或废弃状态直接返回
                    if (IMAGE_UPLOADING.equals(state) || IMAGE_ABANDON.equals(state)) {
                        // States 1 (uploading) and 5 (abandoned) in the mapping table leave the
                        // bill's current image status untouched.
                        return;
                    }

                    // 更新影像状态
                    DynamicObject[] datas = BusinessDataServiceHelper.load("dhc_mybilllist", "imagestatus,imageupdatetime",
                            qFilters);
                    // Every loaded row for the bill gets the mapping state and the current time;
                    // the load reads only these two fields, which are the ones changed and saved.
                    for (DynamicObject data : datas) {
                        data.set("imagestatus", state);
                        data.set("imageupdatetime", new Date());
                    }
                    SaveServiceHelper.save(datas);
                    log.warn("消息被成功消费，影像状态已经更新。[单据id，影像状态]：[" + billId + "," + state + "]");
                }

            } else {
                // Fallback when the mapping table has no row for the bill: the state from the
                // message is written as it arrived.
                log.info("影像映射表数据查询为空，更改影像状态为: {}", imageStatus);
                // 更新影像状态
                DynamicObject[] datas = BusinessDataServiceHelper.load("dhc_mybilllist", "imagestatus,imageupdatetime",
                        qFilters);
                for (DynamicObject data : datas) {
                    data.set("imagestatus", imageStatus);
                    data.set("imageupdatetime", new Date());
                }
                SaveServiceHelper.save(datas);
                log.warn("消息被成功消费，影像状态已经更新。[单据id，影像状态]：[" + billId + "," + imageStatus + "]");
            }
        }
    }

}
