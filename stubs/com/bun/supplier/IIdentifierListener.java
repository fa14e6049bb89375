// Stand-in for the MSA OAID SDK (the device-id service, not rebuilt here).
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
