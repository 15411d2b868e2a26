package unnamed;

/**
 * One contact of the contact list: its display name and its _id.
 */
public class ContactItem {
    public String name;
    public String id;

    public ContactItem(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
