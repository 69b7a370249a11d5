package app.model;

/** One service of Service Management; statusId "1" is active, "0" inactive. */
public class ServiceItem {
    public String id, name, category, statusId, message;
}
