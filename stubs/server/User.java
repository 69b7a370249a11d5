/*
 * Stand-in server (see StubServer): one user of the app and the wallet the server keeps for it.
 */
package stubs.server;

public class User {
    public int id;
    public int roleId;
    public int parentId;
    public String name;
    public String mobile;
    public String password;
    public String email;
    public String shopName;
    public String shopAddress;
    public String address;
    public String joiningDate;
    public String lastUpdate;
    public String profilePicture;
    public double balance;
    public String txnPin;
    public boolean active = true;
    public boolean deviceVerified = true;
    /** Issued at login; null until then. */
    public String token;
}
