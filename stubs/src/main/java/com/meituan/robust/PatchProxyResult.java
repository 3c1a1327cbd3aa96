// Stand-in for the Robust hot-patch library: the value returned by a patched method.
package com.meituan.robust;

public class PatchProxyResult {
    public Object result;
}
