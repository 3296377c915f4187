/*
 * Holds the signed-in member's number, membership type, join date and dividend balance in memory,
 * and persists them encrypted as JSON in the memberCache shared preferences. The singleton is
 * built on first use and loads any stored record at that point. setMemberInfo replaces the
 * in-memory copy at once and then saves it, handing the save to a background task when called on
 * the main thread. clearCache drops both the memory and stored copies. The membership type is
 * mirrored into PushPreferences on set and clear, and the type checks treat a missing record or
 * type as UNDEFINED.
 */
package com.lanvenix.rei.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.valrivio.mobile.model.user.MembershipType;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.push.PushPreferences;
import com.lanvenix.uberutils.persistence.SharedPreferencesCompat;

import unnamed.CryptoUtils;
import org.apache.commons.lang3.StringUtils;
import com.google.gson.annotations.SerializedName;

@Instrumented
public class MemberCache {

    private MemberInfo memberInfo;


    /**
     * Serialized with Gson, and the SerializedName values are the stored JSON keys. Changing a key
     * leaves that field null when older saved data is read.
     */
    public static class MemberInfo {
        @SerializedName("memberNumber")
        private String memberNumber;
        @SerializedName("memberType")
        private MembershipType memberType;
        @SerializedName("displayJoinDate")
        private String displayJoinDate;
        @SerializedName("dividendBalance")
        private Double dividendBalance;

        public MemberInfo(String memberNumber, MembershipType memberType, String displayJoinDate,
                          Double dividendBalance) {

            this.memberNumber = memberNumber;
            this.memberType = memberType;
            this.displayJoinDate = displayJoinDate;
            this.dividendBalance = dividendBalance;
        }

        public String getDisplayJoinDate() {
            return displayJoinDate;
        }

        public Double getDividendBalance() {
            return dividendBalance;
        }

        public String getMemberNumber() {
            return memberNumber;
        }

        public MembershipType getMemberType() {
            // Never returns null; a missing type reads as UNDEFINED.
            return memberType == null ? MembershipType.UNDEFINED : memberType;
        }
    }

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static MemberCache instance;

    private MemberCache() {
        // Reads and decrypts the stored entry synchronously, so the first getInstance call does
        // preference and decryption work on the calling thread.
        memberInfo = loadMemberInfo();
        if (memberInfo != null) {
            memberInfo.getMemberNumber();
            memberInfo.getMemberType().name();
        }
    }

    /**
     * Clears the memory copy first, then the stored preferences, and finally sets the push
     * membership type to null.
     */
    public static void clearCache() {
        getInstance().memberInfo = null;
        getInstance().clearPreferences();
        PushPreferences.getInstance().setMembershipType(null);
    }

    private synchronized void clearPreferences() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    private synchronized static MemberCache getInstance() {
        if (instance == null) {
            instance = new MemberCache();
        }
        return instance;
    }

    public static MemberInfo getMemberInfo() {
        return getInstance().memberInfo;
    }

    private static SharedPreferences getPreferences() {
        return ReiApplication.getInstance().getSharedPreferences("memberCache", Context.MODE_PRIVATE);
    }

    /**
     * True only for HOUSEHOLD or PRIMARY; having no cached record counts as UNDEFINED and returns
     * false.
     */
    public static boolean isHouseholdOrPrimary() {
        MembershipType memberType;
        if (getInstance().memberInfo != null) {
            memberType = getInstance().memberInfo.getMemberType();
        } else {
            memberType = MembershipType.UNDEFINED;
        }

        return (memberType == MembershipType.HOUSEHOLD) || (memberType == MembershipType.PRIMARY);
    }

    /**
     * Passing UNDEFINED returns true when no record is cached.
     */
    public static boolean hasMembershipType(MembershipType type) {
        MembershipType memberType;
        if (getInstance().memberInfo != null) {
            memberType = getInstance().memberInfo.getMemberType();
        } else {
            memberType = MembershipType.UNDEFINED;
        }

        return (memberType == type);
    }

    /**
     * Requires both an active login and a cached PRIMARY record; a cached PRIMARY record alone,
     * with nobody logged in, returns false.
     */
    public static boolean isPrimaryMemberLoggedIn() {
        boolean isPrimary = (MemberCache.getMemberInfo() != null)
                && (MemberCache.getMemberInfo().getMemberType() == MembershipType.PRIMARY);
        return REIAccountInfo.isLoggedIn() && (isPrimary);
    }

    /**
     * Calling clear() before putString leaves the encrypted JSON as the only entry. Any exception
     * from serialization or encryption is swallowed before apply, so the stored value stays as it
     * was.
     */
    synchronized static void saveMemberInfo(MemberInfo memberInfo) {
        SharedPreferences.Editor editor = getPreferences().edit();
        try {
            Gson gson = ReiApplication.getGson();
            String memberJSON = (gson instanceof Gson)
                    ? GsonInstrumentation.toJson(gson, memberInfo)
                    : gson.toJson(memberInfo);
            // loadMemberInfo decrypts with the same CryptoUtils key, so the two calls must stay in
            // step.
            String cypherText = CryptoUtils.encrypt("MEMBER_CACHE_KEY_PLACEHOLDER", memberJSON);

            editor.clear().putString("MEMBER_INFO_JSON", cypherText).apply();
        } catch (Exception e) {
            // Saving failures are ignored
        }
    }

    /**
     * On the main thread the write is handed to MemberInfoSaveTask. On any other thread it runs
     * inline under the class lock.
     */
    private void saveMemberInfoAsync(MemberInfo mInfo) {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            AsyncTaskInstrumentation.execute(new MemberInfoSaveTask(this), mInfo);
        } else {
            saveMemberInfo(mInfo);
        }
    }

    private synchronized MemberInfo loadMemberInfo() {
        String cyphertext = getPreferences().getString("MEMBER_INFO_JSON", null);
        // A missing or empty entry means no member is cached.
        if (StringUtils.isEmpty(cyphertext)) {
            return null;
        }
        try {
            // Any decryption or parse failure wipes the preferences, so the unreadable entry is
            // not read again on later loads.
            String memberJSON = CryptoUtils.decrypt("MEMBER_CACHE_KEY_PLACEHOLDER", cyphertext);
            Gson gson = ReiApplication.getGson();
            MemberInfo memberInfo = (gson instanceof Gson)
                    ? GsonInstrumentation.fromJson(gson, memberJSON, MemberInfo.class)
                    : gson.fromJson(memberJSON, MemberInfo.class);
            return memberInfo;
        } catch (Exception e) {
            // Stored data could not be read, clear it
            clearPreferences();
        }
        return null;
    }

    /**
     * The memory copy is set before the save starts, so getMemberInfo returns the new values even
     * while the write is still pending.
     */
    public static void setMemberInfo(String memberNumber, MembershipType memberType, String displayJoinDate, Double dividendBalance) {

        MemberInfo mInfo = new MemberInfo(memberNumber, memberType, displayJoinDate, dividendBalance);

        MemberCache cache = MemberCache.getInstance();
        PushPreferences preferences = PushPreferences.getInstance();
        cache.memberInfo = mInfo;
        cache.saveMemberInfoAsync(mInfo);
        preferences.setMembershipType(memberType);
    }

}
