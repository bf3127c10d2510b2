// Stand-in for the host platform: loads and creates rows. Select-field lists are ignored and whole
// rows come back.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityNumber) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityNumber));
    }

    public static DynamicObject[] load(String entityNumber, String selectProperties, QFilter[] filters) {
        return MemoryStore.find(entityNumber, filters).toArray(new DynamicObject[0]);
    }

    /**
     * The rows with these pks, typed as {@code type}.
     */
    public static DynamicObject[] load(Object[] pkValues, DynamicObjectType type) {
        return MemoryStore.find(type.getName(), new QFilter("id", "in", Arrays.asList(pkValues)).toArray()).stream()
                .map(row -> row.copy(type)).toArray(DynamicObject[]::new);
    }

    /**
     * @return null when no row has this pk
     */
    public static DynamicObject loadSingle(Object pkValue, String entityNumber) {
        List<DynamicObject> rows = MemoryStore.find(entityNumber, new QFilter("id", "=", pkValue).toArray());
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * @return the rows keyed by pk
     */
    public static Map<Object, DynamicObject> loadFromCache(String entityNumber, String selectProperties, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        MemoryStore.find(entityNumber, filters).forEach(row -> rows.put(row.getPkValue(), row));
        return rows;
    }
}
