package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * One block of a software license entry: bullet points and an optional note.
 */
public class LicenseDetail {
    private final List<String> bullets;
    private final String note;

    public LicenseDetail(List<String> bullets, String note) {
        this.bullets = bullets != null ? bullets : Collections.<String>emptyList();
        this.note = note;
    }

    public List<String> getBullets() {
        return bullets;
    }

    public String getNote() {
        return note;
    }
}
