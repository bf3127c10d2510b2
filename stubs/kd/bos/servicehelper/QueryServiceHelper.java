// Stand-in for the host platform: read-only queries. Select-field lists are ignored and whole rows
// come back.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityNumber, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entityNumber));
        rows.addAll(MemoryStore.find(entityNumber, filters));
        return rows;
    }

    /**
     * @return the first row found, null when none
     */
    public static DynamicObject queryOne(String entityNumber, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityNumber, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entityNumber, QFilter[] filters) {
        return !MemoryStore.find(entityNumber, filters).isEmpty();
    }
}
