/*
 * Defines three reimbursement states, each pairing an integer code of 0, 1 or 2 with a localizable
 * label.
 */
package kd.fi.dhc.enums;

/**
 * @Description 报账状态
 */
public enum ReimburseStatusEnum {

    /**
     * 待报账
     */
    TO_BE_REIMBURSED(0, new MultiLangEnumBridge("待报账", "ReimburseStatusEnum_0", "fi-dhc-common")),
    /**
     * 报账中
     */
    REIMBURSING(1, new MultiLangEnumBridge("报账中", "ReimburseStatusEnum_1", "fi-dhc-common")),
    /**
     * 报账完成
     */
    HAVE_BEEN_REIMBURSED(2, new MultiLangEnumBridge("报账完成", "ReimburseStatusEnum_2", "fi-dhc-common"));

    private int value;

    private MultiLangEnumBridge bridge;


    ReimburseStatusEnum(int value, MultiLangEnumBridge bridge) {
        this.bridge = bridge;
        this.value = value;
    }

    /**
     * The label is loaded through the bridge on every call rather than being stored in the enum.
     */
    public String getName() {
        return this.bridge.loadKDString();
    }

    public int getValue() {
        return value;
    }

}
