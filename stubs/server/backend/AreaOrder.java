// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

/** A 宝贝驿站 area a user has chosen, with the contact given for it. */
public class AreaOrder {

    public int uid;
    public int provinceId;
    public String province;
    public int cityId;
    public String city;
    public int areaId;
    public String area;
    public String realName;
    public String mobile;
}
