/*
 * Models the delivery details for an order as one logistics record with the driver's name, licence
 * plate and mobile number.
 */
package com.fenterix.mondayb2b.models;

/**
 * 物流信息（/nonghu/logistics）：司机姓名、车牌、电话
 */
public class DriverTransportDTO {

    /**
     * Unlike the other responses here, it has no err_code or err_msg fields.
     */
    private LogisticsBean logistics;

    public LogisticsBean getLogistics() {
        return logistics;
    }

    public static class LogisticsBean {
        private String driver_name;
        private String driver_license;
        private String driver_mobile;

        public String getDriver_name() {
            return driver_name;
        }

        public String getDriver_license() {
            return driver_license;
        }

        public String getDriver_mobile() {
            return driver_mobile;
        }
    }
}
