// Stand-in for the MSA OAID SDK (not served by Maven Central): only the members this project calls.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
