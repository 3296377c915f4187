package com.lanvenix.rei.api;

import android.os.AsyncTask;

/**
 * Writes the member info (encrypted) off the main thread; see MemberCache.saveMemberInfoAsync.
 */
class MemberInfoSaveTask extends AsyncTask<MemberCache.MemberInfo, Void, Void> {
    private final MemberCache cache;

    MemberInfoSaveTask(MemberCache cache) {
        this.cache = cache;
    }

    @Override
    protected Void doInBackground(MemberCache.MemberInfo... infos) {
        if (infos != null && infos.length > 0) {
            MemberCache.saveMemberInfo(infos[0]);
        }
        return null;
    }
}
