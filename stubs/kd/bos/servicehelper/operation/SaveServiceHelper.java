// Stand-in for the host platform: saves rows, giving a new row its pk.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

public class SaveServiceHelper {

    public static void save(DynamicObject[] dataEntities) {
        MemoryStore.save(dataEntities);
    }
}
