// Stand-in for the host SDK itself: boots the service framework with the host services plus the given
// module registers (running their lifecycle), and performs a login (login fields + LoginSuccessEvent).
package com.bytedance.osdk.inner.host;

import android.app.Application;

import com.bytedance.osdk.inner.host_api.global.GameStaticStatus;
import com.bytedance.osdk.inner.login_api.LoginSuccessEvent;
import com.bytedance.ttgame.tob.framework.service.common.IModuleRegister;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.greenrobot.eventbus.EventBus;

public final class StandInHost {
    public static final String HOST_VERSION_NAME = "1.0.0";
    public static final int HOST_VERSION_CODE = 100;

    private StandInHost() {
    }

    public static void start(Application app, String appId, IModuleRegister... moduleRegisters) {
        GameStaticStatus.appContext = app;
        // A freshly booted host is logged out.
        GameStaticStatus.setUserLoginOpenId(null);
        GameStaticStatus.setUserLoginAccessToken(null);
        GameStaticStatus.setCustomGameUserId(null);
        IModuleRegister[] registers = new IModuleRegister[moduleRegisters.length + 1];
        registers[0] = new HostModuleRegister(appId);
        System.arraycopy(moduleRegisters, 0, registers, 1, moduleRegisters.length);
        ServiceManager.start(app, registers);
    }

    public static void login(String openId, String accessToken, String customGameUserId) {
        GameStaticStatus.setUserLoginOpenId(openId);
        GameStaticStatus.setUserLoginAccessToken(accessToken);
        GameStaticStatus.setCustomGameUserId(customGameUserId);
        EventBus.getDefault().post(new LoginSuccessEvent());
    }
}
