/*
 * Collects field mappings that extension plugins supply for a bill type and filters them against
 * the metadata of dhc_mybilllist. getExtMappingFields calls the plugins under the
 * FI_DHC_SYNDATA_EXTFIELDS extension point and passes each target key through
 * checkAndHandleFieldProp. That check confirms the key exists in dhc_mybilllist and trims it to at
 * most two segments. Entry fields must map to source entry fields, and each dhc entry may draw
 * from only one source entry. Rejected pairs are logged and skipped, and the result maps dhc field
 * key to source field key.
 */
package kd.fi.dhc.bizext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.fi.dhc.extpoint.ISynchronizationDataExtPlugin;

/**
 * @Description: 回调第三方二开插件
 */
public class CallExtPluginResponseHelper {

    private static final Log log = LogFactory.getLog(CallExtPluginResponseHelper.class);

    /**
     * 将同步数据插件返回的字段 map 封装起来
     *
     * @param entityNumber 单据类型
     * @return Map<String, String>
     */
    public static Map<String, String> getExtMappingFields(String entityNumber) {
        // The proxy yields one map per plugin from addMappingFields, each keyed by a
        // dhc_mybilllist field and valued by a source-bill field.
        PluginProxy<ISynchronizationDataExtPlugin> synDataPluginProxy
                = PluginProxy.create(ISynchronizationDataExtPlugin.class, "FI_DHC_SYNDATA_EXTFIELDS");
        List<Map<String, String>> plugins = synDataPluginProxy.callReplace(e -> e.addMappingFields(entityNumber));
        // With no plugin results the method returns null. If plugins answer but all their pairs
        // are rejected, it returns an empty map instead.
        if (plugins.size() < 1) {
            return null;
        }

        // 为避免出现重复的扩展属性，使用map
        Map<String, String> result = new HashMap<>(8);

        //先判断dhc_mybilllist是否含有该字段，如果有才取出加入
        DataEntityPropertyCollection myBillListProps =
                EntityMetadataCache.getDataEntityType("dhc_mybilllist").getProperties();

        // 记录我的报账分录与来源单分录的对应关系
        Map<String, String> entryMapping = new HashMap<>(2);

        // 遍历 plugins 获取里面的映射关系
        for (Map<String, String> plugin : plugins) {
            for (Map.Entry<String, String> filed : plugin.entrySet()) {
                String dhcFieldKey = filed.getKey();
                String srcFieldKey = filed.getValue();

                // The key may come back shortened, e.g. an entry key "entry.field.sub" becomes
                // "entry.field", and the shortened form is what is split and stored below.
                dhcFieldKey = checkAndHandleFieldProp(myBillListProps, dhcFieldKey, entityNumber);
                if (dhcFieldKey == null) {
                    continue;
                }
                // A dot left after normalisation means an entry field; header keys skip the entry
                // checks and go straight into the result.
                if (dhcFieldKey.contains(".")) {
                    // 如果是分录，来源单分录字段也要有父
                    if (!srcFieldKey.contains(".")) {
                        log.info(String.format(
                                ResManager.loadKDString("--dhc synchronization data warring -- " +
                                                "二开扩展插件对%1$s单配置的映射关系错误：只能分录字段映射到分录字段。",
                                        "CallExtPluginResponseHelper_1","fi-dhc-common", new Object[0]),
                                entityNumber));
                        continue;
                    }
                    // 获取进入 result 实体的字段
                    String dhcEntryKey = dhcFieldKey.split("\\.")[0];
                    // 来源单分录字段父
                    String srcEntryKey = srcFieldKey.split("\\.")[0];
                    // The first mapping seen for a dhc entry fixes its source entry. E.g. after
                    // "e1.a"→"s1.x", the pair "e1.b"→"s2.y" is rejected because s2 differs from
                    // the recorded s1, while "e1.c"→"s1.z" is kept.
                    String oldSrcEntry = entryMapping.computeIfAbsent(dhcEntryKey, k -> srcEntryKey);
                    if (!srcEntryKey.equals(oldSrcEntry)) {
                        log.info(String.format(
                                ResManager.loadKDString("--dhc synchronization data warring -- " +
                                                "二开扩展插件对%1$s单配置的映射关系错误：“我的报账”的同一分录字段只能映射源单同一分录字段。",
                                        "CallExtPluginResponseHelper_2","fi-dhc-common", new Object[0]),
                                entityNumber));
                        continue;
                    }
                }

                // When several plugins map the same dhc key, the last source field written wins.
                result.put(dhcFieldKey, srcFieldKey);
            }
        }

        return result;
    }

    /**
     * dhc_mybilllist 中是否含有该字段
     *
     * @param properties   实体属性
     * @param fieldKey     dhc 字段
     * @param entityNumber 单据类型
     * @return 处理后的字段标识，配置不合法时返回 null
     */
    private static String checkAndHandleFieldProp(DataEntityPropertyCollection properties, String fieldKey, String entityNumber) {
        // The first segment is looked up among the top-level properties of dhc_mybilllist, and an
        // entry's field among the fields of that entry.
        String[] split = fieldKey.split("\\.");
        // Only the first segment is looked up among the header-level properties; an unknown name
        // makes the whole pair invalid.
        IDataEntityProperty prop = properties.get(split[0]);
        if (prop == null) {
            log.info(String.format(
                    ResManager.loadKDString("--dhc synchronization data warring -- " +
                                    "二开扩展插件对%1$s单配置的映射关系错误：“dhc_mybilllist”不包含属性%2$s。",
                            "CallExtPluginResponseHelper_3","fi-dhc-common", new Object[0]),
                    entityNumber, fieldKey));
            // Returning null tells getExtMappingFields to drop this pair.
            return null;
        }
        if (prop instanceof EntryProp) {
            // A bare entry key, with no field after it, names no single field to fill.
            if (split.length <= 1) {
                log.info(String.format(
                        ResManager.loadKDString("--dhc synchronization data warring -- " +
                                        "二开扩展插件对%1$s单配置的映射关系错误：%2$s仅配置了分录标识。",
                                "CallExtPluginResponseHelper_4","fi-dhc-common", new Object[0]),
                        entityNumber, fieldKey));
                return null;
            }
            // The second segment is looked up in the entry's row type, so it must be a field of
            // that same entry.
            DynamicObjectType entryProperties = ((EntryProp) prop).getDynamicCollectionItemPropertyType();
            DynamicProperty property = entryProperties.getProperty(split[1]);
            if (property == null) {
                log.info(String.format(
                        ResManager.loadKDString("--dhc synchronization data warring -- " +
                                        "二开扩展插件对%1$s单配置的映射关系错误：“dhc_mybilllist”不包含属性%2$s。",
                                "CallExtPluginResponseHelper_3","fi-dhc-common", new Object[0]),
                        entityNumber, fieldKey));
                return null;
            }
            // An entry nested inside an entry is refused, which limits mappings to header fields
            // and first-level entry fields.
            if (property instanceof EntryProp) {
                log.info(String.format(
                        ResManager.loadKDString("--dhc synchronization data warring -- " +
                                        "二开扩展插件对%1$s单配置的映射关系错误：%2$s字段类型错误，仅支持单据头和分录字段。",
                                "CallExtPluginResponseHelper_5","fi-dhc-common", new Object[0]),
                        entityNumber, fieldKey));
                return null;
            } else if (split.length > 2) {
                // 分录字段根据他父级字段返回，避免多层嵌套
                fieldKey = split[0] + "." + split[1];
            }
        } else {
            // For a header field any further segments are dropped, e.g. "head.extra" returns
            // "head".
            if (split.length > 1) {
                // 根据主要父级字段返回
                fieldKey = split[0];
            }
        }
        // The returned key has at most two segments: "field" for a header field or "entry.field"
        // for an entry field.
        return fieldKey;
    }
}
