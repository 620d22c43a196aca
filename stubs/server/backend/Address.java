// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

/** One delivery address of a user. */
public class Address {

    public int id;
    public int uid;
    public String realName;
    public String phone;
    public String province;
    public String city;
    public String district;
    /** The id of the city in the region tree. */
    public int cityId;
    /** Street, building and door. */
    public String detail;
    /** 1 for the user's default address (at most one per user). */
    public int isDefault;
}
