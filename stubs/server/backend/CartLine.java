// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

/** One line of a user's cart: a product and how many of it. */
public class CartLine {

    public int id;
    public int uid;
    public int productId;
    public int quantity;
    /**
     * 1 for a line made to be bought at once (buying again, buying straight from the product):
     * it is not listed in the cart and leaves with the order made from it.
     */
    public int isNew;
}
