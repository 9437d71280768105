// Stand-in for the Baidu location fix (com.baidu.location.BDLocation): coordinates and address of a
// position, as LocationClient reports it.
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private String addrStr;
    private String street;
    private String province;
    private String city;
    private String district;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The full address. */
    public String getAddrStr() {
        return addrStr;
    }

    public String getStreet() {
        return street;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    void setStreet(String street) {
        this.street = street;
    }

    void setProvince(String province) {
        this.province = province;
    }

    void setCity(String city) {
        this.city = city;
    }

    void setDistrict(String district) {
        this.district = district;
    }
}
