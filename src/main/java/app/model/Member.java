package app.model;

/** One member (distributor or retailer) of the signed-in user's network. */
public class Member {
    public String id, name, mobile, role, balance;
    public boolean active;
}
