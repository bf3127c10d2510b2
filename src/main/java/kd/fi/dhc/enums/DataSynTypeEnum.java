package kd.fi.dhc.enums;

/**
 * @Description: 同步数据类型
 */
public enum DataSynTypeEnum {
    /**
     * 同步数据
     */
    SYN_DATA,
    /**
     * 同步状态
     */
    SYN_STATUS
}
