// Stand-in for the transport library's CCT backend factory, which is not available here; the
// backend registry only needs a class it can instantiate with no arguments.
package com.google.android.datatransport.cct;

public class CctBackendFactory {
}
