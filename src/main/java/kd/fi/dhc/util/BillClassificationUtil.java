package kd.fi.dhc.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.dhc.constant.EntityField;

/**
 * @Description: 单据分类工具
 */
public class BillClassificationUtil {

    /**
     * 单据所属的单据分类
     *
     * @param billNumber 源单据实体
     * @return the pk of the dhc_blclasify whose entry lists the bill, 0 when none does
     */
    public static long getBillClassificationFromBillNumber(String billNumber) {
        DynamicObject classification = QueryServiceHelper.queryOne("dhc_blclasify", EntityField.DHC_BLCLASIFY_ID,
                new QFilter(EntityField.DHC_BLCLASIFY_ENTRY_ENTITY_BILL, "=", billNumber).toArray());
        return classification == null ? 0L : classification.getLong(EntityField.DHC_BLCLASIFY_ID);
    }
}
