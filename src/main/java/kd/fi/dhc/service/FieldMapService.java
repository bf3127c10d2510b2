package kd.fi.dhc.service;

import java.util.Map;

/**
 * @Description: 报账单据配置服务
 */
public interface FieldMapService {

    /**
     * 报账状态映射
     *
     * @param entityNumber 源单据实体
     * @return source bill status → reimburse status code (a value of ReimburseStatusEnum), null when none is configured
     */
    Map<String, String> getStatusMap(String entityNumber);

    /**
     * 单据主题配置
     *
     * @param entityNumber 源单据实体
     * @return the pk of the bill's dhc_billsubject as text, empty when none is configured
     */
    String getBillSubjectPkId(String entityNumber);
}
