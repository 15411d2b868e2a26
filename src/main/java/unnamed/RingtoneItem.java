package unnamed;

/**
 * One ringtone of the server's list; file is the name to append to AdUnitIds.ringtoneBaseUrl.
 */
public class RingtoneItem {
    public String id;
    public String title;
    public String file;
    public int type;
}
