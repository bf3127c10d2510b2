/*
 * Lists request bill kinds, each holding a localizable label, a code and a bill type key. The
 * payment kinds use word codes such as "reimpaybill". The tally kinds use the letters A to D and
 * the receipt kinds use A to C, so a letter code identifies a kind only together with its bill
 * type.
 */
package kd.fi.dhc.enums;

import kd.bos.dataentity.utils.StringUtils;

public enum RequestBillTypeEnum {
    /**
     * 付款申请类型
     */
    //标准总账付款申请单
    REIMPAYBILL(new MultiLangEnumBridge("标准总账付款申请单", "RequestBillTypeEnum_1", "fi-fr-common"), "reimpaybill", "fr_glreim_paybill"),
    //工资发放报账单
    SALARYREQUEST(new MultiLangEnumBridge("工资发放报账单", "RequestBillTypeEnum_2", "fi-fr-common"), "salaryrequest", "fr_glreim_paybill"),
    //五险一金缴纳报账单
    INSURANCEREQUEST(new MultiLangEnumBridge("五险一金缴纳报账单", "RequestBillTypeEnum_3", "fi-fr-common"), "insurancerequest", "fr_glreim_paybill"),
    //税金缴纳报账单
    TAXPAY(new MultiLangEnumBridge("税金缴纳报账单", "RequestBillTypeEnum_4", "fi-fr-common"), "taxpay", "fr_glreim_paybill"),
    //标准记账申请单
    APPLYBILL(new MultiLangEnumBridge("标准记账申请单", "RequestBillTypeEnum_5", "fi-fr-common"), "A", "ssc_tallyapplybill"),
    //工资计提报账单
    SALARYPROVISION(new MultiLangEnumBridge("工资计提报账单", "RequestBillTypeEnum_6", "fi-fr-common"), "B", "ssc_tallyapplybill"),
    //五险一金计提报账单
    INSURANCEPROVISION(new MultiLangEnumBridge("五险一金计提报账单", "RequestBillTypeEnum_7", "fi-fr-common"), "C", "ssc_tallyapplybill"),
    //税金计提报账单
    TAXPROVISION(new MultiLangEnumBridge("税金计提报账单", "RequestBillTypeEnum_8", "fi-fr-common"), "D", "ssc_tallyapplybill"),
    /**
     * 收款申请类型
     */
    //标准总账收款申请单
    NORMALRECEIPTBILL(new MultiLangEnumBridge("标准总账收款申请单", "RequestBillTypeEnum_9", "fi-fr-common"), "A", "fr_glreim_recbill"),
    //工资代垫收款报账单
    SALARYSUBSTITUTERECEIPTBILL(new MultiLangEnumBridge("工资代垫收款报账单", "RequestBillTypeEnum_10", "fi-fr-common"), "B", "fr_glreim_recbill"),
    //五险一金代垫收款报账单
    FUNDSUBSTITUTERECEIPTBILL(new MultiLangEnumBridge("五险一金代垫收款报账单", "RequestBillTypeEnum_11", "fi-fr-common"), "C", "fr_glreim_recbill");


    private MultiLangEnumBridge bridge;

    private String value;
    private String billType;

    public String getBillType() {
        return billType;
    }

    /**
     * Enum constants are shared singletons. Calling this changes the bill type seen by every
     * caller, including getTypeByValAndBillType, for the rest of the run.
     */
    public void setBillType(String billType) {
        this.billType = billType;
    }

    RequestBillTypeEnum(MultiLangEnumBridge bridge, String value, String billType) {
        this.value = value;
        this.bridge = bridge;
        this.billType = billType;
    }

    public String getName() {
        return this.bridge.loadKDString();
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Scans in declaration order and returns the first kind whose code matches, or null if none
     * does. Because the tally kinds are declared before the receipt kinds, "A" yields APPLYBILL
     * and never NORMALRECEIPTBILL.
     */
    public static RequestBillTypeEnum getTypeByVal(String value) {
        for (RequestBillTypeEnum typeEnum : RequestBillTypeEnum.values()) {
            if (StringUtils.equals(typeEnum.getValue(), value)) {
                return typeEnum;
            }
        }
        return null;
    }

    /**
     * Matching both the code and the bill type picks the right kind among those sharing a code.
     * For example, ("A", "fr_glreim_recbill") gives NORMALRECEIPTBILL, and an unknown pair gives
     * null.
     */
    public static RequestBillTypeEnum getTypeByValAndBillType(String value, String billType) {
        for (RequestBillTypeEnum typeEnum : RequestBillTypeEnum.values()) {
            if (StringUtils.equals(typeEnum.getValue(), value) && StringUtils.equals(typeEnum.getBillType(), billType)) {
                return typeEnum;
            }
        }
        return null;
    }
}
