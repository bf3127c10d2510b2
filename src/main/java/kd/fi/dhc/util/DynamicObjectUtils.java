package kd.fi.dhc.util;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;

/**
 * @Description: 动态实体工具
 */
public class DynamicObjectUtils {

    /**
     * 实体不包含的字段
     *
     * @param entityNumber 实体
     * @param fields       字段，分录字段为“分录.字段”
     * @return the fields that the entity's metadata lacks; "entry.field" is looked up inside the entry
     */
    public static HashSet<String> entityNotContainsFields(String entityNumber, Set<String> fields) {
        HashSet<String> notContains = new HashSet<>();
        DynamicObjectType entityType = EntityMetadataCache.getDataEntityType(entityNumber);
        for (String field : fields) {
            String[] path = field.split("\\.");
            DynamicProperty property = entityType.getProperty(path[0]);
            if (property instanceof EntryProp && path.length > 1) {
                property = ((EntryProp) property).getDynamicCollectionItemPropertyType().getProperty(path[1]);
            }
            if (property == null) {
                notContains.add(field);
            }
        }
        return notContains;
    }
}
