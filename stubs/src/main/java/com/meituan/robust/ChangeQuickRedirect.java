// Stand-in for the Robust hot-patch library: a patch installed for a class answers here
// whether it replaces a method and runs the replacement.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodId, Object[] params);

    Object accessDispatch(String methodId, Object[] params);
}
