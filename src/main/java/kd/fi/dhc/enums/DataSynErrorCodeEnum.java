/*
 * Error codes for data-sync configuration failures, each constant carrying a dotted resource code
 * that getCode returns.
 */
package kd.fi.dhc.enums;

/**
 * @Description: 数据同步错误码
 */
public enum DataSynErrorCodeEnum {
    /**
     * 缺少报账单据配置
     */
    LACK_BILL_MAPPING_CONFIG("fi.dhc.syn.lackbillmappingconfig"),
    /**
     * 缺少必须映射的字段
     */
    LACK_MUST_CONFIG_FIELD("fi.dhc.syn.lackmustconfigfield"),
    /**
     * 报账单据配置包含未知属性
     */
    ERROR_BILL_MAPPING_CONFIG("fi.dhc.syn.errorbillmappingconfig"),
    /**
     * 缺少报账状态配置
     */
    LACK_STATUS_MAPPING_CONFIG("fi.dhc.syn.lackstatusmappingconfig");

    private final String code;

    DataSynErrorCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
