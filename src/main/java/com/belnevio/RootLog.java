package com.belnevio;

/** What the security core found about root access on the device. */
public interface RootLog {
    String getRootStatus();
}
