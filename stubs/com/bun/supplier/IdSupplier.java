// Stand-in for the MSA OAID SDK (the device-id service, not rebuilt here).
package com.bun.supplier;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
