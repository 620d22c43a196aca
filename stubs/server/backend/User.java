// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

/** One account, as seeded from seed.json or created by registering. */
public class User {

    public int uid;
    public String phone;
    public String password;
    public String nickname;
    public String avatar;
    public int level;
    /** The uid of the user who referred this one, 0 for none. */
    public int spreadUid;
    /** 1 when the Mine tab shows the earnings entry. */
    public int incomeShow;
    /** 1 once the real-name verification is done. */
    public int verified;
}
