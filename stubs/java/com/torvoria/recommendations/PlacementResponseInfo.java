// Stand-in for the recommendations SDK's PlacementResponseInfo (a placements answer): only the members the app calls.
package com.torvoria.recommendations;

import com.torvoria.ResponseInfo;

import java.util.List;

public class PlacementResponseInfo extends ResponseInfo {
    List<PlacementResponse> placements;

    public List<PlacementResponse> getPlacements() {
        return placements;
    }
}
