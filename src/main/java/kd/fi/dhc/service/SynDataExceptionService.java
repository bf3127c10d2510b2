package kd.fi.dhc.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * @Description: 记录数据同步异常，每张单据一行 dhc_synexception
 */
public class SynDataExceptionService {

    /**
     * 保存同步异常
     *
     * @param entityNumber  源单据实体
     * @param className     出错的类
     * @param methodName    出错的方法
     * @param e             异常
     * @param message       异常说明
     * @param mqMessageJson MQ 消息
     * @param flag          标记
     * @param billIds       单据 id
     */
    public void saveException(String entityNumber, String className, String methodName, Throwable e, String message,
                              String mqMessageJson, boolean flag, List<Long> billIds) {
        List<DynamicObject> rows = new ArrayList<>(billIds.size());
        for (Long billId : billIds) {
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject("dhc_synexception");
            row.set("billtype", entityNumber);
            row.set("billid", billId);
            row.set("classname", className);
            row.set("methodname", methodName);
            row.set("message", message);
            row.set("exception", String.valueOf(e));
            row.set("mqmessage", mqMessageJson);
            row.set("flag", flag);
            row.set("createtime", new Date());
            rows.add(row);
        }
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
    }
}
