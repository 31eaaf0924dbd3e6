/*
 * Holds one district's code and name as a pair of strings. Both are set at construction and can be
 * replaced through setters, with no checks on either value.
 */
package sqlite;

public class Districtcode_and_name {
    private String districtCode;
    private String districtName;

    public Districtcode_and_name(final String districtCode, final String districtName) {

        this.districtName = districtName;
        this.districtCode = districtCode;
    }

    public String getdistrictCode() {
        return this.districtCode;
    }

    public void setdistrictCode(final String districtCode) {
        this.districtCode = districtCode;
    }

    public String getdistrictName() {
        return this.districtName;
    }

    public void setdistrictName(final String districtName) {
        this.districtName = districtName;
    }

}
