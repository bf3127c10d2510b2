package kd.fi.dhc.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.dhc.constant.EntityField;

/**
 * @Description: 数据同步工具
 */
public class DataSynchronizationUtil {

    /**
     * 报账单据配置的字段映射
     *
     * @param entityNumber 源单据实体
     * @return dhc_mybilllist field → source field, a map that the caller may change; null when the
     * bill has no field mapping
     */
    public static Map<String, String> getFiledMappingMap(String entityNumber) {
        Map<String, String> mapping = new HashMap<>(16);
        for (DynamicObject row : QueryServiceHelper.query("dhc_bill_mapping",
                EntityField.buildSelectField(EntityField.DHC_BILL_MAPPING_MAPPINGNUMBER, EntityField.DHC_BILL_MAPPING_TAG, EntityField.DHC_BILL_MAPPING_MAPPINGTYPE_NUMBER),
                new QFilter(EntityField.DHC_BILL_MAPPING_BILLNUMBER, "=", entityNumber).toArray())) {
            // Status rows map statuses, not fields, and are read by FieldMapService.getStatusMap.
            if (!EntityField.DHC_BILL_MAPPING_MAPPINGTYPE_STATUS.equals(row.getString(EntityField.DHC_BILL_MAPPING_MAPPINGTYPE_NUMBER))) {
                mapping.put(row.getString(EntityField.DHC_BILL_MAPPING_MAPPINGNUMBER), row.getString(EntityField.DHC_BILL_MAPPING_TAG));
            }
        }
        return mapping.isEmpty() ? null : mapping;
    }
}
