// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import java.util.ArrayList;
import java.util.List;

/** A province, a city or a district (area) of the region tree, with the regions inside it. */
public class Region {

    public int id;
    public String name;
    public List<Region> children = new ArrayList<>();
    /** For a district: how many more 宝贝驿站 choices it takes. */
    public int remaining;
}
