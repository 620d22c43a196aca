// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

/** One goods item of the shop, as seeded from seed.json. */
public class Product {

    public int id;
    /** The id of its sub-category. */
    public int categoryId;
    public String name;
    /** The price in yuan, two decimals, e.g. "59.90". */
    public String price;
    /** The price before the discount. */
    public String otPrice;
    /** The unit its sales are counted in, e.g. "件". */
    public String unitName;
    public String image;
    /** The product page's text (HTML). */
    public String description;
    public int stock;
    public int sales;
    /** 1 for a new arrival (the lists' "new" filter). */
    public int isNew;
}
