/*
 * Reads a source bill's status mapping from dhc_bill_mapping and its subject pk from
 * dhc_billsubject, each filtered by the bill's entity number. Neither method caches, so every call
 * runs its query again.
 */
package kd.fi.dhc.service.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.dhc.constant.EntityField;
import kd.fi.dhc.service.FieldMapService;

/**
 * @Description: 报账单据配置服务，读取 dhc_bill_mapping 和 dhc_billsubject
 */
public class FieldMapServiceImpl implements FieldMapService {

    @Override
    public Map<String, String> getStatusMap(String entityNumber) {
        // A status row maps the source status in "tag" to the reimburse status code in "mappingnumber".
        QFilter[] filters = new QFilter[]{
                new QFilter(EntityField.DHC_BILL_MAPPING_BILLNUMBER, "=", entityNumber),
                new QFilter(EntityField.DHC_BILL_MAPPING_MAPPINGTYPE_NUMBER, "=", EntityField.DHC_BILL_MAPPING_MAPPINGTYPE_STATUS)};
        DynamicObjectCollection rows = QueryServiceHelper.query("dhc_bill_mapping",
                EntityField.buildSelectField(EntityField.DHC_BILL_MAPPING_TAG, EntityField.DHC_BILL_MAPPING_MAPPINGNUMBER), filters);
        // An empty result gives null rather than an empty map, so callers can tell that no status
        // mapping is configured at all.
        if (rows.isEmpty()) {
            return null;
        }
        // When two rows share a tag, the row read later overwrites the earlier one.
        Map<String, String> statusMap = new HashMap<>(8);
        for (DynamicObject row : rows) {
            statusMap.put(row.getString(EntityField.DHC_BILL_MAPPING_TAG), row.getString(EntityField.DHC_BILL_MAPPING_MAPPINGNUMBER));
        }
        return statusMap;
    }

    @Override
    public String getBillSubjectPkId(String entityNumber) {
        DynamicObject billSubject = QueryServiceHelper.queryOne("dhc_billsubject", EntityField.ID,
                new QFilter(EntityField.DHC_SUBJ_BILLNUMBER, "=", entityNumber).toArray());
        // No subject gives "", otherwise the subject's id as decimal text, for example 42 gives
        // "42".
        return billSubject == null ? "" : String.valueOf(billSubject.getLong(EntityField.ID));
    }
}
