package com.belnevio;

import android.app.Application;
import android.os.Build;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.client.NameDecoder;
import app.net.client.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class WhiteboxPolicyChecker {
    // Counters rewritten by the arithmetic guard checks throughout this class
    public static int guardState;
    public static int guardExpected;
    public static int stepFactor;
    public static int modulusBase;

    private static final String tokenOne;
    private static final String tokenTwo;
    private static final String tokenThree;
    private static final String tokenFour;
    public static final String labelOne;
    public static final String labelTwo;
    public static final String labelThree;
    private static final String labelFour;

    static {
        guardState = 65;
        stepFactor = 1;
        modulusBase = 2;
        int nine = getNine();
        if (nine * (stepFactor + nine) % modulusBase != 0) {
            guardState = getNine();
            guardExpected = 55;
        }
        tokenOne = StringDecoder.decode("", '\u0089', '\u0001');
        tokenTwo = StringDecoder.decodeKeyed("", '\u008a', 'p', '\u0003');
        tokenThree = StringDecoder.decode("", '\u00a6', '\u0001');
        tokenFour = StringDecoder.decodeKeyed("", 'L', 'z', '\u0002');
        labelOne = StringDecoder.decode("", '\u00ec', '\u0003');

        int state = guardState;
        if (state * (stepFactor + state) % modulusBase != 0) {
            guardState = 33;
            guardExpected = 72;
        }

        labelTwo = StringDecoder.decode("", 'g', '\u0001');
        labelThree = StringDecoder.decodeKeyed("", '\u00cf', '\u00a1', '\0');
        int nine2 = getNine();
        if (nine2 * (stepFactor + nine2) % modulusBase != 0) {
            guardState = 64;
            guardExpected = getNine();
        }

        labelFour = StringDecoder.decodeKeyed("", '\u007f', '\u00b8', '\0');
    }

    private static void updateStoredPolicy(String identifier, List<String> policies, String newStatus) {
        byte[] bytes;
        try {
            if (policies == null) {
                return;
            }

            try {
                bytes = AssetLoader.readFile(StringDecoder.decodeKeyed("", 'e', ' ', '\u0003'));
                if (bytes == null) {
                    return;
                }
            } catch (Exception exception) {
                throw exception;
            }

            JSONArray array;
            try {
                array = new JSONArray(new String(bytes));
            } catch (Exception exception) {
                return;
            }

            JSONArray expected;
            try {
                expected = new JSONArray(policies);
            } catch (Exception exception) {
                return;
            }

            boolean matched = false;
            int index = 0;

            while (true) {
                try {
                    if (index >= array.length()) {
                        break;
                    }

                    JSONObject entry = (JSONObject) array.get(index);

                    int state = guardState;
                    if ((stepFactor + state) * state % modulusBase != guardExpected) {
                        guardState = 52;
                        guardExpected = 86;
                    }

                    String storedIdentifier = entry.getString(StringDecoder.decode("", ';', '\u0003'));

                    try {
                        state = guardState;
                        if ((stepFactor + state) * state % modulusBase != guardExpected) {
                            guardState = 36;
                            guardExpected = 78;
                        }
                    } catch (Exception exception) {
                        throw exception;
                    }

                    JSONArray storedPolicies = entry.getJSONArray(StringDecoder.decode("", ':', '\u0004'));

                    if (storedIdentifier.equals(identifier) && storedPolicies.toString().equals(expected.toString())) {
                        String statusNormalized = StringDecoder.decodeKeyed("", 'a', '\u00e6', '\u0003');
                        if (statusNormalized.equals(newStatus)) {
                            if (Build.VERSION.SDK_INT < 19) {
                                array = JsonParser.removeAt(array, index);
                            } else {
                                array.remove(index);
                            }
                        } else {
                            entry.remove(StringDecoder.decode("", '\u00c7', '\0'));
                            entry.put(StringDecoder.decodeKeyed("", '\u00af', '\u007f', '\0'), newStatus);
                        }

                        matched = true;
                        break;
                    }
                } catch (Exception exception) {
                    // a malformed entry stops the update without writing anything back
                    return;
                }

                index++;
            }

            try {
                if (!matched) {
                    Map<String, Object> updatedEntry = new HashMap<>();
                    updatedEntry.put(StringDecoder.decode("", '\u0002', '\u0003'), identifier);
                    updatedEntry.put(StringDecoder.decode("", '\u00c4', '\u0001'), expected);
                    updatedEntry.put(StringDecoder.decode("", '\t', '\u0001'), newStatus);
                    array.put(new JSONObject(updatedEntry));
                }

                String payload = (!(array instanceof JSONArray)) ? array.toString() : JSONArrayInstrumentation.toString(array);

                AssetLoader.writeFile(StringDecoder.decodeKeyed("", '>', 'w', '\u0003'), payload.getBytes());

                int state = guardState;
                if ((stepFactor + state) * state % modulusBase != guardExpected) {
                    guardState = 58;
                    guardExpected = 47;
                }
            } catch (Exception exception) {
                // ignore any error writing back the storage
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static int getNine() {
        return 9;
    }

    private static void reportPolicyEvent(String identifier, List<String> policies, String status) {
        if (!AssetLoader.fileExists(StringDecoder.decodeKeyed("", '\u0003', '\u008e', '\u0001'))) {
            List<Map> entries = new ArrayList<Map>();
            try {
                Map entry = new HashMap<String, Object>();
                entry.put(StringDecoder.decodeKeyed("", '\u009c', '\u00be', '\u0003'), identifier);
                entry.put(StringDecoder.decode("", '\u00c2', '\0'), policies);
                String statusKey = StringDecoder.decodeKeyed("", '\u008e', '\u008f', '\u0001');

                int state = guardState;
                int step = stepFactor;
                int modulus = modulusBase;
                if ((state + step) * state % modulus != guardExpected) {
                    guardState = 91;
                    guardExpected = 0;
                }

                state = guardState;
                if ((step + state) * state % modulus != guardExpected) {
                    guardState = 24;
                    guardExpected = getNine();
                }

                int nine = getNine();
                if (nine * (getOne() + nine) % modulusBase != 0) {
                    guardState = 79;
                    guardExpected = getNine();
                }

                entry.put(statusKey, status);
                entries.add(entry);
                String serializedEntries = new JSONArray(entries).toString();
                AssetLoader.writeFile(StringDecoder.decodeKeyed("", 'h', '\u00d4', '\u0001'), serializedEntries.getBytes());
            } catch (Exception exception) {
                // ignore errors while recording events
            }
        } else {
            updateStoredPolicy(identifier, policies, status);
        }
    }

    public static String checkPolicies(Application application, String applicationToken, String requiredStatus, WhiteboxPolicy... policies) throws InMobileException {
        try {
            try {
                String identifier = JsonParser.deriveIdentifier(applicationToken);

                if (policies == null || policies.length <= 0) {
                    return identifier;
                }

                List<WhiteboxPolicy> handledPolicies = new ArrayList<WhiteboxPolicy>();
                List<String> activePolicies = new ArrayList<String>();
                StringBuilder builder = new StringBuilder();

                int policyIndex = 0;
                int policyCount = policies.length;

                while (policyIndex < policyCount) {
                    WhiteboxPolicy policy = policies[policyIndex];

                    int state = guardState;
                    if (state * (stepFactor + state) % modulusBase != guardExpected) {
                        guardState = 24;
                        guardExpected = getNine();
                    }

                    handledPolicies.add(policy);
                    builder.append(WhiteboxPolicy.toString(policy));
                    activePolicies.add(WhiteboxPolicy.toString(policy));

                    policyIndex++;
                }

                identifier = identifier + MMEUtilities.stringToSHA256(builder.toString());

                if (handledPolicies.contains(WhiteboxPolicy.ROOT)) {
                    Class<?> wbCoreClass = Class.forName(NameDecoder.decode("", '\\', '\u0001'));
                    Method getInstance = wbCoreClass.getMethod(NameDecoder.decodeKeyed("", '\u0097', '\u000f', '\u0001'));
                    SecurityCore core;
                    try {
                        core = (SecurityCore) getInstance.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationTargetException) {
                        throw invocationTargetException.getCause();
                    }

                    Class<?> coreClass = Class.forName(NameDecoder.decode("", '\u00db', '\u0002'));
                    Method getRootStatus = coreClass.getMethod(NameDecoder.decodeKeyed("", '\u00ed', '\u00b7', '\0'));
                    RootLog rootStatus;
                    try {
                        rootStatus = (RootLog) getRootStatus.invoke(core, new Object[0]);
                    } catch (InvocationTargetException invocationTargetException) {
                        throw invocationTargetException.getCause();
                    }

                    try {
                        if (rootStatus != null) {
                            String statusValue = rootStatus.getRootStatus();
                            if (StringDecoder.decode("", '\u00e3', '\0').equals(statusValue) ||
                                    StringDecoder.decodeKeyed("", '\u00b4', ']', '\u0003').equals(statusValue)) {
                                String actionReport = StringDecoder.decodeKeyed("", 'l', '\u0083', '\u0003');
                                reportPolicyEvent(applicationToken, activePolicies, actionReport);
                                throw new InMobileException(
                                        StringDecoder.decode("", 'm', '\0'),
                                        StringDecoder.decode("", '\u0088', '\u0001'),
                                        StringDecoder.decode("", '#', '\u0005')
                                );
                            }
                        }
                    } catch (Exception wrapped) {
                        throw wrapped;
                    }
                }

                try {
                    if (handledPolicies.contains(WhiteboxPolicy.ROOT_HIDDEN)) {
                        Class<?> wbCoreClass = Class.forName(NameDecoder.decodeKeyed("", 'e', 'C', '\u0002'));
                        Method getInstance = wbCoreClass.getMethod(NameDecoder.decodeKeyed("", '\u0019', '\u00fb', '\u0002'));
                        SecurityCore core;
                        try {
                            core = (SecurityCore) getInstance.invoke(null, new Object[0]);
                        } catch (InvocationTargetException invocationTargetException) {
                            throw invocationTargetException.getCause();
                        }

                        Class<?> coreClass = Class.forName(NameDecoder.decode("", 'j', '\u0003'));
                        Method getRootStatus = coreClass.getMethod(NameDecoder.decode("", '\u00ea', '\u0004'), boolean.class);
                        RootLog rootStatus;
                        try {
                            rootStatus = (RootLog) getRootStatus.invoke(core, new Object[]{true});
                        } catch (InvocationTargetException invocationTargetException) {
                            throw invocationTargetException.getCause();
                        }

                        if (rootStatus != null) {
                            int state = guardState;
                            if (state * (stepFactor + state) % modulusBase != 0) {
                                guardState = getNine();
                                guardExpected = getNine();
                            }

                            try {
                                String statusValue = rootStatus.getRootStatus();
                                if (StringDecoder.decodeKeyed("", '?', '/', '\u0001').equals(statusValue) ||
                                        StringDecoder.decodeKeyed("", '\u0013', '3', '\u0003').equals(statusValue)) {
                                    reportPolicyEvent(applicationToken, activePolicies,
                                            StringDecoder.decodeKeyed("", '\u00f1', '}', '\u0001'));
                                    throw new InMobileException(
                                            StringDecoder.decode("", '1', '\u0005'),
                                            StringDecoder.decodeKeyed("", '\u0011', '\u0092', '\u0003'),
                                            StringDecoder.decode("", '\u00cb', '\u0001')
                                    );
                                }
                            } catch (Exception wrapped2) {
                                throw wrapped2;
                            }
                        }
                    }

                    try {
                        if (handledPolicies.contains(WhiteboxPolicy.ROOTCLOAK)) {
                            Class<?> wbCoreClass = Class.forName(NameDecoder.decodeKeyed("", '\u00ba', '\u00e4', '\u0001'));
                            Method getInstance = wbCoreClass.getMethod(NameDecoder.decode("", '\u008b', '\u0005'));
                            SecurityCore core;
                            try {
                                core = (SecurityCore) getInstance.invoke(null, new Object[0]);
                            } catch (InvocationTargetException invocationTargetException) {
                                throw invocationTargetException.getCause();
                            }

                            Class<?> coreClass = Class.forName(NameDecoder.decode("", '\u00c9', '\u0005'));
                            Method getRootStatus = coreClass.getMethod(NameDecoder.decodeKeyed("", 'd', '\u00be', '\u0003'));
                            RootLog rootStatus;
                            try {
                                rootStatus = (RootLog) getRootStatus.invoke(core, new Object[0]);
                            } catch (InvocationTargetException invocationTargetException) {
                                throw invocationTargetException.getCause();
                            }

                            try {
                                if (rootStatus != null) {
                                    String statusValue = rootStatus.getRootStatus();
                                    if (StringDecoder.decodeKeyed("", '}', '\u00a8', '\u0003').equals(statusValue) ||
                                            StringDecoder.decode("", '\u00f2', '\u0001').equals(statusValue)) {
                                        reportPolicyEvent(applicationToken, activePolicies,
                                                StringDecoder.decode("", '/', '\0'));
                                        throw new InMobileException(
                                                StringDecoder.decodeKeyed("", '\u0084', ':', '\0'),
                                                StringDecoder.decode("", '\u0005', '\0'),
                                                StringDecoder.decodeKeyed("", 'x', '\u00af', '\u0002')
                                        );
                                    }
                                }
                            } catch (Exception wrapped3) {
                                throw wrapped3;
                            }
                        }

                        if (handledPolicies.contains(WhiteboxPolicy.MALWARE)) {
                            Class<?> wbCoreClass = Class.forName(NameDecoder.decode("", '\u00be', '\u0003'));
                            Method getInstance = wbCoreClass.getMethod(NameDecoder.decodeKeyed("", 'p', '\u0081', '\u0001'));
                            SecurityCore core;
                            try {
                                core = (SecurityCore) getInstance.invoke(null, new Object[0]);
                            } catch (InvocationTargetException invocationTargetException) {
                                throw invocationTargetException.getCause();
                            }

                            Class<?> coreClass = Class.forName(NameDecoder.decode("", ':', '\u0005'));
                            Method getMalwareStatus = coreClass.getMethod(NameDecoder.decode("", '\u00bd', '\u0001'));
                            MalwareLog malwareStatus;
                            try {
                                malwareStatus = (MalwareLog) getMalwareStatus.invoke(core, new Object[0]);
                            } catch (InvocationTargetException invocationTargetException) {
                                throw invocationTargetException.getCause();
                            }

                            int state = getNine();
                            if (state * (stepFactor + state) % modulusBase != 0) {
                                guardState = 68;
                                guardExpected = 65;
                            }

                            if (malwareStatus != null) {
                                try {
                                    String statusValue = malwareStatus.getMalwareStatus();
                                    if (StringDecoder.decodeKeyed("", '\u00db', 'K', '\u0002').equals(statusValue)) {
                                        reportPolicyEvent(applicationToken, activePolicies,
                                                StringDecoder.decodeKeyed("", '@', '\u001f', '\u0003'));
                                        throw new InMobileException(
                                                StringDecoder.decodeKeyed("", '\u0083', 's', '\u0002'),
                                                StringDecoder.decode("", '+', '\u0002'),
                                                StringDecoder.decodeKeyed("", '\u0095', 'x', '\u0003')
                                        );
                                    }
                                } catch (Exception wrapped4) {
                                    throw wrapped4;
                                }
                            }
                        }

                        if (handledPolicies.contains(WhiteboxPolicy.GPS)) {
                            if (MMEUtilities.isPermissionEnabled(application,
                                    StringDecoder.decodeKeyed("", '~', '\u00f7', '\u0001'))) {

                                int state = guardState;
                                if (state * (stepFactor + state) % modulusBase != 0) {
                                    guardState = getNine();
                                    guardExpected = 34;
                                }

                                try {
                                    if (!MMEUtilities.isGPSEnabled(application)) {
                                        reportPolicyEvent(applicationToken, activePolicies,
                                                StringDecoder.decode("", '|', '\u0001'));
                                        throw new InMobileException(
                                                StringDecoder.decodeKeyed("", '\u00f6', '\u00e5', '\0'),
                                                StringDecoder.decode("", '\u00fa', '\u0002'),
                                                StringDecoder.decode("", '\u0013', '\u0004')
                                        );
                                    }
                                } catch (Exception wrapped5) {
                                    throw wrapped5;
                                }
                            } else {
                                reportPolicyEvent(applicationToken, activePolicies,
                                        StringDecoder.decodeKeyed("", '\u0090', 'X', '\u0001'));
                                throw new InMobileException(
                                        StringDecoder.decode("", '~', '\0'),
                                        StringDecoder.decode("", '\u00ce', '\u0002'),
                                        StringDecoder.decode("", '\u00c2', '\u0004')
                                );
                            }
                        }

                        if (handledPolicies.contains(WhiteboxPolicy.WIFI) &&
                                !MMEUtilities.isWifiEnabled(application)) {
                            reportPolicyEvent(applicationToken, activePolicies,
                                    StringDecoder.decode("", '\u00c6', '\u0002'));
                            InMobileException wifiException = new InMobileException(
                                    StringDecoder.decodeKeyed("", 'd', 'r', '\u0001'),
                                    StringDecoder.decode("", '\u001b', '\0'),
                                    StringDecoder.decode("", '\u00be', '\0')
                            );
                            int state = guardState;
                            if ((stepFactor + state) * state % modulusBase != guardExpected) {
                                guardState = 64;
                                guardExpected = getNine();
                            }
                            throw wifiException;
                        }

                        if (!activePolicies.isEmpty()) {
                            reportPolicyEvent(applicationToken, activePolicies, requiredStatus);
                        }

                        return identifier;
                    } catch (Exception generic3) {
                        throw generic3;
                    }
                } catch (Exception generic2) {
                    throw generic2;
                }
            } catch (Exception exception) {
                throw exception;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static int getOne() {
        return 1;
    }

    // Rethrows any throwable without wrapping it or declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
