package app.model;

/** A member a fund transfer reaches, read by Gson from the member list reply. */
public class FundMember {
    public String id, name, mobile, balance;
}
