// Stand-in for the host platform: deletes the rows of an entity that meet every filter.
package kd.bos.servicehelper.operation;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;

public class DeleteServiceHelper {

    public static void delete(String entityNumber, QFilter[] filters) {
        MemoryStore.delete(entityNumber, filters);
    }
}
