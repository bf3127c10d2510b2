// Stand-in for the host platform: a bill-status field with its values and their names.
package kd.bos.entity.property;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BillStatusProp extends DynamicProperty {

    private final Map<String, StatusItem> items = new HashMap<>();

    /**
     * @param items "A=name,B=name"
     */
    public BillStatusProp(String items) {
        for (String item : items.split(",")) {
            String[] valueAndName = item.split("=", 2);
            this.items.put(valueAndName[0].trim(), new StatusItem(new LocaleString(valueAndName[1].trim())));
        }
    }

    /**
     * @return null for a value that the field does not have
     */
    public StatusItem getStatusItem(String value) {
        return items.get(value);
    }

    public static class StatusItem {

        private final LocaleString statusName;

        StatusItem(LocaleString statusName) {
            this.statusName = statusName;
        }

        public LocaleString getStatusName() {
            return statusName;
        }
    }
}
