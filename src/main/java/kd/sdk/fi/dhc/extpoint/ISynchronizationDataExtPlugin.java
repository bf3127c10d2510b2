package kd.sdk.fi.dhc.extpoint;

import java.util.Map;

/**
 * @Description: 数据同步扩展插件，扩展点 FI_DHC_SYNDATA_EXTFIELDS
 */
public interface ISynchronizationDataExtPlugin {

    /**
     * 增加映射字段
     *
     * @param entityNumber 源单据实体
     * @return dhc_mybilllist field (or "entry.field") → source field (or "entry.field")
     */
    Map<String, String> addMappingFields(String entityNumber);
}
