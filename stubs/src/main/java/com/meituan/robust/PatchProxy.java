// Stand-in for the Robust hot-patch library: routes a method call to an installed patch.
// Returns null when no patch handles the call (the caller then runs its own body).
package com.meituan.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] params, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, String methodId) {
        if (redirect == null || !redirect.isSupport(methodId, params)) {
            return null;
        }
        PatchProxyResult r = new PatchProxyResult();
        r.result = redirect.accessDispatch(methodId, params);
        return r;
    }
}
