package kd.fi.dhc.enums;

/**
 * @Description: 单据数据同步消息的操作
 */
public enum BillOperationEnum {
    /**
     * 删除
     */
    DELETE("delete"),
    /**
     * 更新状态
     */
    UPDATE_STATUS("updateStatus"),
    /**
     * 保存或更新
     */
    SAVE_OR_UPDATE("saveOrUpdate");

    /**
     * The "operation" text of a message.
     */
    private final String value;

    BillOperationEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
