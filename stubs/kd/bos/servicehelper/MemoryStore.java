// Stand-in for the host platform's database: one table per entity in memory, rows keyed by a Long
// pk given on their first save. Rows are stored and handed out as copies, so a change that is not
// saved never reaches the store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class MemoryStore {

    private static final Map<String, Map<Object, DynamicObject>> TABLES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000);

    private static Map<Object, DynamicObject> table(String entityNumber) {
        return TABLES.computeIfAbsent(entityNumber, k -> new LinkedHashMap<>());
    }

    private static boolean matches(DynamicObject row, QFilter[] filters) {
        return filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(row));
    }

    public static List<DynamicObject> find(String entityNumber, QFilter[] filters) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : table(entityNumber).values()) {
            if (matches(row, filters)) {
                rows.add(row.copy(row.getDynamicObjectType()));
            }
        }
        return rows;
    }

    public static void save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            if (row.getPkValue() == null) {
                row.set("id", IDS.incrementAndGet());
            }
            String entityNumber = row.getDynamicObjectType().getName();
            table(entityNumber).put(row.getPkValue(), row.copy(EntityMetadataCache.getDataEntityType(entityNumber)));
        }
    }

    public static void delete(String entityNumber, QFilter[] filters) {
        table(entityNumber).values().removeIf(row -> matches(row, filters));
    }
}
