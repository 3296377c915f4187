package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * One third-party software entry of the licenses screen: its title, the file with its full
 * license text, whether it is badged, and its detail blocks.
 */
public class LicenseItem {
    private final String title;
    private final String filename;
    private final boolean badged;
    private final List<LicenseDetail> details;

    public LicenseItem(String title, String filename, boolean badged, List<LicenseDetail> details) {
        this.title = title != null ? title : "";
        this.filename = filename;
        this.badged = badged;
        this.details = details != null ? details : Collections.<LicenseDetail>emptyList();
    }

    public String getTitle() {
        return title;
    }

    public String getFilename() {
        return filename;
    }

    public boolean isBadged() {
        return badged;
    }

    public List<LicenseDetail> getDetails() {
        return details;
    }
}
